/*
 * Reads this app's PackageInfo through PackageManager and turns it into a version name or a
 * one-line log text with the device maker, model, Android release and API level. A missing package
 * gives an empty name and a version code of 0.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * アプリ情報のユーティリティクラス
 */
public abstract class AppInfoUtils {

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * アプリのバージョン名。取得できない場合は空文字
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A missing PackageInfo and a null versionName both give an empty string, so describeApp
        // never prints null.
        return (info == null || info.versionName == null) ? "" : info.versionName;
    }

    /**
     * ログ出力用のアプリ情報（パッケージ名、バージョン、端末、OS）
     */
    public static String describeApp(Context context) {
        PackageInfo info = getPackageInfo(context);
        long versionCode = info == null ? 0 : info.getLongVersionCode();
        return "package=" + context.getPackageName()
                + " versionName=" + getVersionName(context)
                + " versionCode=" + versionCode
                + " device=" + Build.MANUFACTURER + " " + Build.MODEL
                + " android=" + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }
}
