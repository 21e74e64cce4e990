/*
 * Builds single-line inline completion pipelines for one applicable request and prefix. Filters,
 * transformers, the analyzer and diagnostics come from BasePipelineProvider, and grouping uses
 * SameTextGrouper. Analyzed proposals go to the suspend consumer given to the constructor.
 */
package org.jetbrains.completion.full.line.platform.request.pipeline

import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.ProposalTransformer
import org.jetbrains.completion.full.line.platform.NotValuableFilter
import org.jetbrains.completion.full.line.platform.diagnostics.adapters.providers.ProvidersDiagnosticCallback
import org.jetbrains.completion.full.line.platform.request.FullLineRequest

@Suppress("ktlint:standard:function-naming")
internal class InlineSingleLinePipelineProvider(
    request: FullLineRequest.Applicable,
    prefix: String,
    diagnostic: ProvidersDiagnosticCallback,
    private val resultConsumer: suspend ((List<AnalyzedFullLineProposal>) -> Unit)
) : BasePipelineProvider<InlineSingleLinePipeline>(request, prefix, diagnostic) {

    /**
     * Overrides the base-class flag with false for this provider; how the flag is used lies in
     * BasePipelineProvider.
     */
    override val withMatchingPrefix: Boolean = false

    /**
     * Each call builds a new pipeline that uses SameTextGrouper and forwards analyzed results to
     * resultConsumer.
     */
    override suspend fun provide(): InlineSingleLinePipeline {
        // Filters and raw transformers come from the base-class helpers, which may return empty
        // lists, so the pipeline can run with neither.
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

    /**
     * Each call creates a new NotValuableFilter constructed with 8.
     */
    override fun notValuableFilter(): NotValuableFilter = NotValuableFilter(8)

    /**
     * Returning null means proposals from this provider get no trim transformer.
     */
    override fun trimTransformer(): ProposalTransformer? = null
}
