package org.jetbrains.completion.full.line.language

import com.intellij.lang.ecmascript6.psi.ES6FromClause
import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import org.jetbrains.completion.full.line.FullLineParams
import org.jetbrains.completion.full.line.FullLineProposalsContext
import org.jetbrains.completion.full.line.RawFullLineProposal
import org.jetbrains.completion.full.line.css.CSSFullLineSupporter
import org.jetbrains.completion.full.line.js.supporters.TSFullLineSupporter
import org.jetbrains.completion.full.line.kotlin.supporters.KotlinFullLineSupporter
import org.jetbrains.kotlin.idea.KotlinLanguage
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class SupportersTest {
    @AfterEach
    fun clearFlags() {
        System.clearProperty("idea.kotlin.plugin.use.k2")
        System.clearProperty("idea.platform.prefix")
    }

    private fun params(file: PsiFile, caret: String) = FullLineParams(file, Editor(Document(file.text)), file.text.indexOf(caret))

    @Test
    fun `TypeScript names tsx files as ts and skips only import strings`() {
        val supporter = TSFullLineSupporter()
        assertEquals("src/a.ts", supporter.customizeFilePath("src/a.tsx"))
        assertEquals("src/a.ts", supporter.customizeFilePath("src/a.ts"))

        val file = JSFile(
            "a.ts", JavascriptLanguage.INSTANCE, listOf(
                ES6ImportDeclaration(PsiElement("import x "), ES6FromClause(PsiElement("from "), PsiElement("'./util'", JSTokenTypes.STRING_LITERAL))),
                PsiElement(";\nfoo("), PsiElement("'b'", JSTokenTypes.STRING_LITERAL), PsiElement(")"),
            )
        )
        assertEquals(SkipLocationReason.JS_IMPORT_STRING_LITERAL, supporter.skipLocation(params(file, "';\n")))
        assertNull(supporter.skipLocation(params(file, "')")))
        assertEquals(SkipLocationReason.NOT_GOOD_LOCATION, supporter.skipLocation(params(file, "b'")))
    }

    @Test
    fun `Kotlin skips K2 mode, files outside the sources and empty lines`() {
        val supporter = KotlinFullLineSupporter()
        val text = "fun main() {\n    val x = 1\n    \n}"
        val inSources = PsiFile("src/a.kt", KotlinLanguage.INSTANCE, text)
        assertNull(supporter.skipLocation(params(inSources, " = 1")))
        assertEquals(SkipLocationReason.SHORT_PREFIX, supporter.skipLocation(params(inSources, "\n}")))

        val outside = PsiFile("a.kt", KotlinLanguage.INSTANCE, listOf(PsiElement(text)), VirtualFile("/elsewhere/a.kt"))
        assertEquals(SkipLocationReason.KOTLIN_CODE_OUTSIDE_OF_PROJECT_SOURCES, supporter.skipLocation(params(outside, " = 1")))

        System.setProperty("idea.kotlin.plugin.use.k2", "true")
        assertEquals(SkipLocationReason.KOTLIN_K2_PLUGIN, supporter.skipLocation(params(inSources, " = 1")))
    }

    @Test
    fun `Kotlin brackets inside backticks stay out of the missing braces`() {
        val file = PsiFile("a.kt", KotlinLanguage.INSTANCE, "fun `a(b`(")
        val context = FullLineProposalsContext(file, Document(file.text), file.text.length, file.text, "")
        assertEquals(listOf(')'), KotlinFullLineSupporter().getMissingBraces(context, RawFullLineProposal("x: Int", 0.0)))
    }

    @Test
    fun `CSS refreshes its model on startup only in WebStorm`() {
        assertFalse(CSSFullLineSupporter().shouldRefreshModelOnStartup)
        System.setProperty("idea.platform.prefix", "WebStorm")
        assertTrue(CSSFullLineSupporter().shouldRefreshModelOnStartup)
    }
}
