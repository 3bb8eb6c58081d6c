/*
 * Keeps one process-wide UCMManager in a static field that callers store with setManager and read
 * with getManager, and builds new managers from a connection setting.
 */
package com.draratro.promobile.ccpmobile.task.module;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * UCMManagerを取得するモジュール.
 */
public final class UCMManagerGetModule {
    private static final Logger log = LoggerFactory.getLogger(UCMManagerGetModule.class);
    /**
     * Null until setManager is called, and getManager returns null until then.
     */
    private static UCMManager sManager = null;

    private UCMManagerGetModule() {
        // 処理なし
    }

    /**
     * クライアント生成.
     *
     * @param setting 接続設定
     * @return UCMManager
     */
    public static UCMManager createClient(UCMData.ConnectSetting setting) {
        // The new manager is not stored, so getManager keeps returning the previous one until the
        // caller passes it to setManager.
        return new UCMManager(setting);
    }

    /**
     * @return UCMManager
     */
    public static UCMManager getManager() {
        return sManager;
    }

    /**
     * UCMManagerを設定.
     *
     * @param manager UCMManager
     */
    public static void setManager(UCMManager manager) {
        sManager = manager;
    }
}
