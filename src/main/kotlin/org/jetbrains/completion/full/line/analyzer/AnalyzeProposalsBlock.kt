/*
 * Starts one async analysis per proposal in the given scope and waits for all of them, returning
 * results in input order. An empty list gives an empty result, and any failing analysis makes
 * awaitAll throw.
 */
package org.jetbrains.completion.full.line.analyzer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.RawFullLineProposal

internal class AnalyzeProposalsBlock(
    private val proposals: List<RawFullLineProposal>,
    private val parallelAnalyzer: ParallelAnalyzer,
) {
    suspend fun analyze(scope: CoroutineScope): List<AnalyzedFullLineProposal> {
        return List(proposals.size) {
            scope.async {
                AnalyzeProposalAsync(proposals[it], parallelAnalyzer).analyze()
            }
        }.awaitAll()
    }
}
