/*
 * Loads the application's label through PackageManager, which resolves a string resource to its
 * localized text, and returns it as a String.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

import android.content.Context;

/**
 * アプリ名を取得する
 */
public abstract class AppNameProvider {

    /**
     * マニフェストのアプリのラベル
     */
    public static String getApplicationLabel(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
