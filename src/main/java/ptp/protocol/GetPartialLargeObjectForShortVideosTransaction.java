/*
 * Builds a short-video partial object read request with five parameters: an object handle, then
 * the offset and the maximum size, each already split by the caller into low and high 32-bit
 * words. The builder logs all five in hex and passes them through in that order.
 */
package ptp.protocol;

import app.transfer.listener.TransferListener;
import app.util4.Logger2;
import ptp.OperationCode;
import ptp.DataPhase;

public final class GetPartialLargeObjectForShortVideosTransaction extends Transaction {

    public GetPartialLargeObjectForShortVideosTransaction(int[] parameters, TransferListener callback) {
        super(DataPhase.NoDataOrDataInPhase, OperationCode.SDIO_GetPartialLargeObjectForShortVideos, parameters, callback);
    }

    public static final class GetPartialLargeObjectForShortVideosBuilder {
        private GetPartialLargeObjectForShortVideosBuilder() {}
        public GetPartialLargeObjectForShortVideosTransaction build(
                int objectHandle, int offsetLow, int offsetHigh, int maxSizeLow, int maxSizeHigh,
                TransferListener callback) {
            // Log the parameters in hex format
            String logParams = String.format("%02X,%02X,%02X,%02X,%02X",
                    objectHandle, offsetLow, offsetHigh, maxSizeLow, maxSizeHigh);
            // %02X sets only a minimum width, so 0x1234ABCD prints all eight digits, and a
            // negative int prints in its unsigned hex form.
            Logger2.traceWithArgs(logParams);
            // Create parameters array with the 5 required parameters
            int[] parameters = {objectHandle, offsetLow, offsetHigh, maxSizeLow, maxSizeHigh};
            return new GetPartialLargeObjectForShortVideosTransaction(parameters, callback);
        }
    }
    public static final GetPartialLargeObjectForShortVideosBuilder builder = new GetPartialLargeObjectForShortVideosBuilder();
}
