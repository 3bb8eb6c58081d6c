/*
 * Fetches the extension device info for the chosen SDIO mode. Building the state submits the
 * request, and the returned chunks are appended to a little-endian buffer that grows as needed.
 * onListResult then flips it so the session can parse it with SdioExtDeviceInfo.parse.
 */
package mtp.sdio;

import app.transfer.listener.TransferListener;
import app.util4.Logger2;
import ptp.protocol.ExtendedSdioMode;
import ptp.protocol.GetExtDeviceInfoTransaction;
import ptp.protocol.OperationListener;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import ptp.OperationCode;

public class SdioExtDeviceInfoState extends MtpState {
    private ByteBuffer dataBuffer;

    public SdioExtDeviceInfoState(ExtendedSdioMode sdioMode, OperationListener transactionExecutor, TransferListener callback) {
        super(transactionExecutor);
        Logger2.trace();
        transactionExecutor.onOperationDone(GetExtDeviceInfoTransaction.create(sdioMode, callback));
    }

    @Override // mtp.sdio.MtpState, app.transfer.listener.TransferListener
    public void onDataReceived(OperationCode operationCode, long offset, long totalLength, byte[] data) {
        // Offset is only logged; appending assumes chunks arrive in order.
        Logger2.traceWithArgs(Long.valueOf(offset), Long.valueOf(totalLength));
        this.dataBuffer = reserve(this.dataBuffer, totalLength, data.length);
        this.dataBuffer.put(data);
    }

    /**
     * The little-endian order set on each new buffer is what makes parse decode multi-byte fields
     * least significant byte first.
     */
    private static ByteBuffer reserve(ByteBuffer buffer, long totalLength, int length) {
        if (totalLength < 0 || totalLength > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Invalid data length: " + totalLength);
        }
        if (buffer == null) {
            ByteBuffer newBuffer = ByteBuffer.allocate((int) Math.min(totalLength, length));
            newBuffer.order(ByteOrder.LITTLE_ENDIAN);
            return newBuffer;
        }
        if (buffer.remaining() >= length) {
            return buffer;
        }
        // For example, position 30 with a 20-byte chunk needs 50. With totalLength 40 that
        // overflows; with totalLength 200 and capacity 30, the new capacity is min(200, max(50,
        // 60)) = 60.
        long required = (long) buffer.position() + length;
        if (required > totalLength) {
            throw new BufferOverflowException();
        }
        ByteBuffer grown = ByteBuffer.allocate((int) Math.min(totalLength, Math.max(required, 2L * buffer.capacity())));
        grown.order(ByteOrder.LITTLE_ENDIAN);
        buffer.flip();
        grown.put(buffer);
        return grown;
    }

    @Override // mtp.sdio.MtpState
    protected ByteBuffer getDataBuffer() {
        return this.dataBuffer;
    }

    @Override // mtp.sdio.MtpState, app.transfer.listener.TransferListener
    public void onListResult(OperationCode operationCode, List<Integer> params) {
        // Sets the limit to the bytes received and the position to zero, which parse needs because
        // it reads from the current position.
        this.dataBuffer.flip();
    }
}
