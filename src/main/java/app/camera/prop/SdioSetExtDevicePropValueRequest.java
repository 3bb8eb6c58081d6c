/*
 * Builds an SDIO_SetExtDevicePropValue transaction that writes a property value: the property code
 * goes in the single parameter and the raw value bytes travel out in the data phase.
 */
package app.camera.prop;

import app.operation.AbstractOperation;
import ptp.DataPhase;
import ptp.OperationCode;
import app.util.HexUtil;
import app.util.Logger2;

public class SdioSetExtDevicePropValueRequest extends Transaction {
    private SdioSetExtDevicePropValueRequest(int[] parameters,
                                             byte[] data,
                                             AbstractOperation.OperationCallback operationCallback) {
        super(DataPhase.DataOutPhase, OperationCode.SDIO_SetExtDevicePropValue, parameters, data, operationCallback);
    }

    public static SdioSetExtDevicePropValueRequest create(
            DevicePropCode devicePropCode,
            byte[] devicePropValue,
            AbstractOperation.OperationCallback operationCallback) {
        // Logs the property and a hex rendering of the value bytes before building; the same byte
        // array is then passed on as the payload.
        Logger2.verboseArgs(devicePropCode, HexUtil.bytesToString(devicePropValue));
        return new SdioSetExtDevicePropValueRequest(new int[]{devicePropCode.getCode()}, devicePropValue, operationCallback);
    }
}
