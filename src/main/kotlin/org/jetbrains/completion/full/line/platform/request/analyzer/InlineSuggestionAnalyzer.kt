/*
 * Analyzes a raw proposal by inserting it into the document text at the offset and asking the
 * supporter's correctness checker for errors in the inserted range. The result wraps the proposal
 * with those errors, or with null where there is no checker, and each completed analysis is
 * reported to the diagnostic callback.
 */
package org.jetbrains.completion.full.line.platform.request.analyzer

import com.intellij.openapi.editor.Document
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile
import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.RawFullLineProposal
import org.jetbrains.completion.full.line.analyzer.TextProposalsAnalyzer
import org.jetbrains.completion.full.line.language.supporters.FullLineSupporterHolder
import org.jetbrains.completion.full.line.platform.diagnostics.adapters.providers.ProvidersDiagnosticCallback

/**
 * Checks a proposal with the supporter's correctness checker, in a copy of the text that holds the
 * proposal at the caret. Without a checker, the proposal's correctness stays unknown.
 */
class InlineSuggestionAnalyzer(
    private val holder: FullLineSupporterHolder,
    private val originalFile: PsiFile,
    private val document: Document,
    private val offset: Int,
    private val prefix: String,
    private val diagnostic: ProvidersDiagnosticCallback,
) : TextProposalsAnalyzer {
    override fun runExpensiveAnalysis(proposal: RawFullLineProposal): AnalyzedFullLineProposal {
        val checker = holder.supporter.correctnessChecker ?: return AnalyzedFullLineProposal(proposal, AnalyzedFullLineProposal.Details(null))
        val text = document.text
        // The document itself stays unchanged: the checker sees a new file whose text has the
        // proposal spliced in, so text `foo(` with offset 4 and proposal `x)` gives `foo(x)`.
        val copy = PsiFile(originalFile.name, originalFile.language, text.substring(0, offset) + proposal.suggestion + text.substring(offset))
        // Covers exactly the inserted text in the copy: for offset 4 and `x)`, 4 until 6.
        val range = TextRange(offset, offset + proposal.suggestion.length)
        val errors = checker.checkSyntaxAndSemantic(copy, range, originalFile, offset, prefix, proposal.suggestion)
        return AnalyzedFullLineProposal(proposal, AnalyzedFullLineProposal.Details(errors))
    }

    override fun onAnalysisCompleted(proposal: RawFullLineProposal, analyzed: AnalyzedFullLineProposal) = diagnostic.analyzed(analyzed)
}
