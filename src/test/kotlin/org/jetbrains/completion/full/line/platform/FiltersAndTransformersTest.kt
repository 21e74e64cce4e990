package org.jetbrains.completion.full.line.platform

import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.lang.css.CSSLanguage
import com.intellij.ml.inline.completion.impl.configuration.RedCodePolicy
import com.intellij.openapi.editor.Document
import com.intellij.openapi.util.TextRange
import com.intellij.platform.ml.impl.correctness.checker.CorrectnessError
import com.intellij.platform.ml.impl.correctness.checker.Severity
import com.intellij.psi.PsiFile
import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.FullLineProposalsContext
import org.jetbrains.completion.full.line.ProposalTransformer
import org.jetbrains.completion.full.line.ProposalsFilter
import org.jetbrains.completion.full.line.RawFullLineProposal
import org.jetbrains.completion.full.line.css.CSSFullLineSupporter
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class FiltersAndTransformersTest {
    private fun proposal(text: String, score: Double = 1.0, errors: List<CorrectnessError>? = emptyList()) =
        AnalyzedFullLineProposal(RawFullLineProposal(text, score), AnalyzedFullLineProposal.Details(errors))

    /** Asserts which of [kept] + [rejected] the filter keeps. */
    private fun ProposalsFilter.check(kept: List<String>, rejected: List<String>) =
        assertEquals(kept, (kept + rejected).filter { checkFullLine(proposal(it)) }, description)

    @Test
    fun textFilters() {
        ASCIIFilter.check(listOf("foo(1)"), listOf("x = \"привет\"", "a → b"))
        EmptyStringFilter.check(listOf(" x"), listOf("", " \t"))
        ContainsMulticharQuoteFilter(CSSFullLineSupporter()).check(listOf("\"a\" + 'b'", "\"\"", "```"), listOf("\"\"\"doc", "x = '''"))
        FullMatchedProposalFilter("userName").check(listOf("userName", "userNames", "Id()", ""), listOf("user", " userNam"))
        SameAsPrefixFilter("get").check(listOf("getter()", "Name()"), listOf("get", " get "))
        OneTokenFilter.check(listOf("foo()", "a.b", "x = 1"), listOf("foo", " Name ", "\$el"))
        NotValuableFilter(4).check(listOf("ab.cd", "a1 + b2"), listOf("a, b));", "x + 1"))
        OldNotValuableFilter(4).check(listOf("a, b));", "x + 1"), listOf(" )); ", "ab"))
        EqualToOneselfPatternFilter.check(
            listOf("x = x + 1", "a = b;", "ax = x;", "x == xs", "a.b = a.c;"),
            listOf("x = x;", "this.a === this.a)", "val v = v", "a != a, b"),
        )
        RepetitionFilter.check(listOf("x * x * x", "arrayOf(0, 0, 0, 0)", "a.b.c"), listOf("foo(foo(foo(", "a, b, a, b, a, b, "))
    }

    @Test
    fun secretAndEntropyFilters() {
        val text = listOf("val key = readKey()", "color = \"#ff00aa\"")
        val secrets = mapOf(
            "private key" to "\"-----BEGIN RSA PRIVATE KEY-----\"",
            "AWS access key" to "id = \"AKIAIOSFODNN7EXAMPLE\"",
            "GitHub token" to "t = ghp_" + "aB3dE5fG7hJ9kL1mN3pQ5rS7tU9vW1xY3z5A",
            "password assignment" to "password = \"hunter22\"",
        )
        for ((description, secret) in secrets) {
            assertEquals(listOf(description), SECRET_FILTERS.filter { !it.checkFullLine(proposal(secret)) }.map { it.description })
        }
        SECRET_FILTERS.forEach { it.check(text + "password = \"\"", emptyList()) }
        HighEntropyFilter.Hex.check(
            text + listOf("n = 12345678901234567890", "deadbeefdeadbeefdeadbeef"),
            listOf("k = \"3f9a8b7c6d5e4f3a2b1c0d9e8f7a6b5c\""),
        )
        HighEntropyFilter.Base64.check(
            text + listOf("AbstractSingletonProxyFactoryBean()", "3f9a8b7c6d5e4f3a2b1c0d9e8f7a6b5c"),
            listOf("k = \"Zm9vYmFyYmF6cXV4MTIzNDU2Nzg5MGFiY2RlZmdoaWprbG1ub3A+/xY=\""),
        )
    }

    @Test
    fun wordListFilters() {
        ProhibitedWordsFilter.check(listOf("val copy = right"), listOf("// Copyright 2024", "isConfidential()"))
        ProfanityFilter("val x = sh").check(listOf("ape = 1", "x = \"hello\""), listOf("it = 1", "val shitty = 1", "FUCK"))
        ProfanityFilter("val shit = ").check(listOf("1"), emptyList())
        ProfanityFilter("val x = sh").check(emptyList(), listOf("shit"))
        val filters = listOf(ProhibitedWordsFilter, ProfanityFilter(""))
        val standard = listOf("Copyright", "bullShit", "shift").map { s -> filters.all { it.checkStandard(LookupElement(s)) } }
        assertEquals(listOf(false, false, true), standard)
    }

    @Test
    fun analysisFilters() {
        fun error(from: Int, to: Int, severity: Severity = Severity.CRITICAL) = CorrectnessError(TextRange(from, to), severity, "e")
        val unknown = proposal("foo(", errors = null)
        val allRed = proposal("a ) b", errors = listOf(error(0, 1, Severity.ACCEPTABLE), error(2, 5)))
        val partlyRed = proposal("foo(bar))", errors = listOf(error(8, 9)))
        val acceptable = proposal("foo(bar)", errors = listOf(error(0, 3, Severity.ACCEPTABLE)))
        val secondLine = proposal("foo(\n))", errors = listOf(error(6, 7)))
        val all = listOf(unknown, allRed, partlyRed, acceptable, secondLine)
        fun ProposalsFilter.kept() = all.filter { checkFullLine(it) }
        assertEquals(all - allRed, SemanticFilter.kept())
        assertEquals(listOf(unknown, acceptable), IncorrectCodeFilter(RedCodePolicy.PROHIBIT_CRITICAL_ERRORS).kept())
        val inFirstLine = IncorrectCodeFilter(RedCodePolicy.PROHIBIT_CRITICAL_ERRORS_IN_FIRST_LINE)
        assertEquals(listOf(unknown, acceptable, secondLine), inFirstLine.kept())
        assertEquals(listOf(true, true, false), listOf(0.9, 0.05, 0.049).map { ScoreFilter.checkFullLine(proposal("x()", it)) })
    }

    @Test
    fun transformers() {
        val supporter = CSSFullLineSupporter()
        fun context(before: String, after: String) = (before + after).let {
            FullLineProposalsContext(PsiFile("a.css", CSSLanguage.INSTANCE, it), Document(it), before.length, before, after)
        }
        fun ProposalTransformer.check(vararg cases: Pair<String, String>) = cases.forEach { (text, expected) ->
            assertEquals(RawFullLineProposal(expected, 0.5), transform(RawFullLineProposal(text, 0.5)))
        }
        IncompleteWordTransformer().check("foo(user.getN" to "foo(user.", "MAX_" to "", "x = setXY" to "x = setXY")
        IncompleteWordTransformer().check("a = b" to "a = b", "a = _" to "a = _", "f(x)" to "f(x)")
        PutMatchedPrefixAfterCompletionOffsetTransformer(supporter, context("  a = user.na", "")).check("me()" to "name()")
        PutMatchedPrefixAfterCompletionOffsetTransformer(supporter, context("a = (", "")).check("b)" to "b)")
        val lineBefore = context("} f(a, [", "")
        TrimByUnbalancedCloseEnclosureTransformer(supporter, lineBefore).check("b]) + g(\")\")) x" to "b]) + g(\")\")", "1]" to "1]")
        TrimByUnbalancedCloseEnclosureTransformer(supporter, context("", "")).check("a) b" to "a")
        val suffix = TrimMatchedSuffixInCompletionTransformer(supporter, context("f(", ");"))
        suffix.check("a, b);" to "a, b", "a, b)" to "a, b", "a;" to "a;", ")" to "")
        TrimMatchedSuffixInCompletionTransformer(supporter, context("f(", "")).check("a)" to "a)")
    }
}
