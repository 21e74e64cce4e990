package org.jetbrains.completion.full.line

/** Lets a caller stop a running generation: the search checks it before each step and keeps what it has. */
class GenerationProgress {
    @Volatile
    var isCanceled: Boolean = false
        private set

    fun cancel() {
        isCanceled = true
    }
}
