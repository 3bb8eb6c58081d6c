/*
 * Opens a plain session: building the state immediately submits an open-session transaction, and
 * its results go to the given callback.
 */
package mtp.sdio;

import app.transfer.listener.TransferListener;
import app.util4.Logger2;
import ptp.protocol.OpenSessionTransaction;
import ptp.protocol.OperationListener;

public class OpenSessionState extends MtpState {
    public OpenSessionState(OperationListener transactionExecutor, TransferListener callback) {
        super(transactionExecutor);
        Logger2.trace();
        transactionExecutor.onOperationDone(OpenSessionTransaction.create(callback));
    }
}
