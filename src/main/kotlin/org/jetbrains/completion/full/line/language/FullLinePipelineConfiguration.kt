package org.jetbrains.completion.full.line.language

import org.jetbrains.completion.full.line.ProposalTransformer
import org.jetbrains.completion.full.line.ProposalsFilter

/**
 * What a supporter adds to a request's pipeline: its filters go after the built-in ones, its
 * transformers before them.
 */
interface FullLinePipelineConfiguration {
    val additionalFilters: List<ProposalsFilter>
    val additionalTransformers: List<ProposalTransformer>

    object Empty : FullLinePipelineConfiguration {
        override val additionalFilters: List<ProposalsFilter> = emptyList()
        override val additionalTransformers: List<ProposalTransformer> = emptyList()
    }
}
