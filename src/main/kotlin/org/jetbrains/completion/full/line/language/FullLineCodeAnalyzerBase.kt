package org.jetbrains.completion.full.line.language

import com.intellij.internal.statistic.eventLog.events.EventField
import com.intellij.internal.statistic.eventLog.events.EventPair
import com.intellij.openapi.diagnostic.logger
import com.intellij.psi.PsiElement
import com.intellij.psi.tree.IElementType
import com.intellij.psi.util.PsiTreeUtil
import org.jetbrains.completion.full.line.platform.logs.*

/**
 * The language-independent part of the context features: imports, keywords, brackets and
 * statements around the element, each turned into its `CONTEXT_FEATURES` field.
 *
 * An import is a library import when its source is not relative (does not start with `.` or `/`),
 * popular when its source is in [popularImports]; a topic's field is set when some import source
 * is in the topic's set of [topicToImports].
 */
abstract class FullLineCodeAnalyzerBase(
    private val importClasses: List<Class<out PsiElement>>,
    private val topicToImports: Map<String, Set<String>>,
    private val popularImports: Set<String>,
) : FullLineCodeAnalyzer {
    protected val resolveTimeout: Long = 100

    /**
     * Keywords are leaves whose text has a keyword id, nearest first: the two non-blank leaves just
     * before the element (each only if a keyword), the keywords before it on its line, and those on
     * earlier lines that start at the element's column. A null feature is left out.
     */
    override fun getContextFeatures(element: PsiElement, offset: Int): List<EventPair<*>> {
        val result = mutableListOf<EventPair<*>>()
        fun <T> add(field: EventField<T>, value: T?) = value?.let { result.add(field.with(it)) }
        val file = element.containingFile ?: element
        val sources = file.descendants().filter { e -> importClasses.any { it.isInstance(e) } }.map { it.getImportSource() }.toList()
        val popular = sources.count { it in popularImports }
        val library = sources.count { it != null && !it.startsWith(".") && !it.startsWith("/") }
        add(IMPORTS_COUNT, sources.size)
        add(POPULAR_LIBRARY_IMPORTS_COUNT, popular)
        add(LIBRARY_IMPORTS_COUNT, library)
        if (sources.isNotEmpty()) {
            add(POPULAR_LIBRARY_IMPORTS_RATIO, popular.toFloat() / sources.size)
            add(LIBRARY_IMPORTS_RATIO, library.toFloat() / sources.size)
        }
        topicToImports.forEach { (topic, imports) -> TOPIC_TO_FIELD[topic]?.let { add(it, sources.any { s -> s in imports }) } }

        add(NUM_OF_PREV_QUALIFIERS, getNumOfPrevQualifiers(element))
        val text = file.text
        val start = element.textRange.startOffset
        fun lineStartOf(o: Int) = text.lastIndexOf('\n', o - 1) + 1
        val lineStart = lineStartOf(start)
        val before = leavesBefore(element).filter { it.first.text.isNotBlank() }.asReversed()
        val neighbours = before.take(2).map { getKeywordId(it.first.text) }
        add(PREV_NEIGHBOUR_KEYWORD_1, neighbours.getOrNull(0))
        add(PREV_NEIGHBOUR_KEYWORD_2, neighbours.getOrNull(1))
        val keywords = before.filter { getKeywordId(it.first.text) != null }
        val sameLine = keywords.filter { it.second >= lineStart }.map { getKeywordId(it.first.text) }
        add(PREV_SAME_LINE_KEYWORD_1, sameLine.getOrNull(0))
        add(PREV_SAME_LINE_KEYWORD_2, sameLine.getOrNull(1))
        val sameColumn = keywords.filter { it.second < lineStart && it.second - lineStartOf(it.second) == start - lineStart }
            .map { getKeywordId(it.first.text) }
        add(PREV_SAME_COLUMN_KEYWORD_1, sameColumn.getOrNull(0))
        add(PREV_SAME_COLUMN_KEYWORD_2, sameColumn.getOrNull(1))

        with(getArgumentFeatures(element)) {
            add(IS_IN_ARGUMENTS, isInArguments)
            add(IS_DIRECTLY_IN_ARGUMENTS_CONTEXT, isDirectlyInArgumentsContext)
            add(ARGUMENT_INDEX, argumentIndex)
            add(ARGUMENTS_SIZE, argumentsSize)
        }
        with(getBracketFeatures(element)) {
            add(HAVE_OPENING_PARENTHESIS_LEFT, haveOpeningParenthesisLeft)
            add(HAVE_OPENING_BRACKET_LEFT, haveOpeningBracketLeft)
            add(HAVE_OPENING_BRACE_LEFT, haveOpeningBraceLeft)
            add(HAVE_OPENING_ANGLE_BRACKET_LEFT, haveOpeningAngleBracketLeft)
        }
        add(IS_IN_CONDITIONAL_STATEMENT, isInConditionalStatement(element))
        add(IS_IN_FOR_STATEMENT, isInForStatement(element))
        add(ELEMENT_PREFIX_LENGTH, offset - start)
        add(BLOCK_STATEMENT_LEVEL, getBlockStatementLevel(element))
        return result
    }

    /**
     * Which brackets the leaves before the element in the file leave open, each kind counted on its
     * own. Leaves of [notBracketTypes] are operators and are skipped.
     */
    protected fun getBracketFeatures(element: PsiElement, notBracketTypes: List<IElementType>): FullLineCodeAnalyzer.BracketFeatures {
        val open = IntArray(4)
        val leaves = leavesBefore(element).map { it.first }.filter { it.tokenType !in notBracketTypes }
        for (c in leaves.flatMap { it.text.asIterable() }) {
            OPENERS.indexOf(c).takeIf { it >= 0 }?.let { open[it]++ }
            CLOSERS.indexOf(c).takeIf { it >= 0 && open[it] > 0 }?.let { open[it]-- }
        }
        return FullLineCodeAnalyzer.BracketFeatures(open[0] > 0, open[1] > 0, open[2] > 0, open[3] > 0)
    }

    /**
     * Whether the element is in the header of its nearest [statementClass] ancestor: before the
     * statement's body, a [blockClass] child or an [openingBraceType] child, whichever comes first.
     */
    protected fun isInStatement(
        element: PsiElement,
        statementClass: Class<out PsiElement>,
        openingBraceType: IElementType,
        blockClass: Class<out PsiElement>,
    ): Boolean {
        val statement = PsiTreeUtil.getParentOfType(element, statementClass) ?: return false
        val body = statement.children.firstOrNull { blockClass.isInstance(it) || it.tokenType == openingBraceType } ?: return true
        return element.textRange.startOffset < body.textRange.startOffset
    }

    protected fun getBlockStatementLevel(element: PsiElement, blockClass: Class<out PsiElement>): Int =
        generateSequence(element.parent) { it.parent }.count { blockClass.isInstance(it) }

    private fun PsiElement.descendants(): Sequence<PsiElement> = sequenceOf(this) + children.asSequence().flatMap { it.descendants() }

    /** The leaves of the element's file that end before the element starts, in order, each with its start offset. */
    private fun leavesBefore(element: PsiElement): List<Pair<PsiElement, Int>> {
        val start = element.textRange.startOffset
        val result = mutableListOf<Pair<PsiElement, Int>>()
        fun walk(e: PsiElement, at: Int) {
            if (e.children.isEmpty()) {
                if (at + e.text.length <= start) result.add(e to at)
                return
            }
            var o = at
            for (c in e.children) {
                if (o >= start) return
                walk(c, o)
                o += c.text.length
            }
        }
        walk(element.containingFile ?: element, 0)
        return result
    }

    companion object {
        val LOG = logger<FullLineCodeAnalyzerBase>()
        private const val OPENERS = "([{<"
        private const val CLOSERS = ")]}>"
    }
}
