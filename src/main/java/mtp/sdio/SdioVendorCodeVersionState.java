/*
 * Queries the vendor code version: building the state submits the request. The session reads the
 * first integer of the returned list as the SDIO mode, or uses NONE when the list is empty.
 */
package mtp.sdio;

import kotlin.jvm.internal.Intrinsics;

import app.transfer.listener.TransferListener;
import ptp.protocol.GetVendorCodeVersionTransaction;
import ptp.protocol.OperationListener;

public final class SdioVendorCodeVersionState extends MtpState {
    public SdioVendorCodeVersionState(OperationListener transactionExecutor, TransferListener callback) {
        super(transactionExecutor);
        Intrinsics.checkNotNullParameter(transactionExecutor, "transactionExecutor");
        Intrinsics.checkNotNullParameter(callback, "callback");
        transactionExecutor.onOperationDone(GetVendorCodeVersionTransaction.builder.build(callback));
    }
}
