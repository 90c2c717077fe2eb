// Stand-in for the scrooge library's com.twitter.scrooge.ThriftStructCodec3, which no build here may
// depend on. Only the members that InvalidOperation's companion overrides or calls.
package com.twitter.scrooge

import org.apache.thrift.protocol.{TProtocol, TType}

abstract class ThriftStructCodec3[T] {
  def encode(t: T, oprot: TProtocol): Unit
  def decode(iprot: TProtocol): T

  /**
   * Names a TType constant, as in "I32", for error messages.
   */
  protected def ttypeToString(byte: Byte): String = byte match {
    case TType.STOP => "STOP"
    case TType.VOID => "VOID"
    case TType.BOOL => "BOOL"
    case TType.BYTE => "BYTE"
    case TType.DOUBLE => "DOUBLE"
    case TType.I16 => "I16"
    case TType.I32 => "I32"
    case TType.I64 => "I64"
    case TType.STRING => "STRING"
    case TType.STRUCT => "STRUCT"
    case TType.MAP => "MAP"
    case TType.SET => "SET"
    case TType.LIST => "LIST"
    case TType.ENUM => "ENUM"
    case TType.UUID => "UUID"
    case _ => "UNKNOWN(" + byte + ")"
  }
}
