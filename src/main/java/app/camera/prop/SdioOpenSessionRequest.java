/*
 * Builds an SDIO_OpenSession transaction from a ConnectionMode through the shared Factory, sending
 * two parameters and no outgoing data.
 */
package app.camera.prop;

import app.operation.AbstractOperation;
import ptp.DataPhase;
import ptp.OperationCode;

public final class SdioOpenSessionRequest extends Transaction {

    public static final Factory factory = new Factory();

    public SdioOpenSessionRequest(
            int[] parameters,
            AbstractOperation.OperationCallback callback) {
        super(
                DataPhase.NoDataOrDataInPhase,
                OperationCode.SDIO_OpenSession,
                parameters,
                callback
        );
    }

    public static final class Factory {
        private Factory() {
        }

        public final SdioOpenSessionRequest create(ConnectionMode functionMode, AbstractOperation.OperationCallback callback) {
            // The first parameter is fixed at 1 and the second is the mode's code, so a mode with
            // code 2 yields {1, 2}; functionMode must be non-null.
            return new SdioOpenSessionRequest(new int[]{1, functionMode.getCode()}, callback);
        }
    }
}
