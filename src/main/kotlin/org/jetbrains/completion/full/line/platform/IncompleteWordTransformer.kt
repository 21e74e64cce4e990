package org.jetbrains.completion.full.line.platform

import org.jetbrains.completion.full.line.ProposalTransformer
import org.jetbrains.completion.full.line.RawFullLineProposal

/**
 * Drops the trailing identifier of a proposal that the model stopped in the middle of: one that
 * ends with an underscore after a name or with the lone first letter of a new camel hump (`user.getN`, `MAX_`).
 */
class IncompleteWordTransformer : ProposalTransformer {
    override fun transform(proposal: RawFullLineProposal): RawFullLineProposal {
        val text = proposal.suggestion
        if (!unfinished.containsMatchIn(text)) return proposal
        return proposal.copy(suggestion = text.trimEnd { it.isLetterOrDigit() || it == '_' || it == '$' })
    }

    private companion object {
        val unfinished = Regex("(?:[a-z][A-Z]|\\w_)$")
    }
}
