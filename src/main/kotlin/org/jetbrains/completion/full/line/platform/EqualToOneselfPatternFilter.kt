package org.jetbrains.completion.full.line.platform

import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.ProposalsFilter

/** Rejects a proposal that assigns or compares a name to itself, as `x = x;` or `a.b == a.b`. */
object EqualToOneselfPatternFilter : ProposalsFilter {
    private val pattern = Regex("(?<![\\w.$])([\\w$][\\w.$]*)\\s*(?:!==?|===?|=)\\s*\\1\\s*(?:[;,)]|$)")

    override val description = "equal to oneself"
    override fun checkFullLine(proposal: AnalyzedFullLineProposal) = !pattern.containsMatchIn(proposal.suggestion)
}
