/*
 * Holds the shared full-line completion setup for JavaScript-family dialects. Each subclass picks
 * its dialect through dialectOptionHolder. Fixed fields plug JS-aware formatting, dialect
 * detection, enclosures, lexing, string-literal, import and correctness helpers into the base
 * supporter. skipLocation adds an import-path check after the base checks. getMissingBraces
 * appends a closing tag when a suggestion opens one.
 */
package org.jetbrains.completion.full.line.js.supporters

import com.intellij.lang.ecmascript6.psi.ES6FromClause
import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration
import com.intellij.lang.javascript.DialectOptionHolder
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.platform.ml.impl.correctness.checker.CorrectnessCheckerBase
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.elementType
import com.intellij.util.PlatformUtils
import org.jetbrains.completion.full.line.FullLineParams
import org.jetbrains.completion.full.line.FullLineProposalsContext
import org.jetbrains.completion.full.line.RawFullLineProposal
import org.jetbrains.completion.full.line.js.formatters.BaseJSDialectFormatter
import org.jetbrains.completion.full.line.js.formatters.DefaultJSDialectDetector
import org.jetbrains.completion.full.line.js.relevance.models.JsInlineFilterModelService
import org.jetbrains.completion.full.line.js.supporters.correctness.JSDialectCorrectnessChecker
import org.jetbrains.completion.full.line.js.supporters.utils.JSDialectEnclosuresLexer
import org.jetbrains.completion.full.line.js.supporters.utils.JSDialectImportFixer
import org.jetbrains.completion.full.line.js.supporters.utils.JSDialectStringLiteralSupporter
import org.jetbrains.completion.full.line.js.supporters.utils.XmlTagsUtils
import org.jetbrains.completion.full.line.language.FullLineCodeAnalyzer
import org.jetbrains.completion.full.line.language.FullLinePipelineConfiguration
import org.jetbrains.completion.full.line.language.FullLineStringLiteralSupporter
import org.jetbrains.completion.full.line.language.LangState
import org.jetbrains.completion.full.line.language.ModelSettings
import org.jetbrains.completion.full.line.language.SkipLocationReason
import org.jetbrains.completion.full.line.language.enclosure.FullLineEnclosures
import org.jetbrains.completion.full.line.language.supporters.BaseFullLineLanguageSupporter
import org.jetbrains.completion.full.line.relevance.RelevanceModelService

abstract class BaseJSDialectFullLineSupporter : BaseFullLineLanguageSupporter() {
    protected abstract val dialectOptionHolder: DialectOptionHolder

    /** The dialect that [file] is written in; by default [dialectOptionHolder]. */
    protected open fun dialectOptionHolder(file: PsiFile): DialectOptionHolder = dialectOptionHolder

    override val showInSettings: Boolean = true
    override val isInOnlineExperiment: Boolean = true
    override val formatter = BaseJSDialectFormatter()
    override val dialectDetector = DefaultJSDialectDetector()

    /**
     * '<' counts as an opening enclosure with '>' as its closer, next to the usual bracket pairs.
     */
    override val enclosures = FullLineEnclosures(
        mapOf(
            '(' to ')',
            '[' to ']',
            '{' to '}',
            '<' to '>'
        ),
        setOf('\"', '\'', '`', '/')
    )
    override val defaultModelSettings: ModelSettings =
        ModelSettings(
            JavascriptLanguage.INSTANCE,
            null,
            "0.1.15-native-onnx-beta",
            "0.1.14-native-llama-beta",
            mlMode = "ws"
        )

    override val inlineFilterModelService: RelevanceModelService = JsInlineFilterModelService()

    override val langState: LangState = LangState(isGoodLocationAvailable = true)
    /**
     * lazy delays reading the abstract dialectOptionHolder until first use. An eager initializer
     * would run inside this base constructor, before a subclass's stored override is assigned. The
     * lexer uses the default dialect, not the per-file one.
     */
    override val enclosuresLexer by lazy {
        JSDialectEnclosuresLexer(enclosures, dialectOptionHolder)
    }

    override val stringLiteralSupporter: FullLineStringLiteralSupporter = JSDialectStringLiteralSupporter()
    override val shouldRefreshModelOnStartup = PlatformUtils.isWebStorm()

    override val codeAnalyzer: FullLineCodeAnalyzer = JSCodeAnalyzer()
    override val importFixer = JSDialectImportFixer()
    override val correctnessChecker: CorrectnessCheckerBase = JSDialectCorrectnessChecker(emptyList())

    /**
     * Interface delegation forwards every member to baseConfig and the empty body overrides
     * nothing, so the result behaves like the base configuration.
     */
    override fun configurePipeline(parameters: FullLineParams): FullLinePipelineConfiguration {
        val baseConfig = super.configurePipeline(parameters)
        return object : FullLinePipelineConfiguration by baseConfig {}
    }

    /**
     * The elvis operator gives the base reason priority; the import check runs only when the base
     * returns null.
     */
    override fun skipLocation(parameters: FullLineParams): SkipLocationReason? = super.skipLocation(parameters)
        ?: parameters.position.importStringLiteralSkipReason()

    /**
     * This matches a string-literal token whose direct parent is a from clause or import
     * declaration, such as the path in import x from './a'.
     */
    private fun PsiElement.importStringLiteralSkipReason(): SkipLocationReason? {
        return if ((parent is ES6FromClause || parent is ES6ImportDeclaration) && this.elementType == JSTokenTypes.STRING_LITERAL) {
            SkipLocationReason.JS_IMPORT_STRING_LITERAL
        } else {
            null
        }
    }

    override fun getMissingBraces(
        proposalsContext: FullLineProposalsContext,
        proposal: RawFullLineProposal
    ): List<Char>? {
        // A null from the base becomes an empty list, so this override never returns null.
        val initialSuggestion = super.getMissingBraces(proposalsContext, proposal) ?: emptyList()
        val currentTag = XmlTagsUtils.findClosestTagOnSameLine(
            proposalsContext.file,
            proposalsContext.document,
            proposalsContext.offset
        )
        // A tag on the caret's line that is already closed needs no closing tag added.
        if (currentTag != null && XmlTagsUtils.isTagClosed(currentTag)) return initialSuggestion

        val lineWithSuggestion = proposalsContext.lineBeforeOffset + proposal.suggestion
        // The search uses the file's own dialect on the text before the caret joined with the
        // suggestion. The tag is kept only if its '>' is at or past the caret. Example: 'x = <di'
        // (length 7) plus suggestion 'v>' gives '>' at 8, so '</div>' is added. With '<p>' and
        // 'hi', the '>' at 2 is below 3, so nothing is added.
        val closingTag = XmlTagsUtils.getLastOpenedTag(lineWithSuggestion, dialectOptionHolder(proposalsContext.file))?.takeIf {
            it.closingAngleBracketOffset >= proposalsContext.lineBeforeOffset.length
        }?.let {
            "</${it.name}>".toList()
        }
        // The tag's characters follow the base braces. For example, base [')'] with tag div gives
        // [')', '<', '/', 'd', 'i', 'v', '>'].
        return initialSuggestion + (closingTag ?: emptyList<Char>())
    }
}
