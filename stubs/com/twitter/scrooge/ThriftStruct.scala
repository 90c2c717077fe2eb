// Stand-in for the scrooge library's com.twitter.scrooge.ThriftStruct, which no build here may
// depend on. Only the member that InvalidOperation overrides.
package com.twitter.scrooge

import org.apache.thrift.protocol.TProtocol

trait ThriftStruct {
  def write(oprot: TProtocol): Unit
}
