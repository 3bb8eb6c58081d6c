/*
 * Builds an outgoing-data request that sets an extended device property. The property code comes
 * first in the parameters, and the extended mode code is added only for ENABLE. The new value
 * travels as the byte payload.
 */
package ptp.protocol;

import app.format.Formatting;
import app.transfer.listener.TransferListener;
import app.util4.Logger2;
import ptp.OperationCode;
import ptp.DataPhase;

public class SetExtDevicePropValueTransaction extends Transaction {
    private SetExtDevicePropValueTransaction(int[] params, byte[] data, TransferListener callback) {
        super(DataPhase.DataOutPhase, OperationCode.SDIO_SetExtDevicePropValue, params, data, callback);
    }
    public static SetExtDevicePropValueTransaction create(
            DevicePropCode devCode, ExtendedSdioMode extendedSdioMode, byte[] data, TransferListener callback) {
        // The property and the formatted payload bytes are traced before the parameter array is
        // chosen.
        Logger2.traceWithArgs(devCode, Formatting.formatBytes(data));
        if (extendedSdioMode == ExtendedSdioMode.ENABLE) {
            return new SetExtDevicePropValueTransaction(
                    new int[]{ devCode.getCode(), extendedSdioMode.getCode() }, data, callback);
        } else {
            return new SetExtDevicePropValueTransaction(new int[]{ devCode.getCode() }, data, callback);
        }
    }
}
