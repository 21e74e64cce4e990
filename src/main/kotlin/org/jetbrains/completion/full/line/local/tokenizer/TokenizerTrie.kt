package org.jetbrains.completion.full.line.local.tokenizer

/** The tokenizer's tokens in a character tree, to find tokens by prefix. */
class TokenizerTrie(val tokenizer: Tokenizer) {
    private class Node {
        val children = HashMap<Char, Node>()
        var id: Int? = null
    }

    private val root = Node()

    init {
        for (id in tokenizer.vocabIds) {
            var node = root
            for (c in tokenizer.decode(id)) node = node.children.getOrPut(c) { Node() }
            node.id = id
        }
    }

    /** The id of the longest token that [text] has at [start], if any. */
    fun longestMatch(text: String, start: Int): Int? {
        var node = root
        var found: Int? = null
        for (i in start until text.length) {
            node = node.children[text[i]] ?: break
            found = node.id ?: found
        }
        return found
    }

    /** The ids of the tokens that are a prefix of [text] or start with it. */
    fun compatibleWith(text: String): Set<Int> {
        val ids = HashSet<Int>()
        var node = root
        for (c in text) {
            node = node.children[c] ?: return ids
            node.id?.let { ids += it }
        }
        val stack = ArrayDeque(node.children.values)
        while (stack.isNotEmpty()) {
            val n = stack.removeLast()
            n.id?.let { ids += it }
            stack.addAll(n.children.values)
        }
        return ids
    }
}
