package org.jetbrains.completion.full.line.platform

import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiFile
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout
import org.jetbrains.completion.full.line.FullLineParams
import org.jetbrains.completion.full.line.GenerationProgress
import org.jetbrains.completion.full.line.LocalInferenceParameters
import org.jetbrains.completion.full.line.LocalModelDescriptor
import org.jetbrains.completion.full.line.RawFullLineProposal
import org.jetbrains.completion.full.line.language.supporters.FullLineSupporterHolder
import org.jetbrains.completion.full.line.local.CompletionModelFactory
import org.jetbrains.completion.full.line.local.CompletionResult
import org.jetbrains.completion.full.line.local.generation.generation.FullLineGenerationConfig
import org.jetbrains.completion.full.line.local.suggest.collector.FullLineCompletionsGenerator
import org.jetbrains.completion.full.line.platform.logs.FullLineStatsStorage
import org.jetbrains.completion.full.line.platform.request.FullLineRequest
import org.jetbrains.completion.full.line.settings.FullLineSettings
import java.io.File
import kotlin.math.exp

/**
 * What the inline provider and the popup contributor share: the request at the caret, its life in
 * the usage statistics, and the local model's proposals for it.
 */
internal object FullLineLocalCompletion {
    private val LOG = logger<FullLineLocalCompletion>()
    private val mutex = Mutex()
    private var generator: FullLineCompletionsGenerator? = null

    /**
     * The request at the caret. Null where no supporter serves the file's language, and where the
     * language is off or its supporter skips the location, which the statistics record.
     */
    fun request(editor: Editor, file: PsiFile, offset: Int, storageType: FullLineStatsStorage.StorageType): FullLineRequest.Applicable? {
        val holder = FullLineSupporterHolder.forLanguage(file.language) ?: return null
        val parameters = FullLineParams(file, editor, offset)
        val request = FullLineRequest.Applicable(holder, parameters, storageType)
        val reason = if (!FullLineSettings.getInstance().isEnabled(holder.language)) {
            FullLineRequest.InapplicableReason.DISABLED_LANGUAGE
        } else {
            holder.supporter.skipLocation(parameters)
        }
        reason?.let { request.stats.recordInapplicable(it) }
        return request.takeIf { reason == null }
    }

    /** The word typed before the caret. */
    fun prefix(request: FullLineRequest.Applicable) = request.completionPrefix.takeLastWhile { it.isLetterOrDigit() || it == '_' }

    /** Runs [block] as the request's life: started, then finished, timed out, cancelled or failed. */
    suspend fun <T> track(request: FullLineRequest.Base, block: suspend () -> T): T? {
        val stats = request.stats
        stats.recordStarted()
        val start = System.currentTimeMillis()
        return try {
            withTimeout(FullLineSettings.getInstance().settingsState.timeoutMs) { block() }
                .also { stats.recordFinished(System.currentTimeMillis() - start) }
        } catch (e: TimeoutCancellationException) {
            stats.recordTimedOut()
            null
        } catch (e: CancellationException) {
            stats.recordCancelled()
            throw e
        } catch (e: Exception) {
            stats.recordException()
            throw e
        }
    }

    /** The local model's completions at the request's caret, each starting with [prefix]. */
    suspend fun generate(request: FullLineRequest.Applicable, prefix: String): List<CompletionResult> {
        val parameters = request.parameters
        return generator().generate(parameters.originalFile, parameters.offset, "", prefix, FullLineGenerationConfig(), GenerationProgress())
            .also { request.stats.recordGenerated(it.size) }
    }

    /** The completions as proposals of the text after the caret, scored by their probability. */
    fun rawProposals(results: List<CompletionResult>, prefix: String) = results.map { RawFullLineProposal(it.text.removePrefix(prefix), exp(it.info.score)) }

    /** Ends the local model's server, where it runs. */
    fun shutdown() {
        generator?.shutdown()
        generator = null
    }

    /** The local model, started once from the model files that the settings name. */
    private suspend fun generator(): FullLineCompletionsGenerator = mutex.withLock {
        generator ?: with(FullLineSettings.getInstance().settingsState) {
            CompletionModelFactory.createFullLineCompletionModel(
                LocalModelDescriptor(),
                File(requireNotNull(tokenizerPath) { "No tokenizer path in the settings" }),
                File(requireNotNull(modelPath) { "No model path in the settings" }),
                nativeServerPath?.let(::File),
                nativeServerSignPath?.let(::File),
                { steps, hypotheses, millis -> LOG.debug("Search: $steps steps, $hypotheses hypotheses, $millis ms") },
                { LOG.debug(it) },
                LocalInferenceParameters(),
            )
        }.also { generator = it }
    }
}
