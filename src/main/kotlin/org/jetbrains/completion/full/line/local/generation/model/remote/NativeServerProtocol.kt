package org.jetbrains.completion.full.line.local.generation.model.remote

import io.grpc.MethodDescriptor
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.InputStream

/**
 * The native server's gRPC methods, written by hand (no protoc). A request is a list of id arrays, a
 * response holds rows of log-probabilities over the vocabulary and the cache info of the call; both
 * go as big-endian numbers, each array after its length.
 * - [INIT]: (meta info ids, context ids) -> one row, for the token after the context.
 * - [NEXT]: for each hypothesis, the ids it added to that context -> one row each.
 */
object NativeServerProtocol {
    const val SERVICE = "fullline.NativeServer"

    class Response(val rows: List<DoubleArray>, val cacheHit: Boolean = false, val cacheExtension: Int = 0)

    private val requests = marshaller<List<IntArray>>({ ids ->
        writeInt(ids.size)
        ids.forEach { writeInt(it.size); it.forEach(::writeInt) }
    }) { List(readInt()) { IntArray(readInt()) { readInt() } } }

    private val responses = marshaller<Response>({ r ->
        writeBoolean(r.cacheHit)
        writeInt(r.cacheExtension)
        writeInt(r.rows.size)
        r.rows.forEach { writeInt(it.size); it.forEach(::writeDouble) }
    }) {
        val hit = readBoolean()
        val extension = readInt()
        Response(List(readInt()) { DoubleArray(readInt()) { readDouble() } }, hit, extension)
    }

    val INIT: MethodDescriptor<List<IntArray>, Response> = method("Init")
    val NEXT: MethodDescriptor<List<IntArray>, Response> = method("Next")

    private fun method(name: String) = MethodDescriptor.newBuilder(requests, responses)
        .setType(MethodDescriptor.MethodType.UNARY)
        .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE, name))
        .build()

    private fun <T> marshaller(writer: DataOutputStream.(T) -> Unit, reader: DataInputStream.() -> T) =
        object : MethodDescriptor.Marshaller<T> {
            override fun stream(value: T): InputStream =
                ByteArrayOutputStream().also { writer(DataOutputStream(it), value) }.toByteArray().inputStream()

            override fun parse(stream: InputStream): T = reader(DataInputStream(stream))
        }
}
