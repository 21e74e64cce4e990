package org.jetbrains.completion.full.line.local.generation.processor

import org.jetbrains.completion.full.line.local.generation.generation.Hypothesis
import org.jetbrains.completion.full.line.local.tokenizer.TokenizerTrie

/** While a hypothesis has a held-back prefix to match, only tokens that fit it stay. */
class PrefixConstraint(private val trie: TokenizerTrie, private val vocabIds: List<Int>) : LogProbsProcessor {
    override fun process(hypotheses: List<Hypothesis>, logProbs: List<DoubleArray>) {
        hypotheses.forEachIndexed { i, h ->
            if (h.pendingPrefix.isEmpty()) return@forEachIndexed
            val allowed = trie.compatibleWith(h.pendingPrefix)
            for (id in vocabIds) if (id !in allowed) logProbs[i][id] = Double.NEGATIVE_INFINITY
        }
    }
}
