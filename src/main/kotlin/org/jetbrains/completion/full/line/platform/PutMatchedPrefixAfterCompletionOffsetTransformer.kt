package org.jetbrains.completion.full.line.platform

import org.jetbrains.completion.full.line.FullLineProposalsContext
import org.jetbrains.completion.full.line.ProposalTransformer
import org.jetbrains.completion.full.line.RawFullLineProposal
import org.jetbrains.completion.full.line.language.supporters.BaseFullLineLanguageSupporter

/**
 * A popup element starts at the completion offset, the start of the word being typed: puts that
 * word (the end of the caret's line before the caret) in front of the proposal.
 */
class PutMatchedPrefixAfterCompletionOffsetTransformer(
    private val supporter: BaseFullLineLanguageSupporter,
    private val context: FullLineProposalsContext,
) : ProposalTransformer {
    override fun transform(proposal: RawFullLineProposal): RawFullLineProposal {
        val matched = context.lineBeforeOffset.takeLastWhile { it.isLetterOrDigit() || it == '_' || it == '$' }
        return proposal.copy(suggestion = matched + proposal.suggestion)
    }
}
