/*
 * Runs the expensive analysis of every raw full-line proposal concurrently on the default
 * dispatcher, creating a fresh analyzer for each proposal, then passes the full result list and
 * the total elapsed time to a subclass hook. Each analysis runs inside a read action, its duration
 * in milliseconds is stored in the proposal's details, and its own analyzer is notified before the
 * batch finishes.
 */
package org.jetbrains.completion.full.line.analyzer

import com.intellij.openapi.application.readAction
import com.intellij.openapi.progress.blockingContextToIndicator
import com.intellij.openapi.progress.coroutineToIndicator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.RawFullLineProposal

/**
 * This class provides a way to separate heavy analysis process in separate coroutines.
 */
abstract class ParallelAnalyzer {
  /**
   * Called once per proposal, so concurrent coroutines never share an analyzer instance.
   */
  protected abstract fun createSingleSuggestionAnalyzer(): TextProposalsAnalyzer

  suspend fun analyzeInParallel(
    proposals: List<RawFullLineProposal>,
  ): List<AnalyzedFullLineProposal> {
    val beforeAll = System.currentTimeMillis()
    val analyzed = coroutineScope {
      withContext(Dispatchers.Default) {
        proposals
          .map { proposal ->
            async {
              val time = System.currentTimeMillis()

              val analyzer = coroutineToIndicator { createSingleSuggestionAnalyzer() }
              // Runs under a read action, bridged to a progress indicator for the blocking
              // analysis code.
              val analyzedProposal = readAction { blockingContextToIndicator { analyzer.runExpensiveAnalysis(proposal) } }

              val analysisTime = (System.currentTimeMillis() - time).toInt()
              analyzedProposal.details.checksTime = analysisTime

              analyzer.onAnalysisCompleted(proposal, analyzedProposal)
              analyzedProposal
            }
          }
          .awaitAll()
      }
    }

    val timeToAnalyzeAll = System.currentTimeMillis() - beforeAll
    // Runs once, after every async analysis has finished; awaitAll keeps the results in the same
    // order as the input proposals.
    onAllAnalysesCompleted(analyzed, timeToAnalyzeAll)

    return analyzed
  }

  protected abstract fun onAllAnalysesCompleted(analyzed: List<AnalyzedFullLineProposal>, timeToAnalyzeAll: Long)
}
