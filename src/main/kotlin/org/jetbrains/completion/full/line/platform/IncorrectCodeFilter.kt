/*
 * Decides whether a proposal stays by its critical errors: the policy picks whether any critical
 * error rejects it, or only one starting before the suggestion's first line break. For `foo(\nbar`
 * the first line ends at index 4, so an error starting at 6 lets the proposal through.
 */
package org.jetbrains.completion.full.line.platform

import com.intellij.ml.inline.completion.impl.configuration.RedCodePolicy
import com.intellij.platform.ml.impl.correctness.checker.Severity
import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.ProposalsFilter

/** Rejects a proposal with a critical error, anywhere or, by [policy], in its first line. */
class IncorrectCodeFilter(private val policy: RedCodePolicy) : ProposalsFilter {
    override val description = "incorrect code"
    override fun checkFullLine(proposal: AnalyzedFullLineProposal): Boolean {
        // Null errors mean the proposal wasn't analyzed; that counts as no critical errors, so it
        // passes under either policy.
        val critical = proposal.details.errors.orEmpty().filter { it.severity == Severity.CRITICAL }
        return when (policy) {
            RedCodePolicy.PROHIBIT_CRITICAL_ERRORS -> critical.isEmpty()
            RedCodePolicy.PROHIBIT_CRITICAL_ERRORS_IN_FIRST_LINE -> {
                val firstLineEnd = proposal.suggestion.indexOf('\n').takeIf { it >= 0 } ?: proposal.suggestion.length
                critical.none { it.location.startOffset < firstLineEnd }
            }
        }
    }
}
