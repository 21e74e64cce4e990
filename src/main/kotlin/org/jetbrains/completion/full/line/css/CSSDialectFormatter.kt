/*
 * CSS formatter with no members, as CodeFormatter declares none.
 */
package org.jetbrains.completion.full.line.css

import org.jetbrains.completion.full.line.language.CodeFormatter

class CSSDialectFormatter : CodeFormatter
