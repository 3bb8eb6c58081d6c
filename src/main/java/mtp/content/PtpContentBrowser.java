/*
 * Adapts camera content operations to the DownloadSession interface by wrapping each request in an
 * MTP task object that is given this browser as its session. Whole-object and ranged downloads
 * turn the task's ContentsDataCallback events into DownloadCallback calls. Cancelling, listing
 * captured dates for a slot and listing content info each build one task and start it. The
 * connected camera and a single priority task queue, both fixed at construction, are exposed
 * through getConfig and getStorage.
 */
package mtp.content;

import app.common.CancelCheck;

import app.control.CameraControlBase;

import app.download.DownloadCallback;
import app.download.DownloadSession;

import app.mtp.task.CancelGetContentsTask;
import app.mtp.task.GetCapturedDateListTask;
import app.mtp.task.GetContentsDataTask;
import app.mtp.task.GetContentsInfoListTask;
import app.mtp.task.GetPartialContentsDataTask;
import app.mtp.task.MtpTaskPriorityPolicy;
import app.mtp.task.MtpTaskQueue;

import app.transfer.ContentsDataGetter;
import app.transfer.InfoHandler;
import app.transfer.UploadHandler;

import app.util4.Logger2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ptp.protocol.SlotId;
import ptp.ResponseCode;

import java.util.concurrent.atomic.AtomicBoolean;

public final class PtpContentBrowser implements DownloadSession {

    /**
     * Camera given at construction and returned unchanged by getConfig.
     */
    private final CameraControlBase connectedCamera;

    private final Logger logger;

    /**
     * Created once per browser as an MtpTaskPriorityPolicy, so every caller of getStorage receives
     * the same queue instance.
     */
    private final MtpTaskQueue taskQueue;

    private final AtomicBoolean inProgress;

    /**
     * The camera is stored as given, with no null check.
     */
    public PtpContentBrowser(CameraControlBase connectedCamera) {
        this.connectedCamera = connectedCamera;
        Logger logger = LoggerFactory.getLogger(PtpContentBrowser.class);
        this.logger = logger;
        this.taskQueue = new MtpTaskPriorityPolicy();
        this.inProgress = new AtomicBoolean(false);
    }

    /**
     * Builds a CancelGetContentsTask for the id and calls run() on the caller's thread, unlike the
     * other methods here, which start their tasks with execute().
     */
    @Override
    public void removeTask(long uniqueId) {
        this.logger.debug("EXTENDED_MTP_LOG: PtpContentBrowser cancelDownloadObject uniqueId:{}", Long.valueOf(uniqueId));
        final CancelGetContentsTask cancelGetContentsTask = new CancelGetContentsTask(uniqueId, this);
        cancelGetContentsTask.run();
    }

    @Override
    public MtpTaskQueue getStorage() {
        return this.taskQueue;
    }

    @Override
    public CameraControlBase getConfig() {
        return this.connectedCamera;
    }

    /**
     * Resumes a transfer at offset by passing offset, fileSize, the constant flag true and mediaId
     * unchanged to GetPartialContentsDataTask. The callback names cross over: the task's
     * onComplete becomes callback.onProgress with the final size, the task's onProgress becomes
     * callback.onData with the chunk bytes, onFailure becomes onError, and onModified becomes
     * onComplete.
     */
    @Override
    public void downloadRange(long uniqueId, long offset, long fileSize, long mediaId, DownloadCallback callback) {
        this.logger.debug("EXTENDED_MTP_LOG: PtpContentBrowser resumeDownloadObject uniqueId:{}", Long.valueOf(uniqueId));
        final GetPartialContentsDataTask getPartialContentsDataTask = new GetPartialContentsDataTask(uniqueId, offset, fileSize, true, mediaId, new ContentsDataGetter.ContentsDataCallback() {
            @Override
            public void onComplete(long uniqueId2, long fileSize2) {
                PtpContentBrowser.this.logger.debug("EXTENDED_MTP_LOG: PtpContentBrowser onDownloadSucceeded uniqueId:{}, downloaded:{}", Long.valueOf(uniqueId2), Long.valueOf(fileSize2));
                callback.onProgress(uniqueId2, fileSize2);
            }

            @Override
            public void onFailure(long uniqueId2, ResponseCode responseCode) {
                PtpContentBrowser.this.logger.debug("EXTENDED_MTP_LOG: PtpContentBrowser onDownloadFailed uniqueId:{}, responseCode:{}", Long.valueOf(uniqueId2), responseCode);
                callback.onError(uniqueId2, responseCode);
            }

            @Override
            public void onProgress(long uniqueId2, long offset2, long fileSize2, byte[] data) {
                PtpContentBrowser.this.logger.debug("EXTENDED_MTP_LOG: PtpContentBrowser onProgressChanged uniqueId:{}, downloaded:{}, fileSize:{}", Long.valueOf(uniqueId2), Long.valueOf(offset2), Long.valueOf(fileSize2));
                callback.onData(uniqueId2, offset2, fileSize2, data);
            }

            @Override
            public void onModified(long uniqueId2) {
                PtpContentBrowser.this.logger.debug("EXTENDED_MTP_LOG: PtpContentBrowser onDownloadingContentsModified uniqueId:{}", Long.valueOf(uniqueId2));
                callback.onComplete(uniqueId2);
            }
        }, this);
        getPartialContentsDataTask.execute();
    }

