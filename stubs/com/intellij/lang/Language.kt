// Stand-in for the host IDE's language registry entry: only the members that the plug-in calls.
package com.intellij.lang

open class Language(val id: String) {
    override fun toString() = "Language: $id"
}
