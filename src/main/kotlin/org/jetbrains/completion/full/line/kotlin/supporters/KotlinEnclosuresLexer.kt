package org.jetbrains.completion.full.line.kotlin.supporters

import org.jetbrains.completion.full.line.language.enclosure.FullLineEnclosures
import org.jetbrains.completion.full.line.language.enclosure.FullLineEnclosuresLexer

/**
 * Kotlin's brackets and string markers, backticks included, follow the common rules.
 */
class KotlinEnclosuresLexer(enclosures: FullLineEnclosures) : FullLineEnclosuresLexer(enclosures)
