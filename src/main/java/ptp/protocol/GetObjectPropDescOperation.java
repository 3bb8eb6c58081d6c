/*
 * Builds the transaction that issues the GetObjectPropDesc operation, carrying two parameters in a
 * fixed order: the object property code first, then the object format code.
 */
package ptp.protocol;

import ptp.DataPhase;
import ptp.OperationCode;
import app.transfer.listener.TransferListener;
import org.jetbrains.annotations.NotNull;

/**
 * GetObjectPropDescOperation.
 */
public final class GetObjectPropDescOperation extends Transaction
{
    public static final Companion Companion = new Companion();

    public static final class Companion
    {
        private Companion()
        {
        }

        /**
         * Converts both enums to their int codes and packs them into the parameter array; swapping
         * the two would send the format code in the property slot.
         */
        public final @NotNull GetObjectPropDescOperation create(@NotNull ObjectPropCode objectProp, @NotNull ObjectFormatCode objectFormatCode, @NotNull TransferListener callback) {
            return new GetObjectPropDescOperation(
                    new int[]{
                        (int)objectProp.getCode(),
                        (int)objectFormatCode.getCode()
                    },
                    callback);
        }
    }

    public GetObjectPropDescOperation(@NotNull int[] parameters, @NotNull TransferListener callback) {
        super(DataPhase.NoDataOrDataInPhase, OperationCode.GetObjectPropDesc, parameters, callback);
    }
}
