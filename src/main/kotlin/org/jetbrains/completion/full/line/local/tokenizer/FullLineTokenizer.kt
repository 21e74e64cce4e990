package org.jetbrains.completion.full.line.local.tokenizer

import java.io.File

/**
 * A vocabulary read from a file of one token a line (the line number from 0 is its id), where `\s`,
 * `\t`, `\n` and `\\` stand for space, tab, newline and backslash. Text is encoded by the longest
 * token at each position; a character that no token starts is dropped.
 */
class FullLineTokenizer(private val tokens: List<String>) : Tokenizer {
    private val trie by lazy { TokenizerTrie(this) }

    override val vocabIds: List<Int> = tokens.indices.toList()

    override fun decode(id: Int): String = tokens[id]

    override fun encode(text: String): IntArray {
        val ids = ArrayList<Int>()
        var i = 0
        while (i < text.length) {
            val id = trie.longestMatch(text, i)
            if (id == null) i++ else {
                ids += id
                i += tokens[id].length
            }
        }
        return ids.toIntArray()
    }

    override fun isValidString(text: String): Boolean = text.all { trie.longestMatch(it.toString(), 0) != null }

    companion object {
        private val escape = Regex("""\\(.)""")

        fun load(file: File): FullLineTokenizer = FullLineTokenizer(file.readLines().map { line ->
            escape.replace(line) {
                when (val c = it.groupValues[1]) {
                    "s" -> " "
                    "t" -> "\t"
                    "n" -> "\n"
                    else -> c
                }
            }
        })
    }
}
