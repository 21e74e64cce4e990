/*
 * Turns a file position into full-line code completions through a model session and a tokenizer. A
 * request builds model input with CompletionInputBuilder and runs a FullLineGeneration search that
 * is limited by a prefix constraint and a cumulative-probability constraint. Each decoded
 * candidate is cut after its last stash-regex match, realigned from the builder's suffix to the
 * caller's prefix, and cut again at the terminate regex. generate then drops empty, single-symbol,
 * tokenizer-invalid, too-short and duplicate texts. warmUpCache builds input in warm-up mode and
 * returns only the session's cache info.
 */
package org.jetbrains.completion.full.line.local.suggest.collector

import com.intellij.psi.PsiFile
import org.jetbrains.completion.full.line.GenerationProgress
import org.jetbrains.completion.full.line.local.CompletionResult
import org.jetbrains.completion.full.line.local.generation.generation.FullLineGeneration
import org.jetbrains.completion.full.line.local.generation.generation.FullLineGenerationConfig
import org.jetbrains.completion.full.line.local.generation.model.CacheInfo
import org.jetbrains.completion.full.line.local.generation.model.ModelSessionWrapper
import org.jetbrains.completion.full.line.local.generation.processor.CumulativeProbabilityConstraint
import org.jetbrains.completion.full.line.local.generation.processor.PrefixConstraint
import org.jetbrains.completion.full.line.local.generation.processor.TerminationStoppingCriteria
import org.jetbrains.completion.full.line.local.generation.search.SearchDiagnosticCallback
import org.jetbrains.completion.full.line.local.tokenizer.Tokenizer
import org.jetbrains.completion.full.line.local.tokenizer.TokenizerTrie
import kotlin.math.abs

