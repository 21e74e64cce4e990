package org.jetbrains.completion.full.line.language

import com.intellij.lang.Language

/**
 * The model versions and modes that a supporter asks for.
 */
data class ModelSettings(
    val language: Language,
    var modelVersion: String?,
    var localModel: String? = null,
    var cloudModel: String? = null,
    var mlMode: String? = null,
    var enabledByDefault: Boolean = true,
    var oldShortFilter: Boolean = false,
)
