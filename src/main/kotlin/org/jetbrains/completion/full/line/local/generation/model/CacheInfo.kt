package org.jetbrains.completion.full.line.local.generation.model

/**
 * How a call used the model's cache: [cacheHit] when the cached context was the start of the new one,
 * then [cacheExtension] is the number of tokens the new context added to it (0 on a miss).
 */
data class CacheInfo(val cacheHit: Boolean, val cacheExtension: Int)
