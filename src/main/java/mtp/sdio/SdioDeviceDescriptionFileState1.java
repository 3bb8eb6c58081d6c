/*
 * Requests the DD_XML description file. Building the state submits the request with the callback
 * as listener, and the inherited buffer logic gathers the returned file so the session can store
 * it as text.
 */
package mtp.sdio;

import kotlin.jvm.internal.Intrinsics;

import app.transfer.listener.TransferListener;
import ptp.protocol.GetDeviceDescriptionFileTransaction;
import ptp.protocol.DescriptionFileType;
import ptp.protocol.OperationListener;

public final class SdioDeviceDescriptionFileState1 extends DataBufferState {
    public SdioDeviceDescriptionFileState1(OperationListener transactionExecutor, TransferListener callback) {
        super(transactionExecutor);
        Intrinsics.checkNotNullParameter(transactionExecutor, "transactionExecutor");
        Intrinsics.checkNotNullParameter(callback, "callback");
        transactionExecutor.onOperationDone(GetDeviceDescriptionFileTransaction.builder.build(DescriptionFileType.DD_XML_FILE, callback));
    }
}
