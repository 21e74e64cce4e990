package org.jetbrains.completion.full.line.kotlin.supporters

/**
 * Declared for the Kotlin supporter; nothing reads it yet.
 */
class KotlinImportFixer
