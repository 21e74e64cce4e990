/*
 * Runs a beam search over the local model inside one model session. The context is read once, and
 * then each step rules out tokens, extends the running hypotheses, keeps the best numBeams and
 * sets aside those that ended. Hypothesis tracks how much of the held-back prefix a beam still has
 * to match.
 */
package org.jetbrains.completion.full.line.local.generation.generation

import org.jetbrains.completion.full.line.GenerationProgress
import org.jetbrains.completion.full.line.local.generation.model.CacheInfo
import org.jetbrains.completion.full.line.local.generation.model.ModelSessionWrapper
import org.jetbrains.completion.full.line.local.generation.processor.LogProbsProcessor
import org.jetbrains.completion.full.line.local.generation.processor.StoppingCriteria
import org.jetbrains.completion.full.line.local.generation.search.SearchDiagnosticCallback
import org.jetbrains.completion.full.line.local.tokenizer.Tokenizer

/**
 * A hypothesis of the search: the token [ids] and [tokens] (decoded) it added to the context, their
 * summed log-probability [score], and the part of the held-back prefix it has yet to match.
 */
class Hypothesis(val ids: List<Int>, val tokens: List<String>, val score: Double, val pendingPrefix: String) {
    /**
     * A token that covers only part of the pending prefix leaves the rest pending, and one that
     * covers all of it or runs past it clears it: with "pri" pending, "pr" leaves "i" and "print"
     * leaves nothing.
     */
    internal fun extend(id: Int, token: String, logProb: Double) = Hypothesis(
        ids + id,
        tokens + token,
        score + logProb,
        if (pendingPrefix.startsWith(token)) pendingPrefix.substring(token.length) else "",
    )
}

/** Beam search over the model's log-probabilities; the processors filter each step's choices. */
class FullLineGeneration(
    private val model: ModelSessionWrapper,
    private val tokenizer: Tokenizer,
    private val processors: List<LogProbsProcessor>,
    private val stoppingCriteria: List<StoppingCriteria>,
    private val diagnostic: SearchDiagnosticCallback,
) {
    class Result(val suggestions: List<Hypothesis>, val cacheInfo: CacheInfo)

    /** Hypotheses that start with [prefix], the ended ones and those cut by maxLen, likeliest first. */
    suspend fun generate(
        metaInfoIds: IntArray,
        contextIds: IntArray,
        prefix: String,
        config: FullLineGenerationConfig,
        progress: GenerationProgress,
    ): Result = model.session(config) {
        val start = System.currentTimeMillis()
        val init = initLogDistribution(metaInfoIds, contextIds)
        var logProbs = listOf(init.logProbs)
        var alive = listOf(Hypothesis(emptyList(), emptyList(), 0.0, prefix))
        val ended = ArrayList<Hypothesis>()
        var steps = 0
        while (steps < config.maxLen && alive.isNotEmpty() && !progress.isCanceled) {
            // Row i of logProbs belongs to alive[i], and the processors change those rows in
            // place.
            processors.forEach { it.process(alive, logProbs) }
            // Tokens set to -Infinity are skipped, and the candidates of all beams compete on
            // their summed score.
            val candidates = alive.flatMapIndexed { i, h ->
                logProbs[i].withIndex().filter { it.value.isFinite() }.map { h.extend(it.index, tokenizer.decode(it.index), it.value) }
            }.sortedByDescending { it.score }
            val next = ArrayList<Hypothesis>()
            for (h in candidates) {
                // Only running hypotheses fill the beams, so every ended one met before they fill
                // is kept.
                if (next.size == config.numBeams) break
                // A hypothesis can end only once the whole prefix is matched, and the regex sees
                // only the text after the prefix, so a newline inside the prefix ends nothing.
                val ends = h.pendingPrefix.isEmpty() &&
                    config.terminateRegex.containsMatchIn(h.tokens.joinToString("").substring(prefix.length))
                if (ends) ended += h else next += h
            }
            alive = next
            steps++
            if (alive.isEmpty() || stoppingCriteria.any { it.shouldStop(alive, ended) }) break
            logProbs = nextLogDistribution(alive.map { it.ids.toIntArray() })
        }
        /**
         * Hypotheses still running when maxLen, cancellation or a stopping rule ends the loop are
         * returned as well.
         */
        val suggestions = (ended + alive).sortedByDescending { it.score }
        diagnostic.onSearchFinished(steps, suggestions.size, System.currentTimeMillis() - start)
        Result(suggestions, init.cacheInfo)
    }
}
