package org.jetbrains.completion.full.line

/** What the runtime needs to know of a local model: how many tokens it reads at most. */
data class LocalModelDescriptor(val maxContextSize: Int = 1024)
