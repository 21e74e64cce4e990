package org.jetbrains.completion.full.line.platform

import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.ProposalsFilter

/** Rejects a proposal that is a single identifier or word, which standard completion offers. */
object OneTokenFilter : ProposalsFilter {
    private val oneToken = Regex("[\\w$]+")

    override val description = "one token"
    override fun checkFullLine(proposal: AnalyzedFullLineProposal) = !oneToken.matches(proposal.suggestion.trim())
}
