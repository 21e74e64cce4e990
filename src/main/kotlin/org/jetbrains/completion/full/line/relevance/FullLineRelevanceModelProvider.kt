package org.jetbrains.completion.full.line.relevance

import com.intellij.lang.Language
import kotlin.math.exp

/**
 * A relevance model of one language, loaded from the resources named by [resourceDirectory] (its
 * feature list) and [modelDirectory] (the model).
 *
 * The feature list holds one feature name a line. The model is a logistic model, one `name value`
 * pair a line: a weight for each listed feature, the `bias` and the `threshold`.
 */
abstract class FullLineRelevanceModelProvider(
    val languageId: String,
    private val resourceDirectory: String,
    private val modelDirectory: String,
) {
    private val featureNames by lazy { readLines(resourceDirectory) }

    private val model by lazy {
        readLines(modelDirectory).associate { line -> line.split(' ').let { it[0] to it[1].toDouble() } }
    }

    abstract fun isLanguageSupported(language: Language): Boolean

    /** The sigmoid of the bias plus the weighted features (a missing feature counts 0), accepted from the threshold on. */
    fun predict(features: Map<String, Double>): RelevanceModelResponse {
        val sum = featureNames.sumOf { model.getValue(it) * (features[it] ?: 0.0) } + model.getValue("bias")
        val score = 1 / (1 + exp(-sum))
        val decision = if (score >= model.getValue("threshold")) RelevanceModelResponse.Decision.ACCEPT else RelevanceModelResponse.Decision.REJECT
        return RelevanceModelResponse(decision, score)
    }

    private fun readLines(resource: String): List<String> {
        val url = requireNotNull(javaClass.getResource("/$resource")) { "No resource $resource" }
        return url.readText().lines().map { it.trim() }.filter { it.isNotEmpty() }
    }
}
