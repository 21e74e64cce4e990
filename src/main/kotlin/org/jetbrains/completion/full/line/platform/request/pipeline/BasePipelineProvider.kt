/*
 * Assembles the pieces of the proposal-processing pipeline that a concrete merger provider uses:
 * an analyzer, a list of filters and a list of transformers. Subclasses supply the not-valuable
 * filter, the trim transformer and whether matched prefixes are moved. The settings and analyzer
 * getters build a fresh object on every access, so nothing is cached between calls. Filters and
 * transformers are built only when their settings switch is on; otherwise empty lists are
 * returned. Building filters reads the whole prefix under a read action, and building transformers
 * computes one proposals context first and hands it to every transformer that needs it.
 */
package org.jetbrains.completion.full.line.platform.request.pipeline

import com.intellij.openapi.application.readAction
import com.intellij.openapi.progress.coroutineToIndicator
import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.FullLineParams
import org.jetbrains.completion.full.line.FullLineProposalsContext
import org.jetbrains.completion.full.line.ProposalTransformer
import org.jetbrains.completion.full.line.ProposalsFilter
import org.jetbrains.completion.full.line.analyzer.ParallelAnalyzer
import org.jetbrains.completion.full.line.analyzer.TextProposalsAnalyzer
import org.jetbrains.completion.full.line.language.LangState
import org.jetbrains.completion.full.line.platform.ASCIIFilter
import org.jetbrains.completion.full.line.platform.ContainsMulticharQuoteFilter
import org.jetbrains.completion.full.line.platform.EmptyStringFilter
import org.jetbrains.completion.full.line.platform.EqualToOneselfPatternFilter
import org.jetbrains.completion.full.line.platform.FullMatchedProposalFilter
import org.jetbrains.completion.full.line.platform.HighEntropyFilter
import org.jetbrains.completion.full.line.platform.IncompleteWordTransformer
import org.jetbrains.completion.full.line.platform.IncorrectCodeFilter
import org.jetbrains.completion.full.line.platform.NotValuableFilter
import org.jetbrains.completion.full.line.platform.OldNotValuableFilter
import org.jetbrains.completion.full.line.platform.OneTokenFilter
import org.jetbrains.completion.full.line.platform.ProfanityFilter
import org.jetbrains.completion.full.line.platform.ProhibitedWordsFilter
import org.jetbrains.completion.full.line.platform.PutMatchedPrefixAfterCompletionOffsetTransformer
import org.jetbrains.completion.full.line.platform.RepetitionFilter
import org.jetbrains.completion.full.line.platform.SECRET_FILTERS
import org.jetbrains.completion.full.line.platform.SameAsPrefixFilter
import org.jetbrains.completion.full.line.platform.ScoreFilter
import org.jetbrains.completion.full.line.platform.SemanticFilter
import org.jetbrains.completion.full.line.platform.TrimByUnbalancedCloseEnclosureTransformer
import org.jetbrains.completion.full.line.platform.TrimMatchedSuffixInCompletionTransformer
import org.jetbrains.completion.full.line.platform.diagnostics.adapters.providers.ProvidersDiagnosticCallback
import org.jetbrains.completion.full.line.platform.request.FullLineRequest
import org.jetbrains.completion.full.line.platform.request.analyzer.InlineSuggestionAnalyzer
import org.jetbrains.completion.full.line.settings.FullLineSettings
import org.jetbrains.completion.full.line.settings.NightlySupport

