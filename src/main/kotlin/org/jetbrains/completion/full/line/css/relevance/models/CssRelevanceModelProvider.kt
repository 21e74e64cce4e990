/*
 * Relevance model provider registered under the CSS language id, with resource and model
 * directories passed in by subclasses.
 */
package org.jetbrains.completion.full.line.css.relevance.models

import com.intellij.lang.Language
import com.intellij.lang.css.CSSLanguage
import org.jetbrains.completion.full.line.relevance.FullLineRelevanceModelProvider

open class CssRelevanceModelProvider(resourceDirectory: String, modelDirectory: String) :
    FullLineRelevanceModelProvider(CSSLanguage.INSTANCE.id, resourceDirectory, modelDirectory) {

    /**
     * Equality with CSSLanguage.INSTANCE decides, so any other Language object answers false.
     */
    override fun isLanguageSupported(language: Language) = language == CSSLanguage.INSTANCE
}
