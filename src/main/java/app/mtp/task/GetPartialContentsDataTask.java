/*
 * Queued task that asks the camera for part of one content item, given an offset, a length, a
 * header flag and a partial size. It relays progress and the outcome to the caller's callback.
 * When the task gets its turn it calls getPartialContentsData with itself as the callback.
 * Progress is forwarded without ending the task. Completion, failure or modification is forwarded
 * and then ends the task through finish. There is no cancel check.
 */
package app.mtp.task;

import app.download.DownloadSession;
import app.mtp.core.MtpTask;
import app.ptp.PtpSession;
import app.transfer.ContentsDataGetter;
import app.util4.Assertions;
import app.util4.Logger2;

import ptp.ResponseCode;

public final class GetPartialContentsDataTask extends MtpTask implements ContentsDataGetter.ContentsDataCallback {

    private final long contentsId;

    private final long offset;

    private final long length;

    /**
     * Passed unchanged to the camera session together with partialSize, the offset and the length;
     * this class does not interpret any of them.
     */
    private final boolean includeHeader;

    private final long partialSize;

    private final ContentsDataGetter.ContentsDataCallback callback;

    public GetPartialContentsDataTask(long contentsId, long offset, long length, boolean includeHeader, long partialSize, ContentsDataGetter.ContentsDataCallback callback, DownloadSession browser) {
        super(browser);
        this.contentsId = contentsId;
        this.offset = offset;
        this.length = length;
        this.includeHeader = includeHeader;
        this.partialSize = partialSize;
        this.callback = callback;

    }

    protected String getName() {
        return "GetPartialContentsData";
    }

    protected void onAcquired() {
        Logger2.trace();
        PtpSession ptpIpClient = browser().getConfig().getCamera();
        if (ptpIpClient != null) {
            ptpIpClient.getPartialContentsData(this.contentsId, this.offset, this.length, this.includeHeader, this.partialSize, this);
        } else {
            String message = ("PtpIpClient is null. Camera=" + browser().getConfig());
            Assertions.warn(message);
            // With no camera session the task finishes and the caller's callback is not called.
            finish();
        }
    }

    protected void onAcquisitionFailed() {
        Logger2.trace();
        // An acquisition failure always calls fail, and nothing is reported to the caller's
        // callback.
        fail();
    }

    public void onProgress(long uniqueId, long fileSize, long transmittedSize, byte[] plainData) {
        // Forwarded for every chunk without finishing, so only a terminal callback ends the task.
        this.callback.onProgress(uniqueId, fileSize, transmittedSize, plainData);
    }

    public void onComplete(long uniqueId, long plainSize) {
        Logger2.traceWithArgs(uniqueId);
        this.callback.onComplete(uniqueId, plainSize);
        finish();
    }

    public void onFailure(long uniqueId, ResponseCode responseCode) {
        this.callback.onFailure(uniqueId, responseCode);
        finish();
    }

    public void onModified(long uniqueId) {
        Logger2.traceWithArgs(uniqueId);
        this.callback.onModified(uniqueId);
        finish();
    }
}
