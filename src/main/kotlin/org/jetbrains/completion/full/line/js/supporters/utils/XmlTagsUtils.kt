package org.jetbrains.completion.full.line.js.supporters.utils

import com.intellij.lang.javascript.DialectOptionHolder
import com.intellij.openapi.editor.Document
import com.intellij.psi.PsiFile

/**
 * Tags found in plain text (no XML parser): `<name ...>`, `</name>` and `<name .../>`, a `<` not
 * right after an identifier character (so `Array<T>` is no tag). Attribute values in quotes or
 * braces may hold `>`.
 */
object XmlTagsUtils {
    /** A tag found in [text]: [closingAngleBracketOffset] is the offset of its `>` there. */
    class Tag(val name: String, val closingAngleBracketOffset: Int, val isSelfClosing: Boolean, val text: CharSequence)

    private val TAG = Regex("""(?<![\w$])<(/?)([A-Za-z][\w.:-]*)(?:\{[^{}]*}|"[^"]*"|'[^']*'|[^<>{}"'])*?(/?)>""")

    private fun MatchResult.toTag(text: CharSequence) = Tag(groupValues[2], range.last, groupValues[3].isNotEmpty(), text)

    /**
     * The tags opened in [text] from [from] by tags starting before [until] and not closed before
     * it, outermost first; a self-closing tag stays only while [until] is inside it.
     */
    private fun openTags(text: CharSequence, from: Int, until: Int): List<Tag> {
        val open = ArrayList<Tag>()
        for (m in TAG.findAll(text, from).takeWhile { it.range.first < until }) {
            if (m.groupValues[1].isNotEmpty()) {
                val i = open.indexOfLast { it.name == m.groupValues[2] }
                if (i >= 0) open.subList(i, open.size).clear()
            } else if (m.groupValues[3].isEmpty() || m.range.last >= until) {
                open.add(m.toTag(text))
            }
        }
        return open
    }

    /** The innermost tag around the caret among those starting on its line before it. */
    fun findClosestTagOnSameLine(file: PsiFile, document: Document, offset: Int): Tag? =
        openTags(document.text, document.getLineStartOffset(document.getLineNumber(offset)), offset).lastOrNull()

    /** Self-closing, or closed by its `</name>` later in its text (nested tags of the same name counted). */
    fun isTagClosed(tag: Tag): Boolean {
        if (tag.isSelfClosing) return true
        var depth = 1
        for (m in TAG.findAll(tag.text, tag.closingAngleBracketOffset + 1)) {
            if (m.groupValues[2] != tag.name || m.groupValues[3].isNotEmpty()) continue
            depth += if (m.groupValues[1].isEmpty()) 1 else -1
            if (depth == 0) return true
        }
        return false
    }

    /** The last tag that [text] opens and does not close; only in dialects with JSX. */
    fun getLastOpenedTag(text: String, dialectOptionHolder: DialectOptionHolder): Tag? {
        if (!dialectOptionHolder.isJSX) return null
        return openTags(text, 0, text.length).lastOrNull()
    }
}
