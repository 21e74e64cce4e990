package org.jetbrains.completion.full.line

import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

/**
 * Where completion was called: the file, its editor, the caret offset, the element just before the
 * caret, and the caret's line before and after the caret.
 */
class FullLineParams(
    val originalFile: PsiFile,
    val editor: Editor,
    val offset: Int,
) {
    val position: PsiElement = originalFile.findElementAt(offset - 1) ?: originalFile

    val lineBeforeOffset: String
        get() = editor.document.let { it.text.substring(it.getLineStartOffset(it.getLineNumber(offset)), offset) }

    val lineAfterOffset: String
        get() = editor.document.let { it.text.substring(offset, it.getLineEndOffset(it.getLineNumber(offset))) }
}
