// Stand-in for the host's JavaScript PSI: plain elements over the children a caller gives them.
// A reference resolves to the targets that the caller sets.
package com.intellij.lang.javascript.psi

import com.intellij.lang.Language
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiPolyVariantReference
import com.intellij.psi.ResolveResult

open class JSExpression(vararg children: PsiElement) : PsiElement(null, null, children.toList())

/** `a.b.c`: the qualifier is the first child when it is an expression, the name is the last child. */
class JSReferenceExpression(vararg children: PsiElement) : JSExpression(*children), PsiPolyVariantReference {
    var targets: List<PsiElement> = emptyList()

    val qualifier: JSExpression? get() = children.firstOrNull()?.takeIf { children.size > 1 } as? JSExpression

    val referenceName: String? get() = children.lastOrNull()?.text?.takeIf { it.isNotBlank() && it != "." }

    override val element: PsiElement get() = this

    override fun resolve() = targets.singleOrNull()

    override fun multiResolve(incompleteCode: Boolean) = targets.map { ResolveResult(it) }.toTypedArray()
}

class JSArgumentList(vararg children: PsiElement) : PsiElement(null, null, children.toList()) {
    val arguments: Array<JSExpression> get() = children.filterIsInstance<JSExpression>().toTypedArray()
}

class JSBlockStatement(vararg children: PsiElement) : PsiElement(null, null, children.toList())

class JSIfStatement(vararg children: PsiElement) : PsiElement(null, null, children.toList())

class JSForStatement(vararg children: PsiElement) : PsiElement(null, null, children.toList())

class JSForInStatement(vararg children: PsiElement) : PsiElement(null, null, children.toList())

interface JSTypeDeclarationOwner {
    val typeElement: PsiElement?
}

class JSFunction(val returnTypeElement: PsiElement?, vararg children: PsiElement) : PsiElement(null, null, children.toList())

class JSVariable(override val typeElement: PsiElement?, vararg children: PsiElement) :
    PsiElement(null, null, children.toList()), JSTypeDeclarationOwner

class JSFile(name: String, language: Language, children: List<PsiElement>) : PsiFile(name, language, children)
