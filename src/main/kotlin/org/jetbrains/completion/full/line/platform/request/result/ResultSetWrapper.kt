package org.jetbrains.completion.full.line.platform.request.result

import com.intellij.codeInsight.completion.CompletionResult
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.lookup.LookupElement

/**
 * The host's result set, holding at most [maxFullLineElements] full-line elements beside the
 * standard ones.
 */
class ResultSetWrapper(private val resultSet: CompletionResultSet, private val maxFullLineElements: Int = 3) {
    private var fullLineElements = 0

    fun addFullLine(elements: List<LookupElement>) {
        elements.take(maxFullLineElements - fullLineElements).forEach {
            resultSet.addElement(it)
            fullLineElements++
        }
    }

    fun hasSpaceForFullLine() = fullLineElements < maxFullLineElements

    fun addStandard(result: CompletionResult) = resultSet.passResult(result)
}
