package org.jetbrains.completion.full.line.platform

import org.jetbrains.completion.full.line.FullLineProposalsContext
import org.jetbrains.completion.full.line.ProposalTransformer
import org.jetbrains.completion.full.line.RawFullLineProposal
import org.jetbrains.completion.full.line.language.supporters.BaseFullLineLanguageSupporter

/**
 * Drops the longest end of a proposal that the text after the caret already starts with (as `)`
 * or `);`), so that it isn't doubled.
 */
class TrimMatchedSuffixInCompletionTransformer(
    private val supporter: BaseFullLineLanguageSupporter,
    private val context: FullLineProposalsContext,
) : ProposalTransformer {
    override fun transform(proposal: RawFullLineProposal): RawFullLineProposal {
        val text = proposal.suggestion
        val after = context.lineAfterOffset
        val matched = (minOf(text.length, after.length) downTo 1).firstOrNull { text.endsWith(after.substring(0, it)) } ?: return proposal
        return proposal.copy(suggestion = text.dropLast(matched))
    }
}
