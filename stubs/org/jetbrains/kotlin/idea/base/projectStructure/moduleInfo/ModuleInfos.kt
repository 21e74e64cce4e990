// Stand-in for the host's Kotlin module kinds: a file in the project's sources, or outside them.
package org.jetbrains.kotlin.idea.base.projectStructure.moduleInfo

import org.jetbrains.kotlin.idea.base.projectStructure.IdeaModuleInfo

object ModuleSourceInfo : IdeaModuleInfo

object NotUnderContentRootModuleInfo : IdeaModuleInfo
