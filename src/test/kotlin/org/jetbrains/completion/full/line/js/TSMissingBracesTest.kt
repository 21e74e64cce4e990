package org.jetbrains.completion.full.line.js

import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.openapi.editor.Document
import com.intellij.psi.PsiFile
import org.jetbrains.completion.full.line.FullLineProposalsContext
import org.jetbrains.completion.full.line.RawFullLineProposal
import org.jetbrains.completion.full.line.js.supporters.TSFullLineSupporter
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class TSMissingBracesTest {
    private fun braces(before: String, suggestion: String, after: String = "", name: String = "a.tsx"): String {
        val text = before + after
        val context = FullLineProposalsContext(
            PsiFile(name, JavascriptLanguage.INSTANCE, text), Document(text), before.length, before, after
        )
        return TSFullLineSupporter().getMissingBraces(context, RawFullLineProposal(suggestion, 0.0))!!.joinToString("")
    }

    @Test
    fun `closes brackets then the tag the suggestion opens`() {
        assertEquals("))</span>", braces("<div>foo(", "bar(<span>"))
        // the caret's tag is closed on its line: no tag added
        assertEquals("))", braces("<div>foo(", "bar(<span>", "</div>"))
        // a '>' inside an attribute's braces does not end the tag; closing and self-closing tags close
        assertEquals("</b>", braces("<a/><b><i></i>", "<b onClick={() => go(x > 1)}>"))
        // a plain .ts file has no JSX: an angle-bracket type assertion opens no tag
        assertEquals("", braces("const d = ", "<number>raw;", name = "a.ts"))
    }

    @Test
    fun `operators are not angle brackets`() {
        assertEquals(">", braces("let m: Map<string, (x: T) =>", " void"))
        assertEquals(")", braces("if (a < b && c >= d || e<<2", " && f(x / 2)"))
        assertEquals("}", braces("x = {r: /[(]/", ", s: '<'"))
    }
}
