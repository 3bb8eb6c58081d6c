/*
 * Builds a request for information on several content items at once. It packs a 64-bit start
 * index, an item count, a property byte and a list flag into five 32-bit parameters. Instances
 * come from the shared builder or from the public constructor.
 */
package ptp.protocol;

import app.transfer.listener.TransferListener;
import ptp.OperationCode;
import ptp.DataPhase;

/**
 * SDIO_GetContentsInfoList
 * 複数filesのinfoを一度に取得する。
 */
public final class GetContentsInfoListTransaction extends Transaction {

    public GetContentsInfoListTransaction(int[] parameters, TransferListener callback) {
        super(DataPhase.NoDataOrDataInPhase, OperationCode.SDIO_GetContentsInfoList, parameters, callback);
    }

    public static final class GetContentsInfoListBuilder {
        private GetContentsInfoListBuilder() {}
        /**
         * The unsigned shift splits an index of 0x1_0000_0002 into low 2 and high 1. The mask
         * sends a property byte of -1 as 255.
         */
        public GetContentsInfoListTransaction build(long paramIndex, int numObjects, byte operationProperty,
                                                    boolean isObjectHandleList, TransferListener callback) {
            // Create parameters array with the 5 required parameters
            int[] parameters = {
                    (int) paramIndex, (int) (paramIndex >>> 32), // Lower and upper 32 bits of paramIndex
                    numObjects,                                 // Parameter index 2
                    operationProperty & 0xFF,                   // Parameter index 3 (lower byte)
                    isObjectHandleList ? 1 : 0                  // Parameter index 4 (0 or 1)
            };

            return new GetContentsInfoListTransaction(parameters, callback);
        }
    }
    public static final GetContentsInfoListBuilder builder = new GetContentsInfoListBuilder();
}
