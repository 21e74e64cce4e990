package org.jetbrains.completion.full.line.platform.request.pipeline

import com.intellij.lang.Language
import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.ProposalTransformer
import org.jetbrains.completion.full.line.ProposalsFilter
import org.jetbrains.completion.full.line.RawFullLineProposal
import org.jetbrains.completion.full.line.analyzer.ParallelAnalyzer
import org.jetbrains.completion.full.line.platform.diagnostics.adapters.providers.ProvidersDiagnosticCallback

/**
 * Transforms the raw proposals, groups them, analyzes the groups in parallel, filters the analyzed
 * proposals, and hands the survivors on one at a time while there is space.
 */
abstract class SingleLinePipeline(
    val language: Language,
    private val filters: List<ProposalsFilter>,
    private val rawTransformers: List<ProposalTransformer>,
    private val grouper: RawProposalsGrouper,
    private val analyzer: ParallelAnalyzer,
    private val diagnostic: ProvidersDiagnosticCallback,
) : FullLineMerger {
    protected abstract suspend fun receiveAnalyzedProposals(proposals: List<AnalyzedFullLineProposal>)

    override suspend fun merge(proposals: List<RawFullLineProposal>) {
        val transformed = proposals.map { proposal -> rawTransformers.fold(proposal) { p, transformer -> transformer.transform(p) } }
        val analyzed = analyzer.analyzeInParallel(grouper.group(transformed))
        for (proposal in analyzed) {
            val rejectedBy = filters.firstOrNull { !it.checkFullLine(proposal) }
            if (rejectedBy != null) {
                diagnostic.filtered(proposal, rejectedBy.description)
                continue
            }
            if (!hasSpace()) break
            receiveAnalyzedProposals(listOf(proposal))
        }
    }
}
