/*
 * Queued task that asks the camera for object info on one storage slot and relays the answer to a
 * caller's upload callback. When the task gets its turn it checks the cancel flag first. Results
 * from the camera are forwarded, and then finish ends the task. An acquisition failure is reported
 * through fail only when the task was not cancelled.
 */
package app.mtp.task;

import app.common.CancelCheck;

import ptp.ResponseCode;

import ptp.protocol.SlotId;

import app.download.DownloadSession;
import app.mtp.core.MtpTask;
import app.ptp.PtpSession;
import app.transfer.UploadHandler;
import app.util4.Assertions;
import app.util4.Logger2;

import java.util.List;

public final class GetCapturedDateListTask extends MtpTask implements UploadHandler.UploadCallback {

    private final SlotId slot;

    private final UploadHandler.UploadCallback callback;

    private final CancelCheck isCancelled;

    protected String getName() {
        return "GetCapturedDateList";
    }

    public GetCapturedDateListTask(SlotId slot, UploadHandler.UploadCallback callback, CancelCheck isCancelled, DownloadSession browser) {
        super(browser);
        this.slot = slot;
        this.callback = callback;
        this.isCancelled = isCancelled;
    }

    @Override
    protected void onAcquired() {
        Logger2.trace();
        if (isCancelled.get()) {
            // A cancelled task ends through finish without contacting the camera and without
            // calling the caller's callback.
            finish();
        } else {
            PtpSession ptpIpClient = browser().getConfig().getCamera();
            if (ptpIpClient != null) {
                ptpIpClient.fetchObjectInfo(slot, this);
            } else {
                String message = ("PtpIpClient is null. Camera=" + browser().getConfig());
                Assertions.warn(message);
                // With no camera session the task finishes quietly, and the caller's callback is
                // never called.
                finish();
            }
        }
    }

    @Override
    protected void onAcquisitionFailed() {
        Logger2.trace();
        if (!isCancelled.get()) {
            fail();
        }
    }

    @Override
    public void onFailure(SlotId slotId, ResponseCode responseCode) {
        Logger2.traceWithArgs(slotId, responseCode);
        // The caller is told before finish, so it sees the result before the task ends.
        this.callback.onFailure(slotId, responseCode);
        finish();
    }

    @Override
    public void onSuccess(SlotId slotId, List list) {
        Logger2.traceWithArgs(slotId, list);
        this.callback.onSuccess(slotId, list);
        finish();
    }
}
