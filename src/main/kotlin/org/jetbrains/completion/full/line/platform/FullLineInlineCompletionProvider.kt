/*
 * Produces inline suggestion strings. It generates with the local model and runs the proposals
 * through the inline single-line pipeline, which hands each analyzed proposal back to a list. It
 * may then filter them with the language's filter model and appends the braces each proposal
 * leaves open.
 */
package org.jetbrains.completion.full.line.platform

import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiFile
import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.platform.diagnostics.adapters.providers.ProvidersDiagnosticCallback
import org.jetbrains.completion.full.line.platform.logs.FullLineStatsStorage
import org.jetbrains.completion.full.line.platform.logs.InlineFusLogs
import org.jetbrains.completion.full.line.platform.request.pipeline.InlineSingleLinePipelineProvider
import org.jetbrains.completion.full.line.platform.request.pipeline.ProposalsContextAction
import org.jetbrains.completion.full.line.relevance.RelevanceModelResponse
import org.jetbrains.completion.full.line.settings.FullLineSettings

/**
 * The inline provider that the host calls at a caret: the local model's proposals through the
 * inline pipeline and the language's filter model, each with the braces it leaves open.
 */
class FullLineInlineCompletionProvider(private val diagnostic: ProvidersDiagnosticCallback = ProvidersDiagnosticCallback.Logging) {
    suspend fun getSuggestions(editor: Editor, file: PsiFile, offset: Int): List<String> {
        val request = FullLineLocalCompletion.request(editor, file, offset, FullLineStatsStorage.StorageType.INLINE) ?: return emptyList()
        val supporter = request.holder.supporter
        val parameters = request.parameters
        // Empty when the supporter has no code analyzer, in which case the filter model gets no
        // context features.
        val contextFeatures = supporter.codeAnalyzer?.let { InlineFusLogs.getInstance().computeContextFeatures(it, parameters) }.orEmpty()
        return FullLineLocalCompletion.track(request) {
            val prefix = FullLineLocalCompletion.prefix(request)
            val results = FullLineLocalCompletion.generate(request, prefix)
            val analyzed = mutableListOf<AnalyzedFullLineProposal>()
            // The pipeline's callback collects the proposals that pass it, and analyzed is read
            // only after merge returns.
            val provider = InlineSingleLinePipelineProvider(request, prefix, diagnostic) { analyzed += it }
            provider.provide().merge(FullLineLocalCompletion.rawProposals(results, prefix))

            val shown = if (FullLineSettings.getInstance().isFilterModelEnabled(request.language)) {
                analyzed.filter { proposal ->
                    val response = supporter.inlineFilterModelService.getResponse(parameters, proposal, contextFeatures) ?: return@filter true
                    request.stats.recordFilterModelResponse(response)
                    response.decision == RelevanceModelResponse.Decision.ACCEPT
                }
            } else {
                analyzed
            }
            request.stats.recordProposed(shown.size)
            // Logs the first result's retrieval time, or 0 when no retrieval ran, and logs nothing
            // when no result came back.
            results.firstOrNull()?.let { InlineFusLogs.getInstance().putElementFeatures(it.ragComputationTime ?: 0) }
            val context = ProposalsContextAction(request, provider, prefix).act()
            // Each shown proposal gets its missing braces appended in the order they are returned,
            // or nothing when there are none.
            shown.map { it.suggestion + supporter.getMissingBraces(context, it.raw).orEmpty().joinToString("") }
        }.orEmpty()
    }
}
