package org.jetbrains.completion.full.line.settings

import org.jetbrains.completion.full.line.platform.logs.fetchVersionValue

object NightlySupport {
    /** A nightly build names itself so in the plug-in's version. */
    val isNightly: Boolean by lazy { fetchVersionValue()?.contains("nightly", ignoreCase = true) == true }
}
