package org.jetbrains.completion.full.line.platform

import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.ProposalsFilter
import kotlin.math.log2

/**
 * Rejects a proposal with a long token of [regex] whose Shannon entropy, in bits a character, is
 * above [minEntropy]: a random key rather than a word.
 */
sealed class HighEntropyFilter(private val regex: Regex, private val minEntropy: Double) : ProposalsFilter {
    override val description = "high entropy ${javaClass.simpleName.lowercase()} string"
    override fun checkFullLine(proposal: AnalyzedFullLineProposal) =
        regex.findAll(proposal.suggestion).none { entropy(it.value) > minEntropy }

    /** Hex of 16 or more digits, at least one a letter (so not a decimal number). */
    object Hex : HighEntropyFilter(Regex("(?=[0-9]*[a-fA-F])[0-9a-fA-F]{16,}"), 3.0)

    object Base64 : HighEntropyFilter(Regex("[A-Za-z0-9+/]{20,}={0,2}"), 4.5)

    private fun entropy(text: String): Double =
        text.groupingBy { it }.eachCount().values.sumOf { val p = it.toDouble() / text.length; -p * log2(p) }
}
