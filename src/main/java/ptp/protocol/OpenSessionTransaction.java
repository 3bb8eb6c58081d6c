/*
 * Builds an open-session request whose single parameter is always 1, with no outgoing data; create
 * logs the call first.
 */
package ptp.protocol;

import app.transfer.listener.TransferListener;
import app.util4.Logger2;
import ptp.OperationCode;
import ptp.DataPhase;

public class OpenSessionTransaction extends Transaction {
    private OpenSessionTransaction(int[] params, TransferListener callback) {
        super(DataPhase.NoDataOrDataInPhase, OperationCode.OpenSession, params, callback);
    }
    public static OpenSessionTransaction create(TransferListener callback) {
        Logger2.trace();
        int[] params = { 1 };
        return new OpenSessionTransaction(params, callback);
    }
}
