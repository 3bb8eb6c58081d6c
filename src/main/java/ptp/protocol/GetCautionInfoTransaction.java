/*
 * Builds a caution info request whose single parameter is the option code, passed in unchanged,
 * with no outgoing data. create logs the code before it constructs the request.
 */
package ptp.protocol;

import app.transfer.listener.TransferListener;
import app.util4.Logger2;
import ptp.OperationCode;
import ptp.DataPhase;

public class GetCautionInfoTransaction extends Transaction {
    private GetCautionInfoTransaction(int[] params, TransferListener callback) {
        super(DataPhase.NoDataOrDataInPhase, OperationCode.SDIO_GetCautionInfo, params, callback);
    }
    public static GetCautionInfoTransaction create(int cautionOptionCode, TransferListener callback) {
        Logger2.traceWithArgs(cautionOptionCode);
        return new GetCautionInfoTransaction(
                new int[] { cautionOptionCode }, callback);
    }
}
