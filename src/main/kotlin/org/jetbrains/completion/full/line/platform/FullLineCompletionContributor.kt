/*
 * Feeds the host's completion popup. It asks the local model for full-line proposals at the caret
 * and merges them into the popup's pipeline, then sends the other contributors' results through
 * the same pipeline.
 */
package org.jetbrains.completion.full.line.platform

import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiFile
import org.jetbrains.completion.full.line.platform.diagnostics.adapters.providers.ProvidersDiagnosticCallback
import org.jetbrains.completion.full.line.platform.logs.FullLineStatsStorage
import org.jetbrains.completion.full.line.platform.request.pipeline.LookupPipelineProvider
import org.jetbrains.completion.full.line.platform.request.result.ResultSetWrapper

/**
 * The popup contributor that the host calls at a caret: full-line elements from the local model,
 * then the host's standard results, each through the filters of the popup's pipeline.
 */
class FullLineCompletionContributor(private val diagnostic: ProvidersDiagnosticCallback = ProvidersDiagnosticCallback.Logging) {
    suspend fun fillCompletionVariants(editor: Editor, file: PsiFile, offset: Int, result: CompletionResultSet) {
        val request = FullLineLocalCompletion.request(editor, file, offset, FullLineStatsStorage.StorageType.LOOKUP)
        if (request == null) {
            // With no request, the other contributors' results go to the popup unchanged.
            result.runRemainingContributors { result.passResult(it) }
            return
        }
        // The same prefix feeds both the pipeline and the generation.
        val prefix = FullLineLocalCompletion.prefix(request)
        val pipeline = LookupPipelineProvider(request, prefix, diagnostic, ResultSetWrapper(result)).provide()
        FullLineLocalCompletion.track(request) {
            // Full-line proposals are merged before the remaining contributors run, so the
            // pipeline already holds them when the standard results arrive.
            pipeline.merge(FullLineLocalCompletion.rawProposals(FullLineLocalCompletion.generate(request, prefix), prefix))
        }
        result.runRemainingContributors { pipeline.addStandardResult(it) }
    }
}
