/*
 * Queued task that asks the camera for the content info list of one storage, filtered by object
 * format and association type, with or without subfolders. It relays the answer to a caller's
 * callback. When the task gets its turn it checks the cancel flag, then calls getContentsInfoList
 * with itself as the callback. Success or failure is forwarded, and then the task finishes.
 */
package app.mtp.task;

import app.common.CancelCheck;

import ptp.ResponseCode;

import app.download.DownloadSession;
import app.media.metadata.ContentInfoList;
import app.mtp.core.MtpTask;
import app.ptp.PtpSession;
import app.transfer.InfoHandler;
import app.util4.Assertions;
import app.util4.Logger2;

public final class GetContentsInfoListTask extends MtpTask implements InfoHandler.InfoCallback {

    private final long storageId;

    private final int objectFormat;

    private final byte associationType;

    /**
     * Read only when the task gets its turn and when acquisition fails. A cancel after the request
     * has been sent does not stop it here.
     */
    private final CancelCheck isCancelled;

    private final boolean includeSubfolders;

    private final InfoHandler.InfoCallback callback;

    protected String getName() {
        return "GetContentsInfoList";
    }

    public GetContentsInfoListTask(long storageId, int objectFormat, byte associationType, boolean includeSubfolders, InfoHandler.InfoCallback callback, CancelCheck isCancelled, DownloadSession browser) {
        super(browser);
        this.storageId = storageId;
        this.objectFormat = objectFormat;
        this.associationType = associationType;
        this.includeSubfolders = includeSubfolders;
        this.callback = callback;
        this.isCancelled = isCancelled;
    }

    protected void onAcquired() {
        Logger2.trace();
        if (isCancelled.get()) {
            // Cancelled before its turn, the task ends without sending a request, and the caller's
            // callback is not called.
            finish();
        } else {
            PtpSession ptpIpClient = browser().getConfig().getCamera();
            if (ptpIpClient != null) {
                ptpIpClient.getContentsInfoList(this.storageId, this.objectFormat, this.associationType, this.includeSubfolders, this);
            } else {
                String message = ("PtpIpClient is null. Camera=" + browser().getConfig());
                Assertions.warn(message);
                finish();
            }
        }
    }

    protected void onAcquisitionFailed() {
        Logger2.trace();
        if (!isCancelled.get()) {
            // An acquisition failure on a cancelled task is silent: neither fail nor finish is
            // called here.
            fail();
        }
    }

    @Override
    public void onSuccess(long storageId, byte associationType, ContentInfoList contentsInfoList) {
        Logger2.traceWithArgs(storageId, associationType, contentsInfoList);
        this.callback.onSuccess(storageId, associationType, contentsInfoList);
        // The storage id and association type are passed through exactly as the camera session
        // reported them.
        finish();
    }

    @Override
    public void onFailure(long storageId, byte associationType, ResponseCode responseCode) {
        Logger2.traceWithArgs(storageId, associationType, responseCode);
        this.callback.onFailure(storageId, associationType, responseCode);
        finish();
    }
}
