// Stand-in for the host IDE's threading annotation.
package com.intellij.util.concurrency.annotations

@Target(AnnotationTarget.FUNCTION)
annotation class RequiresReadLock
