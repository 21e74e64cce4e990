/*
 * Defines a fixed catalogue of experiment groups, each pairing a numeric group id with an optional
 * flag for full-line completion and up to two mutation lambdas. One lambda edits a ModelSettings
 * instance (model type, native bundle version, FIM and RAG options). The other edits a
 * FullLineLanguageSettings instance (filter model, debounce delay, multiline handling, context
 * interruption). The companion resolves a group number to its entry and lists every real
 * experiment. Entries hold no mutable state; their effect happens only when a caller runs the
 * stored lambdas on settings objects it owns.
 */
package org.jetbrains.completion.full.line.experiments

import com.intellij.ml.inline.completion.impl.MLCompletionUxMode
import com.intellij.ml.inline.completion.impl.configuration.MLCompletionSettings
import com.intellij.ml.inline.completion.impl.kit.MultilinePolicyType
import org.jetbrains.completion.full.line.language.ModelSettings
import org.jetbrains.completion.full.line.language.supporters.FilterModelState
import org.jetbrains.completion.full.line.language.supporters.FormatterType
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSettings
import org.jetbrains.completion.full.line.language.supporters.MultilinePostProcessorType
import org.jetbrains.completion.full.line.models.ModelType

/**
 * A setup step that mutates the given ModelSettings in place and returns Unit, so its whole effect
 * lives in the object passed in.
 */
typealias ExperimentConfig = (ModelSettings) -> Unit
/**
 * Same in-place shape as ExperimentConfig, but aimed at the per-language settings object.
 */
typealias LanguageExperimentConfig = (FullLineLanguageSettings) -> Unit

/**
 * All constructor values are read-only vals; a null lambda gives callers nothing to run for that
 * settings object, so invocation needs a safe call or a null check.
 */
