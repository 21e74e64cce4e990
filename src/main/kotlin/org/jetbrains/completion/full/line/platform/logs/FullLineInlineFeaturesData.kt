/*
 * Supplies extra usage-log fields for full-line inline completion invocations: statistics from the
 * editor's inline storage for the file's language, followed by context and element features taken
 * from InlineFusLogs.
 */
package org.jetbrains.completion.full.line.platform.logs

import com.intellij.codeInsight.inline.completion.logs.InlineCompletionProviderSpecificUsageData
import com.intellij.internal.statistic.eventLog.events.EventPair

internal class FullLineInlineFeaturesData : InlineCompletionProviderSpecificUsageData {
    override val id: String
        get() = "org.jetbrains.completion.full.line"

    override fun getAdditionalInvocationUsageData(descriptor: InlineCompletionProviderSpecificUsageData.InvocationDescriptor): List<EventPair<*>> {
        // Without a file there is no language to key statistics on, so no extra fields are
        // reported.
        val language = descriptor.file?.language ?: return emptyList()
        val statsStorage = FullLineStatsStorage.get(descriptor.editor, FullLineStatsStorage.StorageType.INLINE)
        val result = buildStatsData(statsStorage, language)
        // The list from buildStatsData must be mutable, since the feature pairs are appended to
        // it.
        result.addAll(InlineFusLogs.getInstance().takeContextFeatures())
        result.addAll(InlineFusLogs.getInstance().takeElementFeatures())
        return result
    }

    /**
     * Returns true unconditionally.
     */
    override fun skipLogging() = true
}
