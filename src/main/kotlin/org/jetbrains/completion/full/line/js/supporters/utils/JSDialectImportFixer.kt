package org.jetbrains.completion.full.line.js.supporters.utils

/**
 * Declared for the JS supporters; no job reads it yet.
 */
class JSDialectImportFixer
