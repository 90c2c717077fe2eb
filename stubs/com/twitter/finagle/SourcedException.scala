// Stand-in for the finagle library's com.twitter.finagle.SourcedException, which no build here may
// depend on. InvalidOperation only mixes it in, so it is a marker trait with no members.
package com.twitter.finagle

trait SourcedException
