package org.jetbrains.completion.full.line.kotlin.relevance.models

import com.intellij.lang.Language
import org.jetbrains.completion.full.line.relevance.FullLineRelevanceModelProvider
import org.jetbrains.kotlin.idea.KotlinLanguage

/**
 * Open so subclasses choose the resource and model directories. The language id passed up is
 * always Kotlin's.
 */
open class KotlinRelevanceModelProvider(resourceDirectory: String, modelDirectory: String) :
    FullLineRelevanceModelProvider(KotlinLanguage.INSTANCE.id, resourceDirectory, modelDirectory) {

  override fun isLanguageSupported(language: Language) = language == KotlinLanguage.INSTANCE
}
