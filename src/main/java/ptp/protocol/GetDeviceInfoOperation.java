/*
 * Builds the transaction that issues the GetDeviceInfo operation with no parameters, the
 * NoDataOrDataInPhase data phase and the given listener; callers obtain it through
 * Companion.create, because the constructor is private.
 */
package ptp.protocol;

import ptp.DataPhase;
import ptp.OperationCode;
import app.transfer.listener.TransferListener;
import app.util4.Logger2;
import org.jetbrains.annotations.NotNull;

public final class GetDeviceInfoOperation extends Transaction
{
    public static final Companion Companion = new Companion();

    public static final class Companion
    {
        private Companion()
        {
        }

        public final @NotNull GetDeviceInfoOperation create(@NotNull TransferListener callback) {
            Logger2.trace();
            return new GetDeviceInfoOperation(callback);
        }
    }

    private GetDeviceInfoOperation(TransferListener callback) {
        super(DataPhase.NoDataOrDataInPhase, OperationCode.GetDeviceInfo, callback);
    }
}
