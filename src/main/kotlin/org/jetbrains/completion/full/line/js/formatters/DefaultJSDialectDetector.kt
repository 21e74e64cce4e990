package org.jetbrains.completion.full.line.js.formatters

/**
 * Declared for the JS supporters; no job reads it yet.
 */
class DefaultJSDialectDetector
