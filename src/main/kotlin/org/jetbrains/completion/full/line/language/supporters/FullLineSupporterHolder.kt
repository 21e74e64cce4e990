/*
 * Maps an editor language to the first registered supporter whose model settings name it.
 */
package org.jetbrains.completion.full.line.language.supporters

import com.intellij.lang.Language
import org.jetbrains.completion.full.line.css.CSSFullLineSupporter
import org.jetbrains.completion.full.line.js.supporters.TSFullLineSupporter
import org.jetbrains.completion.full.line.kotlin.supporters.KotlinFullLineSupporter

/**
 * A registered supporter with the language it serves, its model settings' language.
 */
class FullLineSupporterHolder private constructor(val supporter: BaseFullLineLanguageSupporter) {
    val language: Language get() = supporter.defaultModelSettings.language

    companion object {
        /**
         * Built on the first lookup, so no supporter is created until forLanguage is called.
         */
        private val holders by lazy {
            listOf(CSSFullLineSupporter(), TSFullLineSupporter(), KotlinFullLineSupporter()).map { FullLineSupporterHolder(it) }
        }

        /**
         * List order decides a tie, and the result is null when no supporter serves the language.
         */
        fun forLanguage(language: Language): FullLineSupporterHolder? = holders.firstOrNull { it.language == language }
    }
}