enum class ExperimentState(
    val groupNumber: Int,
    val fullLineEnabled: Boolean?,
    val modelSettingsSetup: ExperimentConfig?,
    val languageSettingsSetup: LanguageExperimentConfig?,
) {
    /**
     * Sentinel returned by forGroup when no entry matches; it carries no flag and no lambdas, and
     * experiments() filters it out.
     */
    NoExperiment(-1, null, null, null),

    /**
     * These four groups only set fullLineEnabled to false and carry no setup lambdas; they differ
     * solely in group number.
     */
    NoFullLine7(7, false, null, null),
    NoFullLine8(8, false, null, null),
    NoFullLine12(12, false, null, null),
    NoFullLine13(13, false, null, null),
    /**
     * Baseline pattern reused by most entries below: the model lambda selects LocalNativeLlama and
     * the language lambda sets the filter model state to Disabled.
     */
    FullLineLlama(
        22,
        true,
        { settings ->
            settings.modelType = ModelType.LocalNativeLlama
        },
        { settings ->
            settings.filterModelState = FilterModelState.Disabled
            // Every entry with fullLineEnabled true except FullLineUXLookine sets this flag to
            // true, so changing it here affects group 22 alone.
            settings.interruptContextInitialization = true
        },
    ),

    FullLineRag(
        24,
        true,
        { settings ->
            settings.modelType = ModelType.LocalNativeLlama
            // Same as FullLineLlama plus ragEnabled; groups 31 and 40 repeat this pair with
            // UseDefault and UseVersion2 filter states.
            settings.ragEnabled = true
        },
        { settings ->
            settings.filterModelState = FilterModelState.Disabled
            settings.interruptContextInitialization = true
        },
    ),

    /**
     * Writes only the bundle version string and fimModel; modelType is not assigned, so it keeps
     * whatever value the settings object already held.
     */
    FullLinePythonFim(
        26,
        true,
        { settings ->
            settings.nativeLLaMAVersion = "0.1.147-native-llama-bundle"
            settings.fimModel = true
        },
        { settings ->
            settings.filterModelState = FilterModelState.Disabled
            settings.interruptContextInitialization = true
        },
    ),

    /**
     * Identical to FullLineLlama except the filter model state is UseDefault instead of Disabled;
     * groups 31 to 33 build on this variant.
     */
    FullLineLlamaFilterModel(
        28,
        true,
        { settings ->
            settings.modelType = ModelType.LocalNativeLlama
        },
        { settings ->
            settings.filterModelState = FilterModelState.UseDefault
            settings.interruptContextInitialization = true
        },
    ),

    FullLineLlamaFilterModelRag(
        31,
        true,
        { settings ->
            settings.modelType = ModelType.LocalNativeLlama
            settings.ragEnabled = true
        },
        { settings ->
            settings.filterModelState = FilterModelState.UseDefault
            settings.interruptContextInitialization = true
        },
    ),

    FullLinePythonLlamaFilterModelFim(
        32,
        true,
        { settings ->
            settings.nativeLLaMAVersion = "0.1.147-native-llama-bundle"
            settings.fimModel = true
        },
        { settings ->
            settings.filterModelState = FilterModelState.UseDefault
            settings.interruptContextInitialization = true
        },
    ),

    FullLineLlamaFilterModelDebounce100(
        33,
        true,
        { settings ->
            settings.modelType = ModelType.LocalNativeLlama
        },
        { settings ->
            settings.filterModelState = FilterModelState.UseDefault
            // Delay in milliseconds per the field name: 100 here, against 50 in group 37, 250 in
            // group 48 and 0 in groups 49, 54 and 55.
            settings.inlineDebouncePolicy.delayBeforeInvocationMs = 100
            settings.interruptContextInitialization = true
        },
    ),

    /**
     * Unlike the other FIM entries (26, 32, 51), this language lambda leaves filterModelState
     * unset, so only the debounce delay and the interruption flag change.
     */
    FullLineFimDebounce50(
        37,
        true,
        { settings ->
            settings.nativeLLaMAVersion = "0.1.147-native-llama-bundle"
            settings.fimModel = true
        },
        { settings ->
            settings.inlineDebouncePolicy.delayBeforeInvocationMs = 50
            settings.interruptContextInitialization = true
        },
    ),

    /**
     * The UseVersion2 filter state distinguishes groups 38, 40 and 43 from their UseDefault
     * counterparts 28, 31 and 42.
     */
    FullLineLlamaV2FilterModel(
        38,
        true,
        { settings ->
            settings.modelType = ModelType.LocalNativeLlama
        },
        { settings ->
            settings.filterModelState = FilterModelState.UseVersion2
            settings.interruptContextInitialization = true
        },
    ),

    FullLineLlamaV2FilterModelRag(
        40,
        true,
        { settings ->
            settings.modelType = ModelType.LocalNativeLlama
            settings.ragEnabled = true
        },
        { settings ->
            settings.filterModelState = FilterModelState.UseVersion2
            settings.interruptContextInitialization = true
        },
    ),

    /**
     * Groups 41 to 43 pin the same bundle version string and vary only filterModelState: Disabled,
     * then UseDefault, then UseVersion2.
     */
    FullLineRustLlamaFilteredData(
        41,
        true,
        { settings ->
            settings.nativeLLaMAVersion = "0.1.34-native-llama-bundle"
            settings.modelType = ModelType.LocalNativeLlama
        },
        { settings ->
            settings.filterModelState = FilterModelState.Disabled
            settings.interruptContextInitialization = true
        },
    ),

    FullLineRustLlamaFilteredDataFilterModel(
        42,
        true,
        { settings ->
            settings.nativeLLaMAVersion = "0.1.34-native-llama-bundle"
            settings.modelType = ModelType.LocalNativeLlama
        },
        { settings ->
            settings.filterModelState = FilterModelState.UseDefault
            settings.interruptContextInitialization = true
        },
    ),

    FullLineRustLlamaFilteredDataV2FilterModel(
        43,
        true,
        { settings ->
            settings.nativeLLaMAVersion = "0.1.34-native-llama-bundle"
            settings.modelType = ModelType.LocalNativeLlama
        },
        { settings ->
            settings.filterModelState = FilterModelState.UseVersion2
            settings.interruptContextInitialization = true
        },
    ),

    FullLineMultiline(
        44,
        true,
        { settings ->
            settings.modelType = ModelType.LocalNativeLlama
        },
        { settings ->
            settings.filterModelState = FilterModelState.Disabled
            // Multiline is switched on through the policy enum; groups 52 and 53 reuse this same
            // policy and add a formatter type.
            settings.multilinePolicy = MultilinePolicyType.ENABLED_WHERE_SUITABLE
            settings.interruptContextInitialization = true
        },
    ),

    FullLineKotlinRagOptimized(
        45,
        true,
        { settings ->
            settings.modelType = ModelType.LocalNativeLlama
            settings.ragEnabled = true
            // run makes ragSettings the receiver, so each bare name below assigns a field on it;
            // groups 45 and 47 use identical values, while group 46 sets the three chunk fields to
            // 6 instead of 8.
            settings.ragSettings.run {
                chunkSize = 8
                chunkStride = 8
                chunkContinuationSize = 8
                cacheSimilarityThreshold = 0.3
                chunksFilterThreshold = 0.3
                filesTraversingLimit = 256
            }
        },
        { settings ->
            settings.filterModelState = FilterModelState.Disabled
            // RAG tuning lives only in the model lambda; the language lambda is the same as the
            // baseline pattern.
            settings.interruptContextInitialization = true
        },
    ),

    FullLineJSRagOptimized(
        46,
        true,
        { settings ->
            settings.modelType = ModelType.LocalNativeLlama
            settings.ragEnabled = true
            settings.ragSettings.run {
                chunkSize = 6
                chunkStride = 6
                chunkContinuationSize = 6
                cacheSimilarityThreshold = 0.3
                chunksFilterThreshold = 0.3
                filesTraversingLimit = 256
            }
        },
        { settings ->
            settings.filterModelState = FilterModelState.Disabled
            settings.interruptContextInitialization = true
        },
    ),

    FullLineCSSRagOptimized(
        47,
        true,
        { settings ->
            settings.modelType = ModelType.LocalNativeLlama
            settings.ragEnabled = true
            settings.ragSettings.run {
                chunkSize = 8
                chunkStride = 8
                chunkContinuationSize = 8
                cacheSimilarityThreshold = 0.3
                chunksFilterThreshold = 0.3
                filesTraversingLimit = 256
            }
        },
        { settings ->
            settings.filterModelState = FilterModelState.Disabled
            settings.interruptContextInitialization = true
        },
    ),

    FullLineDebounce250(
        48,
        true,
        { settings ->
            settings.modelType = ModelType.LocalNativeLlama
        },
        { settings ->
            settings.filterModelState = FilterModelState.Disabled
            // Same as the FullLineLlama baseline except for this 250 ms delay.
            settings.inlineDebouncePolicy.delayBeforeInvocationMs = 250
            settings.interruptContextInitialization = true
        },
    ),

    FullLineRagDebounce0(
        49,
        true,
        { settings ->
            settings.modelType = ModelType.LocalNativeLlama
            // Combines RAG from group 24 with a zero debounce delay.
            settings.ragEnabled = true
        },
        { settings ->
            settings.filterModelState = FilterModelState.Disabled
            settings.inlineDebouncePolicy.delayBeforeInvocationMs = 0
            settings.interruptContextInitialization = true
        },
    ),

    /**
     * Passes null for the model lambda, and the language lambda ignores its argument, writing
     * instead to the shared instance from MLCompletionSettings.getInstance(), so the change is not
     * confined to the settings object handed in.
     */
    FullLineUXLookine(
        50,
        true,
        null,
        { _ ->
            MLCompletionSettings.getInstance().uxModeExperiment = MLCompletionUxMode.LookupItemWhenCollision
        },
    ),

    /**
     * Same FIM shape as group 26, with a different bundle version string.
     */
    FullLineJavaFim(
        51,
        true,
        { settings ->
            settings.nativeLLaMAVersion = "0.1.56-native-llama-bundle-beta"
            settings.fimModel = true
        },
        { settings ->
            settings.filterModelState = FilterModelState.Disabled
            settings.interruptContextInitialization = true
        },
    ),

    FullLinePythonMultilineWithBlockEnd(
        52,
        true,
        { settings ->
            settings.nativeLLaMAVersion = "0.1.152-native-llama-bundle-beta"
            settings.modelType = ModelType.LocalNativeLlama
        },
        { settings ->
            settings.filterModelState = FilterModelState.Disabled
            settings.multilinePolicy = MultilinePolicyType.ENABLED_WHERE_SUITABLE
            // Groups 52 and 53 both enable multiline; 52 picks the WithBlockEnd formatter while 53
            // picks WithIndents.
            settings.formatterType = FormatterType.WithBlockEnd
            settings.interruptContextInitialization = true
        },
    ),

    FullLinePythonMultilineWithIndents(
        53,
        true,
        { settings ->
            settings.nativeLLaMAVersion = "0.1.153-native-llama-bundle-beta"
            settings.modelType = ModelType.LocalNativeLlama
        },
        { settings ->
            settings.filterModelState = FilterModelState.Disabled
            settings.multilinePolicy = MultilinePolicyType.ENABLED_WHERE_SUITABLE
            settings.formatterType = FormatterType.WithIndents
            // Only group 53 assigns a multiline post-processor type; every other entry leaves it
            // as it was.
            settings.multilinePostProcessorType = MultilinePostProcessorType.Empty
            settings.interruptContextInitialization = true
        },
    ),

    /**
     * Groups 54 and 55 differ only in bundle version string; both set the debounce delay to zero.
     */
    FullLineGo400MDebounce0(
        54,
        true,
        { settings ->
            settings.nativeLLaMAVersion = "0.1.19-native-llama-bundle-beta"
            settings.modelType = ModelType.LocalNativeLlama
        },
        { settings ->
            settings.filterModelState = FilterModelState.Disabled
            settings.inlineDebouncePolicy.delayBeforeInvocationMs = 0
            settings.interruptContextInitialization = true
        },
    ),

    FullLinePython400MDebounce0(
        55,
        true,
        { settings ->
            settings.nativeLLaMAVersion = "0.1.149-native-llama-bundle-beta"
            settings.modelType = ModelType.LocalNativeLlama
        },
        { settings ->
            settings.filterModelState = FilterModelState.Disabled
            settings.inlineDebouncePolicy.delayBeforeInvocationMs = 0
            settings.interruptContextInitialization = true
        },
    ),

    FullLineRagRecentContext(
        56,
        true,
        { settings ->
            settings.modelType = ModelType.LocalNativeLlama
            settings.ragEnabled = true
            // Besides turning RAG on, sets one nested flag in ragSettings and leaves every other
            // RAG parameter at its existing value.
            settings.ragSettings.recentContextEnabled = true
        },
        { settings ->
            settings.filterModelState = FilterModelState.Disabled
            settings.interruptContextInitialization = true
        },
    );

    /**
     * forGroup scans all entries with singleOrNull; with the current numbers, forGroup(22) yields
     * FullLineLlama, forGroup(23) yields NoExperiment, and forGroup(-1) matches NoExperiment
     * directly because every group number here is distinct.
     */
    companion object {
        /**
         * Returns entries in declaration order minus the sentinel, currently 30 items, each with a
         * non-null fullLineEnabled.
         */
        fun experiments(): List<ExperimentState> = entries.filter { it != NoExperiment }

        // Unknown or ambiguous group numbers fall back to NoExperiment
        fun forGroup(groupNumber: Int): ExperimentState = entries.singleOrNull { it.groupNumber == groupNumber } ?: NoExperiment
    }
}
