/*
 * Builds the transaction that issues the GetStorageIDs operation, which sends no parameters and
 * uses the NoDataOrDataInPhase data phase, passing the listener through to Transaction.
 */
package ptp.protocol;

import ptp.DataPhase;
import ptp.OperationCode;
import app.transfer.listener.TransferListener;
import org.jetbrains.annotations.NotNull;

public final class GetStorageIdsOperation extends Transaction
{
    public static final Companion Companion = new Companion();

    public static final class Companion
    {
        private Companion()
        {
        }

        /**
         * Gives the same result as calling the public constructor directly.
         */
        public final @NotNull GetStorageIdsOperation create(@NotNull TransferListener callback) {
            return new GetStorageIdsOperation(callback);
        }
    }

    /**
     * Creates a new GetStorageIdsOperation with the arguments.
     * @param callback the callback
     */
    public GetStorageIdsOperation(@NotNull TransferListener callback) {
        super(DataPhase.NoDataOrDataInPhase, OperationCode.GetStorageIDs, callback);
    }
}
