package org.jetbrains.completion.full.line.local.tokenizer

interface Tokenizer {
    /** Every token id, 0 until the vocabulary size. */
    val vocabIds: List<Int>

    fun encode(text: String): IntArray

    fun decode(id: Int): String

    /** Whether each character of [text] can be encoded (nothing would be lost). */
    fun isValidString(text: String): Boolean
}
