package org.jetbrains.completion.full.line.language

/**
 * A supporter's code formatter. Nothing reads it yet, so it has no members.
 */
interface CodeFormatter
