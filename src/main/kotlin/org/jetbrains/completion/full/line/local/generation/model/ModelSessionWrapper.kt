package org.jetbrains.completion.full.line.local.generation.model

import org.jetbrains.completion.full.line.local.generation.generation.FullLineGenerationConfig

/** A language model that a search talks to, one session at a time. */
interface ModelSessionWrapper {
    fun getMaxContextSize(): Int

    /** Runs [block] with the model to itself: the calls of one session read the context its init set. */
    suspend fun <T> session(config: FullLineGenerationConfig, block: suspend ModelSession.() -> T): T

    fun shutdown()
}

interface ModelSession {
    /** Reads the context (after the meta info) and gives the log-probabilities of the token after it. */
    fun initLogDistribution(metaInfoIds: IntArray, contextIds: IntArray): InitResult

    /** For each hypothesis (the ids it added to the context), the log-probabilities of its next token. */
    fun nextLogDistribution(hypotheses: List<IntArray>): List<DoubleArray>
}

class InitResult(val logProbs: DoubleArray, val cacheInfo: CacheInfo)
