/*
 * Drops proposals that are only whitespace.
 */
package org.jetbrains.completion.full.line.platform

import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.ProposalsFilter

/** Rejects a proposal with nothing but whitespace. */
object EmptyStringFilter : ProposalsFilter {
    override val description = "empty proposal"
    /**
     * False for "" and for whitespace alone, such as " \n"; any other character passes.
     */
    override fun checkFullLine(proposal: AnalyzedFullLineProposal) = proposal.suggestion.isNotBlank()
}
