package org.jetbrains.completion.full.line.platform

import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.ProposalsFilter

/** Rejects a proposal with fewer than [minLength] letters and digits: punctuation and spaces don't count. */
class NotValuableFilter(private val minLength: Int) : ProposalsFilter {
    override val description = "fewer than $minLength letters or digits"
    override fun checkFullLine(proposal: AnalyzedFullLineProposal) = proposal.suggestion.count { it.isLetterOrDigit() } >= minLength
}
