// Stand-in for the host IDE's target element lookup: the targets that a reference resolves to.
package com.intellij.codeInsight

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiPolyVariantReference
import com.intellij.psi.PsiReference

class TargetElementUtil {
    fun getTargetCandidates(reference: PsiReference): Collection<PsiElement> =
        (reference as? PsiPolyVariantReference)?.multiResolve(false)?.mapNotNull { it.element }
            ?: listOfNotNull(reference.resolve())

    companion object {
        private val INSTANCE = TargetElementUtil()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