    /**
     * Starts a full transfer with GetContentsDataTask, using the same callback mapping as
     * downloadRange. No flag or mediaId is passed, and onModified is traced through Logger2 rather
     * than the class logger.
     */
    @Override
    public void download(final long uniqueId, long offset, long fileSize, final DownloadCallback callback) {
        this.logger.debug("EXTENDED_MTP_LOG: PtpContentBrowser downloadObject uniqueId:{}", Long.valueOf(uniqueId));
        final GetContentsDataTask getContentsDataTask = new GetContentsDataTask(uniqueId, offset, fileSize, new ContentsDataGetter.ContentsDataCallback() {
            @Override
            public void onComplete(long uniqueId2, long fileSize2) {
                PtpContentBrowser.this.logger.debug("EXTENDED_MTP_LOG: PtpContentBrowser onDownloadSucceeded uniqueId:{}, downloaded:{}", Long.valueOf(uniqueId2), Long.valueOf(fileSize2));
                callback.onProgress(uniqueId2, fileSize2);
            }

            @Override
            public void onFailure(long uniqueId2, ResponseCode responseCode) {
                PtpContentBrowser.this.logger.debug("EXTENDED_MTP_LOG: PtpContentBrowser onDownloadFailed uniqueId:{}, responseCode:{}", Long.valueOf(uniqueId2), responseCode);
                callback.onError(uniqueId2, responseCode);
            }

            @Override
            public void onProgress(long uniqueId2, long offset2, long fileSize2, byte[] data) {
                PtpContentBrowser.this.logger.debug("EXTENDED_MTP_LOG: PtpContentBrowser onProgressChanged uniqueId:{}, downloaded:{}, fileSize:{}", Long.valueOf(uniqueId2), Long.valueOf(offset2), Long.valueOf(fileSize2));
                callback.onData(uniqueId2, offset2, fileSize2, data);
            }

            @Override
            public void onModified(long uniqueId2) {
                // Traces only the id, whereas the other three callbacks log through the debug
                // logger.
                Logger2.traceWithArgs(Long.valueOf(uniqueId2));
                callback.onComplete(uniqueId2);
            }
        }, this);
        getContentsDataTask.execute();
    }

    /**
     * Lists captured dates for the slot; results are delivered to the given UploadHandler callback
     * by GetCapturedDateListTask.
     */
    public final void startSlotDownload(SlotId slot, UploadHandler.UploadCallback callback) {
        // Slot downloads are never cancelled.
        final GetCapturedDateListTask getCapturedDateListTask = new GetCapturedDateListTask(slot, callback, () -> false, this);
        getCapturedDateListTask.execute();
    }

    /**
     * Passes every argument unchanged to GetContentsInfoListTask; unlike startSlotDownload, the
     * caller's CancelCheck is forwarded, so the caller decides when the listing is cancelled.
     */
    public final void getContentsInfoList(long handle, int filter, byte association, boolean recursive, InfoHandler.InfoCallback callback, CancelCheck isCancelled) {
        final GetContentsInfoListTask getContentsInfoListTask = new GetContentsInfoListTask(handle, filter, association, recursive, callback, isCancelled, this);
        getContentsInfoListTask.execute();
    }
}
