// Stand-in for the host IDE's text range: only the members that the plug-in calls.
package com.intellij.openapi.util

data class TextRange(val startOffset: Int, val endOffset: Int) {
    val length: Int get() = endOffset - startOffset

    fun contains(offset: Int) = offset in startOffset until endOffset

    fun intersects(other: TextRange) = startOffset <= other.endOffset && other.startOffset <= endOffset

    fun substring(text: String) = text.substring(startOffset, endOffset)
}
