/*
 * Runs the model in a separate native server process and serves sessions over a gRPC channel to
 * it. launch must come first: it checks the binary's hash, starts the process, reads the port from
 * its first stdout line and opens the channel. session then runs one search at a time on that
 * channel, and shutdown closes the channel and ends the process.
 */
package org.jetbrains.completion.full.line.local.generation.model.remote

import io.grpc.CallOptions
import io.grpc.ManagedChannel
import io.grpc.ManagedChannelBuilder
import io.grpc.stub.ClientCalls
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.jetbrains.completion.full.line.LocalInferenceParameters
import org.jetbrains.completion.full.line.LocalModelDescriptor
import org.jetbrains.completion.full.line.local.generation.generation.FullLineGenerationConfig
import org.jetbrains.completion.full.line.local.generation.model.CacheInfo
import org.jetbrains.completion.full.line.local.generation.model.InitResult
import org.jetbrains.completion.full.line.local.generation.model.ModelSession
import org.jetbrains.completion.full.line.local.generation.model.ModelSessionWrapper
import java.io.File
import java.net.InetAddress
import java.security.MessageDigest
import java.util.concurrent.TimeUnit

/**
 * The model as run by the native server: a process started by [launch], spoken to over gRPC on
 * loopback ([NativeServerProtocol]). The server is started as
 * `<server> --model <model path> --threads <n>` and writes the port it listens on to stdout.
 */
class GrpcModelSessionWrapper(
    private val modelPath: File,
    private val serverPath: File,
    private val serverSignPath: File,
    private val descriptor: LocalModelDescriptor,
    private val parameters: LocalInferenceParameters,
    private val diagnostic: NativeServerDiagnosticCallback,
) : ModelSessionWrapper {
    /**
     * Held for a whole session, so the init and next calls of different searches never interleave
     * on the server.
     */
    private val mutex = Mutex()
    private var process: Process? = null
    private var channel: ManagedChannel? = null

    /** Starts the server once its binary matches the SHA-256 (hex) in its sign file; throws otherwise. */
    fun launch() {
        checkSign(serverPath, serverSignPath)
        val process = ProcessBuilder(
            serverPath.absolutePath, "--model", modelPath.absolutePath, "--threads", parameters.numThreads.toString()
        ).start()
        this.process = process
        // Reads stderr on its own thread while launch waits on stdout. The thread is a daemon, so
        // it never keeps the JVM alive.
        Thread {
            process.errorStream.bufferedReader().forEachLine { diagnostic.onServerMessage(it) }
        }.apply { isDaemon = true }.start()
        // Only the first stdout line counts, and an empty stream or a line such as "port 5000"
        // gives null.
        val port = process.inputStream.bufferedReader().readLine()?.trim()?.toIntOrNull()
        if (port == null) {
            // Ends the started process before throwing, so a failed launch leaves no server
            // running.
            shutdown()
            error("The native server $serverPath did not report its port")
        }
        channel = ManagedChannelBuilder.forAddress(InetAddress.getLoopbackAddress().hostAddress, port)
            .usePlaintext()
            .build()
        diagnostic.onServerMessage("Native server started (pid ${process.pid()}, port $port)")
    }

    override fun getMaxContextSize(): Int = descriptor.maxContextSize

    override suspend fun <T> session(config: FullLineGenerationConfig, block: suspend ModelSession.() -> T): T =
        mutex.withLock {
            // The calls block, so the session runs on the IO dispatcher. It fails with
            // IllegalStateException before launch or after shutdown.
            withContext(Dispatchers.IO) { Session(checkNotNull(channel) { "The native server is not launched" }).block() }
        }

    override fun shutdown() {
        // The channel is closed first and then the process, each waited on for up to 5 seconds.
        // Both fields end up null, so a second call does nothing.
        channel?.shutdownNow()?.awaitTermination(5, TimeUnit.SECONDS)
        channel = null
        process?.let {
            it.destroy()
            // A process that is still running 5 seconds after destroy is killed, and exitValue is
            // read only after it has exited.
            if (!it.waitFor(5, TimeUnit.SECONDS)) it.destroyForcibly().waitFor()
            diagnostic.onServerMessage("Native server ended (exit code ${it.exitValue()})")
        }
        process = null
    }

    private class Session(private val channel: ManagedChannel) : ModelSession {
        override fun initLogDistribution(metaInfoIds: IntArray, contextIds: IntArray): InitResult {
            val response = call(NativeServerProtocol.INIT, listOf(metaInfoIds, contextIds))
            // INIT must answer with exactly one row, and single() throws on any other count.
            return InitResult(response.rows.single(), CacheInfo(response.cacheHit, response.cacheExtension))
        }

        override fun nextLogDistribution(hypotheses: List<IntArray>): List<DoubleArray> =
            call(NativeServerProtocol.NEXT, hypotheses).rows

        private fun call(method: io.grpc.MethodDescriptor<List<IntArray>, NativeServerProtocol.Response>, request: List<IntArray>) =
            ClientCalls.blockingUnaryCall(channel, method, CallOptions.DEFAULT, request)
    }

    internal companion object {
        fun checkSign(binary: File, signFile: File) {
            // Only the text before the first space counts, lowercased, so a sign file of the form
            // "<hex> <name>" also matches.
            val expected = signFile.readText().trim().substringBefore(' ').lowercase()
            val actual = MessageDigest.getInstance("SHA-256").digest(binary.readBytes()).joinToString("") { "%02x".format(it) }
            if (actual != expected) throw SecurityException("The native server $binary does not match its sign file $signFile")
        }
    }
}
