// Stand-in for the scrooge library's com.twitter.scrooge.HasThriftStructCodec3, which no build here
// may depend on. Only the member that InvalidOperation defines.
package com.twitter.scrooge

trait HasThriftStructCodec3[T] {
  def _codec: ThriftStructCodec3[T]
}
