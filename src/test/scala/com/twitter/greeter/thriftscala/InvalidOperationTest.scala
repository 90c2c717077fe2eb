/*
 * Checks InvalidOperation, a Thrift struct that is also an exception, against hand-built
 * TBinaryProtocol bytes and round trips in both binary and compact encodings. The helpers struct
 * and field write raw field headers, so tests can build both the expected output and inputs the
 * class would never produce, such as unknown ids or wrong types. The tests cover null and default
 * values, type errors, kept unknown fields, field blobs, exception behaviour and value semantics.
 */
package com.twitter.greeter.thriftscala

import com.twitter.scrooge.TFieldBlob
import java.util.Arrays
import org.apache.thrift.protocol._
import org.apache.thrift.transport.{TMemoryBuffer, TTransport}
import org.junit.Assert._
import org.junit.Test

class InvalidOperationTest {
  /**
   * Decodes from the same buffer it encoded into, since a TMemoryBuffer reads back what was
   * written; proto makes a fresh protocol for each direction.
   */
  private def roundTrip(item: InvalidOperation, proto: TTransport => TProtocol): InvalidOperation = {
    val buff = new TMemoryBuffer(32)
    InvalidOperation.encode(item, proto(buff))
    InvalidOperation.decode(proto(buff))
  }

  /**
   * A struct in TBinaryProtocol whose fields `fields` writes with `field`.
   */
  private def struct(fields: TProtocol => Unit): TMemoryBuffer = {
    val buff = new TMemoryBuffer(64)
    val oprot = new TBinaryProtocol(buff)
    oprot.writeStructBegin(new TStruct(""))
    fields(oprot)
    oprot.writeFieldStop()
    oprot.writeStructEnd()
    buff
  }

  /**
   * value is by-name, so its writes land between the header and writeFieldEnd.
   */
  private def field(oprot: TProtocol, id: Int, ttype: Byte)(value: => Unit): Unit = {
    oprot.writeFieldBegin(new TField("", ttype, id.toShort))
    value
    oprot.writeFieldEnd()
  }

  /**
   * getArray can be longer than the written data, so only the first length bytes are kept.
   */
  private def bytes(buff: TMemoryBuffer) = Arrays.copyOfRange(buff.getArray, 0, buff.length)

  /**
   * Id 9 is unknown to InvalidOperation, so setField must keep this compact-encoded "e" as a
   * passthrough field.
   */
  private val extra = TFieldBlob(new TField("", TType.STRING, 9), InvalidOperation(0, "e").getFieldBlob(2).get.data)

  @Test def writesAndDecodes(): Unit = {
    val item = InvalidOperation(7, "bad")
    assertEquals(item, roundTrip(item, new TBinaryProtocol(_)))
    assertEquals(item, roundTrip(item, new TCompactProtocol(_)))
    // A null why is left out of the encoding, so the bytes below match a struct holding field 1
    // alone.
    assertNull(roundTrip(InvalidOperation(7, null), new TBinaryProtocol(_)).why)
    val buff = new TMemoryBuffer(32)
    InvalidOperation(7, null).write(new TBinaryProtocol(buff))
    assertArrayEquals(bytes(struct(o => field(o, 1, TType.I32)(o.writeI32(7)))), bytes(buff))
    val noWhat = struct(o => field(o, 2, TType.STRING)(o.writeString("bad")))
    // A missing what decodes as 0.
    assertEquals(InvalidOperation(0, "bad"), InvalidOperation.decode(new TBinaryProtocol(noWhat)))
  }

  @Test def refusesKnownFieldOfWrongType(): Unit = {
    for ((id, ttype, message) <- Seq(
      (1, TType.STRING, "Received wrong type for field 'what' (expected=I32, actual=STRING)."),
      (2, TType.I32, "Received wrong type for field 'why' (expected=STRING, actual=I32)."))) {
      // Each known id is written with the other field's type; decode must throw, naming the
      // expected and actual types.
      val buff = struct(o => field(o, id, ttype)(if (ttype == TType.I32) o.writeI32(1) else o.writeString("x")))
      try {
        InvalidOperation.decode(new TBinaryProtocol(buff))
        fail()
      } catch {
        case e: TProtocolException => assertEquals(message, e.getMessage)
      }
    }
  }

