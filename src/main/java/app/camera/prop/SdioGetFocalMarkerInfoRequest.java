/*
 * Builds a parameterless SDIO_GetFocalMarkerInfo transaction; create is the only way in because
 * the constructor is private, and it calls Logger2.verboseCaller before passing the callback to
 * the superclass.
 */
package app.camera.prop;

import app.operation.AbstractOperation;
import ptp.DataPhase;
import ptp.OperationCode;
import app.util.Logger2;

public class SdioGetFocalMarkerInfoRequest extends Transaction {
    private SdioGetFocalMarkerInfoRequest(AbstractOperation.OperationCallback operationCallback) {
        super(DataPhase.NoDataOrDataInPhase, OperationCode.SDIO_GetFocalMarkerInfo, operationCallback);
    }

    public static SdioGetFocalMarkerInfoRequest create(AbstractOperation.OperationCallback operationCallback) {
        Logger2.verboseCaller();
        return new SdioGetFocalMarkerInfoRequest(operationCallback);
    }
}
