/*
 * Holds the fixed full-line completion setup shared by CSS dialects. The base supporter reads
 * these values: the CSS formatter, model settings tied to the CSS language, an inline relevance
 * filter, and a language state that allows good-location detection. String-literal handling is
 * switched off with the empty supporter.
 */
package org.jetbrains.completion.full.line.css.supporter

import com.intellij.lang.css.CSSLanguage
import com.intellij.util.PlatformUtils
import org.jetbrains.completion.full.line.css.CSSDialectFormatter
import org.jetbrains.completion.full.line.css.relevance.models.CssInlineFilterModelService
import org.jetbrains.completion.full.line.language.CodeFormatter
import org.jetbrains.completion.full.line.language.FullLineStringLiteralSupporter
import org.jetbrains.completion.full.line.language.LangState
import org.jetbrains.completion.full.line.language.ModelSettings
import org.jetbrains.completion.full.line.language.supporters.BaseFullLineLanguageSupporter
import org.jetbrains.completion.full.line.relevance.RelevanceModelService

abstract class BaseCSSDialectFullLineSupporter : BaseFullLineLanguageSupporter() {
    override val showInSettings: Boolean = true
    override val isInOnlineExperiment: Boolean = true

    override val formatter: CodeFormatter = CSSDialectFormatter()
    /**
     * Evaluated once when the instance is built, so the IDE check is not repeated on each read.
     */
    override val shouldRefreshModelOnStartup = PlatformUtils.isWebStorm()

    override val defaultModelSettings: ModelSettings =
        ModelSettings(
            CSSLanguage.INSTANCE,
            null,
            "0.1.15-native-onnx-beta",
            "0.1.14-native-llama-beta",
            mlMode = "ws"
        )
    /**
     * The inline-filter service is created per supporter instance, not shared with the JS
     * supporter.
     */
    override val inlineFilterModelService: RelevanceModelService = CssInlineFilterModelService()

    override val langState: LangState = LangState(isGoodLocationAvailable = true)
    /**
     * EMPTY means CSS gets no string-literal handling, unlike the JS base, which uses
     * JSDialectStringLiteralSupporter.
     */
    override val stringLiteralSupporter: FullLineStringLiteralSupporter = FullLineStringLiteralSupporter.EMPTY
}
