package org.jetbrains.completion.full.line.analyzer

import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.RawFullLineProposal

/**
 * Analyzes one proposal in the text it would go into.
 */
interface TextProposalsAnalyzer {
    fun runExpensiveAnalysis(proposal: RawFullLineProposal): AnalyzedFullLineProposal

    fun onAnalysisCompleted(proposal: RawFullLineProposal, analyzed: AnalyzedFullLineProposal)
}
