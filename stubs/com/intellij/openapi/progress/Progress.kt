// Stand-in for the host IDE's progress bridges: there is no progress indicator, so the action runs
// at once in the caller's context.
package com.intellij.openapi.progress

suspend fun <T> coroutineToIndicator(action: () -> T): T = action()

fun <T> blockingContextToIndicator(action: () -> T): T = action()
