package org.jetbrains.completion.full.line.platform

import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.ProposalsFilter

/** Rejects a proposal with a character outside ASCII. */
object ASCIIFilter : ProposalsFilter {
    override val description = "non-ASCII characters"
    override fun checkFullLine(proposal: AnalyzedFullLineProposal) = proposal.suggestion.all { it.code < 128 }
}
