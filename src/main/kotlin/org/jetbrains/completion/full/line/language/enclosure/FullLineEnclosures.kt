package org.jetbrains.completion.full.line.language.enclosure

/**
 * The brackets of a language, each opener with its closer, and the characters that open and close
 * a string.
 */
class FullLineEnclosures(
    val openToCloseBrackets: Map<Char, Char>,
    val stringMarkers: Set<Char>,
)
