package com.draratro.promobile.ccpmobile.common.utilities;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Helper for MediaScanner
 */
public final class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    private final MediaScannerConnection conn;
    private final String filePath;

    private MediaScanner(final Context context, final String filePath) {
        this.filePath = filePath;
        // The connection reports back to this object, and the scan only starts once
        // onMediaScannerConnected fires.
        this.conn = new MediaScannerConnection(context, this);
    }

    public static void scanFile(final Context context, final String filePath) {
        new MediaScanner(context, filePath).connect();
    }

    private void connect() {
        conn.connect();
    }

    /**
     * Starts the scan once connected
     */
    @Override
    public void onMediaScannerConnected() {
        // A null MIME type lets the scanner infer the type from the file extension.
        conn.scanFile(filePath, null);
    }

    /**
     * Disconnects when the scan has completed
     *
     * @param path File path
     * @param uri  Uri
     */
    @Override
    public void onScanCompleted(final String path, final Uri uri) {
        // Each instance scans exactly one file, so the connection is released after its single
        // completion.
        conn.disconnect();
    }
}
