// Stand-in for the scrooge library's com.twitter.scrooge.TFieldBlob, which no build here may depend
// on. One field's header and its value encoded with TCompactProtocol, as InvalidOperation keeps
// unknown fields and hands out field values.
package com.twitter.scrooge

import java.util.Arrays
import org.apache.thrift.protocol._
import org.apache.thrift.transport.{TMemoryBuffer, TMemoryInputTransport}

object TFieldBlob {
  /**
   * Reads the value of `field` from `iprot`, of any type and nesting, and re-encodes it with
   * TCompactProtocol.
   */
  def read(field: TField, iprot: TProtocol): TFieldBlob = {
    val buff = new TMemoryBuffer(32)
    copy(field.`type`, iprot, new TCompactProtocol(buff))
    TFieldBlob(field, Arrays.copyOfRange(buff.getArray, 0, buff.length))
  }

  /**
   * Copies one value of type `ttype` from `iprot` to `oprot`, each in its own encoding.
   */
  private def copy(ttype: Byte, iprot: TProtocol, oprot: TProtocol): Unit = ttype match {
    case TType.BOOL => oprot.writeBool(iprot.readBool())
    case TType.BYTE => oprot.writeByte(iprot.readByte())
    case TType.I16 => oprot.writeI16(iprot.readI16())
    case TType.I32 => oprot.writeI32(iprot.readI32())
    case TType.I64 => oprot.writeI64(iprot.readI64())
    case TType.DOUBLE => oprot.writeDouble(iprot.readDouble())
    // Strings go as binary, so their bytes are copied as they are.
    case TType.STRING => oprot.writeBinary(iprot.readBinary())
    case TType.STRUCT =>
      oprot.writeStructBegin(iprot.readStructBegin())
      var field = iprot.readFieldBegin()
      while (field.`type` != TType.STOP) {
        oprot.writeFieldBegin(field)
        copy(field.`type`, iprot, oprot)
        iprot.readFieldEnd()
        oprot.writeFieldEnd()
        field = iprot.readFieldBegin()
      }
      oprot.writeFieldStop()
      iprot.readStructEnd()
      oprot.writeStructEnd()
    case TType.MAP =>
      val map = iprot.readMapBegin()
      oprot.writeMapBegin(map)
      for (_ <- 0 until map.size) {
        copy(map.keyType, iprot, oprot)
        copy(map.valueType, iprot, oprot)
      }
      iprot.readMapEnd()
      oprot.writeMapEnd()
    case TType.SET =>
      val set = iprot.readSetBegin()
      oprot.writeSetBegin(set)
      for (_ <- 0 until set.size) copy(set.elemType, iprot, oprot)
      iprot.readSetEnd()
      oprot.writeSetEnd()
    case TType.LIST =>
      val list = iprot.readListBegin()
      oprot.writeListBegin(list)
      for (_ <- 0 until list.size) copy(list.elemType, iprot, oprot)
      iprot.readListEnd()
      oprot.writeListEnd()
    case _ =>
      throw new TProtocolException(TProtocolException.INVALID_DATA, "Cannot copy a value of type " + ttype)
  }
}

case class TFieldBlob(field: TField, data: Array[Byte]) {
  def id: Short = field.id

  /**
   * A TCompactProtocol positioned on the value.
   */
  def read: TCompactProtocol = new TCompactProtocol(new TMemoryInputTransport(data))

  /**
   * Writes the field header, then the value in `oprot`'s own encoding.
   */
  def write(oprot: TProtocol): Unit = {
    oprot.writeFieldBegin(field)
    TFieldBlob.copy(field.`type`, read, oprot)
    oprot.writeFieldEnd()
  }

  // The data array is compared by content, as InvalidOperation.equals compares passthrough maps.
  override def equals(other: Any): Boolean = other match {
    case that: TFieldBlob => field == that.field && Arrays.equals(data, that.data)
    case _ => false
  }

  override def hashCode(): Int = 31 * field.hashCode + Arrays.hashCode(data)
}
