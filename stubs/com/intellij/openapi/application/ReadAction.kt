// Stand-in for the host IDE's read action: there is no write lock to wait for, so the action runs
// at once.
package com.intellij.openapi.application

suspend fun <T> readAction(action: () -> T): T = action()
