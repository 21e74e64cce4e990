// Stand-in for the host IDE's file type: only the members that the plug-in calls.
package com.intellij.openapi.fileTypes

import com.intellij.lang.Language

open class LanguageFileType(val language: Language, val defaultExtension: String)
