package org.jetbrains.completion.full.line.js.supporters.utils

import com.intellij.lang.javascript.DialectOptionHolder
import com.intellij.openapi.editor.Document
import com.intellij.psi.PsiFile

object XmlTagsUtils {
    class Tag(val name: String, val closingAngleBracketOffset: Int)

    fun findClosestTagOnSameLine(file: PsiFile, document: Document, offset: Int): Tag? = TODO()

    fun isTagClosed(tag: Tag): Boolean = TODO()

    fun getLastOpenedTag(text: String, dialectOptionHolder: DialectOptionHolder): Tag? = TODO()
}
