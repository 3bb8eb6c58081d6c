/*
 * Receives the progress, data chunks, errors and completion of a download, each tagged with the
 * task id.
 */
package app.download;

import ptp.ResponseCode;

public interface DownloadCallback {
    void onProgress(long id, long progress);

    void onError(long id, ResponseCode responseCode);

    void onData(long id, long offset, long length, byte[] data);

    void onComplete(long id);
}
