// Stand-in for the native inference server: a separate process that serves NativeServerProtocol over
// gRPC on loopback. Its "model" counts, in the context it is sent, which token followed each run of up
// to ORDER tokens, and predicts from the runs that end the hypothesis, smoothed over the vocabulary.
// The meta info (the file's path) is not part of that text, so the stand-in leaves it out.
package nativeserver

import io.grpc.ServerServiceDefinition
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder
import io.grpc.stub.ServerCalls
import org.jetbrains.completion.full.line.local.generation.model.remote.NativeServerProtocol
import org.jetbrains.completion.full.line.local.generation.model.remote.NativeServerProtocol.Response
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.Executors
import kotlin.math.ln
import kotlin.system.exitProcess

private const val ORDER = 8

/** Usage: `--model <file> --threads <n>`. The model file is the vocabulary (one token a line). */
fun main(args: Array<String>) {
    val options = args.toList().chunked(2).associate { it[0] to it[1] }
    val modelFile = File(requireNotNull(options["--model"]) { "--model is missing" })
    require(modelFile.isFile) { "No model file $modelFile" }
    val model = NgramModel(modelFile.readLines().size)
    val service = ServerServiceDefinition.builder(NativeServerProtocol.SERVICE)
        .addMethod(NativeServerProtocol.INIT, ServerCalls.asyncUnaryCall { request, response ->
            response.onNext(model.init(request[1]))
            response.onCompleted()
        })
        .addMethod(NativeServerProtocol.NEXT, ServerCalls.asyncUnaryCall { request, response ->
            response.onNext(model.next(request))
            response.onCompleted()
        })
        .build()
    val server = NettyServerBuilder.forAddress(InetSocketAddress(InetAddress.getLoopbackAddress(), 0))
        .executor(Executors.newFixedThreadPool(options["--threads"]?.toInt() ?: 1))
        .addService(service)
        .build()
        .start()
    println(server.port)
    System.out.flush()
    // The server ends with its client: when the client's end of stdin closes.
    while (System.`in`.read() != -1) Unit
    exitProcess(0)
}

private class NgramModel(private val vocabSize: Int) {
    private var context = IntArray(0)

    /** For each run of up to ORDER tokens in the context, how often each token followed it. */
    private val counts = HashMap<List<Int>, HashMap<Int, Int>>()

    @Synchronized
    fun init(ids: IntArray): Response {
        val hit = context.isNotEmpty() && ids.size >= context.size && ids.copyOf(context.size).contentEquals(context)
        if (!hit) counts.clear()
        val from = if (hit) context.size else 0
        context = ids
        for (i in from until ids.size) {
            for (k in 0..minOf(ORDER, i)) counts.getOrPut(ids.slice(i - k until i)) { HashMap() }.merge(ids[i], 1, Int::plus)
        }
        return Response(listOf(logProbs(context.toList())), hit, if (hit) ids.size - from else 0)
    }

    @Synchronized
    fun next(hypotheses: List<IntArray>): Response = Response(hypotheses.map { logProbs(context.takeLast(ORDER) + it.toList()) })

    /** Each run of up to ORDER tokens that ends [history] and was seen votes with weight 2^length; the uniform share keeps weight 1. */
    private fun logProbs(history: List<Int>): DoubleArray {
        val p = DoubleArray(vocabSize) { 1.0 / vocabSize }
        var total = 1.0
        for (k in 0..minOf(ORDER, history.size)) {
            val next = counts[history.subList(history.size - k, history.size)] ?: continue
            val weight = (1 shl k).toDouble()
            val sum = next.values.sum().toDouble()
            next.forEach { (id, n) -> if (id < vocabSize) p[id] += weight * n / sum }
            total += weight
        }
        return DoubleArray(vocabSize) { ln(p[it] / total) }
    }
}
