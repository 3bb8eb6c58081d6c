/*
 * Builds an outgoing-data request that sends an external data list as a byte payload, with the
 * file kind's code as the only parameter. create forwards to the shared builder. The builder logs
 * the kind's name at debug level and the parameters at trace level, then constructs the
 * transaction.
 */
package ptp.protocol;

import app.camera.prop.FileKind;
import app.transfer.listener.TransferListener;
import app.util4.Logger2;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import ptp.OperationCode;
import ptp.DataPhase;

/**
 * SDIO_SetExternalDataList
 */
public final class SetExternalDataListTransaction extends Transaction {

    public SetExternalDataListTransaction(int[] parameters, byte[] data, TransferListener callback) {
        super(DataPhase.DataOutPhase, OperationCode.SDIO_SetExternalDataList, parameters, data, callback);
    }

    private static final Logger logger = LoggerFactory.getLogger(SetExternalDataListTransaction.class);
    public static final class SetExternalDataListBuilder {
        private SetExternalDataListBuilder() {}
        public SetExternalDataListTransaction build(FileKind dataType, byte[] data, TransferListener callback) {
            // Calling name() here means a null file kind throws before a transaction is built.
            logger.debug("SDIO_SetExternalDataList dataType:" + dataType.name());
            var parameters = new int[]{dataType.getCode()};
            Logger2.traceWithArgs((Object) parameters);
            return new SetExternalDataListTransaction(parameters, data, callback);
        }
    }
    /**
     * The builder has no fields, so one instance is shared by all callers.
     */
    public static final SetExternalDataListBuilder builder = new SetExternalDataListBuilder();
    public static SetExternalDataListTransaction create(FileKind dataType, byte[] data, TransferListener callback) {
        return builder.build(dataType, data, callback);
    }
}
