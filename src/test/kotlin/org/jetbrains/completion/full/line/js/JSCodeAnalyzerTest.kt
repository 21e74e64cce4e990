package org.jetbrains.completion.full.line.js

import com.intellij.lang.ecmascript6.psi.*
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.psi.*
import com.intellij.psi.PsiElement
import org.jetbrains.completion.full.line.js.supporters.JSCodeAnalyzer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class JSCodeAnalyzerTest {
    private fun leaf(text: String) = PsiElement(text)
    private fun ref(vararg c: PsiElement) = JSReferenceExpression(*c)
    private fun import(name: PsiElement, source: String) =
        ES6ImportDeclaration(leaf("import "), name, leaf(" from "), ES6FromClause(leaf(source)))

    @Test
    fun `features of a hand-built tree`() {
        // import {useState} from 'react'
        // import x from './util'
        // if (a.b.c(1, d)) { e }
        val a = leaf("a")
        val c = leaf("c")
        val d = leaf("d")
        val e = leaf("e")
        val abc = ref(ref(ref(a), leaf("."), leaf("b")), leaf("."), c)
        val args = JSArgumentList(leaf("("), JSExpression(leaf("1")), leaf(", "), ref(d), leaf(")"))
        val body = JSBlockStatement(PsiElement("{", JSTokenTypes.LBRACE), leaf(" "), e, leaf(" }"))
        JSFile("a.ts", JavascriptLanguage.INSTANCE, listOf(
            import(ES6ImportSpecifier("useState"), "'react'"), leaf("\n"),
            import(ES6ImportedBinding("x"), "'./util'"), leaf("\n"),
            JSIfStatement(leaf("if"), leaf(" ("), PsiElement(abc, args), leaf(") "), body),
        ))
        val analyzer = JSCodeAnalyzer()
        fun features(el: PsiElement) = analyzer.getContextFeatures(el, el.textRange.endOffset).associate { it.field.name to it.data }

        val atC = features(c)
        assertEquals(3, atC["num_of_prev_qualifiers"])
        assertEquals(false, atC["is_in_arguments"])
        assertEquals(null, atC["argument_index"])
        assertEquals(2, atC["imports_count"])
        assertEquals(1, atC["popular_library_imports_count"])
        assertEquals(0.5f, atC["library_imports_ratio"])

        val atD = features(d)
        assertEquals(listOf(true, true, 1, 2, true, true, false, 0, 1, 19), listOf(
            "is_in_arguments", "is_directly_in_arguments_context", "argument_index", "number_of_arguments_already",
            "is_in_conditional_statement", "have_opening_parenthesis_left", "have_opening_brace_left",
            "block_statement_level", "num_of_prev_qualifiers", "prev_same_line_keyword_1",
        ).map { atD[it] })

        val atE = features(e)
        assertEquals(listOf(false, false, true, 1), listOf(
            "is_in_conditional_statement", "have_opening_parenthesis_left", "have_opening_brace_left", "block_statement_level",
        ).map { atE[it] })
        // the leaves just before `a` are ` (` then `if`
        assertEquals(listOf(null, 19), listOf("prev_neighbour_keyword_1", "prev_neighbour_keyword_2").map { features(a)[it] })
    }
}
