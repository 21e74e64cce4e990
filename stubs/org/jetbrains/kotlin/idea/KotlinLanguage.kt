// Stand-in for the host's Kotlin plug-in language.
package org.jetbrains.kotlin.idea

import com.intellij.lang.Language

class KotlinLanguage private constructor() : Language("kotlin") {
    companion object {
        @JvmField
        val INSTANCE = KotlinLanguage()
    }
}
