package org.jetbrains.completion.full.line.platform

import org.jetbrains.completion.full.line.FullLineProposalsContext
import org.jetbrains.completion.full.line.ProposalTransformer
import org.jetbrains.completion.full.line.RawFullLineProposal
import org.jetbrains.completion.full.line.language.supporters.BaseFullLineLanguageSupporter

// SKELETON: the helper that writes the transformers replaces this file.

class IncompleteWordTransformer : ProposalTransformer {
    override fun transform(proposal: RawFullLineProposal): RawFullLineProposal = TODO()
}

class PutMatchedPrefixAfterCompletionOffsetTransformer(
    private val supporter: BaseFullLineLanguageSupporter,
    private val context: FullLineProposalsContext,
) : ProposalTransformer {
    override fun transform(proposal: RawFullLineProposal): RawFullLineProposal = TODO()
}

class TrimByUnbalancedCloseEnclosureTransformer(
    private val supporter: BaseFullLineLanguageSupporter,
    private val context: FullLineProposalsContext,
) : ProposalTransformer {
    override fun transform(proposal: RawFullLineProposal): RawFullLineProposal = TODO()
}

class TrimMatchedSuffixInCompletionTransformer(
    private val supporter: BaseFullLineLanguageSupporter,
    private val context: FullLineProposalsContext,
) : ProposalTransformer {
    override fun transform(proposal: RawFullLineProposal): RawFullLineProposal = TODO()
}
