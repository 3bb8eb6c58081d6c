/*
 * Runs the second connect step: building the state submits a connect transaction with argument 2
 * once the session has seen step 1 finish.
 */
package mtp.sdio;

import app.transfer.listener.TransferListener;
import app.util4.Logger2;
import ptp.protocol.ConnectTransaction;
import ptp.protocol.OperationListener;

public class SdioConnectState2 extends MtpState {
    public SdioConnectState2(OperationListener transactionExecutor, TransferListener callback) {
        super(transactionExecutor);
        Logger2.trace();
        transactionExecutor.onOperationDone(ConnectTransaction.create(2, callback));
    }
}
