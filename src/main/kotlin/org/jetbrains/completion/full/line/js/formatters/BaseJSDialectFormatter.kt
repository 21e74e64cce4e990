/*
 * Open JavaScript dialect formatter with no members; CodeFormatter declares none.
 */
package org.jetbrains.completion.full.line.js.formatters

import org.jetbrains.completion.full.line.language.CodeFormatter

open class BaseJSDialectFormatter : CodeFormatter
