package org.jetbrains.completion.full.line.platform.logs

import com.intellij.internal.statistic.eventLog.events.EventPair
import com.intellij.internal.statistic.eventLog.events.ObjectEventData
import org.jetbrains.completion.full.line.FullLineParams
import org.jetbrains.completion.full.line.language.FullLineCodeAnalyzer

/**
 * The features of the last inline request, kept until the usage data takes them once: those of
 * the caret's context, and those of the proposed element.
 */
class InlineFusLogs {
    private var contextFeatures: List<EventPair<*>> = emptyList()
    private var elementFeatures: List<EventPair<*>> = emptyList()

    /** Computes the context features of the caret's element with the supporter's [analyzer], and gives them. */
    @Synchronized
    fun computeContextFeatures(analyzer: FullLineCodeAnalyzer, parameters: FullLineParams): List<EventPair<*>> {
        val start = System.currentTimeMillis()
        val features = analyzer.getContextFeatures(parameters.position, parameters.offset)
        contextFeatures = listOf(
            CONTEXT_FEATURES.with(ObjectEventData(features)),
            FL_FEATURES_COMPUTATION_TIME.with(System.currentTimeMillis() - start),
        )
        return features
    }

    /** The features of the proposed element: the time its context retrieval took. */
    @Synchronized
    fun putElementFeatures(ragComputationTime: Long) {
        elementFeatures = listOf(RAG_CONTEXT_COMPUTATION_TIME.with(ragComputationTime))
    }

    @Synchronized
    fun takeContextFeatures(): List<EventPair<*>> = contextFeatures.also { contextFeatures = emptyList() }

    @Synchronized
    fun takeElementFeatures(): List<EventPair<*>> = elementFeatures.also { elementFeatures = emptyList() }

    companion object {
        private val INSTANCE = InlineFusLogs()

        fun getInstance() = INSTANCE
    }
}
