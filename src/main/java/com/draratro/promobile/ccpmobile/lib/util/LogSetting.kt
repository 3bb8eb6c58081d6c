package com.draratro.promobile.ccpmobile.lib.util

/**
 * Whether the lib classes write their logs (see [Logging]). Set once at start from the app's log
 * settings.
 */
object LogSetting {

    @JvmStatic
    var logEnable: Boolean = false
}
