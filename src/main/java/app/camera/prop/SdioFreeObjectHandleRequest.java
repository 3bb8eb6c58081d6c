/*
 * Builds a parameterless SDIO_FreeObjectHandle transaction; the private constructor forces
 * creation through create, which calls Logger2.verboseCaller before building it.
 */
package app.camera.prop;

import app.operation.AbstractOperation;
import ptp.DataPhase;
import ptp.OperationCode;
import app.util.Logger2;

public class SdioFreeObjectHandleRequest extends Transaction {
    private SdioFreeObjectHandleRequest(AbstractOperation.OperationCallback operationCallback) {
        super(DataPhase.NoDataOrDataInPhase, OperationCode.SDIO_FreeObjectHandle, operationCallback);
    }

    public static SdioFreeObjectHandleRequest create(AbstractOperation.OperationCallback operationCallback) {
        Logger2.verboseCaller();
        return new SdioFreeObjectHandleRequest(operationCallback);
    }
}
