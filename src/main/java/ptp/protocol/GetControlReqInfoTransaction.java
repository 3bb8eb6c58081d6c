/*
 * Builds a control request info query with no parameters that expects no data or incoming data.
 * create forwards to the shared builder, which logs the call and uses the one-argument
 * constructor, so the parameter array ends up empty.
 */
package ptp.protocol;

import app.transfer.listener.TransferListener;
import app.util4.Logger2;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import ptp.OperationCode;
import ptp.DataPhase;

/**
 * SDIO_GetControlReqInfo
 */
public final class GetControlReqInfoTransaction extends Transaction {

    public GetControlReqInfoTransaction(TransferListener callback) {
        super(DataPhase.NoDataOrDataInPhase, OperationCode.SDIO_GetControlReqInfo, callback);
    }

    private static final Logger logger = LoggerFactory.getLogger(GetControlReqInfoTransaction.class);
    public static final class GetControlReqInfoBuilder {
        private GetControlReqInfoBuilder() {}
        // void parameters
        public GetControlReqInfoTransaction build(TransferListener callback) {
            Logger2.trace();
            return new GetControlReqInfoTransaction(callback);
        }
    }
    /**
     * The builder has no fields, so one instance serves every create call.
     */
    public static final GetControlReqInfoBuilder builder = new GetControlReqInfoBuilder();
    public static GetControlReqInfoTransaction create(TransferListener callback) {
        return builder.build(callback);
    }
}
