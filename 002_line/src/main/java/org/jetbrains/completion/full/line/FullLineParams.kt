package org.jetbrains.completion.full.line

import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

/**
 * Where completion was called: the file, its editor, the caret offset, and the element just
 * before the caret.
 */
class FullLineParams(
    val originalFile: PsiFile,
    val editor: Editor,
    val offset: Int,
) {
    val position: PsiElement = originalFile.findElementAt(offset - 1) ?: originalFile
}
