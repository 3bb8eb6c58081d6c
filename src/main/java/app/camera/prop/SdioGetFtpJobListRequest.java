/*
 * Builds an SDIO_GetFtpJobList transaction with one flag parameter and no outgoing data.
 */
package app.camera.prop;

import app.operation.AbstractOperation;
import ptp.DataPhase;
import ptp.OperationCode;
import app.util.Logger2;

public class SdioGetFtpJobListRequest extends Transaction {
    private SdioGetFtpJobListRequest(int[] parameters,
                                     AbstractOperation.OperationCallback operationCallback) {
        super(DataPhase.NoDataOrDataInPhase, OperationCode.SDIO_GetFtpJobList, parameters, operationCallback);
    }

    public static SdioGetFtpJobListRequest create(
            boolean configurable,
            AbstractOperation.OperationCallback operationCallback) {
        Logger2.verboseArgs(configurable);
        // The boolean maps to 1 for true and 0 for false, so the parameter array is always exactly
        // one element long.
        return new SdioGetFtpJobListRequest(new int[]{configurable ? 1 : 0}, operationCallback);
    }
}
