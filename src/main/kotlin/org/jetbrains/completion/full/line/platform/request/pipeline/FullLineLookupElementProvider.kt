package org.jetbrains.completion.full.line.platform.request.pipeline

import com.intellij.codeInsight.lookup.LookupElement
import org.jetbrains.completion.full.line.AnalyzedFullLineProposal

/**
 * Makes the popup element of a full-line proposal.
 */
class FullLineLookupElementProvider {
    fun provide(proposal: AnalyzedFullLineProposal): LookupElement = LookupElement(proposal.suggestion)
}
