/*
 * Builds an outgoing-data request that uploads a byte payload tagged with an object file type,
 * whose code is the only parameter. create forwards to the shared builder, which logs the type and
 * constructs the transaction.
 */
package ptp.protocol;

import app.transfer.listener.TransferListener;
import app.util4.Logger2;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import ptp.OperationCode;
import ptp.DataPhase;

/**
 * SDIO_UploadData
 */
public final class UploadDataTransaction extends Transaction {

    public UploadDataTransaction(int[] parameters, byte[] data, TransferListener callback) {
        super(DataPhase.DataOutPhase, OperationCode.SDIO_UploadData, parameters, data, callback);
    }

    private static final Logger logger = LoggerFactory.getLogger(UploadDataTransaction.class);
    public static final class UploadDataBuilder {
        private UploadDataBuilder() {}
        public UploadDataTransaction build(ObjectFileType typeOfData, byte[] data, TransferListener callback) {
            logger.debug("SDIO_UploadData dataType:" + typeOfData.name());
            var parameters = new int[]{typeOfData.getCode()};
            // A null payload returns null instead of a transaction, after the debug log has
            // already run, so callers of create must handle null.
            if (data == null) return null;
            Logger2.traceWithArgs((Object) parameters);
            return new UploadDataTransaction(parameters, data, callback);
        }
    }
    public static final UploadDataBuilder builder = new UploadDataBuilder();
    public static UploadDataTransaction create(ObjectFileType typeOfData, byte[] data, TransferListener callback) {
        return builder.build(typeOfData, data, callback);
    }
}
