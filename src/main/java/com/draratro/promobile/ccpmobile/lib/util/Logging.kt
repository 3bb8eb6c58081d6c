package com.draratro.promobile.ccpmobile.lib.util

import org.slf4j.LoggerFactory

/**
 * Log output of the lib classes. Messages are written only while [LogSetting.logEnable] is on.
 */
object Logging {

    private val logger = LoggerFactory.getLogger(Logging::class.java)

    fun d(message: String) {
        if (LogSetting.logEnable) {
            logger.debug(message)
        }
    }

    fun i(message: String) {
        if (LogSetting.logEnable) {
            logger.info(message)
        }
    }

    fun e(message: String) {
        if (LogSetting.logEnable) {
            logger.error(message)
        }
    }
}
