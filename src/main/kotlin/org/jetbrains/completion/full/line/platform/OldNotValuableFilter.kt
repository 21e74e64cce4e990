package org.jetbrains.completion.full.line.platform

import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.ProposalsFilter

/** Rejects a proposal shorter than [minLength] characters, surrounding whitespace aside. */
class OldNotValuableFilter(private val minLength: Int) : ProposalsFilter {
    override val description = "shorter than $minLength"
    override fun checkFullLine(proposal: AnalyzedFullLineProposal) = proposal.suggestion.trim().length >= minLength
}
