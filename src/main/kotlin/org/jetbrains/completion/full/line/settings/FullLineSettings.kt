package org.jetbrains.completion.full.line.settings

import com.intellij.lang.Language
import com.intellij.ml.inline.completion.impl.configuration.RedCodePolicy
import org.jetbrains.completion.full.line.language.LangState
import org.jetbrains.completion.full.line.language.supporters.FullLineSupporterHolder
import java.util.concurrent.ConcurrentHashMap

/**
 * The plug-in's settings. Each language's state starts as a copy of its supporter's; a language
 * without a supporter is off.
 */
class FullLineSettings {
    class State(
        var filtersEnabled: Boolean = true,
        var transformersEnabled: Boolean = true,
        var triggerModelEnabled: Boolean = false,
        var filterModelEnabled: Boolean = true,
        var checkIncorrectCode: Boolean = true,
        var timeoutMs: Long = 10_000,
        var tokenizerPath: String? = null,
        var modelPath: String? = null,
        var nativeServerPath: String? = null,
        var nativeServerSignPath: String? = null,
    )

    val settingsState = State()

    private val langStates = ConcurrentHashMap<String, LangState>()

    fun getLangState(language: Language): LangState = langStates.getOrPut(language.id) {
        FullLineSupporterHolder.forLanguage(language)?.supporter?.langState?.copy() ?: LangState(enabled = false)
    }

    fun isEnabled(language: Language) = getLangState(language).enabled

    fun isTriggerModelEnabled(language: Language) = settingsState.triggerModelEnabled && isEnabled(language)

    fun isFilterModelEnabled(language: Language) = settingsState.filterModelEnabled && isEnabled(language)

    fun checkIncorrectCode(language: Language) = settingsState.checkIncorrectCode && isEnabled(language)

    fun incorrectCodePolicy(language: Language): RedCodePolicy = getLangState(language).incorrectCodePolicy

    companion object {
        private val INSTANCE = FullLineSettings()

        fun getInstance() = INSTANCE
    }
}
