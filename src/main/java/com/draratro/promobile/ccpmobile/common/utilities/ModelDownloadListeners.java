/*
 * Casts an Object to android.speech.ModelDownloadListener.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

import android.speech.ModelDownloadListener;

/**
 * Object を ModelDownloadListener にキャストするヘルパー。
 */
public abstract class ModelDownloadListeners {

    /**
     * A non-null object of another type throws ClassCastException; null passes through.
     */
    public static ModelDownloadListener toModelDownloadListener(Object listener) {
        return (ModelDownloadListener) listener;
    }

}
