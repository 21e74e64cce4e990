/*
 * Analyzes one raw proposal by running the analyzer task under a progress indicator, building the
 * analyzed result inside a read action, and recording the elapsed time before notifying the task.
 */
package org.jetbrains.completion.full.line.analyzer

import com.intellij.openapi.application.readAction
import com.intellij.openapi.progress.coroutineToIndicator
import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.RawFullLineProposal

internal class AnalyzeProposalAsync(
    private val proposal: RawFullLineProposal,
    private val parallelAnalyzer: ParallelAnalyzer,
) {
    suspend fun analyze(): AnalyzedFullLineProposal {
        val time = System.currentTimeMillis()
        val misc = coroutineToIndicator { analyzerTask(parallelAnalyzer) }
        val result = readAction { analyzedTask(misc, proposal) }
        result.details.checksTime = (System.currentTimeMillis() - time).toInt()
        // This runs after checksTime is set, so the callback sees the final timing.
        misc.onAnalysisCompleted(proposal, result)
        return result
    }
}
