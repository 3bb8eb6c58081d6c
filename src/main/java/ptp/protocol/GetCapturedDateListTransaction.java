/*
 * Builds a request for the captured date list of one slot, sending the slot's code as the only
 * parameter. Instances come from the shared builder or from the public constructor.
 */
package ptp.protocol;

import app.transfer.listener.TransferListener;
import ptp.OperationCode;
import ptp.DataPhase;

/**
 * SDIO_GetCapturedDateList
 */
public final class GetCapturedDateListTransaction extends Transaction {

    public GetCapturedDateListTransaction(int[] parameters, TransferListener callback) {
        super(DataPhase.NoDataOrDataInPhase, OperationCode.SDIO_GetCapturedDateList, parameters, callback);
    }

    public static final class GetCapturedDateListBuilder {
        private GetCapturedDateListBuilder() {}
        public GetCapturedDateListTransaction build(SlotId slot, TransferListener callback) {
            // A null slot throws here when getCode is called.
            return new GetCapturedDateListTransaction(new int[]{slot.getCode()}, callback);
        }
    }
    public static final GetCapturedDateListBuilder builder = new GetCapturedDateListBuilder();
}
