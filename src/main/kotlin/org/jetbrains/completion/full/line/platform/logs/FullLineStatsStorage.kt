/*
 * Counts full-line requests per editor and request type, for usage statistics. Request code
 * records starts, outcomes, and generated, analyzed and proposed counts, and readers take
 * snapshots. Every record and read is synchronized on the storage, and lists are copied on read,
 * so a reader never sees later additions. Storages live in a weak map keyed by editor and are
 * created on the first request.
 */
package org.jetbrains.completion.full.line.platform.logs

import com.intellij.openapi.editor.Editor
import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.platform.request.FullLineRequest
import org.jetbrains.completion.full.line.relevance.RelevanceModelResponse
import java.util.WeakHashMap

/**
 * What the full-line requests of one editor did, for the usage statistics. The code that does each
 * counted thing records it; [buildStatsData] reads it.
 */
class FullLineStatsStorage {
    enum class StorageType { INLINE, LOOKUP }

    /**
     * Running totals over all analyzed proposals. Invalid counts those with a non-empty error
     * list, critical those whose details report critical errors, and unknown those with no error
     * list at all.
     */
    class RedCodeInfo(
        val itemsAnalyzed: Int,
        val itemsInvalidTotal: Int,
        val itemsInvalidCritical: Int,
        val itemsNotAnalyzedUnknown: Int,
    )

    private val inapplicable = mutableListOf<String>()
    private var started = 0
    private var cancelled = 0
    private var timedOut = 0
    /**
     * One duration in milliseconds per finished request; its size is the finished count.
     */
    private val finishedTimes = mutableListOf<Long>()
    private var exceptions = 0
    private var generated = 0
    private var proposed = 0
    private var redCodeInfo = RedCodeInfo(0, 0, 0, 0)
    /**
     * Only the last recorded response is kept.
     */
    private var filterModelResponse: RelevanceModelResponse? = null

    @Synchronized fun inapplicable(): List<String> = inapplicable.toList()

    @Synchronized fun startedCompletions() = started

    @Synchronized fun finishedCancelledCompletions() = cancelled

    @Synchronized fun finishedTimedOutCompletions() = timedOut

    @Synchronized fun finishedCompletions(): List<Long> = finishedTimes.toList()

    /** No trigger model runs yet, so there is never its response. */
    fun triggerModelResponse(): RelevanceModelResponse? = null

    @Synchronized fun filterModelResponse() = filterModelResponse

    @Synchronized fun providersFinishedWithException() = exceptions

    @Synchronized fun itemsGenerated() = generated

    @Synchronized fun itemsRedCodeInfo() = redCodeInfo

    @Synchronized fun itemsProposed() = proposed

    @Synchronized fun recordInapplicable(reason: FullLineRequest.InapplicableReason) { inapplicable.add(reason.name) }

    @Synchronized fun recordStarted() { started++ }

    @Synchronized fun recordCancelled() { cancelled++ }

    @Synchronized fun recordTimedOut() { timedOut++ }

    @Synchronized fun recordFinished(timeMs: Long) { finishedTimes.add(timeMs) }

    @Synchronized fun recordException() { exceptions++ }

    @Synchronized fun recordGenerated(count: Int) { generated += count }

    /**
     * Replaces the totals with a new instance rather than changing the old one. For proposals
     * whose errors are an empty list, a one-error list and null, analyzed grows by 3, invalid by 1
     * and unknown by 1.
     */
    @Synchronized fun recordAnalyzed(proposals: List<AnalyzedFullLineProposal>) {
        redCodeInfo = with(redCodeInfo) {
            RedCodeInfo(
                itemsAnalyzed + proposals.size,
                itemsInvalidTotal + proposals.count { it.details.errors?.isNotEmpty() == true },
                itemsInvalidCritical + proposals.count { it.details.hasCriticalErrors },
                itemsNotAnalyzedUnknown + proposals.count { it.details.errors == null },
            )
        }
    }

    @Synchronized fun recordProposed(count: Int) { proposed += count }

    @Synchronized fun recordFilterModelResponse(response: RelevanceModelResponse) { filterModelResponse = response }

    companion object {
        /**
         * Weak keys let a closed editor's storages be collected. The map itself isn't
         * synchronized, so every access locks it.
         */
        private val storages = WeakHashMap<Editor, MutableMap<StorageType, FullLineStatsStorage>>()

        /** The editor's storage, or null where no request of that type ran in it. */
        fun get(editor: Editor, type: StorageType): FullLineStatsStorage? = synchronized(storages) { storages[editor]?.get(type) }

        /**
         * Creates the editor's map and the type's storage on first use, so all requests of one
         * type in one editor share a storage.
         */
        fun getOrCreate(editor: Editor, type: StorageType): FullLineStatsStorage = synchronized(storages) {
            storages.getOrPut(editor) { mutableMapOf() }.getOrPut(type) { FullLineStatsStorage() }
        }
    }
}

/** The plug-in's own version, where its jar's manifest names it. */
fun fetchVersionValue(): String? = FullLineStatsStorage::class.java.`package`?.implementationVersion
