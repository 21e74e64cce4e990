/*
 * Builds the filters that reject a proposal shaped like a credential: each one pairs the
 * description it reports with one pattern, searched anywhere in the suggestion.
 */
package org.jetbrains.completion.full.line.platform

import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.ProposalsFilter

/** Rejects a proposal in which [regex] finds a secret. */
private class SecretFilter(override val description: String, private val regex: Regex) : ProposalsFilter {
    override fun checkFullLine(proposal: AnalyzedFullLineProposal) = !regex.containsMatchIn(proposal.suggestion)
}

/**
 * The last pattern ignores case and needs a quoted value of four or more characters, so `token =
 * "ab"` passes.
 */
val SECRET_FILTERS: List<ProposalsFilter> = listOf(
    SecretFilter("private key", Regex("-----BEGIN [A-Z ]*PRIVATE KEY-----")),
    SecretFilter("AWS access key", Regex("\\b(?:AKIA|ASIA)[0-9A-Z]{16}\\b")),
    SecretFilter("GitHub token", Regex("\\bgh[pousr]_[A-Za-z0-9]{36}\\b")),
    SecretFilter(
        "password assignment",
        Regex("(?i)(?:password|passwd|secret|token|api_?key)\\w*[\"']?\\s*[:=]\\s*[\"'][^\"'\\s]{4,}"),
    ),
)
