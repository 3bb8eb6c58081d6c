/*
 * Queued task that downloads a byte range of one content item from the camera and relays progress
 * and the outcome to the caller's callback. When the task gets its turn it calls getContentsData
 * with the content id, offset and length, passing itself as the callback. Progress chunks are
 * forwarded without ending the task. Completion, failure or a modification report is forwarded and
 * then ends the task through finish. Unlike the list tasks, it has no cancel check.
 */
package app.mtp.task;

import app.download.DownloadSession;
import app.mtp.core.MtpTask;
import app.ptp.PtpSession;
import app.transfer.ContentsDataGetter;
import app.util4.Assertions;
import app.util4.Logger2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ptp.ResponseCode;

public final class GetContentsDataTask extends MtpTask implements ContentsDataGetter.ContentsDataCallback {

    private final long contentsId;

    private final long offset;

    private final long length;

    private final ContentsDataGetter.ContentsDataCallback callback;

    private final Logger logger;

    protected String getName() {
        return "GetContentsData";
    }

    public GetContentsDataTask(long contentsId, long offset, long length, ContentsDataGetter.ContentsDataCallback callback, DownloadSession browser) {
        super(browser);
        this.contentsId = contentsId;
        this.offset = offset;
        this.length = length;
        this.callback = callback;
        this.logger = LoggerFactory.getLogger(GetContentsDataTask.class);
    }

    protected void onAcquired() {
        logger.debug("EXTENDED_MTP_LOG: GetContentsData onAcquired");
        Logger2.trace();
        PtpSession ptpIpClient = browser().getConfig().getCamera();
        if (ptpIpClient != null) {
            // The stored id, offset and length go to the camera unchanged; no range check is made
            // here.
            ptpIpClient.getContentsData(this.contentsId, this.offset, this.length, this);
        } else {
            String message = ("PtpIpClient is null. Camera=" + browser().getConfig());
            Assertions.warn(message);
            // With no camera session the task finishes without calling the caller's callback, so
            // the caller receives no outcome.
            finish();
        }
    }

    protected void onAcquisitionFailed() {
        logger.debug("EXTENDED_MTP_LOG: GetContentsData onAcquisitionFailed");
        Logger2.trace();
        // An acquisition failure always calls fail, since this task has no cancel flag to consult.
        fail();
    }

    public void onProgress(long uniqueId, long fileSize, long transmittedSize, byte[] plainData) {
        logger.debug("EXTENDED_MTP_LOG: GetContentsData onProgressChanged uniqueId:{}, downloaded:{}, fileSize:{}", uniqueId, fileSize, transmittedSize);
        // May be called many times. finish is not called here, so the task stays open until a
        // terminal callback arrives.
        this.callback.onProgress(uniqueId, fileSize, transmittedSize, plainData);
    }

    public void onComplete(long uniqueId, long plainSize) {
        logger.debug("EXTENDED_MTP_LOG: GetContentsData onDownloadSucceeded uniqueId:{}, downloaded:{}", uniqueId, plainSize);
        this.callback.onComplete(uniqueId, plainSize);
        finish();
    }

    public void onFailure(long uniqueId, ResponseCode responseCode) {
        logger.debug("EXTENDED_MTP_LOG: GetContentsData onDownloadFailed uniqueId:{}, responseCode:{}", uniqueId, responseCode);
        this.callback.onFailure(uniqueId, responseCode);
        finish();
    }

    public void onModified(long uniqueId) {
        Logger2.traceWithArgs(uniqueId);
        this.callback.onModified(uniqueId);
        // A modification report ends the task in the same way as completion or failure.
        finish();
    }
}
