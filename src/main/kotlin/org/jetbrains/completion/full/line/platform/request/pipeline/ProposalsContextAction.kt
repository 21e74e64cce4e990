package org.jetbrains.completion.full.line.platform.request.pipeline

import org.jetbrains.completion.full.line.FullLineProposalsContext
import org.jetbrains.completion.full.line.platform.request.FullLineRequest

/**
 * Reads the caret's line of a request for the transformers of [provider]'s pipeline.
 */
class ProposalsContextAction(
    private val request: FullLineRequest.Applicable,
    private val provider: FullLineMergerProvider<*>,
    private val prefix: String,
) {
    fun act(): FullLineProposalsContext {
        val parameters = request.parameters
        return FullLineProposalsContext(
            parameters.originalFile,
            parameters.editor.document,
            parameters.offset,
            parameters.lineBeforeOffset,
            parameters.lineAfterOffset,
        )
    }
}
