/*
 * Builds an SDIO_GetPartialLargeObject transaction; the shared Factory packs offset, size, object
 * handle and compressed size into four parameters in a fixed order.
 */
package app.camera.prop;

import app.operation.AbstractOperation;
import ptp.DataPhase;
import ptp.OperationCode;

public final class SdioGetPartialLargeObjectRequest extends Transaction {

    public static final Factory factory = new Factory();

    public SdioGetPartialLargeObjectRequest(
            int[] parameters,
            AbstractOperation.OperationCallback callback) {
        super(
                DataPhase.NoDataOrDataInPhase,
                OperationCode.SDIO_GetPartialLargeObject,
                parameters,
                callback
        );
    }

    public static final class Factory {
        private Factory() {
        }

        public final SdioGetPartialLargeObjectRequest create(int offset, int size, int objectHandle, int objectCompressedSize,
                                                             AbstractOperation.OperationCallback callback) {
            // Order matters, so create(0, 4096, 7, 9000, cb) yields {0, 4096, 7, 9000}; no bounds
            // or consistency checks are made on the values here.
            return new SdioGetPartialLargeObjectRequest(new int[]{offset, size, objectHandle, objectCompressedSize}, callback);
        }
    }
}
