/*
 * Declares the typed usage-statistics fields for full line completion and fills some of them for
 * one language from a stats storage. The individual fields are grouped into two object fields,
 * with CONTEXT_FEATURES nested inside FL_VALUES beside the lookup element provider fields.
 * buildStatsData reads FullLineSettings and the storage and returns event pairs in a fixed order:
 * version, enablement, tracking, counters, relevance model results, then item counts. The only
 * shared state is the lazily cached version value.
 */
package org.jetbrains.completion.full.line.platform.logs

import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.eventLog.events.EventPair
import com.intellij.internal.statistic.eventLog.events.ObjectEventField
import com.intellij.lang.Language
import org.jetbrains.completion.full.line.platform.logs.lookup.element.provider.FullLineLookupElementLogsProvider
import org.jetbrains.completion.full.line.platform.request.FullLineRequest
import org.jetbrains.completion.full.line.relevance.RelevanceModelResponse
import org.jetbrains.completion.full.line.settings.FullLineSettings

/**
 * fetchVersionValue runs at most once, on first access, and its result is cached even when it is
 * null; a null value means buildStatsData emits no version pair.
 */
private val VERSION_VALUE by lazy { fetchVersionValue() }

private val VERSION = EventFields.Version
private val ENABLED = EventFields.Boolean("enabled")

private val HARDWARE_FAST_ENOUGH = EventFields.Boolean("hardware_fast_enough")

private val TRACKED = EventFields.Boolean("tracked")

/**
 * The allowed values are built from the names of the InapplicableReason entries, so adding an
 * entry to that enum also extends this list.
 */
private val INAPPLICABLE = EventFields.StringList("inapplicable", FullLineRequest.InapplicableReason.entries.map { it.name })
private val STARTED = EventFields.Int("started")
private val FINISHED_CANCELLED = EventFields.Int("finished_cancelled")
private val FINISHED_TIMED_OUT = EventFields.Int("finished_timed_out")
private val FINISHED = EventFields.Int("finished")
/**
 * Holds the raw per-completion values, while FINISHED carries only how many there are.
 */
private val FINISHED_TIMES = EventFields.LongList("finished_times")

/**
 * Internal visibility lets other files in this module pair this field with a value.
 */
internal val SELECTED = EventFields.Boolean("selected")

private val TRIGGER_MODEL_ENABLED = EventFields.Boolean("trigger_model_enabled")
/**
 * Logged as a value of RelevanceModelResponse.Decision, so the set of valid values follows that
 * enum.
 */
private val TRIGGER_MODEL_DECISION = EventFields.Enum<RelevanceModelResponse.Decision>("trigger_model_decision")
private val TRIGGER_MODEL_SCORE = EventFields.Float("trigger_model_score")

private val FILTER_MODEL_ENABLED = EventFields.Boolean("filter_model_enabled")
private val FILTER_MODEL_DECISION = EventFields.Enum<RelevanceModelResponse.Decision>("filter_model_decision")
private val FILTER_MODEL_SCORE = EventFields.Float("filter_model_score")

private val FINISHED_EXCEPTION = EventFields.Int("finished_exception")
private val ITEMS_GENERATED = EventFields.Int("items_generated")
private val ITEMS_ANALYZED = EventFields.Int("items_analyzed")
private val ITEMS_INVALID_TOTAL = EventFields.Int("items_invalid_total")
private val ITEMS_INVALID_CRITICAL = EventFields.Int("items_invalid_critical")
private val ITEMS_NOT_ANALYZED_UNKNOWN = EventFields.Int("items_not_analyzed_unknown")
private val ITEMS_PROPOSED = EventFields.Int("items_proposed")

val IMPORTS_COUNT = EventFields.Int("imports_count")
val POPULAR_LIBRARY_IMPORTS_COUNT = EventFields.Int("popular_library_imports_count")
val POPULAR_LIBRARY_IMPORTS_RATIO = EventFields.Float("popular_library_imports_ratio")
val LIBRARY_IMPORTS_COUNT = EventFields.Int("library_imports_count")
val LIBRARY_IMPORTS_RATIO = EventFields.Float("library_imports_ratio")
/**
 * Maps each topic to a Boolean field named from it, so "data_science" becomes
 * has_data_science_imports and "web" becomes has_web_imports; associateWith keeps insertion order,
 * so the values are spread below in that order.
 */
val TOPIC_TO_FIELD = listOf("data_science", "web").associateWith { EventFields.Boolean("has_${it}_imports") }

