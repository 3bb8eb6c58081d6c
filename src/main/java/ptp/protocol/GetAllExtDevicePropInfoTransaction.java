/*
 * Builds the request for all extended device property info. A boolean flag becomes the first
 * parameter, and the extended mode code is added only when that mode is enabled.
 */
package ptp.protocol;

import app.transfer.listener.TransferListener;
import app.util4.Logger2;
import ptp.OperationCode;
import ptp.DataPhase;

public class GetAllExtDevicePropInfoTransaction extends Transaction {
    private GetAllExtDevicePropInfoTransaction(int[] params, TransferListener callback) {
        super(DataPhase.NoDataOrDataInPhase, OperationCode.SDIO_GetAllExtDevicePropInfo, params, callback);
    }

    public static GetAllExtDevicePropInfoTransaction create(boolean isSameSupportRange,
                                                            ExtendedSdioMode extendedSdioMode, TransferListener callback) {
        Logger2.traceWithArgs(isSameSupportRange);
        // With ENABLE and a true flag the parameters are {1, modeCode}; any other mode, including
        // null, gives only {1} or {0}.
        if (extendedSdioMode == ExtendedSdioMode.ENABLE) {
            return new GetAllExtDevicePropInfoTransaction(
                    new int[]{ isSameSupportRange ? 1 : 0, extendedSdioMode.getCode() }, callback);
        } else {
            return new GetAllExtDevicePropInfoTransaction(
                    new int[]{ isSameSupportRange ? 1 : 0 }, callback);
        }
    }
}
