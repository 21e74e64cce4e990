// Stand-in for the host IDE's hook through which an inline completion provider adds its own usage
// data to an invocation's event.
package com.intellij.codeInsight.inline.completion.logs

import com.intellij.internal.statistic.eventLog.events.EventPair
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiFile

interface InlineCompletionProviderSpecificUsageData {
    val id: String

    fun getAdditionalInvocationUsageData(descriptor: InvocationDescriptor): List<EventPair<*>>

    fun skipLogging(): Boolean

    class InvocationDescriptor(val editor: Editor, val file: PsiFile?)
}