  @Test def keepsUnknownFieldsAndWritesThemBack(): Unit = {
    val input = bytes(struct { o =>
      field(o, 1, TType.I32)(o.writeI32(7))
      field(o, 2, TType.STRING)(o.writeString("bad"))
      // Unknown fields 3 to 5 reach the string, list, struct, set and map branches of
      // TFieldBlob.copy, with nested scalars inside.
      field(o, 3, TType.STRING)(o.writeString("extra"))
      field(o, 4, TType.LIST) {
        o.writeListBegin(new TList(TType.STRUCT, 2))
        for (i <- 1 to 2) {
          o.writeStructBegin(new TStruct(""))
          field(o, 1, TType.I64)(o.writeI64(i))
          field(o, 2, TType.DOUBLE)(o.writeDouble(i / 4.0))
          o.writeFieldStop()
          o.writeStructEnd()
        }
        o.writeListEnd()
      }
      field(o, 5, TType.STRUCT) {
        o.writeStructBegin(new TStruct(""))
        field(o, 1, TType.BOOL)(o.writeBool(true))
        field(o, 2, TType.BYTE)(o.writeByte(3))
        field(o, 3, TType.SET) {
          o.writeSetBegin(new TSet(TType.I16, 2))
          o.writeI16(4)
          o.writeI16(5)
          o.writeSetEnd()
        }
        field(o, 4, TType.MAP) {
          o.writeMapBegin(new TMap(TType.STRING, TType.BOOL, 1))
          o.writeString("k")
          o.writeBool(false)
          o.writeMapEnd()
        }
        o.writeFieldStop()
        o.writeStructEnd()
      }
    })
    val buff = new TMemoryBuffer(64)
    buff.write(input)
    val item = InvalidOperation.decode(new TBinaryProtocol(buff))
    assertEquals(Set(3, 4, 5), item._passthroughFields.keySet.map(_.toInt))
    assertEquals("extra", item._passthroughFields(3).read.readString())
    val output = new TMemoryBuffer(64)
    item.write(new TBinaryProtocol(output))
    // Byte equality requires write to emit fields 1 and 2, then passthrough fields 3, 4 and 5 in
    // input order, converted from compact back to binary.
    assertArrayEquals(input, bytes(output))
    assertEquals(item, InvalidOperation.decode(new TBinaryProtocol(output)))
    assertEquals(item, roundTrip(item, new TCompactProtocol(_)))
    assertEquals(new InvalidOperation(7, "bad", Map.empty), InvalidOperation.withoutPassthroughFields(item))
  }

  @Test def handsOutAndTakesFieldBlobs(): Unit = {
    val item = InvalidOperation(7, "bad")
    val blank = InvalidOperation(0, null)
    assertEquals(item, blank.setField(item.getFieldBlob(1).get).setField(item.getFieldBlob(2).get))
    assertEquals(None, blank.getFieldBlob(2))
    assertEquals(None, item.getFieldBlob(9))
    // Even the default what of 0 yields a blob, whereas a null why yields None.
    val stored = blank.getFieldBlob(1).get
    val withStored = new InvalidOperation(7, "bad", Map(1.toShort -> stored))
    // A passthrough entry under a known id wins over the field: stored holds 0 while what is 7.
    assertEquals(Some(stored), withStored.getFieldBlob(1))
    assertEquals(Set(1, 2), item.getFieldBlobs(Seq[Short](1, 2, 9)).keySet.map(_.toInt))
    assertEquals(Map(9.toShort -> extra), item.setField(extra)._passthroughFields)
    val unset = withStored.unsetWhat.unsetWhy
    // Unsetting also drops the passthrough entry under id 1.
    assertEquals(new InvalidOperation(0, null, Map.empty), unset)
    assertEquals(item, item.setField(extra).unsetField(9))
  }

  @Test def isThrownWithWhyAsMessage(): Unit = {
    val caught =
      try throw InvalidOperation(7, "bad")
      catch { case e: Exception => e }
    assertEquals("bad", caught.getMessage)
    // getMessage returns why, and a null why gives the string "null".
    assertEquals("null", InvalidOperation(7, null).getMessage)
  }

  @Test def behavesAsAValue(): Unit = {
    val item = InvalidOperation(7, "bad")
    item match { case InvalidOperation(what, why) => assertEquals((7, "bad"), (what, why)) }
    assertEquals(InvalidOperation(8, "bad"), item.copy(what = 8))
    // Passthrough fields count in equality, though toString below shows only what and why.
    assertNotEquals(item, item.setField(extra))
    assertEquals(item.hashCode, InvalidOperation(7, "bad").hashCode)
    assertEquals("InvalidOperation(7,bad)", item.toString)
    try {
      item.productElement(2)
      fail()
    } catch {
      // Only indexes 0 and 1 exist; the message is the bad index.
      case e: IndexOutOfBoundsException => assertEquals("2", e.getMessage)
    }
  }

  @Test def describesItsFields(): Unit = {
    assertEquals(
      List(("what", 1, TType.I32), ("why", 2, TType.STRING)),
      InvalidOperation.fieldInfos.map(info => (info.tfield.name, info.tfield.id.toInt, info.tfield.`type`)))
    assertTrue(InvalidOperation.structAnnotations.isEmpty)
    assertSame(InvalidOperation, InvalidOperation(7, "bad")._codec)
  }
}
