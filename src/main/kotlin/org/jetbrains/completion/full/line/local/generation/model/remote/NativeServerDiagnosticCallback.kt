package org.jetbrains.completion.full.line.local.generation.model.remote

/** Told about the native server: its launch, each line it writes to stderr, and its end. */
fun interface NativeServerDiagnosticCallback {
    fun onServerMessage(message: String)
}
