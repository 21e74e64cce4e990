package org.jetbrains.completion.full.line.local

import org.jetbrains.completion.full.line.local.generation.generation.Hypothesis

/**
 * A completion of the local model: its [text], the held-back [prefix] that the search had to match,
 * the search hypothesis it comes from ([info]), the model cache state of the call, and the time spent
 * retrieving extra context (null: no retrieval runs).
 */
class CompletionResult(
    val text: String,
    val prefix: String,
    val info: Hypothesis,
    val cacheHit: Boolean,
    val cacheExtension: Int,
    val ragComputationTime: Long?,
)
