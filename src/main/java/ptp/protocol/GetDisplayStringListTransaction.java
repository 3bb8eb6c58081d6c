/*
 * Builds a request for a display string list of a chosen type. Two such requests count as equal
 * when their parameter arrays hold the same values.
 */
package ptp.protocol;

import app.transfer.listener.TransferListener;
import java.util.Arrays;
import ptp.OperationCode;
import ptp.DataPhase;

/**
 * SDIO_GetDisplayStringList
 */
public final class GetDisplayStringListTransaction extends Transaction {

    public GetDisplayStringListTransaction(int[] parameters, TransferListener callback) {
        super(DataPhase.NoDataOrDataInPhase, OperationCode.SDIO_GetDisplayStringList, parameters, callback);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof GetDisplayStringListTransaction)) return false;
        var transaction = (GetDisplayStringListTransaction) other;
        // The callback is not compared, so requests for the same list type are equal even when
        // their listeners differ.
        return Arrays.equals(getParameters(), transaction.getParameters());
    }
    @Override
    public int hashCode() {
        // Hashing by the operation code alone keeps equal requests hashing alike, because every
        // instance of this class has the same code.
        return getCode().hashCode();
    }

    public static final class GetDisplayStringListBuilder {
        private GetDisplayStringListBuilder() {}
        public GetDisplayStringListTransaction build(DisplayStringListType selectType, TransferListener callback) {
            return new GetDisplayStringListTransaction(new int[]{selectType.getCode()}, callback);
        }
    }
    public static final GetDisplayStringListBuilder builder = new GetDisplayStringListBuilder();
}
