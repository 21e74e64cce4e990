/*
 * Feeds a wrapped completion result set from two sources: analyzed full-line proposals, which the
 * provider turns into lookup elements, and standard completion results, which must pass every
 * filter. Capacity comes from the wrapper. Filter rejections go to the diagnostic callback instead
 * of the result set.
 */
package org.jetbrains.completion.full.line.platform.request.pipeline

import com.intellij.codeInsight.completion.CompletionResult
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.lang.Language
import com.intellij.util.concurrency.annotations.RequiresReadLock
import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.ProposalTransformer
import org.jetbrains.completion.full.line.ProposalsFilter
import org.jetbrains.completion.full.line.analyzer.ParallelAnalyzer
import org.jetbrains.completion.full.line.platform.diagnostics.adapters.providers.ProvidersDiagnosticCallback
import org.jetbrains.completion.full.line.platform.request.result.ResultSetWrapper

class LookupPipeline(
    language: Language,
    private val filters: List<ProposalsFilter>,
    rawTransformers: List<ProposalTransformer>,
    grouper: RawProposalsGrouper,
    analyzer: ParallelAnalyzer,
    private val diagnostic: ProvidersDiagnosticCallback,
    private val resultWrapper: ResultSetWrapper,
    private val lookupElementProvider: FullLineLookupElementProvider
) : SingleLinePipeline(language, filters, rawTransformers, grouper, analyzer, diagnostic) {
    override suspend fun receiveAnalyzedProposals(proposals: List<AnalyzedFullLineProposal>) {
        // Each proposal becomes one lookup element, in the same order, added as a single batch.
        resultWrapper.addFullLine(proposals.map { lookupElementProvider.provide(it) })
    }

    /**
     * Reports space only while the wrapper has room for full-line items.
     */
    override fun hasSpace() = resultWrapper.hasSpaceForFullLine()

    /**
     * The caller must hold a read lock. The result must carry a lookup element, or the non-null
     * assertion throws.
     */
    @RequiresReadLock
    fun addStandardResult(result: CompletionResult) {
        val element = result.lookupElement!!
        // A rejected element is reported with the rejecting filter's description and is never
        // added to the wrapper.
        checkStandard(element)?.let {
            diagnostic.addingStandardResult(element, it)
        } ?: run {
            resultWrapper.addStandard(result)
        }
    }

    private fun checkStandard(element: LookupElement): String? {
        // Returns the description of the first filter that rejects the element, or null when all
        // pass or none exist. With filters A (accepts), B and C (reject), B's description is
        // returned and C is not consulted.
        return filters.firstOrNull { !it.checkStandard(element) }?.description
    }
}
