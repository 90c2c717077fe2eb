/*
 * Defines a Thrift exception struct with an integer `what` and a string `why`, and a companion
 * codec that reads and writes it through a `TProtocol`. `decode` reads fields until STOP, filling
 * known fields by id and wire type and keeping any other id as a raw passthrough blob, which
 * `write` emits again after the known fields so unknown data survives a round trip. Instances are
 * immutable: `setField`, `unsetField` and `copy` each build a new instance. `getFieldBlob` and
 * `setField` move single field values to and from TCompactProtocol bytes using the same per-field
 * read and write helpers as the codec.
 */
package com.twitter.greeter.thriftscala

import com.twitter.finagle.SourcedException
import org.apache.thrift.protocol._
import org.apache.thrift.transport.TMemoryBuffer
import com.twitter.scrooge.{HasThriftStructCodec3, TFieldBlob, ThriftException, ThriftStruct, ThriftStructCodec3}
import java.util.Arrays
import scala.collection.immutable.{Map => immutable$Map}
import scala.collection.mutable.Builder
import scala.collection.Map

object InvalidOperation extends ThriftStructCodec3[InvalidOperation] with Serializable {
  /**
   * Shared by `decode` whenever the input holds no unknown fields, so no builder or new map is
   * needed in that case.
   */
  private val NoPassthroughFields = immutable$Map.empty[Short, TFieldBlob]
  val Struct = new TStruct("InvalidOperation")
  /**
   * Field id 1 with wire type I32; `decode`, `getFieldBlob`, `setField` and `unsetField` all match
   * on the ids 1 and 2 declared here.
   */
  val WhatField = new TField("what", TType.I32, 1)
  val WhatFieldManifest = implicitly[Manifest[Int]]
  val WhyField = new TField("why", TType.STRING, 2)
  val WhyFieldManifest = implicitly[Manifest[String]]

  /**
   * Field information in declaration order.
   */
  lazy val fieldInfos: scala.List[com.twitter.scrooge.ThriftStructFieldInfo] = scala.List[com.twitter.scrooge.ThriftStructFieldInfo](
    new com.twitter.scrooge.ThriftStructFieldInfo(
      WhatField,
      false,
      false,
      WhatFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      immutable$Map.empty[String, String],
      immutable$Map.empty[String, String],
      _root_.scala.None
    ),
    new com.twitter.scrooge.ThriftStructFieldInfo(
      WhyField,
      false,
      false,
      WhyFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      immutable$Map.empty[String, String],
      immutable$Map.empty[String, String],
      _root_.scala.None
    )
  )

  lazy val structAnnotations: immutable$Map[String, String] =
    immutable$Map.empty[String, String]

  /**
   * Checks that the struct is valid as a new instance. This struct has no
   * required fields, so there is nothing to check.
   */
  def validate(_item: InvalidOperation): Unit = {
  }

  /**
   * Keeps only `what` and `why`, so a value decoded with an extra field id 3 gives one whose
   * `write` emits fields 1 and 2 alone.
   */
  def withoutPassthroughFields(original: InvalidOperation): InvalidOperation =
    new InvalidOperation(
      what = original.what,
      why = original.why)

  override def encode(_item: InvalidOperation, _oproto: TProtocol): Unit = {
    _item.write(_oproto)
  }

