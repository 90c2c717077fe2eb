// Stand-in for the scrooge library's com.twitter.scrooge.ThriftStructFieldInfo, which no build here
// may depend on. Holds the nine values that InvalidOperation.fieldInfos passes.
package com.twitter.scrooge

import org.apache.thrift.protocol.TField

class ThriftStructFieldInfo(
  val tfield: TField,
  val isOptional: Boolean,
  val isRequired: Boolean,
  val manifest: Manifest[_],
  val keyManifest: Option[Manifest[_]],
  val valueManifest: Option[Manifest[_]],
  val typeAnnotations: Map[String, String],
  val fieldAnnotations: Map[String, String],
  val defaultValue: Option[Any])
