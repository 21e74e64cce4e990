package org.jetbrains.completion.full.line.local.generation.search

/** Told about each finished search; the program decides what to do with it (for example, log it). */
fun interface SearchDiagnosticCallback {
    fun onSearchFinished(steps: Int, hypotheses: Int, millis: Long)
}
