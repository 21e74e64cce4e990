package org.jetbrains.completion.full.line.platform

import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.ProposalsFilter
import org.jetbrains.completion.full.line.language.supporters.BaseFullLineLanguageSupporter

/** Rejects a proposal with a run of three equal string markers of the language, such as `"""`. */
class ContainsMulticharQuoteFilter(private val supporter: BaseFullLineLanguageSupporter) : ProposalsFilter {
    override val description = "multi-character quote"
    override fun checkFullLine(proposal: AnalyzedFullLineProposal) =
        supporter.enclosures.stringMarkers.none { proposal.suggestion.contains(it.toString().repeat(3)) }
}
