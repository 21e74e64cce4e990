package com.intellij.ml.inline.completion.impl.configuration

/**
 * Which red code a proposal may carry: none that is critical, or none that is critical in its
 * first line.
 */
enum class RedCodePolicy {
    PROHIBIT_CRITICAL_ERRORS,
    PROHIBIT_CRITICAL_ERRORS_IN_FIRST_LINE,
}