val NUM_OF_PREV_QUALIFIERS = EventFields.Int("num_of_prev_qualifiers")
val PREV_NEIGHBOUR_KEYWORD_1 = EventFields.Int("prev_neighbour_keyword_1")
val PREV_NEIGHBOUR_KEYWORD_2 = EventFields.Int("prev_neighbour_keyword_2")
val PREV_SAME_LINE_KEYWORD_1 = EventFields.Int("prev_same_line_keyword_1")
val PREV_SAME_LINE_KEYWORD_2 = EventFields.Int("prev_same_line_keyword_2")
val PREV_SAME_COLUMN_KEYWORD_1 = EventFields.Int("prev_same_column_keyword_1")
val PREV_SAME_COLUMN_KEYWORD_2 = EventFields.Int("prev_same_column_keyword_2")

val IS_IN_ARGUMENTS = EventFields.Boolean("is_in_arguments")
val IS_DIRECTLY_IN_ARGUMENTS_CONTEXT = EventFields.Boolean("is_directly_in_arguments_context")
val ARGUMENT_INDEX = EventFields.Int("argument_index")
val ARGUMENTS_SIZE = EventFields.Int("number_of_arguments_already")
val HAVE_NAMED_ARG_LEFT = EventFields.Boolean("have_named_arg_left")
val HAVE_NAMED_ARG_RIGHT = EventFields.Boolean("have_named_arg_right")

val HAVE_OPENING_PARENTHESIS_LEFT = EventFields.Boolean("have_opening_parenthesis_left")
val HAVE_OPENING_BRACKET_LEFT = EventFields.Boolean("have_opening_bracket_left")
val HAVE_OPENING_BRACE_LEFT = EventFields.Boolean("have_opening_brace_left")
val HAVE_OPENING_ANGLE_BRACKET_LEFT = EventFields.Boolean("have_opening_angle_bracket_left")

val IS_IN_CONDITIONAL_STATEMENT = EventFields.Boolean("is_in_conditional_statement")
val IS_IN_FOR_STATEMENT = EventFields.Boolean("is_in_for_statement")

val ELEMENT_PREFIX_LENGTH = EventFields.Int("element_prefix_length")

val BLOCK_STATEMENT_LEVEL = EventFields.Int("block_statement_level")

/**
 * Groups the context fields into one nested object; each field must be listed here to be accepted
 * inside it.
 */
val CONTEXT_FEATURES = ObjectEventField("context_features",
    IMPORTS_COUNT, POPULAR_LIBRARY_IMPORTS_COUNT, POPULAR_LIBRARY_IMPORTS_RATIO,
    LIBRARY_IMPORTS_COUNT, LIBRARY_IMPORTS_RATIO, *TOPIC_TO_FIELD.values.toTypedArray(),
    NUM_OF_PREV_QUALIFIERS, PREV_NEIGHBOUR_KEYWORD_1, PREV_NEIGHBOUR_KEYWORD_2, PREV_SAME_LINE_KEYWORD_1, PREV_SAME_LINE_KEYWORD_2, PREV_SAME_COLUMN_KEYWORD_1, PREV_SAME_COLUMN_KEYWORD_2,
    IS_IN_ARGUMENTS, IS_DIRECTLY_IN_ARGUMENTS_CONTEXT, ARGUMENT_INDEX, ARGUMENTS_SIZE, HAVE_NAMED_ARG_LEFT, HAVE_NAMED_ARG_RIGHT, HAVE_OPENING_PARENTHESIS_LEFT, HAVE_OPENING_BRACKET_LEFT, HAVE_OPENING_BRACE_LEFT, HAVE_OPENING_ANGLE_BRACKET_LEFT,
    IS_IN_CONDITIONAL_STATEMENT, IS_IN_FOR_STATEMENT, ELEMENT_PREFIX_LENGTH, BLOCK_STATEMENT_LEVEL
)

val FL_FEATURES_COMPUTATION_TIME = EventFields.Long("fl_features_computation_time")
val RAG_CONTEXT_COMPUTATION_TIME = EventFields.Long("rag_context_computation_time")
val RAG_CONTEXT_SIZE = EventFields.Int("rag_context_size")
val PROPOSAL_NEXT_LINE_SIMILARITY = EventFields.Double("proposal_next_line_similarity")
/**
 * Top-level object schema; the spread inserts every lookup element provider field between
 * ITEMS_PROPOSED and PROPOSAL_NEXT_LINE_SIMILARITY.
 */
