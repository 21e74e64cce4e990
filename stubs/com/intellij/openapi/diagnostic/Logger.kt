// Stand-in for the host IDE's logger, over java.util.logging.
package com.intellij.openapi.diagnostic

import java.util.logging.Level

class Logger(name: String) {
    private val logger = java.util.logging.Logger.getLogger(name)

    val isDebugEnabled: Boolean get() = logger.isLoggable(Level.FINE)

    fun debug(message: String) = logger.fine(message)

    fun info(message: String) = logger.info(message)

    fun warn(message: String, t: Throwable? = null) = logger.log(Level.WARNING, message, t)

    companion object {
        // Named by the bare class name; the platform adds a '#' prefix.
        @JvmStatic
        fun getInstance(clazz: Class<*>) = Logger(clazz.name)
    }
}

inline fun <reified T> logger() = Logger.getInstance(T::class.java)
