package org.jetbrains.completion.full.line.relevance

import com.intellij.internal.statistic.eventLog.events.EventPair
import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.FullLineParams

/**
 * An inline filter model: the features of a proposal, scored by the language's model.
 */
abstract class FilterModelService : RelevanceModelService {
    abstract val modelProvider: FullLineRelevanceModelProvider

    abstract val featuresProvider: FullLineInlineFeaturesProvider

    override fun getResponse(parameters: FullLineParams, proposal: AnalyzedFullLineProposal, contextFeatures: List<EventPair<*>>): RelevanceModelResponse? {
        if (!modelProvider.isLanguageSupported(parameters.originalFile.language)) return null
        return modelProvider.predict(featuresProvider.getFeatures(parameters, proposal, contextFeatures))
    }
}
