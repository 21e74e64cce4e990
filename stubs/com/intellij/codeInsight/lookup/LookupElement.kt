// Stand-in for the host IDE's completion popup item: its lookup string.
package com.intellij.codeInsight.lookup

open class LookupElement(val lookupString: String) {
    override fun toString() = lookupString
}
