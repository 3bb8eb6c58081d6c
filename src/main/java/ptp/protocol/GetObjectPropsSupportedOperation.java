/*
 * Builds the transaction that issues the GetObjectPropsSupported operation with a single
 * parameter, the object format code, and the NoDataOrDataInPhase data phase.
 */
package ptp.protocol;

import ptp.DataPhase;
import ptp.OperationCode;
import app.transfer.listener.TransferListener;
import org.jetbrains.annotations.NotNull;

/**
 * GetObjectPropsSupportedOperation.
 */
public final class GetObjectPropsSupportedOperation extends Transaction
{
    public static final Companion Companion = new Companion();

    public static final class Companion
    {
        private Companion()
        {
        }

        /**
         * Wraps the format's int code in a one-element parameter array; the public constructor
         * also accepts any raw array directly, which skips this packing.
         */
        public final @NotNull GetObjectPropsSupportedOperation create(@NotNull ObjectFormatCode objectFormatCode, @NotNull TransferListener callback)
        {
            return new GetObjectPropsSupportedOperation(
                    new int[]{
                        (int)objectFormatCode.getCode()
                    },
                    callback);
        }
    }

    public GetObjectPropsSupportedOperation(@NotNull int[] parameters, @NotNull TransferListener callback)
    {
        super(DataPhase.NoDataOrDataInPhase, OperationCode.GetObjectPropsSupported, parameters, callback);
    }
}
