// Stand-in for the scrooge library's com.twitter.scrooge.ThriftException, which no build here may
// depend on. InvalidOperation only mixes it in, so it is a marker trait with no members.
package com.twitter.scrooge

trait ThriftException