  override def decode(_iprot: TProtocol): InvalidOperation = {
    // These are the values kept when a field is absent from the input: `what` becomes 0 and `why`
    // becomes null, and a null `why` is later left out by `write`.
    var what: Int = 0
    var why: String = null
    // Stays null until the first unknown field id appears, so most decodes allocate no builder.
    var _passthroughFields: Builder[(Short, TFieldBlob), immutable$Map[Short, TFieldBlob]] = null
    var _done = false

    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      // The STOP marker ends the loop without a matching `readFieldEnd` call.
      if (_field.`type` == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 =>
            _field.`type` match {
              case TType.I32 =>
                what = readWhatValue(_iprot)
              case _actualType =>
                // A known id that arrives with the wrong wire type aborts the whole decode instead
                // of being skipped or kept as passthrough.
                throw new TProtocolException(
                  "Received wrong type for field 'what' (expected=%s, actual=%s).".format(
                    ttypeToString(TType.I32),
                    ttypeToString(_actualType)
                  )
                )
            }
          case 2 =>
            _field.`type` match {
              case TType.STRING =>
                why = readWhyValue(_iprot)
              case _actualType =>
                throw new TProtocolException(
                  "Received wrong type for field 'why' (expected=%s, actual=%s).".format(
                    ttypeToString(TType.STRING),
                    ttypeToString(_actualType)
                  )
                )
            }
          case _ =>
            // Unknown fields are kept as passthrough blobs
            if (_passthroughFields == null)
              _passthroughFields = immutable$Map.newBuilder[Short, TFieldBlob]
            // If the same unknown id appears twice, the later blob replaces the earlier one in the
            // resulting map.
            _passthroughFields += (_field.id -> TFieldBlob.read(_field, _iprot))
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    new InvalidOperation(
      what,
      why,
      if (_passthroughFields == null)
        NoPassthroughFields
      else
        _passthroughFields.result()
    )
  }

  def apply(
    what: Int,
    why: String
  ): InvalidOperation =
    new InvalidOperation(
      what,
      why
    )

  /**
   * Returning the instance itself works because the class is a `Product2`, so a pattern such as
   * `InvalidOperation(w, y)` binds `_1` and `_2`.
   */
  def unapply(_item: InvalidOperation): _root_.scala.Option[_root_.scala.Product2[Int, String]] = _root_.scala.Some(_item)

  @inline private def readWhatValue(_iprot: TProtocol): Int = {
    _iprot.readI32()
  }

  @inline private def writeWhatField(what_item: Int, _oprot: TProtocol): Unit = {
    _oprot.writeFieldBegin(WhatField)
    writeWhatValue(what_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeWhatValue(what_item: Int, _oprot: TProtocol): Unit = {
    _oprot.writeI32(what_item)
  }

  @inline private def readWhyValue(_iprot: TProtocol): String = {
    _iprot.readString()
  }

  @inline private def writeWhyField(why_item: String, _oprot: TProtocol): Unit = {
    _oprot.writeFieldBegin(WhyField)
    writeWhyValue(why_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeWhyValue(why_item: String, _oprot: TProtocol): Unit = {
    _oprot.writeString(why_item)
  }
}

/**
 * A throwable Thrift struct whose equality covers both the product fields and the passthrough map.
 */
class InvalidOperation(
    val what: Int,
    val why: String,
    val _passthroughFields: immutable$Map[Short, TFieldBlob])
  extends Exception
  with ThriftException
  with SourcedException
  with ThriftStruct
  with _root_.scala.Product2[Int, String]
  with HasThriftStructCodec3[InvalidOperation]
  with Serializable
{
  import InvalidOperation._

  /**
   * Starts with no passthrough fields; `apply` goes through this constructor.
   */
  def this(
    what: Int,
    why: String
  ) = this(
    what,
    why,
    Map.empty
  )

  def _1: Int = what
  def _2: String = why

  /**
   * Gets a field value encoded as a binary blob using TCompactProtocol.  If the specified field
   * is present in the passthrough map, that value is returned.  Otherwise, if the specified field
   * is known and not optional and set to None, then the field is serialized and returned.
   */
  def getFieldBlob(_fieldId: Short): _root_.scala.Option[TFieldBlob] = {
    // Both are lazy, so the buffer is only allocated when a known field actually has to be
    // serialized.
    lazy val _buff = new TMemoryBuffer(32)
    lazy val _oprot = new TCompactProtocol(_buff)
    // An entry in the passthrough map is returned as stored, ahead of any known field value for
    // that id.
    _passthroughFields.get(_fieldId) match {
      case blob: _root_.scala.Some[TFieldBlob] => blob
      case _root_.scala.None => {
        val _fieldOpt: _root_.scala.Option[TField] =
          _fieldId match {
            case 1 =>
              writeWhatValue(what, _oprot)
              _root_.scala.Some(InvalidOperation.WhatField)
            case 2 =>
              // A null `why` gives None, which matches `write` leaving a null `why` out.
              if (why ne null) {
                writeWhyValue(why, _oprot)
                _root_.scala.Some(InvalidOperation.WhyField)
              }
              else {
                _root_.scala.None
              }
            case _ => _root_.scala.None
          }
        _fieldOpt match {
          case _root_.scala.Some(_field) =>
            // Only the first `length` bytes are copied because the backing array can be larger
            // than what was written. For example, `what` = 5 is zigzag-encoded to 10 and written
            // as a one-byte varint, so `_data` holds exactly one byte.
            val _data = Arrays.copyOfRange(_buff.getArray, 0, _buff.length)
            _root_.scala.Some(TFieldBlob(_field, _data))
          case _root_.scala.None =>
            _root_.scala.None
        }
      }
    }
  }

  /**
   * Collects TCompactProtocol-encoded field values according to `getFieldBlob` into a map.
   */
  def getFieldBlobs(ids: TraversableOnce[Short]): immutable$Map[Short, TFieldBlob] =
    (ids flatMap { id => getFieldBlob(id) map { id -> _ } }).toMap

  /**
   * Sets a field using a TCompactProtocol-encoded binary blob.  If the field is a known
   * field, the blob is decoded and the field is set to the decoded value.  If the field
   * is unknown, then the blob will be stored in _passthroughFields.
   */
  def setField(_blob: TFieldBlob): InvalidOperation = {
    var what: Int = this.what
    var why: String = this.why
    var _passthroughFields = this._passthroughFields
    _blob.id match {
      case 1 =>
        // The blob's bytes are decoded with the same reader that `decode` uses for this field.
        what = readWhatValue(_blob.read)
      case 2 =>
        why = readWhyValue(_blob.read)
      // An unknown id is added to the map, or replaces an existing blob stored under the same id.
      case _ => _passthroughFields += (_blob.id -> _blob)
    }
    new InvalidOperation(
      what,
      why,
      _passthroughFields
    )
  }

  /**
   * If the specified field is known, it is reverted to its default value; the field
   * is also removed from the passthroughFields map, if present.
   */
  def unsetField(_fieldId: Short): InvalidOperation = {
    var what: Int = this.what
    var why: String = this.why

    _fieldId match {
      case 1 =>
        // These resets match the defaults `decode` keeps for absent fields.
        what = 0
      case 2 =>
        why = null
      case _ =>
    }
    new InvalidOperation(
      what,
      why,
      _passthroughFields - _fieldId
    )
  }

  /**
   * Reverts the what field to its default value.
   */
  def unsetWhat: InvalidOperation = unsetField(1)

  /**
   * Reverts the why field to its default value.
   */
  def unsetWhy: InvalidOperation = unsetField(2)


  override def write(_oprot: TProtocol): Unit = {
    // This call has no effect, because `validate` checks nothing.
    InvalidOperation.validate(this)
    _oprot.writeStructBegin(Struct)
    // `what` is written even when it is 0, while `why` is written only when it is non-null.
    writeWhatField(what, _oprot)
    if (why ne null) writeWhyField(why, _oprot)
    if (_passthroughFields.nonEmpty) {
      // Passthrough blobs follow the known fields in the map's iteration order, and each one
      // writes its own field header.
      _passthroughFields.values.foreach { _.write(_oprot) }
    }
    // The stop marker is written after every field, including passthrough ones, so a reader's
    // `decode` loop knows where the struct ends.
    _oprot.writeFieldStop()
    _oprot.writeStructEnd()
  }

  def copy(
    what: Int = this.what,
    why: String = this.why,
    _passthroughFields: immutable$Map[Short, TFieldBlob] = this._passthroughFields
  ): InvalidOperation =
    new InvalidOperation(
      what,
      why,
      _passthroughFields
    )

  override def canEqual(other: Any): Boolean = other.isInstanceOf[InvalidOperation]

  override def equals(other: Any): Boolean =
    // `_equals` compares only the product elements `what` and `why`, so the passthrough maps are
    // compared separately here. `hashCode` below hashes only the two product elements.
    canEqual(other) &&
      _root_.scala.runtime.ScalaRunTime._equals(this, other) &&
      _passthroughFields == other.asInstanceOf[InvalidOperation]._passthroughFields

  override def hashCode(): Int = _root_.scala.runtime.ScalaRunTime._hashCode(this)

  override def toString(): String = _root_.scala.runtime.ScalaRunTime._toString(this)

  /**
   * `String.valueOf` turns a null `why` into the text "null" rather than returning null.
   */
  override def getMessage(): String = String.valueOf(why)

  override def productArity: Int = 2

  override def productElement(n: Int): Any = n match {
    case 0 => this.what
    case 1 => this.why
    // Only indices 0 and 1 are valid, matching `productArity`.
    case _ => throw new IndexOutOfBoundsException(n.toString)
  }

  override def productPrefix: String = "InvalidOperation"

  def _codec: ThriftStructCodec3[InvalidOperation] = InvalidOperation
}
