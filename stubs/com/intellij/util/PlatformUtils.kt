// Stand-in for the host IDE's platform flags: reads the platform prefix that the real platform
// reads, the system property idea.platform.prefix ("idea" when unset).
package com.intellij.util

object PlatformUtils {
    private val prefix: String get() = System.getProperty("idea.platform.prefix", "idea")

    @JvmStatic
    fun isWebStorm() = prefix == "WebStorm"

    @JvmStatic
    fun isIntelliJ() = prefix == "idea" || prefix == "Idea"
}
