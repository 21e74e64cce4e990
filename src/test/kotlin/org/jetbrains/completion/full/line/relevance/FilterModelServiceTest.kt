/*
 * Checks the three inline filter models for JavaScript, CSS and Kotlin: each scores an analyzed
 * proposal at a caret and accepts or rejects it by a threshold, and returns nothing for a language
 * it does not serve. The helpers build parameters from text with "|" marking the caret, build
 * proposals with chosen error severities, and request a response along with the caret's context
 * features, as the inline provider does.
 */
package org.jetbrains.completion.full.line.relevance

import com.intellij.lang.Language
import com.intellij.lang.css.CSSLanguage
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.TextRange
import com.intellij.platform.ml.impl.correctness.checker.CorrectnessError
import com.intellij.platform.ml.impl.correctness.checker.Severity
import com.intellij.psi.PsiFile
import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.FullLineParams
import org.jetbrains.completion.full.line.RawFullLineProposal
import org.jetbrains.completion.full.line.css.relevance.models.CssInlineFilterModelService
import org.jetbrains.completion.full.line.js.relevance.models.JsInlineFilterModelService
import org.jetbrains.completion.full.line.kotlin.relevance.models.KotlinInlineFilterModelService
import org.jetbrains.completion.full.line.language.supporters.FullLineSupporterHolder
import org.jetbrains.kotlin.idea.KotlinLanguage
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class FilterModelServiceTest {
    private fun params(language: Language, text: String): FullLineParams {
        // The '|' marks the caret and is removed from the text: "const x = |\n" gives the caret 10
        // and the content "const x = \n".
        val caret = text.indexOf('|')
        val content = text.removeRange(caret, caret + 1)
        // The editor's caret is set to the same offset that the parameters carry.
        return FullLineParams(PsiFile("a", language, content), Editor(Document(content), caret), caret)
    }

    /**
     * An empty error list means the proposal was analyzed and found clean; null leaves the details
     * without errors, as if never checked. Each severity becomes one error over the range 0..1.
     */
    private fun proposal(suggestion: String, score: Double, errors: List<Severity>? = emptyList()) = AnalyzedFullLineProposal(
        RawFullLineProposal(suggestion, score),
        AnalyzedFullLineProposal.Details(errors?.map { CorrectnessError(TextRange(0, 1), it, "") }),
    )

    /** The response with the caret's context features, as the inline provider asks for it. */
    private fun RelevanceModelService.respond(parameters: FullLineParams, proposal: AnalyzedFullLineProposal) = getResponse(
        parameters, proposal,
        FullLineSupporterHolder.forLanguage(parameters.originalFile.language)?.supporter?.codeAnalyzer
            ?.getContextFeatures(parameters.position, parameters.offset).orEmpty(),
    )

    @Test
    fun `each model scores proposals by their features and decides by its threshold`() {
        val cases = listOf(
            Triple(JsInlineFilterModelService(), JavascriptLanguage.INSTANCE, "const x = |\n"),
            Triple(CssInlineFilterModelService(), CSSLanguage.INSTANCE, "a {\n  color: |\n}"),
            Triple(KotlinInlineFilterModelService(), KotlinLanguage.INSTANCE, "val x = |\n"),
        )
        for ((service, language, text) in cases) {
            // Kotlin's model decides against 0.55, the JavaScript and CSS models against 0.5.
            val threshold = if (language == KotlinLanguage.INSTANCE) 0.55 else 0.5
            val atEnd = params(language, text)
            // "|x)" leaves "x)" after the caret, so the same proposal is asked for in the middle
            // of a line instead of at its end.
            val midLine = params(language, text.replace("|", "|x)"))
            // Each response changes one input from the first: caret mid-line, errors unknown, or a
            // low score with a critical error. A supported language must answer, hence !!.
            val responses = listOf(
                service.respond(atEnd, proposal("foo(bar)", 0.9)),
                service.respond(midLine, proposal("foo(bar)", 0.9)),
                service.respond(atEnd, proposal("foo(bar)", 0.9, null)),
                service.respond(atEnd, proposal("f", 0.2, listOf(Severity.CRITICAL))),
            ).map { it!! }
            // Four different scores show that each changed input moves the model's score.
            assertEquals(4, responses.map { it.score }.distinct().size, "$language $responses")
            responses.forEach {
                // A score equal to the threshold counts as ACCEPT.
                val expected = if (it.score!! >= threshold) RelevanceModelResponse.Decision.ACCEPT else RelevanceModelResponse.Decision.REJECT
                assertEquals(expected, it.decision)
            }
            assertEquals(RelevanceModelResponse.Decision.ACCEPT, responses.first().decision)
            assertEquals(RelevanceModelResponse.Decision.REJECT, responses.last().decision)
        }
    }

    @Test
    fun `a language the model does not support gets no response`() {
        // Every service gets parameters in a language other than its own and must answer null.
        val p = proposal("foo()", 0.9)
        assertNull(JsInlineFilterModelService().respond(params(CSSLanguage.INSTANCE, "a|"), p))
        assertNull(CssInlineFilterModelService().respond(params(KotlinLanguage.INSTANCE, "a|"), p))
        assertNull(KotlinInlineFilterModelService().respond(params(JavascriptLanguage.INSTANCE, "a|"), p))
    }
}
