package org.jetbrains.completion.full.line.platform.request.pipeline

import org.jetbrains.completion.full.line.RawFullLineProposal

/**
 * Takes a request's raw proposals and brings those that survive to its result.
 */
interface FullLineMerger {
    suspend fun merge(proposals: List<RawFullLineProposal>)

    fun hasSpace(): Boolean
}

/**
 * A merger whose result is the inline suggestion.
 */
interface InlineMerger : FullLineMerger

fun interface FullLineMergerProvider<M : FullLineMerger> {
    suspend fun provide(): M
}