val FL_VALUES = ObjectEventField("full_line",
    VERSION,
    ENABLED,
    HARDWARE_FAST_ENOUGH,
    TRACKED,
    INAPPLICABLE,
    STARTED,
    FINISHED_CANCELLED,
    FINISHED_TIMED_OUT,
    FINISHED,
    FINISHED_TIMES,
    SELECTED,
    TRIGGER_MODEL_ENABLED,
    TRIGGER_MODEL_DECISION,
    TRIGGER_MODEL_SCORE,
    FILTER_MODEL_ENABLED,
    FILTER_MODEL_DECISION,
    FILTER_MODEL_SCORE,
    FINISHED_EXCEPTION,
    ITEMS_GENERATED,
    ITEMS_ANALYZED,
    ITEMS_INVALID_TOTAL,
    ITEMS_INVALID_CRITICAL,
    ITEMS_NOT_ANALYZED_UNKNOWN,
    ITEMS_PROPOSED,
    *FullLineLookupElementLogsProvider.lookupElementLogsProvidersFUSFields,
    PROPOSAL_NEXT_LINE_SIMILARITY,
    CONTEXT_FEATURES,
    FL_FEATURES_COMPUTATION_TIME,
    RAG_CONTEXT_COMPUTATION_TIME,
    RAG_CONTEXT_SIZE
)

/**
 * Builds the pairs in stages and returns early, so a disabled language or a null storage yields a
 * short list rather than zeros for the remaining counters.
 */
fun buildStatsData(storage: FullLineStatsStorage?, language: Language): MutableList<EventPair<*>> {
    val result = mutableListOf<EventPair<*>>()
    VERSION_VALUE?.let {
        result.add(VERSION.with(it))
    }
    // When the language is disabled, the result holds only the optional version and enabled=false.
    val enabled = FullLineSettings.getInstance().isEnabled(language)
    result.add(ENABLED.with(enabled))
    if (!enabled) return result
    // TRACKED records whether any storage exists; without one, nothing further can be read.
    result.add(TRACKED.with(storage != null))
    if (storage == null) return result

    result.add(INAPPLICABLE.with(storage.inapplicable()))
    result.add(STARTED.with(storage.startedCompletions()))
    result.add(FINISHED_CANCELLED.with(storage.finishedCancelledCompletions()))
    result.add(FINISHED_TIMED_OUT.with(storage.finishedTimedOutCompletions()))
    // The count and the list come from two separate calls to finishedCompletions, so a list such
    // as [120, 340] gives finished=2 alongside those two values.
    result.add(FINISHED.with(storage.finishedCompletions().size))
    result.add(FINISHED_TIMES.with(storage.finishedCompletions()))

    // Trigger model fields appear only when the storage holds a response; ENABLED reports the
    // current setting, which is read separately from the stored decision.
    storage.triggerModelResponse()?.let {
        result.add(TRIGGER_MODEL_ENABLED.with(FullLineSettings.getInstance().isTriggerModelEnabled(language)))
        result.add(TRIGGER_MODEL_DECISION.with(it.decision))
        // The score is optional; when present, toFloat converts it to the float the field expects.
        it.score?.let { score -> result.add(TRIGGER_MODEL_SCORE.with(score.toFloat())) }
    }
    // Mirrors the trigger model block for the filter model, with the same rule that the fields are
    // omitted when no response is stored.
    storage.filterModelResponse()?.let {
        result.add(FILTER_MODEL_ENABLED.with(FullLineSettings.getInstance().isFilterModelEnabled(language)))
        result.add(FILTER_MODEL_DECISION.with(it.decision))
        it.score?.let { score -> result.add(FILTER_MODEL_SCORE.with(score.toFloat())) }
    }

    result.add(FINISHED_EXCEPTION.with(storage.providersFinishedWithException()))
    result.add(ITEMS_GENERATED.with(storage.itemsGenerated()))
    // Inside with, the four item counters resolve as properties of the red code info object
    // returned by the storage.
    with(storage.itemsRedCodeInfo()) {
        result.add(ITEMS_ANALYZED.with(itemsAnalyzed))
        result.add(ITEMS_INVALID_TOTAL.with(itemsInvalidTotal))
        result.add(ITEMS_INVALID_CRITICAL.with(itemsInvalidCritical))
        result.add(ITEMS_NOT_ANALYZED_UNKNOWN.with(itemsNotAnalyzedUnknown))
    }
    result.add(ITEMS_PROPOSED.with(storage.itemsProposed()))
    // Context features, selection, lookup provider fields and the timing and similarity fields are
    // declared in FL_VALUES but are not set by this function.
    return result
}
