/*
 * Builds the connect request, whose three parameters are the caller's mode followed by two zeros,
 * with no outgoing data.
 */
package ptp.protocol;

import app.transfer.listener.TransferListener;
import app.util4.Logger2;
import ptp.OperationCode;
import ptp.DataPhase;

public class ConnectTransaction extends Transaction {
    private ConnectTransaction(int[] params, TransferListener callback) {
        super(DataPhase.NoDataOrDataInPhase, OperationCode.SDIO_Connect, params, callback);
    }
    // Connect
    public static ConnectTransaction create(int mode, TransferListener callback) {
        Logger2.traceWithArgs(mode);
        // For a mode of 2 the parameters are {2, 0, 0}.
        return new ConnectTransaction(new int[] { mode, 0, 0 }, callback);
    }
}
