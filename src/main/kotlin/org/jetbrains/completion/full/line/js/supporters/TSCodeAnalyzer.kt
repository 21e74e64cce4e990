package org.jetbrains.completion.full.line.js.supporters

/**
 * TypeScript shares the JavaScript analyzer.
 */
typealias TSCodeAnalyzer = JSCodeAnalyzer
