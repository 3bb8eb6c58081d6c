/*
 * Requests the DID_XML description file the same way as the DD_XML step. The session stores the
 * returned text and then reads the server version from that property to pick the function mode.
 */
package mtp.sdio;

import kotlin.jvm.internal.Intrinsics;

import app.transfer.listener.TransferListener;
import ptp.protocol.GetDeviceDescriptionFileTransaction;
import ptp.protocol.DescriptionFileType;
import ptp.protocol.OperationListener;

public final class SdioDeviceDescriptionFileState2 extends DataBufferState {
    public SdioDeviceDescriptionFileState2(OperationListener transactionExecutor, TransferListener callback) {
        super(transactionExecutor);
        Intrinsics.checkNotNullParameter(transactionExecutor, "transactionExecutor");
        Intrinsics.checkNotNullParameter(callback, "callback");
        transactionExecutor.onOperationDone(GetDeviceDescriptionFileTransaction.builder.build(DescriptionFileType.DID_XML_FILE, callback));
    }
}
