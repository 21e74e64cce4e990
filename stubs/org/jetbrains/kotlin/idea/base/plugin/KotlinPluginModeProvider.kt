// Stand-in for the host's Kotlin plug-in mode: reads the system property that the real plug-in
// reads, idea.kotlin.plugin.use.k2.
package org.jetbrains.kotlin.idea.base.plugin

object KotlinPluginModeProvider {
    @JvmStatic
    fun isK2Mode() = System.getProperty("idea.kotlin.plugin.use.k2").toBoolean()

    @JvmStatic
    fun isK1Mode() = !isK2Mode()
}
