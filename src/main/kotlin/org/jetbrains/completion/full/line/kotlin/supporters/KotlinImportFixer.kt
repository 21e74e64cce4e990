package org.jetbrains.completion.full.line.kotlin.supporters

/**
 * Declared for the Kotlin supporter; no job reads it yet.
 */
class KotlinImportFixer
