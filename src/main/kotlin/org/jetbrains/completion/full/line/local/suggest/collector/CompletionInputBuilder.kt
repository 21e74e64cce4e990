package org.jetbrains.completion.full.line.local.suggest.collector

import com.intellij.psi.PsiFile
import org.jetbrains.completion.full.line.language.supporters.FullLineSupporterHolder
import org.jetbrains.completion.full.line.local.generation.generation.FullLineGenerationConfig
import org.jetbrains.completion.full.line.local.tokenizer.TokenizerTrie

/** Builds the model's input at a caret: the meta info and the context, less the held-back [suffix]. */
class CompletionInputBuilder(private val trie: TokenizerTrie) {
    /** Why the input is built. Both modes build the same input, so the warm-up fills the cache the generation reads. */
    enum class Mode { CACHE_WARM_UP, GENERATION }

    class CompletionInput(
        val metaInfoIds: IntArray,
        val contextIds: IntArray,
        val suffix: String,
        val ragComputationTime: Long?,
    )

    /**
     * The context is the file's text before [offset] and [additionalPrefix]. Its trailing word (or, if it
     * ends otherwise, its last token) is held back as [CompletionInput.suffix] for the search to
     * complete; the rest is cut to what the model reads, leaving room for the meta info and maxLen tokens.
     */
    fun build(
        file: PsiFile,
        offset: Int,
        additionalPrefix: String?,
        config: FullLineGenerationConfig,
        maxContextSize: Int,
        mode: Mode,
    ): CompletionInput {
        val tokenizer = trie.tokenizer
        val text = file.text.substring(0, offset) + additionalPrefix.orEmpty()
        var suffix = text.takeLastWhile { it.isLetterOrDigit() || it == '_' }
        var ids = tokenizer.encode(text.dropLast(suffix.length))
        if (suffix.isEmpty() && ids.isNotEmpty()) {
            suffix = tokenizer.decode(ids.last())
            ids = ids.copyOf(ids.size - 1)
        }
        val metaInfoIds = tokenizer.encode(filePath(file))
        val contextSize = (maxContextSize - metaInfoIds.size - config.maxLen).coerceAtLeast(0)
        return CompletionInput(metaInfoIds, ids.takeLast(contextSize).toIntArray(), suffix, null)
    }

    /** The file's path as the model's meta info reads it, as the language's supporter names it. */
    private fun filePath(file: PsiFile): String = (file.virtualFile?.path ?: file.name).let { path ->
        FullLineSupporterHolder.forLanguage(file.language)?.supporter?.customizeFilePath(path) ?: path
    }
}
