/*
 * Builds a partial object read request from an object handle, a 32-bit offset, a maximum size and
 * a property value. They are passed through as four parameters in that order, with no outgoing
 * data.
 */
package ptp.protocol;

import app.transfer.listener.TransferListener;
import ptp.OperationCode;
import ptp.DataPhase;

/**
 * SDIO_GetPartialLargeObject
 */
public final class GetPartialLargeObjectTransaction extends Transaction {

    public GetPartialLargeObjectTransaction(int[] parameters, TransferListener callback) {
        super(DataPhase.NoDataOrDataInPhase, OperationCode.SDIO_GetPartialLargeObject, parameters, callback);
    }

    public static final class GetPartialLargeObjectBuilder {
        private GetPartialLargeObjectBuilder() {}
        public GetPartialLargeObjectTransaction build(int objectHandle, int offset, int maxSize, int property, TransferListener callback) {
            // Unlike the split-word variants, the offset and size here must each fit in one int.
            var parameters = new int[]{objectHandle, offset, maxSize, property};
            return new GetPartialLargeObjectTransaction(parameters, callback);
        }
    }
    public static final GetPartialLargeObjectBuilder builder = new GetPartialLargeObjectBuilder();
}
