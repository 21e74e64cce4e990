/*
 * Maps experiment group numbers to fixed settings profiles. Each enum entry carries a group
 * number, a nullable full-line flag and two optional receiver lambdas that assign values on a
 * ModelSettings object and a FullLineLanguageSettings object. forGroup turns a group number into
 * its entry and falls back to NoExperiment when no entry, or more than one entry, matches.
 * experiments lists every entry except that fallback. The lambdas return nothing and only assign
 * properties, so they take effect only on the objects they are invoked on, except in the two UX
 * entries, which write to the MLCompletionSettings instance.
 */
package org.jetbrains.completion.full.line.experiments

import com.intellij.lang.Language
import com.intellij.ml.inline.completion.impl.MLCompletionUxMode
import com.intellij.ml.inline.completion.impl.configuration.MLCompletionSettings
import com.intellij.ml.inline.completion.impl.kit.MultilinePolicyType
import com.intellij.ml.inline.completion.impl.relevance.FilterModelState
import org.jetbrains.completion.full.line.language.ModelSettings
import org.jetbrains.completion.full.line.language.supporters.FormatterType
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSettings
import org.jetbrains.completion.full.line.language.supporters.MultilinePostProcessorType

/**
 * fullLineEnabled is null only for NoExperiment and false only for the four NoFullLine entries;
 * every other entry sets it to true. A null setup lambda gives the entry nothing to apply to that
 * settings type. A non-null lambda assigns only the properties it names, so every other property
 * keeps the value its receiver already held.
 */
