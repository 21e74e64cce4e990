// Stand-in for the host's JavaScript plug-in: the language, the TypeScript file type, dialect
// options, token types and target resolution that the plug-in names.
package com.intellij.lang.javascript

import com.intellij.lang.Language
import com.intellij.openapi.fileTypes.LanguageFileType
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiPolyVariantReference
import com.intellij.psi.tree.IElementType

class JavascriptLanguage private constructor() : Language("JavaScript") {
    companion object {
        @JvmField
        val INSTANCE = JavascriptLanguage()
    }
}

/**
 * Its language here is JavaScript itself; the host's TypeScript file type carries a TypeScript
 * dialect language instead.
 */
class TypeScriptFileType private constructor() : LanguageFileType(JavascriptLanguage.INSTANCE, "ts") {
    companion object {
        @JvmField
        val INSTANCE = TypeScriptFileType()
    }
}

class DialectOptionHolder(val isTypeScript: Boolean, val isJSX: Boolean) {
    companion object {
        @JvmField
        val TS = DialectOptionHolder(isTypeScript = true, isJSX = false)
        @JvmField
        val TSX = DialectOptionHolder(isTypeScript = true, isJSX = true)
    }
}

object JSTokenTypes {
    @JvmField val STRING_LITERAL = IElementType("STRING_LITERAL")
    @JvmField val LBRACE = IElementType("LBRACE")
    @JvmField val GT = IElementType("GT")
    @JvmField val LT = IElementType("LT")
    @JvmField val LTLT = IElementType("LTLT")
    @JvmField val GTGT = IElementType("GTGT")
    @JvmField val LE = IElementType("LE")
    @JvmField val GE = IElementType("GE")
    @JvmField val GTGTEQ = IElementType("GTGTEQ")
    @JvmField val LTLTEQ = IElementType("LTLTEQ")
    @JvmField val GTGTGT = IElementType("GTGTGT")
    @JvmField val GTGTGTEQ = IElementType("GTGTGTEQ")
    @JvmField val EQGT = IElementType("EQGT")
    @JvmField val MINUSGT = IElementType("MINUSGT")
    @JvmField val PIPE = IElementType("PIPE")
}

object JSTargetElementEvaluator {
    @JvmStatic
    fun resolveAndAdjustTarget(reference: PsiPolyVariantReference): Collection<PsiElement> =
        reference.multiResolve(false).mapNotNull { it.element }
}
