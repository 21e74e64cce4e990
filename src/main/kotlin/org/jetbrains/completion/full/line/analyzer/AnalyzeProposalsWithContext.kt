/*
 * Moves the block analysis onto Dispatchers.Default, off the caller's thread, and returns only
 * after every child analysis in the withContext scope has finished.
 */
package org.jetbrains.completion.full.line.analyzer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.RawFullLineProposal

internal class AnalyzeProposalsWithContext(
    private val proposals: List<RawFullLineProposal>,
    private val parallelAnalyzer: ParallelAnalyzer,
) {
    suspend fun analyze(): List<AnalyzedFullLineProposal> =
        withContext(Dispatchers.Default) {
            AnalyzeProposalsBlock(proposals, parallelAnalyzer).analyze(this)
        }
}
