/*
 * Runs the first of three connect steps: building the state submits a connect transaction with
 * argument 1, and results go to the callback.
 */
package mtp.sdio;

import app.transfer.listener.TransferListener;
import app.util4.Logger2;
import ptp.protocol.ConnectTransaction;
import ptp.protocol.OperationListener;

public class SdioConnectState1 extends MtpState {
    public SdioConnectState1(OperationListener transactionExecutor, TransferListener callback) {
        super(transactionExecutor);
        Logger2.trace();
        transactionExecutor.onOperationDone(ConnectTransaction.create(1, callback));
    }
}
