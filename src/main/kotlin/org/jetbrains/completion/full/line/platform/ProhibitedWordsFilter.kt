package org.jetbrains.completion.full.line.platform

import com.intellij.codeInsight.lookup.LookupElement
import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.ProposalsFilter

/** Rejects a proposal, or a standard element, with a word of prohibitedWords.txt (legal boilerplate). */
object ProhibitedWordsFilter : ProposalsFilter {
    private val prohibited by lazy { loadWordList("prohibitedWords.txt") }

    override val description = "prohibited word"
    override fun checkFullLine(proposal: AnalyzedFullLineProposal) = !containsWordOf(prohibited, proposal.suggestion)
    override fun checkStandard(element: LookupElement) = !containsWordOf(prohibited, element.lookupString)
}
