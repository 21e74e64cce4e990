package org.jetbrains.completion.full.line.language

/**
 * A supporter's string literal handling. Nothing reads it yet, so it has no members.
 */
open class FullLineStringLiteralSupporter {
    companion object {
        @JvmField
        val EMPTY = FullLineStringLiteralSupporter()
    }
}
