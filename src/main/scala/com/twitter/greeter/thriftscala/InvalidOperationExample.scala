package com.twitter.greeter.thriftscala

import org.apache.thrift.protocol.TBinaryProtocol
import org.apache.thrift.transport.{TMemoryBuffer, TMemoryInputTransport}
import java.util.Arrays

/**
 * Writes InvalidOperation(what, why) from the arguments with TBinaryProtocol, prints the bytes in
 * hex, decodes them back, then throws the decoded value and catches it.
 */
object InvalidOperationExample {
  def main(args: Array[String]): Unit = {
    val _buff = new TMemoryBuffer(32)
    InvalidOperation(args(0).toInt, args(1)).write(new TBinaryProtocol(_buff))
    val _data = Arrays.copyOfRange(_buff.getArray, 0, _buff.length)
    println(_data.map("%02x".format(_)).mkString(" "))
    val decoded = InvalidOperation.decode(new TBinaryProtocol(new TMemoryInputTransport(_data)))
    try {
      throw decoded
    } catch {
      case e @ InvalidOperation(what, why) =>
        println("caught what=" + what + " why=" + why + " getMessage=" + e.getMessage)
    }
  }
}
