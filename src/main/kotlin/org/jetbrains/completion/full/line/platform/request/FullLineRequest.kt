/*
 * Models a completion request. Base ties a language to the editor's statistics storage. Applicable
 * adds the supporter and the caret parameters, from which its pipeline configuration and prefix
 * come. InapplicableReason names why a request was dropped and is recorded by name in the
 * statistics.
 */
package org.jetbrains.completion.full.line.platform.request

import com.intellij.lang.Language
import com.intellij.openapi.editor.Editor
import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.FullLineParams
import org.jetbrains.completion.full.line.language.FullLinePipelineConfiguration
import org.jetbrains.completion.full.line.language.supporters.FullLineSupporterHolder
import org.jetbrains.completion.full.line.platform.logs.FullLineStatsStorage

sealed class FullLineRequest {
    /** A request's life, counted in the editor's usage statistics of [storageType]. */
    open class Base(val language: Language, editor: Editor, storageType: FullLineStatsStorage.StorageType) : FullLineRequest() {
        /**
         * Fetched or created when the request is built, so every request of one editor and storage
         * type counts into the same storage.
         */
        val stats: FullLineStatsStorage = FullLineStatsStorage.getOrCreate(editor, storageType)

        fun itemsAnalyzed(analyzed: List<AnalyzedFullLineProposal>) = stats.recordAnalyzed(analyzed)
    }

    class Applicable(
        val holder: FullLineSupporterHolder,
        val parameters: FullLineParams,
        storageType: FullLineStatsStorage.StorageType,
    ) : Base(holder.language, parameters.editor, storageType) {
        /**
         * Computed once, at construction, by the supporter from the parameters.
         */
        val config: FullLinePipelineConfiguration = holder.supporter.configurePipeline(parameters)

        /** The caret's line up to the caret. */
        val completionPrefix: String get() = parameters.lineBeforeOffset
    }

    enum class InapplicableReason {
        DISABLED_LANGUAGE,
        SHORT_PREFIX,
        NOT_GOOD_LOCATION,
        JS_IMPORT_STRING_LITERAL,
        KOTLIN_K2_PLUGIN,
        KOTLIN_CODE_OUTSIDE_OF_PROJECT_SOURCES,
    }
}
