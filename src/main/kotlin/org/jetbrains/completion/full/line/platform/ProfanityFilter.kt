package org.jetbrains.completion.full.line.platform

import com.intellij.codeInsight.lookup.LookupElement
import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.ProposalsFilter

/**
 * Rejects a proposal, or a standard element, with a word of profaneWords.txt. A word that starts in
 * [wholePrefix] (the caret's line before the caret) and ends in the proposal counts too.
 */
class ProfanityFilter(private val wholePrefix: String) : ProposalsFilter {
    override val description = "profanity"
    override fun checkFullLine(proposal: AnalyzedFullLineProposal): Boolean {
        val acrossCaret = words(wholePrefix + proposal.suggestion)
            .any { it.range.last >= wholePrefix.length && it.value.lowercase() in profane }
        return !acrossCaret && !containsWordOf(profane, proposal.suggestion)
    }

    override fun checkStandard(element: LookupElement) = !containsWordOf(profane, element.lookupString)

    private companion object {
        val profane by lazy { loadWordList("profaneWords.txt") }
    }
}
