// Stand-in for the host's JavaScript class element.
package com.intellij.lang.javascript.psi.ecmal4

import com.intellij.psi.PsiElement

class JSClass(vararg children: PsiElement) : PsiElement(null, null, children.toList())
