// Stand-in for the host IDE's editor and document: plain text with line arithmetic, and a caret.
package com.intellij.openapi.editor

import com.intellij.openapi.util.TextRange

class Document(val text: String) {
    val textLength: Int get() = text.length

    val charsSequence: CharSequence get() = text

    fun getText(range: TextRange) = range.substring(text)

    /**
     * Clamps an offset outside the text, where the platform's document throws.
     */
    fun getLineNumber(offset: Int) = text.subSequence(0, offset.coerceIn(0, text.length)).count { it == '\n' }

    fun getLineStartOffset(line: Int): Int {
        var start = 0
        repeat(line) { start = text.indexOf('\n', start) + 1 }
        return start
    }

    fun getLineEndOffset(line: Int) = text.indexOf('\n', getLineStartOffset(line)).let { if (it < 0) text.length else it }
}

class CaretModel(var offset: Int)

class Editor(val document: Document, caretOffset: Int = 0) {
    val caretModel = CaretModel(caretOffset)
}
