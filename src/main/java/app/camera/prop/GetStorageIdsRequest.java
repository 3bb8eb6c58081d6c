/*
 * Builds a GetStorageIDs transaction that carries no parameters and uses a no-data-or-data-in
 * phase.
 */
package app.camera.prop;

import app.operation.AbstractOperation;
import ptp.DataPhase;
import ptp.OperationCode;

public final class GetStorageIdsRequest extends Transaction {

    /**
     * Single shared factory; the private Factory constructor makes this the only instance, though
     * the public constructor can still be called directly.
     */
    public static final Factory factory = new Factory();

    public GetStorageIdsRequest(
            AbstractOperation.OperationCallback callback) {
        super(
                DataPhase.NoDataOrDataInPhase,
                OperationCode.GetStorageIDs,
                callback
        );
    }

    public static final class Factory {
        private Factory() {
        }

        public final GetStorageIdsRequest create(AbstractOperation.OperationCallback callback) {
            return new GetStorageIdsRequest(callback);
        }
    }
}
