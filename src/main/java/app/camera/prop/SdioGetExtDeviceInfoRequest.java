/*
 * Builds an SDIO_GetExtDeviceInfo transaction with no outgoing data and no caller-chosen
 * parameters.
 */
package app.camera.prop;

import app.operation.AbstractOperation;
import ptp.DataPhase;
import ptp.OperationCode;
import app.util.Logger2;

public class SdioGetExtDeviceInfoRequest extends Transaction {
    private SdioGetExtDeviceInfoRequest(int[] parameters,
                                        AbstractOperation.OperationCallback operationCallback) {
        super(DataPhase.NoDataOrDataInPhase, OperationCode.SDIO_GetExtDeviceInfo, parameters, operationCallback);
    }

    public static SdioGetExtDeviceInfoRequest create(AbstractOperation.OperationCallback operationCallback) {
        Logger2.verboseCaller();
        // Both parameters are fixed constants, 0x012C and 0x0001, so every request built here is
        // identical apart from its callback.
        return new SdioGetExtDeviceInfoRequest(new int[]{0x012C, 0x0001}, operationCallback);
    }
}
