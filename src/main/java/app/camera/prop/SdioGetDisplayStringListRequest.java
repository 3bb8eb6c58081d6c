/*
 * Builds an SDIO_GetDisplayStringList transaction that names one display string list through the
 * DisplayListId code in its single parameter.
 */
package app.camera.prop;

import app.operation.AbstractOperation;
import ptp.DataPhase;
import ptp.OperationCode;
import app.util.Logger2;

public class SdioGetDisplayStringListRequest extends Transaction {
    private SdioGetDisplayStringListRequest(int[] parameters,
                                            AbstractOperation.OperationCallback operationCallback) {
        super(DataPhase.NoDataOrDataInPhase, OperationCode.SDIO_GetDisplayStringList, parameters, operationCallback);
    }

    public static SdioGetDisplayStringListRequest create(DisplayListId displayListId, AbstractOperation.OperationCallback operationCallback) {
        Logger2.verboseArgs(displayListId);
        // displayListId must not be null because its code is read directly into the parameter
        // array; no outgoing data is attached.
        return new SdioGetDisplayStringListRequest(new int[]{displayListId.getCode()}, operationCallback);
    }
}
