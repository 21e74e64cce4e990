/*
 * Kotlin correctness checker: CorrectnessCheckerBase built with no arguments, nothing added.
 */
package org.jetbrains.completion.full.line.kotlin.supporters.correctness

import com.intellij.platform.ml.impl.correctness.checker.CorrectnessCheckerBase

class KotlinCorrectnessChecker : CorrectnessCheckerBase()
