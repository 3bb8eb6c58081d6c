/*
 * Opens a session in the given function mode. Building the state submits an SDIO open-session
 * transaction made from that mode, and its results are sent to the callback.
 */
package mtp.sdio;

import kotlin.jvm.internal.Intrinsics;

import app.transfer.listener.TransferListener;
import app.util4.Logger2;
import ptp.protocol.OperationMode;
import ptp.protocol.OperationListener;
import ptp.protocol.SdioOpenSessionTransaction;

public final class RemoteControlWithTransferModeState extends MtpState {
    public RemoteControlWithTransferModeState(OperationMode functionMode, OperationListener transactionExecutor, TransferListener callback) {
        super(transactionExecutor);
        // Kotlin's null checks reject any of the three arguments before the transaction is built
        // or submitted.
        Intrinsics.checkNotNullParameter(functionMode, "functionMode");
        Intrinsics.checkNotNullParameter(transactionExecutor, "transactionExecutor");
        Intrinsics.checkNotNullParameter(callback, "callback");
        Logger2.traceWithArgs(functionMode);
        transactionExecutor.onOperationDone(SdioOpenSessionTransaction.builder.build(functionMode, callback));
    }
}
