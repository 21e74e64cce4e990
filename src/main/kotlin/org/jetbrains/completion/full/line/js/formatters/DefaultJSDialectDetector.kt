package org.jetbrains.completion.full.line.js.formatters

/**
 * Declared for the JS supporters; nothing reads it yet.
 */
class DefaultJSDialectDetector
