// Stand-in for the host IDE's PSI file: the root of a tree that a caller builds, with its language
// and path.
package com.intellij.psi

import com.intellij.lang.Language
import com.intellij.openapi.vfs.VirtualFile

open class PsiFile(
    val name: String,
    override val language: Language,
    children: List<PsiElement>,
    val virtualFile: VirtualFile? = VirtualFile(name),
) : PsiElement(null, null, children) {
    /** A file of one leaf holding all of [text]. */
    constructor(name: String, language: Language, text: String) : this(name, language, listOf(PsiElement(text)))

    override val containingFile: PsiFile get() = this
}
