package org.jetbrains.completion.full.line.platform.request.pipeline

import org.jetbrains.completion.full.line.ProposalTransformer
import org.jetbrains.completion.full.line.platform.NotValuableFilter
import org.jetbrains.completion.full.line.platform.diagnostics.adapters.providers.ProvidersDiagnosticCallback
import org.jetbrains.completion.full.line.platform.request.FullLineRequest
import org.jetbrains.completion.full.line.platform.request.result.ResultSetWrapper

/**
 * Builds the popup's pipeline: its proposals start at the completion offset, so the matched prefix
 * is put back in front of them.
 */
internal class LookupPipelineProvider(
    request: FullLineRequest.Applicable,
    prefix: String,
    diagnostic: ProvidersDiagnosticCallback,
    private val resultWrapper: ResultSetWrapper,
) : BasePipelineProvider<LookupPipeline>(request, prefix, diagnostic) {
    override val withMatchingPrefix: Boolean = true

    override suspend fun provide(): LookupPipeline {
        return LookupPipeline(
            request.language,
            getFiltersIfEnabledOrEmpty(),
            getTransformersIfEnabledOrEmpty(),
            SameTextGrouper,
            analyzer,
            diagnostic,
            resultWrapper,
            FullLineLookupElementProvider(),
        )
    }

    override fun notValuableFilter(): NotValuableFilter? = null

    override fun trimTransformer(): ProposalTransformer? = null
}
