/*
 * Declares the Python experiment variants of full-line completion, one enum entry per experiment,
 * each with a distinct numeric id. Each entry overrides two receiver-extension setup functions:
 * one mutates a ModelSettings and the other mutates a FullLineLanguageSettings. Because the bodies
 * only assign, any field an entry does not touch keeps whatever value its receiver already held.
 * Every entry passes false for fullLineEnabled, overriding the constructor default of true, and
 * all of them share the single targetLanguageId declared after the entry list.
 */
package org.jetbrains.completion.full.line.python

import com.intellij.ml.inline.completion.impl.kit.MultilinePolicyType
import com.intellij.ml.inline.completion.impl.relevance.FilterModelState
import org.jetbrains.completion.full.line.experiments.FullLineExperiment
import org.jetbrains.completion.full.line.language.ModelSettings
import org.jetbrains.completion.full.line.language.supporters.FormatterType
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSettings
import org.jetbrains.completion.full.line.language.supporters.MultilinePostProcessorType

enum class PythonExperiments(
    override val id: Int,
    override val fullLineEnabled: Boolean = true,
) : FullLineExperiment {
    /**
     * This entry and FullLinePythonLlamaFilterModelFim set the same model fields and differ only
     * in filterModelState: Disabled here, UseDefault there.
     */
    FullLinePythonFim(26, false) {
        override fun ModelSettings.modelSettingsSetup() {
            nativeLLaMAVersion = "0.1.165-native-llama-bundle"
            fimModel = true
        }

        override fun FullLineLanguageSettings.languageSettingsSetup() {
            filterModelState = FilterModelState.Disabled
        }
    },
    FullLinePythonLlamaFilterModelFim(32, false) {
        override fun ModelSettings.modelSettingsSetup() {
            nativeLLaMAVersion = "0.1.165-native-llama-bundle"
            fimModel = true
        }

        override fun FullLineLanguageSettings.languageSettingsSetup() {
            filterModelState = FilterModelState.UseDefault
        }
    },
    /**
     * Only the debounce delay is changed on the language side, so filterModelState, the multiline
     * policy and the formatter stay as the receiver had them.
     */
    FullLinePythonFimDebounce50(37, false) {
        override fun ModelSettings.modelSettingsSetup() {
            nativeLLaMAVersion = "0.1.165-native-llama-bundle"
            fimModel = true
        }

        override fun FullLineLanguageSettings.languageSettingsSetup() {
            inlineDebouncePolicy.delayBeforeInvocationMs = 50
        }
    },
    /**
     * This entry and FullLinePythonMultilineWithIndents differ in native bundle version and
     * formatterType. Only the indents variant also sets multilinePostProcessorType to Empty.
     */
    FullLinePythonMultilineWithBlockEnd(52, false) {
        override fun ModelSettings.modelSettingsSetup() {
            nativeLLaMAVersion = "0.1.164-native-llama-bundle"
        }

        override fun FullLineLanguageSettings.languageSettingsSetup() {
            filterModelState = FilterModelState.Disabled
            multilinePolicy = MultilinePolicyType.SUITABLE
            formatterType = FormatterType.WithBlockEnd
        }
    },

    FullLinePythonMultilineWithIndents(53, false) {
        override fun ModelSettings.modelSettingsSetup() {
            nativeLLaMAVersion = "0.1.163-native-llama-bundle"
        }

        override fun FullLineLanguageSettings.languageSettingsSetup() {
            filterModelState = FilterModelState.Disabled
            multilinePolicy = MultilinePolicyType.SUITABLE
            formatterType = FormatterType.WithIndents
            multilinePostProcessorType = MultilinePostProcessorType.Empty
        }
    },

    /**
     * Two inlineDebouncePolicy timings are set: a 50 ms delay before invocation and a 150 ms
     * minimum time to show. Multiline and formatter fields are left untouched.
     */
    FullLinePython400MDebounce50MinTime150(55, false) {
        override fun ModelSettings.modelSettingsSetup() {
            nativeLLaMAVersion = "0.1.162-native-llama-bundle"
        }

        override fun FullLineLanguageSettings.languageSettingsSetup() {
            filterModelState = FilterModelState.Disabled
            inlineDebouncePolicy.delayBeforeInvocationMs = 50
            inlineDebouncePolicy.minTimeToShowMs = 150
        }
    },

    /**
     * Combines the multiline-with-indents language settings with the 50/150 ms debounce timings,
     * on the same 0.1.163 bundle.
     */
    FullLinePythonMultilineWithIndentsDebounce50MinTime150(71, false) {
        override fun ModelSettings.modelSettingsSetup() {
            nativeLLaMAVersion = "0.1.163-native-llama-bundle"
        }

        override fun FullLineLanguageSettings.languageSettingsSetup() {
            filterModelState = FilterModelState.Disabled
            multilinePolicy = MultilinePolicyType.SUITABLE
            formatterType = FormatterType.WithIndents
            multilinePostProcessorType = MultilinePostProcessorType.Empty
            inlineDebouncePolicy.delayBeforeInvocationMs = 50
            inlineDebouncePolicy.minTimeToShowMs = 150
        }
    },

    /**
     * Identical to entry 71 on the language side. The only model-side addition is numIterations =
     * 30.
     */
    FullLinePythonMultilineWithIndentsNumIterations30Debounce50MinTime150(72, false) {
        override fun ModelSettings.modelSettingsSetup() {
            nativeLLaMAVersion = "0.1.163-native-llama-bundle"
            numIterations = 30
        }

        override fun FullLineLanguageSettings.languageSettingsSetup() {
            filterModelState = FilterModelState.Disabled
            multilinePolicy = MultilinePolicyType.SUITABLE
            formatterType = FormatterType.WithIndents
            multilinePostProcessorType = MultilinePostProcessorType.Empty
            inlineDebouncePolicy.delayBeforeInvocationMs = 50
            inlineDebouncePolicy.minTimeToShowMs = 150
        }
    },


    /**
     * Combines fimModel with a nested fimSettings field (nLinesToSkip = 5) on the 0.1.161 bundle.
     * The language settings match entry 71.
     */
    FullLinePythonMultilineWithIndentsFIMSkipLines5Debounce50MinTime150(73, false) {
        override fun ModelSettings.modelSettingsSetup() {
            nativeLLaMAVersion = "0.1.161-native-llama-bundle"
            fimModel = true
            fimSettings.nLinesToSkip = 5
        }

        override fun FullLineLanguageSettings.languageSettingsSetup() {
            filterModelState = FilterModelState.Disabled
            multilinePolicy = MultilinePolicyType.SUITABLE
            formatterType = FormatterType.WithIndents
            multilinePostProcessorType = MultilinePostProcessorType.Empty
            inlineDebouncePolicy.delayBeforeInvocationMs = 50
            inlineDebouncePolicy.minTimeToShowMs = 150
        }
    },

    /**
     * Entries 82 and 88 repeat entry 71's settings and differ from each other only in
     * filterModelState: UseDefault here, UseVersion2 below.
     */
    FullLinePythonMultilineWithIndentsDebounce50MinTime150FilterModel(82, false) {
        override fun ModelSettings.modelSettingsSetup() {
            nativeLLaMAVersion = "0.1.163-native-llama-bundle"
        }

        override fun FullLineLanguageSettings.languageSettingsSetup() {
            filterModelState = FilterModelState.UseDefault
            multilinePolicy = MultilinePolicyType.SUITABLE
            formatterType = FormatterType.WithIndents
            multilinePostProcessorType = MultilinePostProcessorType.Empty
            inlineDebouncePolicy.delayBeforeInvocationMs = 50
            inlineDebouncePolicy.minTimeToShowMs = 150
        }
    },

    FullLinePythonMultilineWithIndentsDebounce50MinTime150FilterModelV2(88, false) {
        override fun ModelSettings.modelSettingsSetup() {
            nativeLLaMAVersion = "0.1.163-native-llama-bundle"
        }

        override fun FullLineLanguageSettings.languageSettingsSetup() {
            filterModelState = FilterModelState.UseVersion2
            multilinePolicy = MultilinePolicyType.SUITABLE
            formatterType = FormatterType.WithIndents
            multilinePostProcessorType = MultilinePostProcessorType.Empty
            inlineDebouncePolicy.delayBeforeInvocationMs = 50
            inlineDebouncePolicy.minTimeToShowMs = 150
        }
    }
    /**
     * Kotlin requires this semicolon to end the entry list before the enum can declare members of
     * its own.
     */
    ;

    /**
     * Declared once on the enum, so every entry reports the same target language.
     */
    override val targetLanguageId = "Python"
}
