package org.jetbrains.completion.full.line.platform

import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.ProposalsFilter

/** Rejects a proposal that only repeats the typed [prefix]. */
class SameAsPrefixFilter(private val prefix: String) : ProposalsFilter {
    override val description = "same as prefix"
    override fun checkFullLine(proposal: AnalyzedFullLineProposal) = proposal.suggestion.trim() != prefix
}
