package org.jetbrains.completion.full.line.platform

import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.ProposalsFilter

/**
 * Rejects a proposal that its analysis found wholly wrong: every non-blank character lies in an
 * error, of any severity. Unknown correctness passes; critical errors alone are
 * [IncorrectCodeFilter]'s.
 */
object SemanticFilter : ProposalsFilter {
    override val description = "wholly erroneous"
    override fun checkFullLine(proposal: AnalyzedFullLineProposal): Boolean {
        val errors = proposal.details.errors ?: return true
        return errors.isEmpty() || proposal.suggestion.indices.any { i ->
            !proposal.suggestion[i].isWhitespace() && errors.none { it.location.contains(i) }
        }
    }
}
