/*
 * Builds an SDIO_GetCautionInfo transaction whose single parameter is the caller's update counter,
 * with no outgoing data.
 */
package app.camera.prop;

import app.operation.AbstractOperation;
import ptp.DataPhase;
import ptp.OperationCode;
import app.util.Logger2;

public class SdioGetCautionInfoRequest extends Transaction {
    private SdioGetCautionInfoRequest(int[] parameters,
                                      AbstractOperation.OperationCallback operationCallback) {
        super(DataPhase.NoDataOrDataInPhase, OperationCode.SDIO_GetCautionInfo, parameters, operationCallback);
    }

    public static SdioGetCautionInfoRequest create(
            int updateCounter,
            AbstractOperation.OperationCallback operationCallback) {
        Logger2.verboseArgs(updateCounter);
        // The counter is passed through as given, with no range check, so any int, including a
        // negative one, goes into the request.
        return new SdioGetCautionInfoRequest(new int[]{updateCounter}, operationCallback);
    }
}
