/*
 * Holds a finished transfer's outcome code, defaulting to SUCCEEDED, and an optional Bundle of
 * extras; the class exposes setters only, used by the transfer manager's completion handlers.
 */
package mtp.transfer;

import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

public final class TransferResult {
    private Bundle extras;
    private app.download.TransferResult errorCode = app.download.TransferResult.SUCCEEDED;
    public TransferResult() {
    }

    public final void setExtras(Bundle extras) {
        this.extras = extras;
    }


    /**
     * A null code is rejected, so the stored code is never null.
     */
    public final void setErrorCode(app.download.TransferResult transferResult) {
        Intrinsics.checkNotNullParameter(transferResult, "<set-?>");
        this.errorCode = transferResult;
    }
}
