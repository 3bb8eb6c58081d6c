/*
 * Exposes the app's setup-completion flag to other apps through ContentProvider.call rather than
 * through queries. onCreate initialises GlobalData with the provider context, and call answers
 * only the get_setup_status method by reading the boolean setup_done preference and returning it
 * in a Bundle. The query, insert, update, delete and getType overrides return null or zero, so no
 * data flows through them.
 */
package com.draratro.promobile.ccpmobile.prot;

import app.camera.GlobalData;

import app.device.DeviceUtils;
import app.device.PreferenceStore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ステータス情報のコンテントプロバイダ
 */
public class StatusProvider extends ContentProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger(StatusProvider.class);

    /**
     * Public URI whose path segment matches the only method name that call accepts.
     */
    public static final Uri SETUP_DONE_URI = Uri.parse(
            "content://com.draratro.promobile.ccpmobile.prot.StatusProvider/get_setup_status");

    @Override
    public boolean onCreate() {
        // Runs when the provider is created, so GlobalData is initialised before any call is
        // serviced; returning true reports a successful load.
        GlobalData.initialize(getContext());
        return true;
    }

    @Override
    public Bundle call(@NonNull final String method, final String arg, final Bundle extras) {
        LOGGER.info("StatusProvider call ");

        // Returns null rather than an empty Bundle when this check fails, so a caller cannot tell
        // it apart from an unknown method name.
        if (!DeviceUtils.isCameraBridgeInstalled(getContext())) {
            return null;
        }
        if ("get_setup_status".equals(method)) {
            // A missing preference defaults to false, so before setup_done is ever written the
            // result reports setup as not done.
            boolean isPairingCompleted = PreferenceStore.getInstance(getContext()).getPreferences()
                    .getBoolean("setup_done", false);
            Bundle result = new Bundle();
            result.putBoolean("jp.co.sony.mc.camerabridge.setup_done_uri", isPairingCompleted);
            LOGGER.info("provider result bundle = {}", result);
            return result;
        }
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs,
                        @Nullable String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
