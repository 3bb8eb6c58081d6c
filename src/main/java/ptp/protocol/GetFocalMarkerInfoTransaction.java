/*
 * Builds a focal marker info request with no parameters; create logs the call, and the base class
 * supplies an empty parameter array.
 */
package ptp.protocol;

import app.transfer.listener.TransferListener;
import app.util4.Logger2;
import ptp.OperationCode;
import ptp.DataPhase;

public class GetFocalMarkerInfoTransaction extends Transaction {
    private GetFocalMarkerInfoTransaction(TransferListener callback) {
        super(DataPhase.NoDataOrDataInPhase, OperationCode.SDIO_GetFocalMarkerInfo, callback);
    }
    public static GetFocalMarkerInfoTransaction create(TransferListener callback) {
        // No parameters
        Logger2.trace();
        return new GetFocalMarkerInfoTransaction(callback);
    }
}
