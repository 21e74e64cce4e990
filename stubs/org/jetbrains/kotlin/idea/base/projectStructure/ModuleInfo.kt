// Stand-in for the host's Kotlin module lookup: the project's one content root is the folder the
// host runs in (user.dir); a file whose path lies outside it is not under a content root.
package org.jetbrains.kotlin.idea.base.projectStructure

import com.intellij.psi.PsiElement
import org.jetbrains.kotlin.idea.base.projectStructure.moduleInfo.ModuleSourceInfo
import org.jetbrains.kotlin.idea.base.projectStructure.moduleInfo.NotUnderContentRootModuleInfo
import java.io.File

interface IdeaModuleInfo

fun PsiElement.getModuleInfo(): IdeaModuleInfo {
    val root = File(System.getProperty("user.dir")).canonicalFile
    val path = containingFile?.virtualFile?.path ?: return NotUnderContentRootModuleInfo
    val file = File(path).let { if (it.isAbsolute) it else File(root, path) }.canonicalFile
    return if (file.startsWith(root)) ModuleSourceInfo else NotUnderContentRootModuleInfo
}
