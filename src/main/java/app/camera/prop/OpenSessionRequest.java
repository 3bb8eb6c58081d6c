/*
 * Builds an OpenSession transaction with a one-element parameter array and a no-data-or-data-in
 * phase; callers must use create because the constructor is private.
 */
package app.camera.prop;

import app.operation.AbstractOperation;
import ptp.DataPhase;
import ptp.OperationCode;
import app.util.Logger2;

public class OpenSessionRequest extends Transaction {
    private OpenSessionRequest(int[] parameters,
                               AbstractOperation.OperationCallback operationCallback) {
        super(DataPhase.NoDataOrDataInPhase, OperationCode.OpenSession, parameters, operationCallback);
    }

    public static OpenSessionRequest create(AbstractOperation.OperationCallback operationCallback) {
        Logger2.verboseCaller();
        // The single parameter is fixed at 1 for every session opened here, so callers cannot
        // choose it.
        return new OpenSessionRequest(new int[]{1}, operationCallback);
    }
}
