package org.jetbrains.completion.full.line.platform.request.pipeline

import org.jetbrains.completion.full.line.RawFullLineProposal

fun interface RawProposalsGrouper {
    fun group(proposals: List<RawFullLineProposal>): List<RawFullLineProposal>
}

/**
 * Proposals with the same text become one, with the best of their scores, in the order of their
 * first appearance.
 */
object SameTextGrouper : RawProposalsGrouper {
    override fun group(proposals: List<RawFullLineProposal>) =
        proposals.groupBy { it.suggestion }.values.map { same -> same.maxBy { it.score } }
}
