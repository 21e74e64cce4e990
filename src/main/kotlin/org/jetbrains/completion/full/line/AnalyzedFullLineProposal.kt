/*
 * Pairs a raw model proposal with its red-code findings; suggestion and score are read through
 * from the raw proposal.
 */
package org.jetbrains.completion.full.line

import com.intellij.platform.ml.impl.correctness.checker.CorrectnessError
import com.intellij.platform.ml.impl.correctness.checker.Severity

/**
 * A proposal after its red-code analysis. [Details.errors] is null when the analysis could not
 * tell.
 */
class AnalyzedFullLineProposal(val raw: RawFullLineProposal, val details: Details) {
    class Details(val errors: List<CorrectnessError>?) {
        /**
         * Volatile, so a time written on one thread is seen by readers on others.
         */
        @Volatile
        var checksTime: Int = 0

        /**
         * Unknown errors (null) count as none, so this is false then.
         */
        val hasCriticalErrors: Boolean get() = errors.orEmpty().any { it.severity == Severity.CRITICAL }
    }

    val suggestion: String get() = raw.suggestion

    val score: Double get() = raw.score

    /**
     * Prints "unknown" when the error count is null.
     */
    override fun toString() = "'$suggestion' (${"%.3f".format(score)}, errors: ${details.errors?.size ?: "unknown"}, ${details.checksTime} ms)"
}
