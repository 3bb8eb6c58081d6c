/*
 * Reads the installed app's version code from the package manager and can store it in
 * AppPreferences as text. checkUpgrade pairs the constant from getTargetVersion with the installed
 * code, logs both and calls onUpgrade, whose body is empty, so it compares and changes nothing.
 * needsSetup answers only from the EULA flag in AppPreferences.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

import org.slf4j.LoggerFactory;

/**
 * アプリバージョン管理ユーティリティクラス
 *
 * アプリの起動時にバージョンアップをチェックします。
 *
 */
public abstract class AppVersionUtil {

    /** ロガーインスタンス */
    private static final org.slf4j.Logger logger = LoggerFactory.getLogger(AppVersionUtil.class);

    /**
     * 現在のバージョンを保存
     *
     * AppPreferencesに現在のバージョンコードを保存します。
     *
     * @param context アプリケーションコンテキスト
     */
    public static void saveCurrentVersion(Context context) {
        // The code is saved as a decimal string, so a failed lookup stores "-1".
        AppPreferences.setLastExecutedVersion(String.valueOf(getCurrentVersion(context)));
    }

    /**
     * 現在のインストールされているバージョンコードを取得
     *
     * Android OSからアプリのバージョンコードを取得します。
     *
     * @param context アプリケーションコンテキスト
     * @return バージョンコード。取得に失敗した場合は-1
     */
    public static int getCurrentVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        // Stays -1 when getPackageInfo throws NameNotFoundException, which is logged rather than
        // passed on.
        int version = -1;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            // The long version code must fit in an int; otherwise Math.toIntExact throws
            // ArithmeticException, which this method does not catch.
            version = Math.toIntExact(PackageInfoCompat.getLongVersionCode(packageInfo));
        } catch (PackageManager.NameNotFoundException e) {
            // ありえないエラー
            logger.warn(e.getMessage(), e);
        }
        logger.debug("getCurrentVersion =" + version);
        return version;
    }

    /**
     * セットアップが必要かを判断する
     *
     * @param context アプリケーションコンテキスト
     * @return AppPreferences.isEulaNotAccepted() がfalseの場合true
     */
    public static boolean needsSetup(Context context) {
        boolean isEulaNotAccepted = AppPreferences.isEulaNotAccepted();
        // Inverts the flag: false from isEulaNotAccepted gives true.
        return !isEulaNotAccepted;
    }

    /**
     * バージョンアップ処理を実行する
     *
     * 現在は処理なし
     */
    private static void onUpgrade() {

    }

    /**
     * バージョンアップの判定を行う
     *
     * @param context アプリケーションコンテキスト
     */
    public static void checkUpgrade(Context context) {
        // Named as the last executed version, but taken from the constant, not from the value
        // saveCurrentVersion stored.
        final int lastExecuteVersion = getTargetVersion();
        final int currentExecuteVersion = getCurrentVersion(context);

        logger.info("checkUpgrade"
                + " lastExecuteVersion=" + lastExecuteVersion
                + " currentExecuteVersion=" + currentExecuteVersion);

        // 実際にバージョンアップ処理を実施する
        onUpgrade();
    }

    /**
     * バージョンアップ対象バージョンを取得
     *
     * 現在は3固定を返します。
     *
     * @return バージョンアップ対象バージョン
     */
    public static int getTargetVersion() {
        return 3;
    }
}
