// Stand-in for the host's ES6 import PSI: an import declaration with its from clause, and the
// names it imports, each resolving to the targets that the caller sets.
package com.intellij.lang.ecmascript6.psi

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiPolyVariantReference
import com.intellij.psi.PsiReference
import com.intellij.psi.ResolveResult

class ES6FromClause(vararg children: PsiElement) : PsiElement(null, null, children.toList()) {
    /** The module reference, quotes included, as `'./util'`. */
    val referenceText: String? get() = children.lastOrNull()?.text
}

class ES6ImportDeclaration(vararg children: PsiElement) : PsiElement(null, null, children.toList()) {
    val fromClause: ES6FromClause? get() = children.filterIsInstance<ES6FromClause>().firstOrNull()
}

private fun PsiElement.importDeclaration() = generateSequence(parent) { it.parent }.filterIsInstance<ES6ImportDeclaration>().firstOrNull()

class ES6ImportedBinding(name: String) : PsiElement(name), PsiPolyVariantReference {
    var targets: List<PsiElement> = emptyList()

    val declaration: ES6ImportDeclaration? get() = importDeclaration()

    override val element: PsiElement get() = this

    override fun resolve() = targets.singleOrNull()

    override fun multiResolve(incompleteCode: Boolean) = targets.map { ResolveResult(it) }.toTypedArray()
}

class ES6ImportSpecifier(name: String) : PsiElement(name) {
    var targets: List<PsiElement> = emptyList()

    val declaration: ES6ImportDeclaration? get() = importDeclaration()

    override val reference: PsiReference
        get() = object : PsiReference {
            override val element: PsiElement get() = this@ES6ImportSpecifier

            override fun resolve() = targets.firstOrNull()
        }
}
