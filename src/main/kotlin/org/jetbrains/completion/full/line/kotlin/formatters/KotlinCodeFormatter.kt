/*
 * Kotlin formatter with no members, as CodeFormatter declares none.
 */
package org.jetbrains.completion.full.line.kotlin.formatters

import org.jetbrains.completion.full.line.language.CodeFormatter

class KotlinCodeFormatter : CodeFormatter
