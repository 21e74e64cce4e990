package org.jetbrains.completion.full.line.language.supporters

import com.intellij.platform.ml.impl.correctness.checker.CorrectnessCheckerBase
import org.jetbrains.completion.full.line.FullLineParams
import org.jetbrains.completion.full.line.FullLineProposalsContext
import org.jetbrains.completion.full.line.RawFullLineProposal
import org.jetbrains.completion.full.line.language.CodeFormatter
import org.jetbrains.completion.full.line.language.FullLineCodeAnalyzer
import org.jetbrains.completion.full.line.language.FullLinePipelineConfiguration
import org.jetbrains.completion.full.line.language.FullLineStringLiteralSupporter
import org.jetbrains.completion.full.line.language.LangState
import org.jetbrains.completion.full.line.language.ModelSettings
import org.jetbrains.completion.full.line.language.SkipLocationReason
import org.jetbrains.completion.full.line.language.enclosure.FullLineEnclosures
import org.jetbrains.completion.full.line.language.enclosure.FullLineEnclosuresLexer
import org.jetbrains.completion.full.line.relevance.RelevanceModelService
import org.jetbrains.completion.full.line.settings.FullLineSettings

/**
 * What full-line completion knows of one language. Members that nothing reads yet (formatter,
 * import fixer, dialect detector, string literals, language settings, the settings page and
 * experiment flags) are only declared here.
 */
abstract class BaseFullLineLanguageSupporter {
    open val showInSettings: Boolean = false
    open val isInOnlineExperiment: Boolean = false
    open val shouldRefreshModelOnStartup: Boolean = false
    abstract val formatter: CodeFormatter
    open val importFixer: Any? = null
    open val dialectDetector: Any? = null
    open val languageSettings: FullLineLanguageSettings? = null
    open val stringLiteralSupporter: FullLineStringLiteralSupporter = FullLineStringLiteralSupporter.EMPTY

    /** The defaults of the language's per-language settings. */
    abstract val langState: LangState
    abstract val defaultModelSettings: ModelSettings
    open val modelSettings: ModelSettings? get() = defaultModelSettings
    abstract val inlineFilterModelService: RelevanceModelService
    open val codeAnalyzer: FullLineCodeAnalyzer? = null
    open val correctnessChecker: CorrectnessCheckerBase? = null

    open val enclosures: FullLineEnclosures = FullLineEnclosures(mapOf('(' to ')', '[' to ']', '{' to '}'), setOf('"', '\''))
    open val enclosuresLexer: FullLineEnclosuresLexer by lazy { FullLineEnclosuresLexer(enclosures) }

    /** The file path as the model's meta info names it. */
    open fun customizeFilePath(path: String): String = path

    open fun filterByScore(): Boolean = false

    open fun configurePipeline(parameters: FullLineParams): FullLinePipelineConfiguration = FullLinePipelineConfiguration.Empty

    /**
     * The base cases that the language's current settings imply: a line typed shorter than the
     * minimal prefix, and, where the language checks it, a caret followed on its line by more than
     * closing brackets and quotes.
     */
    open fun skipLocation(parameters: FullLineParams): SkipLocationReason? {
        val state = FullLineSettings.getInstance().getLangState(defaultModelSettings.language)
        if (parameters.lineBeforeOffset.trim().length < state.minPrefixLength) return SkipLocationReason.SHORT_PREFIX
        val after = parameters.lineAfterOffset
        val closers = enclosures.openToCloseBrackets.values + enclosures.stringMarkers + ';'
        if (state.isGoodLocationAvailable && after.any { !it.isWhitespace() && it !in closers }) return SkipLocationReason.NOT_GOOD_LOCATION
        return null
    }

    /** The closers of the brackets that the line before the caret and the suggestion leave open. */
    open fun getMissingBraces(proposalsContext: FullLineProposalsContext, proposal: RawFullLineProposal): List<Char>? =
        enclosuresLexer.missingClosers(proposalsContext.lineBeforeOffset + proposal.suggestion)
}
