package org.jetbrains.completion.full.line.js.supporters.utils

/**
 * Declared for the JS supporters; nothing reads it yet.
 */
class JSDialectImportFixer
