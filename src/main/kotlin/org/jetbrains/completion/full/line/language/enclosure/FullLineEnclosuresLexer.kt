package org.jetbrains.completion.full.line.language.enclosure

/**
 * Walks a text for its brackets. Inside a string, from a string marker to the same marker not
 * escaped, no bracket counts.
 */
open class FullLineEnclosuresLexer(protected val enclosures: FullLineEnclosures) {
    /**
     * [openBrackets]: the openers still open at the end, in order. [firstUnbalancedClose]: the
     * offset of the first closer that closes nothing open, if any.
     */
    class State(val openBrackets: List<Char>, val firstUnbalancedClose: Int?)

    fun lex(text: String): State {
        val open = ArrayList<Char>()
        var stringMarker: Char? = null
        var unbalanced: Int? = null
        for (i in text.indices) {
            val c = text[i]
            if (stringMarker != null) {
                if (c == stringMarker && text.getOrNull(i - 1) != '\\') stringMarker = null
            } else if (isStringStart(text, i)) {
                stringMarker = c
            } else if (isOpening(text, i)) {
                open.add(c)
            } else if (isClosing(text, i)) {
                if (open.isNotEmpty() && enclosures.openToCloseBrackets[open.last()] == c) {
                    open.removeAt(open.lastIndex)
                } else if (unbalanced == null) {
                    unbalanced = i
                }
            }
        }
        return State(open, unbalanced)
    }

    /** The closers of the brackets that [text] leaves open, innermost first. */
    fun missingClosers(text: String): List<Char> = lex(text).openBrackets.reversed().map { enclosures.openToCloseBrackets.getValue(it) }

    protected open fun isStringStart(text: String, index: Int) = text[index] in enclosures.stringMarkers

    protected open fun isOpening(text: String, index: Int) = text[index] in enclosures.openToCloseBrackets

    protected open fun isClosing(text: String, index: Int) = text[index] in enclosures.openToCloseBrackets.values
}
