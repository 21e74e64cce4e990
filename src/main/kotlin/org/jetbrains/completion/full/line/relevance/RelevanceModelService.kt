package org.jetbrains.completion.full.line.relevance

import com.intellij.internal.statistic.eventLog.events.EventPair
import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.FullLineParams

/**
 * A model that decides whether a proposal is relevant at the caret.
 */
interface RelevanceModelService {
    /**
     * The model's answer, or null where it has none for the file's language. [contextFeatures] are
     * those of the caret, computed once for all proposals of a request.
     */
    fun getResponse(parameters: FullLineParams, proposal: AnalyzedFullLineProposal, contextFeatures: List<EventPair<*>>): RelevanceModelResponse?
}
