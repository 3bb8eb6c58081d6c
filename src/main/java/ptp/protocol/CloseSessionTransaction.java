/*
 * Builds a close-session request that carries no parameters and expects no data or incoming data.
 */
package ptp.protocol;

import app.transfer.listener.TransferListener;
import app.util4.Logger2;
import ptp.OperationCode;
import ptp.DataPhase;

public class CloseSessionTransaction extends Transaction {
    private CloseSessionTransaction(TransferListener callback) {
        // The three-argument base constructor supplies the empty parameter array.
        super(DataPhase.NoDataOrDataInPhase, OperationCode.CloseSession, callback);
    }
    public static CloseSessionTransaction create(TransferListener callback) {
        Logger2.trace();
        return new CloseSessionTransaction(callback);
    }
}
