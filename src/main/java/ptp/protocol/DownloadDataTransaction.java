/*
 * Builds a download request for a given file transfer scope and expects no data or incoming data.
 * create goes through the shared builder, which logs the scope's name and turns its code into the
 * parameters.
 */
package ptp.protocol;

import app.camera.prop.FileTransferScope;
import app.transfer.listener.TransferListener;
import app.util4.Logger2;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import ptp.OperationCode;
import ptp.DataPhase;

/**
 * SDIO_DownloadData
 */
public final class DownloadDataTransaction extends Transaction {

    public DownloadDataTransaction(int[] parameters, TransferListener callback) {
        super(DataPhase.NoDataOrDataInPhase, OperationCode.SDIO_DownloadData, parameters, callback);
    }

    private static final Logger logger = LoggerFactory.getLogger(DownloadDataTransaction.class);
    public static final class DownloadDataBuilder {
        private DownloadDataBuilder() {}
        public DownloadDataTransaction build(FileTransferScope dataType, TransferListener callback) {
            // Calling name() here means a null scope throws before any transaction is built.
            logger.debug("SDIO_DownloadData dataType:" + dataType.name());
            // The scope's code fills both parameter slots, so a code of 3 gives {3, 3}.
            var parameters = new int[]{dataType.getCode(), dataType.getCode()};
            Logger2.traceWithArgs((Object) parameters);
            return new DownloadDataTransaction(parameters, callback);
        }
    }
    public static final DownloadDataBuilder builder = new DownloadDataBuilder();
    public static DownloadDataTransaction create(FileTransferScope dataType, TransferListener callback) {
        return builder.build(dataType, callback);
    }
}
