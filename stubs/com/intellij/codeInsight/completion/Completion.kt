// Stand-in for the host IDE's completion results: a standard result holds its lookup element, and a
// result set collects the elements that the popup shows; the host's other contributors' results
// are the ones it is made with.
package com.intellij.codeInsight.completion

import com.intellij.codeInsight.lookup.LookupElement

class CompletionResult(val lookupElement: LookupElement?)

open class CompletionResultSet(private val remainingResults: List<CompletionResult> = emptyList()) {
    val elements = mutableListOf<LookupElement>()

    open fun addElement(element: LookupElement) {
        elements.add(element)
    }

    fun runRemainingContributors(consumer: (CompletionResult) -> Unit) = remainingResults.forEach(consumer)

    fun passResult(result: CompletionResult) {
        result.lookupElement?.let { addElement(it) }
    }
}
