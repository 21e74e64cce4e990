/*
 * Extracts JavaScript-specific features around a PSI element for full-line completion. These cover
 * keyword ids, qualifier-chain length, position inside an argument list, bracket-like tokens,
 * enclosing if/for blocks and block depth. It also resolves the receiver's type under a timeout
 * and finds the source and target of ES6 imports. Generic helpers inherited from
 * FullLineCodeAnalyzerBase do the tree walking, while this class supplies the JavaScript token
 * types and statement classes. The constructor passes the import element classes and a set of
 * popular imports read from a bundled resource.
 */
package org.jetbrains.completion.full.line.js.supporters

import com.intellij.codeInsight.TargetElementUtil
import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifier
import com.intellij.lang.ecmascript6.psi.ES6ImportedBinding
import com.intellij.lang.javascript.JSTargetElementEvaluator
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.psi.JSArgumentList
import com.intellij.lang.javascript.psi.JSBlockStatement
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.JSForInStatement
import com.intellij.lang.javascript.psi.JSForStatement
import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.JSIfStatement
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.lang.javascript.psi.JSTypeDeclarationOwner
import com.intellij.lang.javascript.psi.ecmal4.JSClass
import com.intellij.openapi.progress.util.ProgressIndicatorUtils
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import org.jetbrains.completion.full.line.language.FullLineCodeAnalyzer
import org.jetbrains.completion.full.line.language.FullLineCodeAnalyzerBase

/**
 * Each keyword's id is its position in the list ("boolean" is 0, "break" is 1), so reordering the
 * list changes every id after that point. The popular-imports resource is read during
 * construction, and `!!` throws if it is absent.
 */
