/*
 * Builds an SDIO_ControlReqError transaction whose only content is the outgoing data payload.
 */
package app.camera.prop;

import app.operation.AbstractOperation;
import ptp.DataPhase;
import ptp.OperationCode;
import app.util.Logger2;

public class SdioControlReqErrorRequest extends Transaction {
    private SdioControlReqErrorRequest(int[] parameters,
                                       byte[] data,
                                       AbstractOperation.OperationCallback operationCallback) {
        super(DataPhase.DataOutPhase, OperationCode.SDIO_ControlReqError, parameters, data, operationCallback);
    }

    public static SdioControlReqErrorRequest create(byte[] data,
                                                    AbstractOperation.OperationCallback operationCallback) {
        Logger2.verboseCaller();
        // The parameter array is empty rather than null, so the superclass gets zero parameters;
        // the data bytes are handed over as given, together with the callback.
        return new SdioControlReqErrorRequest(new int[]{}, data, operationCallback);
    }
}
