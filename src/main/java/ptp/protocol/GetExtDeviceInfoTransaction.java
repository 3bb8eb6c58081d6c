/*
 * Builds the extended device info request with a fixed first parameter of 300. The extended mode
 * code is added as a second parameter only when the mode is ENABLE.
 */
package ptp.protocol;

import app.transfer.listener.TransferListener;
import app.util4.Logger2;
import ptp.OperationCode;
import ptp.DataPhase;

public class GetExtDeviceInfoTransaction extends Transaction {
    private GetExtDeviceInfoTransaction(int[] params, TransferListener callback) {
        super(DataPhase.NoDataOrDataInPhase, OperationCode.SDIO_GetExtDeviceInfo, params, callback);
    }
    public static GetExtDeviceInfoTransaction create(ExtendedSdioMode extendedSdioMode, TransferListener callback) {
        Logger2.trace();
        if (extendedSdioMode == ExtendedSdioMode.ENABLE) {
            return new GetExtDeviceInfoTransaction(
                    new int[]{ 300, extendedSdioMode.getCode() }, callback);
        } else {
            // Any other mode, including null, sends only {300}.
            return new GetExtDeviceInfoTransaction(
                    new int[]{ 300 }, callback);
        }
    }
}
