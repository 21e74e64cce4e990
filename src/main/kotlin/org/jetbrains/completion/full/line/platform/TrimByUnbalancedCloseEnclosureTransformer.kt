package org.jetbrains.completion.full.line.platform

import org.jetbrains.completion.full.line.FullLineProposalsContext
import org.jetbrains.completion.full.line.ProposalTransformer
import org.jetbrains.completion.full.line.RawFullLineProposal
import org.jetbrains.completion.full.line.language.supporters.BaseFullLineLanguageSupporter

/**
 * Cuts a proposal before its first closing bracket that closes nothing opened on the caret's line
 * before it or in the proposal.
 */
class TrimByUnbalancedCloseEnclosureTransformer(
    private val supporter: BaseFullLineLanguageSupporter,
    private val context: FullLineProposalsContext,
) : ProposalTransformer {
    override fun transform(proposal: RawFullLineProposal): RawFullLineProposal {
        val before = context.lineBeforeOffset
        val text = before + proposal.suggestion
        var start = 0
        while (true) {
            // A closer before the caret (as in `} else {`) is passed over: the walk goes on after it.
            val unbalanced = start + (supporter.enclosuresLexer.lex(text.substring(start)).firstUnbalancedClose ?: return proposal)
            if (unbalanced >= before.length) return proposal.copy(suggestion = proposal.suggestion.substring(0, unbalanced - before.length))
            start = unbalanced + 1
        }
    }
}
