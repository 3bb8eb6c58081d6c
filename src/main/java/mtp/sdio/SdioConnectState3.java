/*
 * Runs the last connect step: building the state submits a connect transaction with argument 3,
 * and its completion ends the session's setup sequence.
 */
package mtp.sdio;

import app.transfer.listener.TransferListener;
import app.util4.Logger2;
import ptp.protocol.ConnectTransaction;
import ptp.protocol.OperationListener;

public class SdioConnectState3 extends MtpState {
    public SdioConnectState3(OperationListener transactionExecutor, TransferListener callback) {
        super(transactionExecutor);
        Logger2.trace();
        transactionExecutor.onOperationDone(ConnectTransaction.create(3, callback));
    }
}
