package org.jetbrains.completion.full.line.platform

import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.ProposalsFilter

/** Rejects a proposal whose score, the model's probability of it, is below [MIN_SCORE]. */
object ScoreFilter : ProposalsFilter {
    const val MIN_SCORE = 0.05

    override val description = "score below $MIN_SCORE"
    override fun checkFullLine(proposal: AnalyzedFullLineProposal) = proposal.score >= MIN_SCORE
}
