package org.jetbrains.completion.full.line.platform

import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.ProposalsFilter

/**
 * Rejects a proposal in which a chunk of words, starting with a name, comes three times in a row
 * with its separators, as `foo(foo(foo(`.
 */
object RepetitionFilter : ProposalsFilter {
    private val repeated = Regex("(?<!\\w)((?=[A-Za-z_])(?:\\w+\\W+)+?)\\1\\1")

    override val description = "repetition"
    override fun checkFullLine(proposal: AnalyzedFullLineProposal) = !repeated.containsMatchIn(proposal.suggestion)
}
