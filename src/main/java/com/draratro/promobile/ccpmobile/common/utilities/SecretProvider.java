/*
 * Opens the bundled private CA certificate from the app assets through the application context.
 * The caller owns the returned stream and must close it.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * 同梱の秘密情報（プライベート CA の証明書）を提供する
 */
public abstract class SecretProvider {

    private static final Logger logger = LoggerFactory.getLogger(SecretProvider.class);

    /**
     * プライベート CA の証明書（assets/CCSRoot.der、PrivateCaSslUtil と同じもの）。読めない場合は null
     */
    public static InputStream getCertificateStream() {
        try {
            return BaseApplication.getContext().getAssets().open("CCSRoot.der");
        } catch (IOException e) {
            logger.error("certificate not found", e);
            // A missing asset is logged and returned as null, so callers must check the result
            // before reading.
            return null;
        }
    }
}
