/*
 * Drives the inline and popup pipelines directly with one fixed TypeScript line and eight raw
 * proposals, checking which proposals survive filtering, trimming, merging and analysis. Both
 * pipelines take the same applicable request with the prefix "comp". The inline pipeline hands
 * each analyzed proposal to a callback; the popup pipeline writes lookup elements into a result
 * set through a wrapper and also screens the host's standard results.
 */
package org.jetbrains.completion.full.line.platform.request

import com.intellij.codeInsight.completion.CompletionResult
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiFile
import kotlinx.coroutines.runBlocking
import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.FullLineParams
import org.jetbrains.completion.full.line.RawFullLineProposal
import org.jetbrains.completion.full.line.language.supporters.FullLineSupporterHolder
import org.jetbrains.completion.full.line.platform.diagnostics.adapters.providers.ProvidersDiagnosticCallback
import org.jetbrains.completion.full.line.platform.logs.FullLineStatsStorage.StorageType
import org.jetbrains.completion.full.line.platform.request.pipeline.InlineSingleLinePipelineProvider
import org.jetbrains.completion.full.line.platform.request.pipeline.LookupPipelineProvider
import org.jetbrains.completion.full.line.platform.request.result.ResultSetWrapper
import org.jetbrains.completion.full.line.settings.FullLineSettings
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class PipelineTest {
    /**
     * The caret sits at text.indexOf(")"), offset 22: right after "comp" and right before a ")"
     * that the line already has.
     */
    private val text = "    const value = comp);\n"
    private val file = PsiFile("a.ts", JavascriptLanguage.INSTANCE, text)
    private val request = FullLineRequest.Applicable(
        FullLineSupporterHolder.forLanguage(JavascriptLanguage.INSTANCE)!!,
        FullLineParams(file, Editor(Document(text)), text.indexOf(")")),
        StorageType.INLINE,
    )
    /**
     * Scores fall by 0.1 per index, from 1.0 for the empty string to 0.3 for the last entry, so
     * the list order is also the score order.
     */
    private val proposals = listOf(
        "", "uté(a, b)", "comp", "ute(\"3f9a8b7c6d5e4f3a2b1c0d9e8f7a6b5c\")", "ute(bullshit)",
        "uteTotal(values))", "uteAverage(values", "uteAverage(values",
    ).mapIndexed { i, suggestion -> RawFullLineProposal(suggestion, 1.0 - i / 10.0) }

    private fun inline(): List<AnalyzedFullLineProposal> = runBlocking {
        val received = mutableListOf<AnalyzedFullLineProposal>()
        // merge pushes the proposals through the pipeline; the callback collects every proposal
        // that reaches the end.
        InlineSingleLinePipelineProvider(request, "comp", ProvidersDiagnosticCallback.Logging) { received += it }.provide().merge(proposals)
        received
    }

    @Test
    fun `the inline pipeline filters, trims, merges and analyzes the proposals`() {
        val received = inline()
        // Two of the eight survive, in score order: "uteTotal(values))" arrives without its two
        // closing brackets, and the duplicate "uteAverage(values" appears once.
        assertEquals(listOf("uteTotal(values", "uteAverage(values"), received.map { it.suggestion })
        // Each kept proposal has been through analysis, so its error list is set, though it may be
        // empty.
        assertTrue(received.all { it.details.errors != null })

        val settings = FullLineSettings.getInstance().settingsState
        // With filters off, seven of the eight proposals get through; filtersEnabled is restored
        // in finally because the settings are shared.
        settings.filtersEnabled = false
        try {
            assertEquals(7, inline().size)
        } finally {
            settings.filtersEnabled = true
        }
    }

    @Test
    fun `the popup pipeline adds full-line elements while there is room, and filters standard ones`() = runBlocking {
        val resultSet = CompletionResultSet()
        val pipeline = LookupPipelineProvider(request, "comp", ProvidersDiagnosticCallback.Logging, ResultSetWrapper(resultSet, 1)).provide()
        pipeline.merge(proposals)
        // Only one full-line element fits in a wrapper made with 1: the best surviving proposal,
        // written with the prefix in front ("comp" + "uteTotal(values").
        assertEquals(listOf("computeTotal(values"), resultSet.elements.map { it.lookupString })

        pipeline.addStandardResult(CompletionResult(LookupElement("bullshit")))
        pipeline.addStandardResult(CompletionResult(LookupElement("compute")))
        // The standard "bullshit" result is dropped while "compute" is passed on, after the
        // full-line element.
        assertEquals(listOf("computeTotal(values", "compute"), resultSet.elements.map { it.lookupString })
    }
}
