/*
 * Builds a parameterless SDIO_GetControlReqInfo transaction in a no-data-or-data-in phase;
 * construction goes only through create, which first calls Logger2.verboseCaller and then passes
 * the callback on.
 */
package app.camera.prop;

import app.operation.AbstractOperation;
import ptp.DataPhase;
import ptp.OperationCode;
import app.util.Logger2;

public class SdioGetControlReqInfoRequest extends Transaction {
    private SdioGetControlReqInfoRequest(AbstractOperation.OperationCallback operationCallback) {
        super(DataPhase.NoDataOrDataInPhase, OperationCode.SDIO_GetControlReqInfo, operationCallback);
    }

    public static SdioGetControlReqInfoRequest create(AbstractOperation.OperationCallback operationCallback) {
        Logger2.verboseCaller();
        return new SdioGetControlReqInfoRequest(operationCallback);
    }
}
