package org.jetbrains.completion.full.line.relevance

import com.intellij.lang.Language

/**
 * A relevance model of one language, loaded from the resources named by [resourceDirectory] (its
 * feature list) and [modelDirectory] (the model).
 */
abstract class FullLineRelevanceModelProvider(
    val languageId: String,
    private val resourceDirectory: String,
    private val modelDirectory: String,
) {
    abstract fun isLanguageSupported(language: Language): Boolean

    fun predict(features: Map<String, Double>): RelevanceModelResponse = TODO()
}
