package ptp.protocol;

import app.transfer.listener.TransferListener;
import ptp.OperationCode;
import ptp.DataPhase;

/**
 * SDIO_GetContentsData
 */
public final class GetContentsDataTransaction extends Transaction {

    public GetContentsDataTransaction(int[] parameters, TransferListener callback) {
        super(DataPhase.NoDataOrDataInPhase, OperationCode.SDIO_GetContentsData, parameters, callback);
    }

    public static final class GetContentsDataBuilder {
        private GetContentsDataBuilder() {}
        /**
         * offset and size each go out as a low 32-bit word followed by a high one.
         */
        public GetContentsDataTransaction build(long offset, long size, int dataType, boolean isGetThumb, TransferListener callback) {
            // Bit 31 carries the thumbnail flag, so dataType keeps only its low 31 bits. For
            // example, dataType 2 with isGetThumb gives 0x80000002.
            int dataTypeParam = dataType & 0x7fffffff;
            if (isGetThumb) {
                dataTypeParam |= 0x80000000;
            }

            // Create parameters with low and high parts of offset, size, and dataTypeParam
            int[] params = {
                    (int) offset, (int) (offset >>> 32), // Lower and upper 32 bits of offset
                    (int) size, (int) (size >>> 32),     // Lower and upper 32 bits of size
                    dataTypeParam // Operation property (bit31 for thumbnail)
            };

            return new GetContentsDataTransaction(params, callback);
        }
    }
    public static final GetContentsDataBuilder builder = new GetContentsDataBuilder();
}
