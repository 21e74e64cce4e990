/*
 * Relevance model provider registered under the JavaScript language id, with resource and model
 * directories passed in by subclasses.
 */
package org.jetbrains.completion.full.line.js.relevance.models

import com.intellij.lang.Language
import com.intellij.lang.javascript.JavascriptLanguage
import org.jetbrains.completion.full.line.relevance.FullLineRelevanceModelProvider

open class JsRelevanceModelProvider(resourceDirectory: String, modelDirectory: String) :
    FullLineRelevanceModelProvider(JavascriptLanguage.INSTANCE.id, resourceDirectory, modelDirectory) {

    /**
     * Equality with JavascriptLanguage.INSTANCE decides, so any other Language object answers
     * false.
     */
    override fun isLanguageSupported(language: Language) = language == JavascriptLanguage.INSTANCE
}