class FullLineCompletionsGenerator(
    private val model: ModelSessionWrapper,
    private val tokenizer: Tokenizer,
    private val diagnostic: SearchDiagnosticCallback,
) {
    /**
     * Built once from the tokenizer; the prefix constraint and the input builder both use it.
     */
    private val trie = TokenizerTrie(tokenizer)

    /**
     * A single instance that every generation's processor list reuses.
     */
    private val prefixConstraint = PrefixConstraint(trie, tokenizer.vocabIds)

    private val inputBuilder = CompletionInputBuilder(trie)

    suspend fun warmUpCache(
        file: PsiFile,
        offset: Int,
        generationConfig: FullLineGenerationConfig,
    ): CacheInfo {
        val maxContextSize = model.getMaxContextSize()

        // Warm-up has no typed additional prefix, so null is passed in its place.
        val completionInput = inputBuilder.build(
            file,
            offset,
            null,
            generationConfig,
            maxContextSize,
            CompletionInputBuilder.Mode.CACHE_WARM_UP,
        )

        // The log distribution from initLogDistribution is thrown away; only its cache info is
        // returned.
        return model.session(generationConfig) {
            initLogDistribution(completionInput.metaInfoIds, completionInput.contextIds).cacheInfo
        }
    }

    suspend fun generate(
        file: PsiFile,
        offset: Int,
        additionalPrefix: String,
        prefix: String,
        config: FullLineGenerationConfig,
        generationProgress: GenerationProgress,
    ): List<CompletionResult> {
        // Only the first occurrence of each text is kept, and the search's order of suggestions is
        // preserved.
        val seenCompletions: MutableSet<String> = HashSet()
        val suggestions = generateWithSearch(file, offset, additionalPrefix, prefix, config, generationProgress)

        val result = mutableListOf<CompletionResult>()

        for (completion in suggestions) {
            // For example "(" is rejected as a lone non-alphanumeric character, while "x" passes.
            val oneSpecificChar = completion.text.length == 1 && !completion.text[0].isLetterOrDigit()

            val containsInvalidSymbols = !tokenizer.isValidString(completion.text)
            if (completion.text.isNotEmpty() && !oneSpecificChar &&
                !containsInvalidSymbols
            ) {
                // Words are counted by single spaces after trimming, so "foo(a, b)" counts as 2
                // and a text of only spaces counts as 1.
                val words = completion.text.trim().split(' ')
                val targetLen = words.size

                if (targetLen >= config.minLen && !seenCompletions.contains(completion.text)) {
                    seenCompletions.add(completion.text)
                    result.add(completion)
                }
            }
        }

        return result
    }

    fun shutdown() {
        model.shutdown()
    }

    private suspend fun generateWithSearch(
        file: PsiFile,
        offset: Int,
        additionalPrefix: String,
        prefix: String,
        config: FullLineGenerationConfig,
        generationProgress: GenerationProgress,
    ): List<CompletionResult> {
        val maxContextSize = model.getMaxContextSize()

        val completionInput = inputBuilder.build(
            file,
            offset,
            additionalPrefix,
            config,
            maxContextSize,
            CompletionInputBuilder.Mode.GENERATION,
        )

        // The builder's suffix, not the caller's prefix, is the text the generation has to
        // continue.
        val newPrefix: String = completionInput.suffix

        val generation = fullLineGeneration(config)
        val generationResult = generation.generate(
            completionInput.metaInfoIds,
            completionInput.contextIds,
            newPrefix,
            config,
            generationProgress,
        )
        return generationResult.suggestions.asSequence()
            .filter { it.tokens.isNotEmpty() }
            .map {
                val decoded = it.tokens.joinToString("")
                val matches = config.stashRegex.findAll(decoded)
                // A candidate with no stash match is dropped. Otherwise it is cut right after the
                // last match: a last match ending at index 7 keeps substring(0, 8).
                if (matches.count() == 0) {
                    null
                } else {
                    CompletionResult(
                        decoded.substring(0, matches.last().range.last + 1),
                        newPrefix,
                        it,
                        generationResult.cacheInfo.cacheHit,
                        generationResult.cacheInfo.cacheExtension,
                        completionInput.ragComputationTime,
                    )
                }
            }
            .filterNotNull()
            .filter { it.text.length > newPrefix.length }
            .map {
                // The earlier length filter keeps only texts longer than newPrefix, so
                // mergePrefixes can drop up to newPrefix.length leading characters without going
                // out of range.
                CompletionResult(
                    trim(mergePrefixes(it.text, prefix, newPrefix), config),
                    newPrefix,
                    it.info,
                    it.cacheHit,
                    it.cacheExtension,
                    it.ragComputationTime,
                )
            }
            .toList()
    }

    /**
     * A new generation is built per call because the cumulative-probability constraint depends on
     * the config.
     */
    private fun fullLineGeneration(config: FullLineGenerationConfig): FullLineGeneration {
        val processors = listOf(
            prefixConstraint,
            CumulativeProbabilityConstraint(config.cumProbThreshold, config.numBeams),
        )

        // With dynamic iterations off, no stopping criterion is passed.
        val stoppingCriteria = if (config.useDynamicIterations) {
            listOf(TerminationStoppingCriteria(config.terminationCoef))
        } else {
            emptyList()
        }

        return FullLineGeneration(model, tokenizer, processors, stoppingCriteria, diagnostic)
    }

    // Cuts the text at the first match of the terminate regex
    internal fun trim(text: String, config: FullLineGenerationConfig): String {
        // With no match the cut point is text.length, so the text stays whole. A match at index 0
        // gives an empty string, which generate then discards.
        val result = config.terminateRegex.find(text)?.range?.first ?: text.length
        return text.substring(0, result)
    }

    internal fun mergePrefixes(text: String, prefix1: String, prefix2: String): String {
        // The two prefixes differ only in length here, so the text is shifted by that many
        // characters.
        val prefixLenDiff = abs(prefix1.length - prefix2.length)

        // If prefix1 is "val x" and prefix2 is "x", the difference is 4, so "val " is put in front
        // of the text.
        return if (prefix1.length > prefix2.length) {
            val cutPrefix = prefix1.substring(0, prefixLenDiff)
            cutPrefix + text
        } else {
            // If prefix1 is "" and prefix2 is "foo", then "foo.bar" becomes ".bar".
            text.substring(prefixLenDiff)
        }
    }
}
