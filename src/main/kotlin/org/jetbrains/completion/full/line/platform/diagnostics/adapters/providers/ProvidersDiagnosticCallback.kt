/*
 * Declares the hooks a proposal pipeline calls as it analyzes proposals, filters them and rejects
 * standard results. The default implementation writes each report to the debug log and keeps
 * nothing.
 */
package org.jetbrains.completion.full.line.platform.diagnostics.adapters.providers

import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.openapi.diagnostic.logger
import org.jetbrains.completion.full.line.AnalyzedFullLineProposal

/**
 * What the providers' pipelines report as they go.
 */
interface ProvidersDiagnosticCallback {
    /**
     * Called once per proposal when its analysis ends, as
     * InlineSuggestionAnalyzer.onAnalysisCompleted does.
     */
    fun analyzed(proposal: AnalyzedFullLineProposal)

    /**
     * timeToAnalyzeAll is in milliseconds, as the logging implementation prints it.
     */
    fun analyzed(proposals: List<AnalyzedFullLineProposal>, timeToAnalyzeAll: Long)

    fun filtered(proposal: AnalyzedFullLineProposal, filterDescription: String)

    /**
     * filterDescription is the description of the filter that rejected the standard element.
     */
    fun addingStandardResult(element: LookupElement, filterDescription: String)

    /** The callback that the plug-in passes: it logs each report at debug level. */
    object Logging : ProvidersDiagnosticCallback {
        private val LOG = logger<ProvidersDiagnosticCallback>()

        override fun analyzed(proposal: AnalyzedFullLineProposal) = LOG.debug("Analyzed $proposal")

        override fun analyzed(proposals: List<AnalyzedFullLineProposal>, timeToAnalyzeAll: Long) =
            LOG.debug("Analyzed ${proposals.size} proposals in $timeToAnalyzeAll ms")

        override fun filtered(proposal: AnalyzedFullLineProposal, filterDescription: String) =
            LOG.debug("Filtered $proposal: $filterDescription")

        override fun addingStandardResult(element: LookupElement, filterDescription: String) =
            LOG.debug("Standard result $element rejected: $filterDescription")
    }
}
