/*
 * Logs the log level and the logcat flag configured in AppConfig, together with the package name;
 * the method changes no logging settings itself.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

import android.content.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ログ出力の初期化。ログは slf4j から Android のログへ出力されるため、ここでは設定されたログレベルを記録する
 */
public abstract class LoggerSetup {

    private static final Logger logger = LoggerFactory.getLogger(LoggerSetup.class);

    public static void initLogging(Context context) {
        AppConfig config = AppConfig.getInstance();
        logger.info("log level: {}, logcat append: {} ({})", config.getLogLevel(), config.isLogcatAppend(), context.getPackageName());
    }
}
