// Stand-in for the host IDE's PSI tree utilities, over the plain PSI tree of stubs/.
package com.intellij.psi.util

import com.intellij.psi.PsiElement
import com.intellij.psi.tree.IElementType

/**
 * Nodes built without a token type give null here, whereas the host gives every element its tree
 * node's own element type.
 */
val PsiElement?.elementType: IElementType? get() = this?.tokenType

object PsiTreeUtil {
    @JvmStatic
    fun <T : PsiElement> getParentOfType(element: PsiElement?, aClass: Class<T>, strict: Boolean = true): T? =
        generateSequence(if (strict) element?.parent else element) { it.parent }.filterIsInstance(aClass).firstOrNull()

    @JvmStatic
    fun isAncestor(ancestor: PsiElement, element: PsiElement, strict: Boolean): Boolean =
        generateSequence(if (strict) element.parent else element) { it.parent }.any { it === ancestor }

    @JvmStatic
    fun <T : PsiElement> getPrevSiblingOfType(element: PsiElement?, aClass: Class<T>): T? =
        generateSequence(element?.prevSibling) { it.prevSibling }.filterIsInstance(aClass).firstOrNull()
}
