package org.jetbrains.completion.full.line.language

import com.intellij.internal.statistic.eventLog.events.EventPair
import com.intellij.openapi.diagnostic.logger
import com.intellij.psi.PsiElement
import com.intellij.psi.tree.IElementType

/**
 * The language-independent part of the context features: imports, keywords, brackets and
 * statements around the element, each turned into its `CONTEXT_FEATURES` field.
 */
abstract class FullLineCodeAnalyzerBase(
    private val importClasses: List<Class<out PsiElement>>,
    private val topicToImports: Map<String, Set<String>>,
    private val popularImports: Set<String>,
) : FullLineCodeAnalyzer {
    protected val resolveTimeout: Long = 100

    override fun getContextFeatures(element: PsiElement, offset: Int): List<EventPair<*>> = TODO()

    protected fun getBracketFeatures(element: PsiElement, notBracketTypes: List<IElementType>): FullLineCodeAnalyzer.BracketFeatures = TODO()

    protected fun isInStatement(
        element: PsiElement,
        statementClass: Class<out PsiElement>,
        openingBraceType: IElementType,
        blockClass: Class<out PsiElement>,
    ): Boolean = TODO()

    protected fun getBlockStatementLevel(element: PsiElement, blockClass: Class<out PsiElement>): Int = TODO()

    companion object {
        val LOG = logger<FullLineCodeAnalyzerBase>()
    }
}
