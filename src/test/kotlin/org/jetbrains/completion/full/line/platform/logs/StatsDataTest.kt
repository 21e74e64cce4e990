/*
 * Checks the usage fields that buildStatsData produces for CSS, each printed as name=value. A
 * disabled language stops the list after enabled=false, and a null storage after tracked=false.
 * The filter model's fields appear only after the storage has recorded one of its responses.
 */
package org.jetbrains.completion.full.line.platform.logs

import com.intellij.lang.css.CSSLanguage
import org.jetbrains.completion.full.line.relevance.RelevanceModelResponse
import org.jetbrains.completion.full.line.settings.FullLineSettings
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class StatsDataTest {
    private val css = CSSLanguage.INSTANCE

    private fun data(storage: FullLineStatsStorage?) = buildStatsData(storage, css).map { it.toString() }

    @Test
    fun `the stats stop at a language that is off and at a missing storage`() {
        val state = FullLineSettings.getInstance().getLangState(css)
        // The language's state is shared settings, so the finally block turns it back on for the
        // other tests.
        state.enabled = false
        try {
            assertEquals(listOf("enabled=false"), data(FullLineStatsStorage()))
        } finally {
            state.enabled = true
        }
        assertEquals(listOf("enabled=true", "tracked=false"), data(null))
    }

    @Test
    fun `the filter model's fields appear once it answered`() {
        val storage = FullLineStatsStorage()
        assertEquals(emptyList<String>(), data(storage).filter { it.startsWith("filter_model") })
        // A REJECT at 0.25 yields three fields in this order: enabled, decision, then score.
        storage.recordFilterModelResponse(RelevanceModelResponse(RelevanceModelResponse.Decision.REJECT, 0.25))
        assertEquals(
            listOf("filter_model_enabled=true", "filter_model_decision=REJECT", "filter_model_score=0.25"),
            data(storage).filter { it.startsWith("filter_model") },
        )
    }
}
