/*
 * Task that, when run, asks the camera session of the configured download to cancel the operation
 * with the stored unique id. When no session is present it only logs a warning.
 */
package app.mtp.task;

import app.download.DownloadSession;
import app.mtp.core.MtpTask;
import app.ptp.PtpSession;
import app.util4.Assertions;
import app.util4.Logger2;

public final class CancelGetContentsTask extends MtpTask {

    /**
     * Id of the operation to cancel, passed unchanged to cancelOperation.
     */
    private final long uniqueId;

    public CancelGetContentsTask(long uniqueId, DownloadSession browser) {
        super(browser);
        this.uniqueId = uniqueId;

    }

    @Override
    protected void onAcquired() {
        Assertions.failNotImplemented();
    }

    @Override
    protected void onAcquisitionFailed() {
        Assertions.failNotImplemented();
    }

    @Override
    public void run() {
        Logger2.trace();
        PtpSession ptpIpClient = browser().getConfig().getCamera();
        if (ptpIpClient != null) {
            // run does not call finish, unlike the result paths of the other tasks in this
            // package.
            ptpIpClient.cancelOperation(this.uniqueId);
        } else {
            String message = ("PtpIpClient is null. Camera=" + browser().getConfig());
            Assertions.warn(message);
        }
    }

    protected String getName() {
        return "CancelGetContentsData";
    }
}
