package org.jetbrains.completion.full.line.js.supporters.utils

import com.intellij.lang.javascript.DialectOptionHolder
import org.jetbrains.completion.full.line.language.enclosure.FullLineEnclosures
import org.jetbrains.completion.full.line.language.enclosure.FullLineEnclosuresLexer

class JSDialectEnclosuresLexer(enclosures: FullLineEnclosures, private val dialectOptionHolder: DialectOptionHolder) :
    FullLineEnclosuresLexer(enclosures)
