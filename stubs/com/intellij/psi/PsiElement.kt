// Stand-in for the host IDE's PSI: no parser. An element is a plain object that a caller builds,
// either a leaf with its own text (and token type) or a node over the children it is given; ranges
// and parents follow from that tree.
package com.intellij.psi

import com.intellij.lang.Language
import com.intellij.openapi.util.TextRange
import com.intellij.psi.tree.IElementType

open class PsiElement(
    private val ownText: String? = null,
    val tokenType: IElementType? = null,
    children: List<PsiElement> = emptyList(),
) {
    constructor(vararg children: PsiElement) : this(null, null, children.toList())

    /** Set once, by the parent's constructor; a val so that callers smart-cast it as they do the host's. */
    val parent: PsiElement? = null

    val children: List<PsiElement> = children.toList()

    init {
        this.children.forEach { PARENT.set(it, this) }
    }

    open val text: String get() = ownText ?: children.joinToString("") { it.text }

    val textRange: TextRange
        get() {
            val start = parent?.let { p ->
                p.textRange.startOffset + p.children.takeWhile { it !== this }.sumOf { it.text.length }
            } ?: 0
            return TextRange(start, start + text.length)
        }

    val textOffset: Int get() = textRange.startOffset

    open val containingFile: PsiFile? get() = parent?.containingFile

    open val language: Language? get() = containingFile?.language

    open val isValid: Boolean get() = true

    open val reference: PsiReference? get() = null

    val firstChild: PsiElement? get() = children.firstOrNull()

    val prevSibling: PsiElement? get() = parent?.children?.let { it.getOrNull(it.indexOfFirst { c -> c === this } - 1) }

    val nextSibling: PsiElement? get() = parent?.children?.let { s -> s.indexOfFirst { it === this }.let { if (it < 0) null else s.getOrNull(it + 1) } }

    /** The deepest element whose range holds [offset], relative to this element's start. */
    fun findElementAt(offset: Int): PsiElement? {
        if (offset < 0 || offset >= text.length) return null
        var start = 0
        for (child in children) {
            if (offset < start + child.text.length) return child.findElementAt(offset - start)
            start += child.text.length
        }
        return this
    }

    override fun toString() = "${javaClass.simpleName}($text)"

    private companion object {
        val PARENT = PsiElement::class.java.getDeclaredField("parent").apply { isAccessible = true }
    }
}

interface PsiReference {
    val element: PsiElement

    fun resolve(): PsiElement?
}

class ResolveResult(val element: PsiElement?)

interface PsiPolyVariantReference : PsiReference {
    fun multiResolve(incompleteCode: Boolean): Array<ResolveResult>
}
