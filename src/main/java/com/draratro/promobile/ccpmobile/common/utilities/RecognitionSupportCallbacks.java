/*
 * Casts an Object to android.speech.RecognitionSupportCallback.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

import android.speech.RecognitionSupportCallback;

/**
 * Object を RecognitionSupportCallback にキャストするヘルパー。
 */
public abstract class RecognitionSupportCallbacks {

    /**
     * A non-null object of another type throws ClassCastException; null is returned as null.
     */
    public static RecognitionSupportCallback toRecognitionSupportCallback(Object callback) {
        return (RecognitionSupportCallback) callback;
    }

}
