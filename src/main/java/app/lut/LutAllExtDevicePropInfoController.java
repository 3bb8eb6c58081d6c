/*
 * Requests all extended device property info with ExtendedSdioMode.ENABLE and gathers the reply
 * into a buffer. execute submits the transaction with this object as its listener, and progress
 * chunks fill a little-endian buffer sized by the first chunk. onListResult flips the buffer once
 * the transfer completes. No callback is held, so a failure reaches only the log.
 * LutUploadDataResultController starts it after an OK result for a BaseLookImport upload.
 */
package app.lut;

import ptp.OperationCode;
import ptp.ResponseCode;
import app.transfer.listener.TransferListener;
import app.util4.Assertions;
import app.util4.Logger2;
import app.connection.AbstractConnection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import ptp.protocol.ExtendedSdioMode;
import ptp.protocol.GetAllExtDevicePropInfoTransaction;
import ptp.protocol.OperationListener;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

/**
 * LutAll GetExtDevicePropInfoの実行結果を受け取るコントローラー。
 */
class LutAllExtDevicePropInfoController extends AbstractConnection implements TransferListener {
    private static final Logger LOG = LoggerFactory.getLogger(LutAllExtDevicePropInfoController.class);
    private final OperationListener commandSender;
    /**
     * Created on the first chunk from its dataSize and never cleared, so each instance gathers one
     * reply.
     */
    private ByteBuffer dataBuffer;

    public LutAllExtDevicePropInfoController(final OperationListener commandSender) {
        Logger2.trace();
        this.commandSender = commandSender;
    }

    @Override
    public void onDataReceived(OperationCode operationCode, long downloadedDataSize, long dataSize, byte[] data) {
        LOG.debug("LUTAllGetAllExtDevicePropInfo progressChanged");
        Logger2.traceWithArgs(downloadedDataSize, dataSize);
        if (dataBuffer == null) {
            dataBuffer = ByteBuffer.allocate((int) dataSize);
            dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
        }
        dataBuffer.put(data);

    }

    /**
     * Takes no input from the caller; every request uses the same arguments.
     */
    public void execute() {
        Logger2.trace();
        commandSender.onOperationDone(GetAllExtDevicePropInfoTransaction.create(true, ExtendedSdioMode.ENABLE, this));
    }

    @Override
    public void onStatusChanged(OperationCode operationCode, ResponseCode response) {
        LOG.debug("LUTAllGetAllExtDevicePropInfo onOperationRequestFailed");
        Logger2.traceWithArgs(response);
    }

    @Override
    public void onListResult(OperationCode operationCode, List parsedData) {
        LOG.debug("LUTAllGetAllExtDevicePropInfo onOperationRequested");
        Logger2.trace();
        Assertions.assertFalse(dataBuffer.position() == dataBuffer.capacity(),
                "mSDIFocalMarkerInfoDataset.position()[" + dataBuffer.position() + "] == " +
                        "mSDIFocalMarkerInfoDataset.capacity()[" + dataBuffer.capacity() + "]");

        dataBuffer.flip();
    }

}
