/*
 * Runs the single-line proposal pipeline for inline display. Each batch of analyzed proposals goes
 * straight to a caller-supplied suspending consumer and is not stored here.
 */
package org.jetbrains.completion.full.line.platform.request.pipeline

import com.intellij.lang.Language
import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.ProposalTransformer
import org.jetbrains.completion.full.line.ProposalsFilter
import org.jetbrains.completion.full.line.analyzer.ParallelAnalyzer
import org.jetbrains.completion.full.line.platform.diagnostics.adapters.providers.ProvidersDiagnosticCallback

class InlineSingleLinePipeline(
    language: Language,
    filters: List<ProposalsFilter>,
    rawTransformers: List<ProposalTransformer>,
    grouper: RawProposalsGrouper,
    analyzer: ParallelAnalyzer,
    diagnostic: ProvidersDiagnosticCallback,
    private val resultConsumer: suspend (List<AnalyzedFullLineProposal>) -> Unit,
) : SingleLinePipeline(language, filters, rawTransformers, grouper, analyzer, diagnostic), InlineMerger {
    /**
     * Reports room unconditionally, so capacity never limits this pipeline.
     */
    override fun hasSpace() = true

    override suspend fun receiveAnalyzedProposals(proposals: List<AnalyzedFullLineProposal>) {
        // Suspends until the consumer returns, so a slow consumer holds up the caller.
        resultConsumer(proposals)
    }
}