enum class ExperimentState(
    val groupNumber: Int,
    val fullLineEnabled: Boolean?,
    val modelSettingsSetup: (ModelSettings.() -> Unit)?,
    val languageSettingsSetup: (FullLineLanguageSettings.() -> Unit)?
) {
    /**
     * Fallback returned by forGroup for unmatched groups. It has group -1, a null flag and no
     * setup lambdas, and experiments() leaves it out.
     */
    NoExperiment(-1, null, null, null),
    /**
     * The four NoFullLine entries differ only in group number. Each sets fullLineEnabled to false
     * and supplies no lambdas, so groups 7, 8, 12 and 13 all resolve to the same disabled
     * configuration.
     */
    NoFullLine7(7, false, null, null),
    NoFullLine8(8, false, null, null),
    NoFullLine12(12, false, null, null),
    NoFullLine13(13, false, null, null),
    /**
     * Baseline enabled profile: it changes no model settings and only turns the filter model off.
     * FullLineLlamaDuplicate at group 62 carries the same values, so those two groups get
     * identical configuration.
     */
    FullLineLlama(
        22,
        true,
        null,
        { filterModelState = FilterModelState.Disabled }
    ),
    /**
     * This three-assignment block turns RAG on, turns Jaccard retrieval on and turns recent
     * context off. It recurs in many entries below; the RagOptimized entries extend it with chunk
     * and threshold values, and the recent-context entries swap the two flags.
     */
    FullLineRag(
        24,
        true,
        {
            ragEnabled = true
            ragSettings.jaccardRagEnabled = true
            ragSettings.recentContextEnabled = false
        },
        { filterModelState = FilterModelState.Disabled }
    ),
    FullLinePythonFim(
        26,
        true,
        {
            // FIM profiles pair a pinned nativeLLaMAVersion with fimModel = true. Groups 26, 32
            // and 37 use this same version string and differ only in their language-side lambda.
            nativeLLaMAVersion = "0.1.147-native-llama-bundle"
            fimModel = true
        },
        { filterModelState = FilterModelState.Disabled }
    ),
    /**
     * Same model side as FullLineLlama; only filterModelState moves from Disabled to UseDefault.
     * Groups 28, 31 and 32 mirror groups 22, 24 and 26 in this way.
     */
    FullLineLlamaFilterModel(
        28,
        true,
        null,
        { filterModelState = FilterModelState.UseDefault }
    ),
    FullLineLlamaFilterModelRag(
        31,
        true,
        {
            ragEnabled = true
            ragSettings.jaccardRagEnabled = true
            ragSettings.recentContextEnabled = false
        },
        { filterModelState = FilterModelState.UseDefault }
    ),
    FullLinePythonLlamaFilterModelFim(
        32,
        true,
        {
            nativeLLaMAVersion = "0.1.147-native-llama-bundle"
            fimModel = true
        },
        { filterModelState = FilterModelState.UseDefault }
    ),
    /**
     * Filter model at UseDefault combined with a 100 ms invocation delay. No other entry uses 100.
     */
    FullLineLlamaFilterModelDebounce100(
        33,
        true,
        null,
        {
            filterModelState = FilterModelState.UseDefault
            inlineDebouncePolicy.delayBeforeInvocationMs = 100
        }
    ),
    /**
     * Unlike most enabled entries, this language lambda does not assign filterModelState, so the
     * filter model keeps whatever value the receiver held before the lambda ran.
     */
    FullLineFimDebounce50(
        37,
        true,
        {
            nativeLLaMAVersion = "0.1.147-native-llama-bundle"
            fimModel = true
        },
        { inlineDebouncePolicy.delayBeforeInvocationMs = 50 }
    ),
    /**
     * Groups 38 and 40 repeat groups 28 and 31 with UseVersion2 in place of UseDefault.
     */
    FullLineLlamaFilterModelV2(
        38,
        true,
        null,
        { filterModelState = FilterModelState.UseVersion2 }
    ),
    FullLineLlamaFilterModelV2Rag(
        40,
        true,
        {
            ragEnabled = true
            ragSettings.jaccardRagEnabled = true
            ragSettings.recentContextEnabled = false
        },
        { filterModelState = FilterModelState.UseVersion2 }
    ),
    /**
     * Groups 41, 42 and 43 share one nativeLLaMAVersion string without setting fimModel. They step
     * filterModelState through Disabled, UseDefault and UseVersion2.
     */
    FullLineRustLlamaFilteredData(
        41,
        true,
        {
            nativeLLaMAVersion = "0.1.34-native-llama-bundle"
        },
        {
            filterModelState = FilterModelState.Disabled
        }
    ),
    FullLineRustLlamaFilteredDataFilterModel(
        42,
        true,
        {
            nativeLLaMAVersion = "0.1.34-native-llama-bundle"
        },
        {
            filterModelState = FilterModelState.UseDefault
        }
    ),
    FullLineRustLlamaFilteredDataFilterModelV2(
        43,
        true,
        {
            nativeLLaMAVersion = "0.1.34-native-llama-bundle"
        },
        {
            filterModelState = FilterModelState.UseVersion2
        }
    ),
    /**
     * First multiline profile. It keeps the model settings untouched and only switches the
     * multiline policy to ENABLED_WHERE_SUITABLE with the filter model off.
     */
    FullLineMultiline(
        44,
        true,
        null,
        {
            filterModelState = FilterModelState.Disabled
            multilinePolicy = MultilinePolicyType.ENABLED_WHERE_SUITABLE
        }
    ),
    /**
     * The RagOptimized entries set chunkSize, chunkStride and chunkContinuationSize to one shared
     * value: 8 here and for CSS, 6 for JS and Java. Both thresholds are 0.3 here, and the
     * traversal limit is 256.
     */
    FullLineKotlinRagOptimized(
        45,
        true,
        {
            ragEnabled = true
            ragSettings.jaccardRagEnabled = true
            ragSettings.recentContextEnabled = false
            ragSettings.chunkSize = 8
            ragSettings.chunkStride = 8
            ragSettings.chunkContinuationSize = 8
            ragSettings.cacheSimilarityThreshold = 0.3
            ragSettings.chunksFilterThreshold = 0.3
            ragSettings.filesTraversingLimit = 256
        },
        { filterModelState = FilterModelState.Disabled }
    ),
    /**
     * Same as the Kotlin profile except that the three chunk values are 6 instead of 8.
     */
    FullLineJSRagOptimized(
        46,
        true,
        {
            ragEnabled = true
            ragSettings.jaccardRagEnabled = true
            ragSettings.recentContextEnabled = false
            ragSettings.chunkSize = 6
            ragSettings.chunkStride = 6
            ragSettings.chunkContinuationSize = 6
            ragSettings.cacheSimilarityThreshold = 0.3
            ragSettings.chunksFilterThreshold = 0.3
            ragSettings.filesTraversingLimit = 256
        },
        { filterModelState = FilterModelState.Disabled }
    ),
    /**
     * Numerically identical to FullLineKotlinRagOptimized; only the group number, 47 against 45,
     * differs.
     */
    FullLineCSSRagOptimized(
        47,
        true,
        {
            ragEnabled = true
            ragSettings.jaccardRagEnabled = true
            ragSettings.recentContextEnabled = false
            ragSettings.chunkSize = 8
            ragSettings.chunkStride = 8
            ragSettings.chunkContinuationSize = 8
            ragSettings.cacheSimilarityThreshold = 0.3
            ragSettings.chunksFilterThreshold = 0.3
            ragSettings.filesTraversingLimit = 256
        },
        { filterModelState = FilterModelState.Disabled }
    ),
    /**
     * Longest invocation delay among the entries, at 250. Model settings stay untouched.
     */
    FullLineDebounce250(
        48,
        true,
        null,
        {
            filterModelState = FilterModelState.Disabled
            inlineDebouncePolicy.delayBeforeInvocationMs = 250
        }
    ),
    FullLineRagDebounce0(
        49,
        true,
        {
            ragEnabled = true
            ragSettings.jaccardRagEnabled = true
            ragSettings.recentContextEnabled = false
        },
        {
            filterModelState = FilterModelState.Disabled
            // Zero is assigned explicitly, so whatever delay the receiver held is replaced by 0
            // rather than left in place.
            inlineDebouncePolicy.delayBeforeInvocationMs = 0
        }
    ),
    /**
     * Besides the two Debounce50MinTime150 variants, this entry and
     * FullLineUXLookineDebounce50MinTime150 are the only ones that leave filterModelState
     * unassigned.
     */
    FullLineUXLookine(
        50,
        true,
        null,
        {
            // The lambda ignores its FullLineLanguageSettings receiver and writes uxModeExperiment
            // on the object returned by MLCompletionSettings.getInstance(). Its effect is
            // therefore not confined to the language object it is invoked on, and each invocation
            // writes the same value again.
            MLCompletionSettings.getInstance().uxModeExperiment = MLCompletionUxMode.LookupItemWhenCollision
        }
    ),
    /**
     * Java FIM pins its own nativeLLaMAVersion string, which differs from the Python FIM one.
     * Group 59 reuses this string.
     */
    FullLineJavaFim(
        51,
        true,
        {
            nativeLLaMAVersion = "0.1.56-native-llama-bundle-beta"
            fimModel = true
        },
        { filterModelState = FilterModelState.Disabled }
    ),
    FullLinePythonMultilineWithBlockEnd(
        52,
        true,
        {
            nativeLLaMAVersion = "0.1.152-native-llama-bundle-beta"
        },
        {
            filterModelState = FilterModelState.Disabled
            multilinePolicy = MultilinePolicyType.ENABLED_WHERE_SUITABLE
            // WithBlockEnd here against WithIndents in the next entry. Each entry also pins its
            // own nativeLLaMAVersion, so the formatter choice and the version change together.
            formatterType = FormatterType.WithBlockEnd
        }
    ),
    FullLinePythonMultilineWithIndents(
        53,
        true,
        {
            nativeLLaMAVersion = "0.1.153-native-llama-bundle-beta"
        },
        {
            filterModelState = FilterModelState.Disabled
            multilinePolicy = MultilinePolicyType.ENABLED_WHERE_SUITABLE
            formatterType = FormatterType.WithIndents
            // Only the WithIndents entries set multilinePostProcessorType to Empty; the
            // WithBlockEnd entry leaves the post-processor as the receiver had it.
            multilinePostProcessorType = MultilinePostProcessorType.Empty
        }
    ),
    /**
     * Pins a Go-specific version string with a zero delay. Groups 60 and 66 reuse the string with
     * a delay of 50, and group 66 adds minTimeToShowMs.
     */
    FullLineGo400MDebounce0(
        54,
        true,
        { nativeLLaMAVersion = "0.1.19-native-llama-bundle-beta" },
        {
            filterModelState = FilterModelState.Disabled
            inlineDebouncePolicy.delayBeforeInvocationMs = 0
        }
    ),
    FullLinePython400MDebounce50MinTime150(
        55,
        true,
        { nativeLLaMAVersion = "0.1.149-native-llama-bundle-beta" },
        {
            filterModelState = FilterModelState.Disabled
            inlineDebouncePolicy.delayBeforeInvocationMs = 50
            // minTimeToShowMs first appears here. Every entry from here on whose name contains
            // Debounce50MinTime150 assigns both a delay of 50 and minTimeToShowMs of 150.
            inlineDebouncePolicy.minTimeToShowMs = 150
        }
    ),
    /**
     * Turns on both Jaccard retrieval and recent context together, the only profile with both
     * flags true.
     */
    FullLineRagDefaultAndRecentContext(
        56,
        true,
        {
            ragEnabled = true
            ragSettings.jaccardRagEnabled = true
            ragSettings.recentContextEnabled = true
        },
        { filterModelState = FilterModelState.Disabled }
    ),
    FullLineRagOnlyRecentContext(
        57,
        true,
        {
            ragEnabled = true
            // Both flags are assigned, so the result does not depend on their prior values in the
            // receiver: Jaccard off, recent context on.
            ragSettings.jaccardRagEnabled = false
            ragSettings.recentContextEnabled = true
        },
        { filterModelState = FilterModelState.Disabled }
    ),
    FullLineSilentFilters(58, true, null, {
        filterModelState = FilterModelState.Disabled
        // The only entry that sets muteFilters; all other entries leave it unassigned.
        muteFilters = true
    }),
    FullLineJavaFimSkipLines5(
        59,
        true,
        {
            nativeLLaMAVersion = "0.1.56-native-llama-bundle-beta"
            fimModel = true
            // nLinesToSkip = 5 first appears here. FIM entries that omit it, such as group 51,
            // leave fimSettings.nLinesToSkip unchanged.
            fimSettings.nLinesToSkip = 5
        },
        { filterModelState = FilterModelState.Disabled }
    ),
    /**
     * Same Go version string as group 54, with the delay raised from 0 to 50.
     */
    FullLineGo400MDebounce50(
        60,
        true,
        { nativeLLaMAVersion = "0.1.19-native-llama-bundle-beta" },
        {
            filterModelState = FilterModelState.Disabled
            inlineDebouncePolicy.delayBeforeInvocationMs = 50
        }
    ),
    /**
     * PHP pins its own version string. Group 67 repeats it with minTimeToShowMs added.
     */
    FullLinePHP400MDebounce50(
        61,
        true,
        { nativeLLaMAVersion = "0.1.21-native-llama-bundle" },
        {
            filterModelState = FilterModelState.Disabled
            inlineDebouncePolicy.delayBeforeInvocationMs = 50
        }
    ),
    /**
     * Same null model lambda and same Disabled filter state as FullLineLlama at group 22.
     */
    FullLineLlamaDuplicate(
        62,
        true,
        null,
        { filterModelState = FilterModelState.Disabled }
    ),
    FullLineJavaRagOptimized(
        63,
        true,
        {
            ragEnabled = true
            ragSettings.jaccardRagEnabled = true
            ragSettings.recentContextEnabled = false
            ragSettings.chunkSize = 6
            ragSettings.chunkStride = 6
            ragSettings.chunkContinuationSize = 6
            // The only RagOptimized profile with cacheSimilarityThreshold 0.5; all the others use
            // 0.3.
            ragSettings.cacheSimilarityThreshold = 0.5
            ragSettings.chunksFilterThreshold = 0.3
            ragSettings.filesTraversingLimit = 256
        },
        { filterModelState = FilterModelState.Disabled }
    ),
    /**
     * The groups 64 to 68 apply the 50/150 timing to the basic RAG, Llama, Go, PHP and C++
     * profiles, each with the filter model disabled.
     */
    FullLineRagDebounce50MinTime150(
        64,
        true,
        {
            ragEnabled = true
            ragSettings.jaccardRagEnabled = true
            ragSettings.recentContextEnabled = false
        },
        {
            filterModelState = FilterModelState.Disabled
            inlineDebouncePolicy.delayBeforeInvocationMs = 50
            inlineDebouncePolicy.minTimeToShowMs = 150
        }
    ),
    FullLineLlamaDebounce50MinTime150(
        65,
        true,
        null,
        {
            filterModelState = FilterModelState.Disabled
            inlineDebouncePolicy.delayBeforeInvocationMs = 50
            inlineDebouncePolicy.minTimeToShowMs = 150
        }
    ),
    FullLineGo400MDebounce50MinTime150(
        66,
        true,
        { nativeLLaMAVersion = "0.1.19-native-llama-bundle-beta" },
        {
            filterModelState = FilterModelState.Disabled
            inlineDebouncePolicy.delayBeforeInvocationMs = 50
            inlineDebouncePolicy.minTimeToShowMs = 150
        }
    ),
    FullLinePHP400MDebounce50MinTime150(
        67,
        true,
        { nativeLLaMAVersion = "0.1.21-native-llama-bundle" },
        {
            filterModelState = FilterModelState.Disabled
            inlineDebouncePolicy.delayBeforeInvocationMs = 50
            inlineDebouncePolicy.minTimeToShowMs = 150
        }
    ),
    /**
     * C++ pins its own nativeLLaMAVersion string, which no other entry shares.
     */
    FullLineCPP400MDebounce50MinTime150(
        68,
        true,
        { nativeLLaMAVersion = "0.1.24-native-llama-bundle" },
        {
            filterModelState = FilterModelState.Disabled
            inlineDebouncePolicy.delayBeforeInvocationMs = 50
            inlineDebouncePolicy.minTimeToShowMs = 150
        }
    ),
    /**
     * This Java FIM profile uses a different version string from groups 51 and 59 and keeps
     * nLinesToSkip at 5.
     */
    FullLineJavaFIMSkipLines5Debounce50MinTime150(
        69,
        true,
        {
            nativeLLaMAVersion = "0.1.57-native-llama-bundle"
            fimModel = true
            fimSettings.nLinesToSkip = 5
        },
        {
            filterModelState = FilterModelState.Disabled
            inlineDebouncePolicy.delayBeforeInvocationMs = 50
            inlineDebouncePolicy.minTimeToShowMs = 150
        }
    ),
    /**
     * Merges the FIM block and the recent-context-only RAG block in one model lambda. They assign
     * disjoint properties, so their order does not change the result.
     */
    FullLineJavaFIMSkipLines5RAGOnlyRecentContextDebounce50MinTime150(
        70,
        true,
        {
            nativeLLaMAVersion = "0.1.57-native-llama-bundle"
            fimModel = true
            fimSettings.nLinesToSkip = 5
            ragEnabled = true
            ragSettings.jaccardRagEnabled = false
            ragSettings.recentContextEnabled = true
        },
        {
            filterModelState = FilterModelState.Disabled
            inlineDebouncePolicy.delayBeforeInvocationMs = 50
            inlineDebouncePolicy.minTimeToShowMs = 150
        }
    ),
    /**
     * Python multiline with indents on a newer version string, which groups 72, 82 and 88 also
     * use, combined with the 50/150 timing.
     */
    FullLinePythonMultilineWithIndentsDebounce50MinTime150(
        71,
        true,
        {
            nativeLLaMAVersion = "0.1.154-native-llama-bundle"
        },
        {
            filterModelState = FilterModelState.Disabled
            multilinePolicy = MultilinePolicyType.ENABLED_WHERE_SUITABLE
            formatterType = FormatterType.WithIndents
            multilinePostProcessorType = MultilinePostProcessorType.Empty

            inlineDebouncePolicy.delayBeforeInvocationMs = 50
            inlineDebouncePolicy.minTimeToShowMs = 150
        }
    ),
    FullLinePythonMultilineWithIndentsNumIterations30Debounce50MinTime150(
        72,
        true,
        {
            nativeLLaMAVersion = "0.1.154-native-llama-bundle"
            // The only entry that assigns numIterations. It otherwise matches group 71 exactly.
            numIterations = 30
        },
        {
            filterModelState = FilterModelState.Disabled
            multilinePolicy = MultilinePolicyType.ENABLED_WHERE_SUITABLE
            formatterType = FormatterType.WithIndents
            multilinePostProcessorType = MultilinePostProcessorType.Empty

            inlineDebouncePolicy.delayBeforeInvocationMs = 50
            inlineDebouncePolicy.minTimeToShowMs = 150
        }
    ),
    /**
     * Combines the indents-based multiline setup with FIM and a five-line skip under its own
     * version string.
     */
    FullLinePythonMultilineWithIndentsFIMSkipLines5Debounce50MinTime150(
        73,
        true,
        {
            nativeLLaMAVersion = "0.1.155-native-llama-bundle"
            fimModel = true
            fimSettings.nLinesToSkip = 5
        },
        {
            filterModelState = FilterModelState.Disabled
            multilinePolicy = MultilinePolicyType.ENABLED_WHERE_SUITABLE
            formatterType = FormatterType.WithIndents
            multilinePostProcessorType = MultilinePostProcessorType.Empty

            inlineDebouncePolicy.delayBeforeInvocationMs = 50
            inlineDebouncePolicy.minTimeToShowMs = 150
        }
    ),
    FullLineUXLookineDebounce50MinTime150(
        74,
        true,
        null,
        {
            // Same global UX write as group 50, plus the 50/150 timing. filterModelState again
            // stays unassigned.
            MLCompletionSettings.getInstance().uxModeExperiment = MLCompletionUxMode.LookupItemWhenCollision
            inlineDebouncePolicy.delayBeforeInvocationMs = 50
            inlineDebouncePolicy.minTimeToShowMs = 150
        }
    ),
    /**
     * Recent-context-only RAG with the 50/150 timing and the filter model disabled.
     */
    FullLineRAGOnlyRecentContextDebounce50MinTime150(
        75,
        true,
        {
            ragEnabled = true
            ragSettings.jaccardRagEnabled = false
            ragSettings.recentContextEnabled = true
        },
        {
            filterModelState = FilterModelState.Disabled
            inlineDebouncePolicy.delayBeforeInvocationMs = 50
            inlineDebouncePolicy.minTimeToShowMs = 150
        }
    ),
    /**
     * Groups 76, 77 and 78 repeat the RAG numbers of groups 45, 46 and 47 exactly and add the
     * 50/150 timing.
     */
    FullLineKotlinRAGOptimizedDebounce50MinTime150(
        76,
        true,
        {
            ragEnabled = true
            ragSettings.jaccardRagEnabled = true
            ragSettings.recentContextEnabled = false
            ragSettings.chunkSize = 8
            ragSettings.chunkStride = 8
            ragSettings.chunkContinuationSize = 8
            ragSettings.cacheSimilarityThreshold = 0.3
            ragSettings.chunksFilterThreshold = 0.3
            ragSettings.filesTraversingLimit = 256
        },
        {
            filterModelState = FilterModelState.Disabled
            inlineDebouncePolicy.delayBeforeInvocationMs = 50
            inlineDebouncePolicy.minTimeToShowMs = 150
        }
    ),
    FullLineJSRAGOptimizedDebounce50MinTime150(
        77,
        true,
        {
            ragEnabled = true
            ragSettings.jaccardRagEnabled = true
            ragSettings.recentContextEnabled = false
            ragSettings.chunkSize = 6
            ragSettings.chunkStride = 6
            ragSettings.chunkContinuationSize = 6
            ragSettings.cacheSimilarityThreshold = 0.3
            ragSettings.chunksFilterThreshold = 0.3
            ragSettings.filesTraversingLimit = 256
        },
        {
            filterModelState = FilterModelState.Disabled
            inlineDebouncePolicy.delayBeforeInvocationMs = 50
            inlineDebouncePolicy.minTimeToShowMs = 150
        }
    ),
    FullLineCSSRAGOptimizedDebounce50MinTime150(
        78,
        true,
        {
            ragEnabled = true
            ragSettings.jaccardRagEnabled = true
            ragSettings.recentContextEnabled = false
            ragSettings.chunkSize = 8
            ragSettings.chunkStride = 8
            ragSettings.chunkContinuationSize = 8
            ragSettings.cacheSimilarityThreshold = 0.3
            ragSettings.chunksFilterThreshold = 0.3
            ragSettings.filesTraversingLimit = 256
        },
        {
            filterModelState = FilterModelState.Disabled
            inlineDebouncePolicy.delayBeforeInvocationMs = 50
            inlineDebouncePolicy.minTimeToShowMs = 150
        }
    ),

    /**
     * Recent-context-only RAG that also fills ragSettings.additionalLanguages.
     */
    FullLineJSRAGOnlyRecentContextAdditionalLanguagesDebounce50MinTime150(
        79,
        true,
        {
            ragEnabled = true
            ragSettings.jaccardRagEnabled = false
            ragSettings.recentContextEnabled = true
            // Language.findLanguageByID returns null for IDs not registered in the running IDE,
            // and mapNotNull drops them. For example, if Astro and both Svelte IDs are absent, 12
            // of the 15 IDs remain, and with none registered the list is empty. The lookup runs
            // again each time the lambda is invoked.
            ragSettings.additionalLanguages = listOf(
                "JavaScript",
                "TypeScript",
                "TypeScript JSX",
                "ECMAScript 6",
                "Flow JS",
                "VueJS",
                "VueTS",
                "Astro",
                "SvelteJS",
                "SvelteTS",
                "CSS",
                "LESS",
                "SASS",
                "SCSS",
                "PostCSS",
            ).mapNotNull { Language.findLanguageByID(it) }
        },
        {
            filterModelState = FilterModelState.Disabled
            inlineDebouncePolicy.delayBeforeInvocationMs = 50
            inlineDebouncePolicy.minTimeToShowMs = 150
        }
    ),

    /**
     * Groups 80 to 83 rerun profiles from the 65 to 71 range with filterModelState UseDefault
     * instead of Disabled.
     */
    FullLineLlamaDebounce50MinTime150FilterModel(
        80,
        true,
        null,
        {
            filterModelState = FilterModelState.UseDefault
            inlineDebouncePolicy.delayBeforeInvocationMs = 50
            inlineDebouncePolicy.minTimeToShowMs = 150
        }
    ),

    /**
     * Group 75 with the filter model switched to UseDefault.
     */
    FullLineRAGOnlyRecentContextDebounce50MinTime150FilterModel(
        81,
        true,
        {
            ragEnabled = true
            ragSettings.jaccardRagEnabled = false
            ragSettings.recentContextEnabled = true
        },
        {
            filterModelState = FilterModelState.UseDefault
            inlineDebouncePolicy.delayBeforeInvocationMs = 50
            inlineDebouncePolicy.minTimeToShowMs = 150
        }
    ),
    /**
     * Group 71 with the filter model switched to UseDefault.
     */
    FullLinePythonMultilineWithIndentsDebounce50MinTime150FilterModel(
        82,
        true,
        {
            nativeLLaMAVersion = "0.1.154-native-llama-bundle"
        },
        {
            filterModelState = FilterModelState.UseDefault
            multilinePolicy = MultilinePolicyType.ENABLED_WHERE_SUITABLE
            formatterType = FormatterType.WithIndents
            multilinePostProcessorType = MultilinePostProcessorType.Empty

            inlineDebouncePolicy.delayBeforeInvocationMs = 50
            inlineDebouncePolicy.minTimeToShowMs = 150
        }
    ),

    /**
     * Group 69 with the filter model switched to UseDefault.
     */
    FullLineJavaFIMSkipLines5Debounce50MinTime150FilterModel(
        83,
        true,
        {
            nativeLLaMAVersion = "0.1.57-native-llama-bundle"
            fimModel = true
            fimSettings.nLinesToSkip = 5
        },
        {
            filterModelState = FilterModelState.UseDefault
            inlineDebouncePolicy.delayBeforeInvocationMs = 50
            inlineDebouncePolicy.minTimeToShowMs = 150
        }
    ),

    /**
     * Groups 84 to 89 repeat earlier 50/150 profiles with filterModelState UseVersion2.
     */
    FullLineJavaFIMSkipLines5Debounce50MinTime150FilterModelV2(
        84,
            true,
        {
            nativeLLaMAVersion = "0.1.57-native-llama-bundle"
            fimModel = true
            fimSettings.nLinesToSkip = 5
        },
        {
            filterModelState = FilterModelState.UseVersion2
            inlineDebouncePolicy.delayBeforeInvocationMs = 50
            inlineDebouncePolicy.minTimeToShowMs = 150
        }
    ),

    /**
     * Group 70 with the filter model set to UseVersion2.
     */
    FullLineJavaFIMSkipLines5RAGOnlyRecentContextDebounce50MinTime150FilterModelV2(
        85,
        true,
        {
            nativeLLaMAVersion = "0.1.57-native-llama-bundle"
            fimModel = true
            fimSettings.nLinesToSkip = 5
            ragEnabled = true
            ragSettings.jaccardRagEnabled = false
            ragSettings.recentContextEnabled = true
        },
        {
            filterModelState = FilterModelState.UseVersion2
            inlineDebouncePolicy.delayBeforeInvocationMs = 50
            inlineDebouncePolicy.minTimeToShowMs = 150
        }
    ),

    /**
     * Group 75 with UseVersion2.
     */
    FullLineRAGOnlyRecentContextDebounce50MinTime150FilterModelV2(
        86,
        true,
        {
            ragEnabled = true
            ragSettings.jaccardRagEnabled = false
            ragSettings.recentContextEnabled = true
        },
        {
            filterModelState = FilterModelState.UseVersion2
            inlineDebouncePolicy.delayBeforeInvocationMs = 50
            inlineDebouncePolicy.minTimeToShowMs = 150
        }
    ),

    FullLineJSRAGOnlyRecentContextAdditionalLanguagesDebounce50MinTime150FilterModelV2(
        87,
        true,
        {
            ragEnabled = true
            ragSettings.jaccardRagEnabled = false
            ragSettings.recentContextEnabled = true
            // The same fifteen IDs as group 79, filtered the same way through findLanguageByID.
            ragSettings.additionalLanguages = listOf(
                "JavaScript",
                "TypeScript",
                "TypeScript JSX",
                "ECMAScript 6",
                "Flow JS",
                "VueJS",
                "VueTS",
                "Astro",
                "SvelteJS",
                "SvelteTS",
                "CSS",
                "LESS",
                "SASS",
                "SCSS",
                "PostCSS",
            ).mapNotNull { Language.findLanguageByID(it) }
        },
        {
            filterModelState = FilterModelState.UseVersion2
            inlineDebouncePolicy.delayBeforeInvocationMs = 50
            inlineDebouncePolicy.minTimeToShowMs = 150
        }
    ),

    /**
     * Group 71 with UseVersion2.
     */
    FullLinePythonMultilineWithIndentsDebounce50MinTime150FilterModelV2(
        88,
        true,
        {
            nativeLLaMAVersion = "0.1.154-native-llama-bundle"
        },
        {
            filterModelState = FilterModelState.UseVersion2
            multilinePolicy = MultilinePolicyType.ENABLED_WHERE_SUITABLE
            formatterType = FormatterType.WithIndents
            multilinePostProcessorType = MultilinePostProcessorType.Empty

            inlineDebouncePolicy.delayBeforeInvocationMs = 50
            inlineDebouncePolicy.minTimeToShowMs = 150
        }
    ),

    /**
     * Group 65 with UseVersion2; this is the last declared entry.
     */
    FullLineLlamaDebounce50MinTime150FilterModelV2(
        89,
        true,
        null,
        {
            filterModelState = FilterModelState.UseVersion2
            inlineDebouncePolicy.delayBeforeInvocationMs = 50
            inlineDebouncePolicy.minTimeToShowMs = 150
        }
    );

    companion object {
        /**
         * values() yields entries in declaration order, so the list runs from NoFullLine7 to group
         * 89 and is rebuilt on each call.
         */
        fun experiments(): List<ExperimentState> = values().filter { it != NoExperiment }
        /**
         * singleOrNull yields null when no entry or more than one entry matches, and the elvis
         * then returns NoExperiment. For example, forGroup(45) gives FullLineKotlinRagOptimized,
         * forGroup(10) matches nothing and gives NoExperiment, and forGroup(-1) hits NoExperiment
         * directly. A repeated group number would also fall back to NoExperiment, so each number
         * must stay unique; the current entries use each one once.
         */
        fun forGroup(groupNumber: Int) = values().singleOrNull { it.groupNumber == groupNumber } ?: NoExperiment
    }
}
