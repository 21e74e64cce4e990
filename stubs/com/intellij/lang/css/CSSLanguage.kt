// Stand-in for the host IDE's CSS language.
package com.intellij.lang.css

import com.intellij.lang.Language

class CSSLanguage private constructor() : Language("CSS") {
    companion object {
        @JvmField
        val INSTANCE = CSSLanguage()
    }
}
