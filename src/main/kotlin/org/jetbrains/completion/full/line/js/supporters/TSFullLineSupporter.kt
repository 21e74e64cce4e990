/*
 * Configures full-line completion for TypeScript by supplying the TypeScript analyzer and
 * normalizing file paths to the TypeScript extension. It also chooses the TS or TSX dialect for
 * each file from its name.
 */
package org.jetbrains.completion.full.line.js.supporters

import com.intellij.lang.javascript.DialectOptionHolder
import com.intellij.lang.javascript.TypeScriptFileType
import com.intellij.psi.PsiFile

class TSFullLineSupporter : BaseJSDialectFullLineSupporter() {
    override val codeAnalyzer: TSCodeAnalyzer = TSCodeAnalyzer()

    /**
     * "a.tsx" becomes "a.ts", and a path already ending in the TypeScript extension is kept.
     * Because the regex matches only a trailing "tsx", other paths such as ".js" pass through
     * unchanged.
     */
    override fun customizeFilePath(path: String): String {
        val tsFT = TypeScriptFileType.INSTANCE
        return if (path.endsWith(tsFT.defaultExtension)) {
            path
        } else {
            path.replace(Regex("tsx$"), tsFT.defaultExtension)
        }
    }

    override val dialectOptionHolder: DialectOptionHolder = DialectOptionHolder.TS

    /** A plain `.ts` file holds no JSX; other files (`.tsx`, JavaScript) may. */
    override fun dialectOptionHolder(file: PsiFile): DialectOptionHolder =
        if (file.name.endsWith(".${TypeScriptFileType.INSTANCE.defaultExtension}")) dialectOptionHolder else DialectOptionHolder.TSX
}
