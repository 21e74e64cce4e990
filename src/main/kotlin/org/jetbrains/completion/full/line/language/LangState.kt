/*
 * Holds mutable per-language completion settings with defaults, as a data class whose equality and
 * copy cover every constructor field.
 */
package org.jetbrains.completion.full.line.language

import com.intellij.ml.inline.completion.impl.configuration.RedCodePolicy
import org.jetbrains.completion.full.line.settings.NightlySupport

/**
 * The incorrectCodePolicy default is read from NightlySupport.isNightly on each construction that
 * omits it, so nightly builds get the first-line-only critical-error policy.
 */
data class LangState(
    var enabled: Boolean = true,
    var onlyFullLines: Boolean = false,
    var incorrectCodePolicy: RedCodePolicy =
        if (NightlySupport.isNightly) RedCodePolicy.PROHIBIT_CRITICAL_ERRORS_IN_FIRST_LINE
        else RedCodePolicy.PROHIBIT_CRITICAL_ERRORS,
    var customTopN: Int? = null,
    var maxSuggestionForAnalysis: Int = 2,
    var isGoodLocationAvailable: Boolean = false,
    var stringsWalking: Boolean = false,
    var groupTopN: Boolean = false,
    var minPrefixLength: Int = 0,
)
