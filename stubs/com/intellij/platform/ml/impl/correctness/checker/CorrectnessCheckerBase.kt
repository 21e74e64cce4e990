// Stand-in for the host's correctness checker. The host checks a suggestion with its parser and
// highlighting; here, plainly, a closing bracket in the suggestion that nothing on its line opened
// is a critical syntax error, and each semantic checker adds its own errors.
package com.intellij.platform.ml.impl.correctness.checker

import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile

enum class Severity { CRITICAL, ACCEPTABLE }

/** [location] is the error's range within the suggestion. */
data class CorrectnessError(val location: TextRange, val severity: Severity, val description: String)

interface SemanticChecker {
    fun findErrors(file: PsiFile, range: TextRange, originalFile: PsiFile, offset: Int, prefix: String, suggestion: String): List<CorrectnessError>
}

open class CorrectnessCheckerBase(private val semanticCheckers: List<SemanticChecker> = emptyList()) {
    /** [file] holds the suggestion at [range]; [offset] is the caret in [originalFile]. */
    fun checkSyntaxAndSemantic(file: PsiFile, range: TextRange, originalFile: PsiFile, offset: Int, prefix: String, suggestion: String): List<CorrectnessError> {
        val text = file.text
        val lineStart = text.lastIndexOf('\n', range.startOffset - 1) + 1
        val open = ArrayDeque<Char>()
        val errors = mutableListOf<CorrectnessError>()
        for (i in lineStart until range.endOffset) {
            when (val c = text[i]) {
                '(', '[', '{' -> open.addLast(c)
                ')', ']', '}' -> if (open.lastOrNull() == "([{"[")]}".indexOf(c)]) open.removeLast()
                else if (i >= range.startOffset) {
                    errors += CorrectnessError(TextRange(i - range.startOffset, i - range.startOffset + 1), Severity.CRITICAL, "unexpected '$c'")
                }
            }
        }
        return errors + semanticCheckers.flatMap { it.findErrors(file, range, originalFile, offset, prefix, suggestion) }
    }
}
