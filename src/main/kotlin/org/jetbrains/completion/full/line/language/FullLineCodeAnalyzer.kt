package org.jetbrains.completion.full.line.language

import com.intellij.internal.statistic.eventLog.events.EventPair
import com.intellij.psi.PsiElement

/**
 * Computes the context features of the element at the caret for the usage logs and the filter
 * model.
 */
interface FullLineCodeAnalyzer {
    data class ArgumentFeatures(
        val isInArguments: Boolean,
        val isDirectlyInArgumentsContext: Boolean,
        val argumentIndex: Int?,
        val argumentsSize: Int?,
    )

    data class BracketFeatures(
        val haveOpeningParenthesisLeft: Boolean,
        val haveOpeningBracketLeft: Boolean,
        val haveOpeningBraceLeft: Boolean,
        val haveOpeningAngleBracketLeft: Boolean,
    )

    /** The fields of `CONTEXT_FEATURES` for [element]; [offset] is the caret. */
    fun getContextFeatures(element: PsiElement, offset: Int): List<EventPair<*>>

    fun getNumOfPrevQualifiers(element: PsiElement): Int?

    fun getKeywordId(text: String): Int?

    fun getArgumentFeatures(element: PsiElement): ArgumentFeatures

    fun getBracketFeatures(element: PsiElement): BracketFeatures

    fun isInConditionalStatement(element: PsiElement): Boolean

    fun isInForStatement(element: PsiElement): Boolean

    fun getBlockStatementLevel(element: PsiElement): Int

    fun getReceiverClassElement(element: PsiElement): PsiElement?

    fun PsiElement.getImportSource(): String?

    fun getImportTarget(element: PsiElement): PsiElement?

    fun isInAbstractMethodBody(element: PsiElement): Boolean?
}
