/*
 * Builds a vendor code version query with no parameters that expects no data or incoming data. The
 * shared builder uses the one-argument constructor, so the parameter array is empty.
 */
package ptp.protocol;

import app.transfer.listener.TransferListener;
import ptp.OperationCode;
import ptp.DataPhase;

/**
 * SDIO_GetVendorCodeVersion
 */
public final class GetVendorCodeVersionTransaction extends Transaction {

    public GetVendorCodeVersionTransaction(TransferListener callback) {
        super(DataPhase.NoDataOrDataInPhase, OperationCode.SDIO_GetVendorCodeVersion, callback);
    }

    public static final class GetVendorCodeVersionBuilder {
        private GetVendorCodeVersionBuilder() {}
        // void parameters
        public GetVendorCodeVersionTransaction build(TransferListener callback) {
            return new GetVendorCodeVersionTransaction(callback);
        }
    }
    /**
     * The builder has no fields, so one instance can be shared.
     */
    public static final GetVendorCodeVersionBuilder builder = new GetVendorCodeVersionBuilder();
}
