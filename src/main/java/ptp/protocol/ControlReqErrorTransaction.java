/*
 * Builds an outgoing-data request that sends a byte payload supplied by the caller, with an empty
 * parameter list. The static create passes the payload to the shared builder, which logs the call
 * and constructs the transaction. The public constructor also lets a caller build one directly
 * with any parameters.
 */
package ptp.protocol;

import app.transfer.listener.TransferListener;
import app.util4.Logger2;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import ptp.OperationCode;
import ptp.DataPhase;

// Control Req Error
public final class ControlReqErrorTransaction extends Transaction {

    public ControlReqErrorTransaction(int[] parameters, byte[] data, TransferListener callback) {
        super(DataPhase.DataOutPhase, OperationCode.SDIO_ControlReqError, parameters, data, callback);
    }

    private static final Logger logger = LoggerFactory.getLogger(ControlReqErrorTransaction.class);
    public static final class ControlReqErrorBuilder {
        private ControlReqErrorBuilder() {}
        public ControlReqErrorTransaction build(byte[] data, TransferListener callback) {
            logger.debug("SDIO_ControlReqError");
            // no param
            var params = new int[]{};
            Logger2.traceWithArgs((Object) params);
            return new ControlReqErrorTransaction(params, data, callback);
        }
    }
    /**
     * The builder has no fields, so one instance serves every caller of create.
     */
    public static final ControlReqErrorBuilder builder = new ControlReqErrorBuilder();
    public static ControlReqErrorTransaction create(byte[] data, TransferListener callback) {
        return builder.build(data, callback);
    }
}
