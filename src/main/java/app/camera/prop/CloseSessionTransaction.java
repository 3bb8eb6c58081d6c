/*
 * Builds the transaction that closes the session: CloseSession in NoDataOrDataInPhase with no
 * parameters and no outgoing data. Instances come only from create, which logs its caller.
 */
package app.camera.prop;

import app.operation.AbstractOperation.OperationCallback;
import app.util.Logger2;
import ptp.DataPhase;
import ptp.OperationCode;

public class CloseSessionTransaction extends Transaction {

    public static CloseSessionTransaction create(OperationCallback callback) {
        Logger2.verboseCaller();
        return new CloseSessionTransaction(callback);
    }

    private CloseSessionTransaction(OperationCallback callback) {
        super(DataPhase.NoDataOrDataInPhase, OperationCode.CloseSession, callback);
    }
}
