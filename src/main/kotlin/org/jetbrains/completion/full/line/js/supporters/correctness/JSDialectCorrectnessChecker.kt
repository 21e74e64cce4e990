/*
 * Correctness checker for JavaScript dialects; it only hands its semantic checkers to
 * CorrectnessCheckerBase.
 */
package org.jetbrains.completion.full.line.js.supporters.correctness

import com.intellij.platform.ml.impl.correctness.checker.CorrectnessCheckerBase
import com.intellij.platform.ml.impl.correctness.checker.SemanticChecker

class JSDialectCorrectnessChecker(semanticCheckers: List<SemanticChecker>) : CorrectnessCheckerBase(semanticCheckers)
