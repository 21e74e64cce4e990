// Stand-in for the host IDE's progress utilities: runs the computation and gives null when it
// takes longer than the timeout.
package com.intellij.openapi.progress.util

import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

object ProgressIndicatorUtils {
    @JvmStatic
    fun <T> withTimeout(timeoutMs: Long, computation: () -> T): T? =
        runCatching { CompletableFuture.supplyAsync(computation).get(timeoutMs, TimeUnit.MILLISECONDS) }.getOrNull()
}
