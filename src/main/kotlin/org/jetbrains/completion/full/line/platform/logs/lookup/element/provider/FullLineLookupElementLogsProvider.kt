package org.jetbrains.completion.full.line.platform.logs.lookup.element.provider

import com.intellij.internal.statistic.eventLog.events.EventField

/**
 * Adds fields of its own to the full_line usage data.
 */
interface FullLineLookupElementLogsProvider {
    val fields: List<EventField<*>>

    companion object {
        /** The registered providers; none is registered yet. */
        private val providers: List<FullLineLookupElementLogsProvider> = emptyList()

        val lookupElementLogsProvidersFUSFields: Array<EventField<*>>
            get() = providers.flatMap { it.fields }.toTypedArray()
    }
}
