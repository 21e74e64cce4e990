package org.jetbrains.completion.full.line

import com.intellij.openapi.editor.Document
import com.intellij.psi.PsiFile

/**
 * The caret's line around a request: its text before the caret and after it.
 */
class FullLineProposalsContext(
    val file: PsiFile,
    val document: Document,
    val offset: Int,
    val lineBeforeOffset: String,
    val lineAfterOffset: String,
)
