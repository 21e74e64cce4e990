/*
 * Defines full-line completion experiment configurations, each tied to a group number, and maps a
 * group number back to its configuration. Each entry fixes the feature switches, the UX mode, the
 * red-code policy, a debounce value, whether context initialization may be interrupted, and an
 * optional ModelSettings setup lambda. forGroup does the lookup, and unknown numbers fall back to
 * NoExperiment.
 */
package org.jetbrains.completion.full.line.language

import org.jetbrains.completion.full.line.models.FullLineUXMode

/**
 * Entries mix positional and named arguments, so positional values bind by this parameter order.
 * Reordering parameters of the same type, such as the Booleans, would silently swap their values.
 */
enum class ExperimentState(
    val groupNumber: Int,
    val fullLineEnabled: Boolean,
    val triggerModelEnabled: Boolean,
    val filterModelEnabled: Boolean,
    val completionMode: FullLineUXMode?,
    val incorrectCodePolicy: RedCodePolicy,
    val debounce: Int,
    val interruptContextInitialization: Boolean,
    val modelSettingsSetup: (ModelSettings.() -> Unit)?,
) {
    /**
     * Group 2 is also the fallback that forGroup returns. It and NoFullLine are the only entries
     * with a null settings setup.
     */
    NoExperiment(
        2,
        fullLineEnabled = true,
        triggerModelEnabled = false,
        filterModelEnabled = true,
        completionMode = FullLineUXMode.Inline,
        RedCodePolicy.DECORATE_ACCEPTABLE_FILTER_CRITICAL_ERRORS_AND_UNKNOWNS,
        250,
        false,
        null,
    ),
    /**
     * Group 13 turns full-line completion off entirely, so completionMode is null and both models
     * are disabled.
     */
    NoFullLine(
        13,
        fullLineEnabled = false,
        triggerModelEnabled = false,
        filterModelEnabled = false,
        completionMode = null,
        RedCodePolicy.DECORATE_ACCEPTABLE_FILTER_CRITICAL_ERRORS_AND_UNKNOWNS,
        250,
        false,
        null,
    ),
    FullLineOnnx(
        15,
        true,
        triggerModelEnabled = false,
        false,
        FullLineUXMode.Inline,
        RedCodePolicy.DECORATE_ACCEPTABLE_FILTER_CRITICAL_ERRORS_AND_UNKNOWNS,
        250,
        false,
        onnxSetup,
    ),
    FullLineOnnxFilterModel(
        16,
        true,
        triggerModelEnabled = false,
        true,
        FullLineUXMode.Inline,
        RedCodePolicy.DECORATE_ACCEPTABLE_FILTER_CRITICAL_ERRORS_AND_UNKNOWNS,
        250,
        false,
        onnxFilterSetup,
    ),
    FullLineLlama(
        22,
        true,
        triggerModelEnabled = false,
        false,
        FullLineUXMode.Inline,
        RedCodePolicy.DECORATE_ACCEPTABLE_FILTER_CRITICAL_ERRORS_AND_UNKNOWNS,
        250,
        false,
        llamaSetup
    ),
    /**
     * This is the only entry with interruptContextInitialization set to true.
     */
    FullLineLlamaInerruptInitialization(
        23,
        true,
        triggerModelEnabled = false,
        false,
        FullLineUXMode.Inline,
        RedCodePolicy.DECORATE_ACCEPTABLE_FILTER_CRITICAL_ERRORS_AND_UNKNOWNS,
        250,
        true,
        llamaInterruptSetup,
    ),
    FullLineRag(
        24,
        true,
        triggerModelEnabled = false,
        false,
        FullLineUXMode.Inline,
        RedCodePolicy.DECORATE_ACCEPTABLE_FILTER_CRITICAL_ERRORS_AND_UNKNOWNS,
        250,
        interruptContextInitialization = false,
        ragSetup,
    ),
    FullLineLlamaOldStashing(
        25,
        true,
        triggerModelEnabled = false,
        false,
        FullLineUXMode.Inline,
        RedCodePolicy.DECORATE_ACCEPTABLE_FILTER_CRITICAL_ERRORS_AND_UNKNOWNS,
        250,
        false,
        llamaOldStashingSetup
    ),
    FullLineFim(
        26,
        true,
        triggerModelEnabled = false,
        false,
        FullLineUXMode.Inline,
        RedCodePolicy.DECORATE_ACCEPTABLE_FILTER_CRITICAL_ERRORS_AND_UNKNOWNS,
        250,
        false,
        fimSetup,
    ),
    FullLineFimRag(
        27,
        true,
        triggerModelEnabled = false,
        false,
        FullLineUXMode.Inline,
        RedCodePolicy.DECORATE_ACCEPTABLE_FILTER_CRITICAL_ERRORS_AND_UNKNOWNS,
        250,
        false,
        fimRagSetup,
    );

    companion object {
        // Falls back to NoExperiment unless exactly one state has the group number
        fun forGroup(groupNumber: Int): ExperimentState {
            // For example, forGroup(24) gives FullLineRag and forGroup(99) gives NoExperiment. No
            // two entries share a group number, so only unknown values reach the fallback.
            return entries.singleOrNull { state -> state.groupNumber == groupNumber } ?: NoExperiment
        }
    }
}
