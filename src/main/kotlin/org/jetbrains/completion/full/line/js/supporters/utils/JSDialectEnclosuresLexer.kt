package org.jetbrains.completion.full.line.js.supporters.utils

import com.intellij.lang.javascript.DialectOptionHolder
import org.jetbrains.completion.full.line.language.enclosure.FullLineEnclosures
import org.jetbrains.completion.full.line.language.enclosure.FullLineEnclosuresLexer

/**
 * `<` and `>` are brackets only in JSX and TypeScript, and only as tag or generic brackets: `<`
 * followed by a name start, `/` or `>` and not after `<`; `>` not after a space, `=` or `-` and not
 * before `=` (a run `>>` taken as a whole). `/` starts a regular expression only after an operator
 * or an opening bracket (or at the start) and not before `/` or `*`: never in `</`, `/>`, a division
 * or a comment.
 */
class JSDialectEnclosuresLexer(enclosures: FullLineEnclosures, private val dialectOptionHolder: DialectOptionHolder) :
    FullLineEnclosuresLexer(enclosures) {
    private val angles get() = dialectOptionHolder.isJSX || dialectOptionHolder.isTypeScript

    override fun isStringStart(text: String, index: Int): Boolean {
        if (text[index] != '/') return super.isStringStart(text, index)
        val prev = text.substring(0, index).lastOrNull { !it.isWhitespace() }
        return text.getOrElse(index + 1) { ' ' } !in "/*" && (prev == null || prev in "(,=:[!&|?{};")
    }

    override fun isOpening(text: String, index: Int): Boolean {
        if (text[index] != '<') return super.isOpening(text, index)
        val next = text.getOrNull(index + 1) ?: return false
        return angles && text.getOrNull(index - 1) != '<' && (next.isLetter() || next in "_$/>")
    }

    override fun isClosing(text: String, index: Int): Boolean {
        if (text[index] != '>') return super.isClosing(text, index)
        val prev = text.substring(0, index).trimEnd('>').lastOrNull()
        val next = text.substring(index).trimStart('>').firstOrNull()
        return angles && prev != null && !prev.isWhitespace() && prev !in "=-" && next != '='
    }
}
