package org.jetbrains.completion.full.line

/** How the native server runs the model; passed on its command line. */
data class LocalInferenceParameters(val numThreads: Int = 2)
