package org.jetbrains.completion.full.line.relevance

import com.intellij.internal.statistic.eventLog.events.EventPair
import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.FullLineParams

/**
 * The features of an inline proposal at the caret, by name: the proposal's own, the caret line's,
 * and the given context features of the language's code analyzer.
 */
open class FullLineInlineFeaturesProvider {
    fun getFeatures(parameters: FullLineParams, proposal: AnalyzedFullLineProposal, contextFeatures: List<EventPair<*>>): Map<String, Double> {
        val suggestion = proposal.suggestion
        val before = parameters.lineBeforeOffset
        val after = parameters.lineAfterOffset
        val errors = proposal.details.errors
        return numeric(contextFeatures) + mapOf(
            "suggestion_length" to suggestion.length.toDouble(),
            "words_count" to WORD.findAll(suggestion).count().toDouble(),
            "score" to proposal.score,
            "has_errors" to flag(!errors.isNullOrEmpty()),
            "has_critical_errors" to flag(proposal.details.hasCriticalErrors),
            "errors_unknown" to flag(errors == null),
            "ends_with_closing_bracket" to flag(suggestion.trimEnd().lastOrNull()?.let { it in ")]}" } == true),
            "line_prefix_length" to before.length.toDouble(),
            "line_prefix_blank" to flag(before.isBlank()),
            "line_suffix_empty" to flag(after.isBlank()),
        )
    }

    private fun numeric(contextFeatures: List<EventPair<*>>): Map<String, Double> {
        return contextFeatures.mapNotNull { pair ->
            when (val data = pair.data) {
                is Boolean -> pair.field.name to flag(data)
                is Number -> pair.field.name to data.toDouble()
                else -> null
            }
        }.toMap()
    }

    private fun flag(value: Boolean) = if (value) 1.0 else 0.0

    companion object {
        private val WORD = Regex("\\w+")
    }
}
