package org.jetbrains.completion.full.line.platform.request.pipeline

import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.ProposalTransformer
import org.jetbrains.completion.full.line.analyzer.ParallelAnalyzer
import org.jetbrains.completion.full.line.analyzer.TextProposalsAnalyzer
import org.jetbrains.completion.full.line.platform.NotValuableFilter
import org.jetbrains.completion.full.line.platform.diagnostics.adapters.providers.ProvidersDiagnosticCallback
import org.jetbrains.completion.full.line.platform.request.FullLineRequest
import org.jetbrains.completion.full.line.platform.request.analyzer.InlineSuggestionAnalyzer

@Suppress("ktlint:standard:function-naming")
internal class InlineSingleLinePipelineProvider(
    request: FullLineRequest.Applicable,
    prefix: String,
    diagnostic: ProvidersDiagnosticCallback,
    private val resultConsumer: suspend ((List<AnalyzedFullLineProposal>) -> Unit)
) : BasePipelineProvider<InlineSingleLinePipeline>(request, prefix, diagnostic) {

    override val withMatchingPrefix: Boolean = false

    /**
     * Each call builds a new pipeline that uses SameTextGrouper and forwards analyzed results to
     * resultConsumer.
     */
    override suspend fun provide(): InlineSingleLinePipeline {
        return InlineSingleLinePipeline(
            request.language,
            filters = getFiltersIfEnabledOrEmpty(),
            rawTransformers = getTransformersIfEnabledOrEmpty(),
            grouper = SameTextGrouper,
            analyzer = analyzer,
            diagnostic = diagnostic,
            resultConsumer = resultConsumer,
        )
    }

    override fun notValuableFilter(): NotValuableFilter = NotValuableFilter(8)

    /**
     * Returning null means proposals from this provider get no trim transformer.
     */
    override fun trimTransformer(): ProposalTransformer? = null

    /**
     * This is a getter, so every read builds a new analyzer object; provide reads it once per
     * pipeline.
     */
    private val analyzer: ParallelAnalyzer
        get() = object : TrackableParallelAnalyzer(request, diagnostic) {
            // The analyzer is bound to this request's original file, document and caret offset,
            // plus the prefix given to the provider.
            override fun createSingleSuggestionAnalyzer(): TextProposalsAnalyzer = InlineSuggestionAnalyzer(
                holder = request.holder,
                originalFile = parameters.originalFile,
                document = parameters.editor.document,
                offset = parameters.offset,
                prefix = prefix,
                diagnostic = diagnostic
            )
        }
}
