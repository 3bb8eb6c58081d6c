/*
 * Forwards the events of a range download to the wrapped callback, as set up by
 * AbstractDownloadTask.downloadRange. A null response code or data array is rejected before
 * forwarding, and completion is traced with the task id.
 */
package app.download;

import kotlin.jvm.internal.Intrinsics;

import ptp.ResponseCode;

import app.util4.Logger2;

public final class RangeDownloadForwarder implements DownloadCallback {
    final DownloadCallback callback;

    RangeDownloadForwarder(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onProgress(long id, long progress) {
        this.callback.onProgress(id, progress);
    }

    @Override
    public void onError(long id, ResponseCode responseCode) {
        Intrinsics.checkNotNullParameter(responseCode, "responseCode");
        this.callback.onError(id, responseCode);
    }

    @Override
    public void onData(long id, long offset, long length, byte[] data) {
        Intrinsics.checkNotNullParameter(data, "data");
        this.callback.onData(id, offset, length, data);
    }

    @Override
    public void onComplete(long id) {
        // The trace runs before forwarding, so it is logged even if the wrapped callback throws.
        Logger2.traceWithArgs(id);
        this.callback.onComplete(id);
    }
}
