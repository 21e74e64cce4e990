package org.jetbrains.completion.full.line.platform

import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.ProposalsFilter

/**
 * Rejects a proposal that the typed [prefix] already holds in full: its text is a shorter start of
 * the prefix, so it adds nothing. A proposal equal to the prefix is [SameAsPrefixFilter]'s.
 */
class FullMatchedProposalFilter(private val prefix: String) : ProposalsFilter {
    override val description = "fully matched by prefix"
    override fun checkFullLine(proposal: AnalyzedFullLineProposal): Boolean {
        val text = proposal.suggestion.trim()
        return text.isEmpty() || text.length >= prefix.length || !prefix.startsWith(text)
    }
}
