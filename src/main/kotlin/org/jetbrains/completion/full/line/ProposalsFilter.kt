package org.jetbrains.completion.full.line

import com.intellij.codeInsight.lookup.LookupElement

/**
 * Decides whether a proposal is shown; true keeps it.
 */
interface ProposalsFilter {
    val description: String

    fun checkFullLine(proposal: AnalyzedFullLineProposal): Boolean

    /** A standard popup element passes unless the filter says otherwise. */
    fun checkStandard(element: LookupElement): Boolean = true
}
