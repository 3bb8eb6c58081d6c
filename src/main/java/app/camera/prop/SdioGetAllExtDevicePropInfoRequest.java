/*
 * Builds an SDIO_GetAllExtDevicePropInfo transaction with two parameters and no outgoing data.
 */
package app.camera.prop;

import app.operation.AbstractOperation;
import ptp.DataPhase;
import ptp.OperationCode;
import app.util.Logger2;

public class SdioGetAllExtDevicePropInfoRequest extends Transaction {
    private SdioGetAllExtDevicePropInfoRequest(int[] parameters,
                                               AbstractOperation.OperationCallback operationCallback) {
        super(DataPhase.NoDataOrDataInPhase, OperationCode.SDIO_GetAllExtDevicePropInfo, parameters, operationCallback);
    }

    public static SdioGetAllExtDevicePropInfoRequest create(
            boolean configurable,
            AbstractOperation.OperationCallback operationCallback) {
        Logger2.verboseArgs(configurable);
        // The boolean becomes 1 or 0 in the first slot and the second slot is always 1, so false
        // gives {0, 1} and true gives {1, 1}.
        return new SdioGetAllExtDevicePropInfoRequest(new int[]{configurable ? 1 : 0, 1}, operationCallback);
    }
}
