package org.jetbrains.completion.full.line

/**
 * Rewrites a proposal's text before it is grouped and analyzed.
 */
fun interface ProposalTransformer {
    fun transform(proposal: RawFullLineProposal): RawFullLineProposal
}