internal abstract class BasePipelineProvider<M : FullLineMerger>(
    protected val request: FullLineRequest.Applicable,
    protected val prefix: String,
    protected val diagnostic: ProvidersDiagnosticCallback,
) : FullLineMergerProvider<M> {

    /**
     * Analyzer that, once every proposal has been analyzed, reports the full result list to the
     * request and to diagnostics along with the total time taken.
     */
    protected abstract class TrackableParallelAnalyzer(
        private val request: FullLineRequest.Base,
        private val diagnostic: ProvidersDiagnosticCallback,
    ) : ParallelAnalyzer() {

        override fun onAllAnalysesCompleted(analyzed: List<AnalyzedFullLineProposal>, timeToAnalyzeAll: Long) {
            request.itemsAnalyzed(analyzed)
            diagnostic.analyzed(analyzed, timeToAnalyzeAll)
        }
    }

    /**
     * Looked up on each access rather than stored, so a pipeline built later sees the current
     * settings.
     */
    protected val settings: FullLineSettings get() = FullLineSettings.getInstance()

    protected val parameters: FullLineParams
        get() = request.parameters

    private val langState: LangState
        get() = settings.getLangState(request.language)

    /**
     * Each read creates a new analyzer; each single-suggestion analyzer it makes is tied to the
     * current editor document, offset and this provider's prefix.
     */
    protected val analyzer: ParallelAnalyzer
        get() = object : TrackableParallelAnalyzer(request, diagnostic) {
            override fun createSingleSuggestionAnalyzer(): TextProposalsAnalyzer = InlineSuggestionAnalyzer(
                holder = request.holder,
                originalFile = parameters.originalFile,
                document = parameters.editor.document,
                offset = parameters.offset,
                prefix = prefix,
                diagnostic = diagnostic
            )
        }

    /**
     * Subclasses may override this to ignore the global switch; getFiltersIfEnabledOrEmpty
     * consults it on every call.
     */
    protected open fun filtersEnabled(): Boolean = settings.settingsState.filtersEnabled

    protected open fun transformersEnabled(): Boolean = settings.settingsState.transformersEnabled

    /**
     * Returning null means no not-valuable filter is added, and the oldShortFilter model setting
     * replaces this filter entirely.
     */
    protected abstract fun notValuableFilter(): NotValuableFilter?

    protected abstract fun trimTransformer(): ProposalTransformer?

    protected abstract val withMatchingPrefix: Boolean

    protected suspend fun getFiltersIfEnabledOrEmpty(): List<ProposalsFilter> {
        return if (filtersEnabled()) getFilters(request, prefix) else emptyList()
    }

    protected suspend fun getTransformersIfEnabledOrEmpty(): List<ProposalTransformer> {
        return if (transformersEnabled()) getTransformers(request, prefix) else emptyList()
    }
    
    /**
     * Order matters only where filters are inserted by index; extra filters from the request
     * config are appended last.
     */
    protected open suspend fun getFilters(request: FullLineRequest.Applicable, prefix: String): List<ProposalsFilter> {
        return buildList<ProposalsFilter> {
            add(ASCIIFilter)
            add(EmptyStringFilter)
            add(ContainsMulticharQuoteFilter(supporter = request.holder.supporter))

            add(FullMatchedProposalFilter(prefix))
            add(ProhibitedWordsFilter)
            add(SemanticFilter)
            // OneTokenFilter is left out on nightly builds.
            if (!NightlySupport.isNightly) add(OneTokenFilter)
            // Only an explicit true enables the old filter with its argument of 8; a null
            // modelSettings falls through to the subclass filter.
            if (request.holder.supporter.modelSettings?.oldShortFilter == true) {
                add(OldNotValuableFilter(8))
            } else {
                notValuableFilter()?.let { add(it) }
            }
            add(EqualToOneselfPatternFilter)
            add(RepetitionFilter)

            // The whole prefix is read separately from the prefix parameter and is used only by
            // the profanity check.
            val wholePrefix = request.getWholePrefix()
            add(ProfanityFilter(wholePrefix))

            addAll(SECRET_FILTERS)
            add(HighEntropyFilter.Hex)
            add(HighEntropyFilter.Base64)

            if (request.holder.supporter.filterByScore()) {
                // Inserted at index 0 so score filtering is first in the list; a list of 15
                // filters becomes 16 with ScoreFilter at the front.
                add(0, ScoreFilter)
            }

            // With an empty prefix no same-as-prefix filter is added.
            if (prefix.isNotEmpty()) {
                add(SameAsPrefixFilter(prefix))
            }
            // The incorrect-code filter is language-specific, and its policy is read from settings
            // for that same language.
            if (settings.checkIncorrectCode(request.language)) {
                add(IncorrectCodeFilter(settings.incorrectCodePolicy(request.language)))
            }

            addAll(request.config.additionalFilters)
        }
    }

    /**
     * Reads completionPrefix inside a read action, suspending until read access is granted.
     */
    private suspend fun FullLineRequest.Applicable.getWholePrefix(): String {
        return readAction { this.completionPrefix }
    }

    protected open suspend fun getTransformers(request: FullLineRequest.Applicable, prefix: String): List<ProposalTransformer> {
        return buildList<ProposalTransformer> {
            val supporter = request.holder.supporter
            // Computed once through coroutineToIndicator, which runs the blocking action with a
            // progress indicator tied to this coroutine, then shared by the context-based
            // transformers below.
            val proposalsContext: FullLineProposalsContext =
                coroutineToIndicator { ProposalsContextAction(request, this@BasePipelineProvider, prefix).act() }

            // Request-specific transformers come first here, whereas request-specific filters are
            // added last.
            addAll(request.config.additionalTransformers)

            add(IncompleteWordTransformer())

            trimTransformer()?.let { add(it) }

            // Only subclasses that report a matching prefix get the transformer that moves it
            // after the completion offset.
            if (withMatchingPrefix) {
                add(PutMatchedPrefixAfterCompletionOffsetTransformer(supporter, proposalsContext))
            }
            // These two trimming transformers are always added, whatever the subclass settings.
            add(TrimByUnbalancedCloseEnclosureTransformer(supporter, proposalsContext))
            add(TrimMatchedSuffixInCompletionTransformer(supporter, proposalsContext))
        }
    }
}