class JSCodeAnalyzer(
    val keywordMap: Map<String, Int> = listOf(
        "boolean", "break", "case", "catch", "class", "const", "continue",
        "debugger", "default", "delete", "do", "else", "enum", "export",
        "extends", "false", "finally", "for", "function", "if", "implements",
        "import", "in", "instanceof", "interface", "let", "new", "null",
        "package", "private", "protected", "public", "return", "static",
        "super", "switch", "this", "throw", "true", "try", "typeof", "var",
        "void", "while", "with", "yield", "abstract", "arguments", "await",
        "byte", "char", "double", "eval", "final", "float", "goto", "int",
        "long", "native", "short", "synchronized", "throws", "transient",
        "volatile"
    ).mapIndexed { i, s -> s to i }.toMap()
) : FullLineCodeAnalyzerBase(listOf(
        ES6ImportSpecifier::class.java,
        ES6ImportedBinding::class.java
    ),
    mapOf(),
    // one popular import per line, bundled as a resource
    JSCodeAnalyzer::class.java.classLoader.getResource("popularImports.txt")!!.readBytes().toString(Charsets.UTF_8).split(
        "\n").toSet()
) {

    companion object {
        /**
         * Stripping both quote kinds makes './a' and "./a" give the same source string.
         */
        private val QUOTES_REGEX = Regex("[\"']")
    }

    // The walk starts at the parent expression and follows qualifiers while each node is a
    // reference expression, counting the named ones, so `a.b.c` gives 3, including the element's
    // own reference. In `f().x`, the call stops the chain and is filtered out, giving 1.
    override fun getNumOfPrevQualifiers(element: PsiElement): Int? {
        val parentExpr = element.parent as? JSExpression ?: return null
        return generateSequence(parentExpr, { (it as? JSReferenceExpression)?.qualifier }).filterIsInstance<JSReferenceExpression>().mapNotNull(
            { it.referenceName }).count()
    }


    // Returns null for any text that is not in the keyword map.
    override fun getKeywordId(text: String) = keywordMap[text]

    // Uses the nearest enclosing argument list, so inside nested calls it reports the inner call.
    // In `f(a, b)` with the caret in `b`, the size is 2 and the index is 1. The index stays null
    // when the element is in the list but in no argument, such as on a comma.
    override fun getArgumentFeatures(element: PsiElement): FullLineCodeAnalyzer.ArgumentFeatures {
        val argList = PsiTreeUtil.getParentOfType(element, JSArgumentList::class.java)
        val inside = argList != null
        val directlyInside = element.isDirectlyInArgumentsContext()
        var argumentIndex: Int? = null
        var argumentsSize: Int? = null
        if (argList != null) {
            argumentsSize = argList.arguments.size
            for (i in argList.arguments.indices) {
                if (PsiTreeUtil.isAncestor(argList.arguments[i], element, false)) {
                    argumentIndex = i
                }
            }
        }
        return FullLineCodeAnalyzer.ArgumentFeatures(inside, directlyInside, argumentIndex, argumentsSize)
    }

    // Counts a bare argument and a reference expression that is itself an argument, so `x` in
    // `f(a.x)` is direct but `x` in `f(x + 1)` is not.
    private fun PsiElement.isDirectlyInArgumentsContext() = parent is JSArgumentList || (parent is JSReferenceExpression && parent.parent is JSArgumentList)

    // Lists comparison, shift, arrow and pipe tokens spelled with `<`, `>` or `|`, and hands them
    // to the base helper with the element.
    override fun getBracketFeatures(element: PsiElement): FullLineCodeAnalyzer.BracketFeatures {
        val types = listOf(JSTokenTypes.GT,
                           JSTokenTypes.LT,
                           JSTokenTypes.LTLT,
                           JSTokenTypes.GTGT,
                           JSTokenTypes.LE,
                           JSTokenTypes.GE,
                           JSTokenTypes.GTGTEQ,
                           JSTokenTypes.LTLTEQ,
                           JSTokenTypes.GTGTGT,
                           JSTokenTypes.GTGTGTEQ,
                           JSTokenTypes.EQGT,
                           JSTokenTypes.MINUSGT,
                           JSTokenTypes.PIPE)
        return getBracketFeatures(element, types)
    }

    // The if-statement class, opening-brace token and block class tell the base helper which
    // construct to look for and where its body begins.
    override fun isInConditionalStatement(element: PsiElement) =
        isInStatement(element,
                      JSIfStatement::class.java,
                      JSTokenTypes.LBRACE,
                      JSBlockStatement::class.java)

    // Plain for loops and for-in loops are checked separately, and either one counts.
    override fun isInForStatement(element: PsiElement) =
        isInStatement(element,
                      JSForStatement::class.java,
                      JSTokenTypes.LBRACE,
                      JSBlockStatement::class.java) || isInStatement(element,
                                                                     JSForInStatement::class.java,
                                                                     JSTokenTypes.LBRACE,
                                                                     JSBlockStatement::class.java)

    override fun getBlockStatementLevel(element: PsiElement) = getBlockStatementLevel(element,
                                                                                      JSBlockStatement::class.java)

    // Takes the nearest preceding sibling reference (the receiver before a dot) and resolves it
    // within resolveTimeout. Only a single unambiguous target is used. The cases are tried in
    // order: a class or file is returned as is, a function gives its return type element, and
    // another typed declaration gives its type element.
    override fun getReceiverClassElement(element: PsiElement): PsiElement? {
        val maybeResult = ProgressIndicatorUtils.withTimeout(resolveTimeout) {
            val reference = PsiTreeUtil.getPrevSiblingOfType(element,
                                                             JSReferenceExpression::class.java) ?: return@withTimeout null
            return@withTimeout when (val res = JSTargetElementEvaluator.resolveAndAdjustTarget(reference).singleOrNull()) {
                is JSClass? -> res
                is JSFile -> res
                is JSFunction -> res.returnTypeElement
                is JSTypeDeclarationOwner -> res.typeElement
                else -> null
            }
        }
        // A null result can mean a timeout, no preceding reference, or a target of no usable kind,
        // and the message is logged in every one of these cases.
        if (maybeResult == null) {
            if (LOG.isDebugEnabled) {
                LOG.debug("Could not resolve receiver class in $resolveTimeout ms")
            }
        }
        return maybeResult
    }

    // For `import { a } from './x'` this yields ./x, and it yields null for other elements or when
    // there is no from clause.
    override fun PsiElement.getImportSource(): String? {
        return when (this) {
            is ES6ImportSpecifier -> declaration
            is ES6ImportedBinding -> declaration
            else -> null
        }?.fromClause?.referenceText?.replace(QUOTES_REGEX, "")
    }

    // A binding uses its first multi-resolve result and a specifier uses its first target
    // candidate; any other element gives null.
    override fun getImportTarget(element: PsiElement): PsiElement? {
        return when (element) {
            is ES6ImportedBinding -> element.multiResolve(false).firstOrNull()?.element
            is ES6ImportSpecifier -> element.reference?.let {
                TargetElementUtil.getInstance().getTargetCandidates(it).firstOrNull()
            }
            else -> null
        }
    }

    // Null leaves the abstract-method-body feature undetermined for JavaScript.
    override fun isInAbstractMethodBody(element: PsiElement): Boolean? = null
}
