/*
 * Fetches the device info dataset. The constructor submits a get-device-info operation, and the
 * chunks that come back through onDataReceived are gathered into a little-endian buffer that grows
 * as needed. onListResult flips that buffer so the session can parse it from getDataBuffer.
 */
package mtp.sdio;

import kotlin.jvm.internal.Intrinsics;

import app.transfer.listener.TransferListener;
import ptp.OperationCode;
import ptp.protocol.GetDeviceInfoOperation;
import ptp.protocol.OperationListener;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import kotlin.Unit;

public final class GetDeviceInfoState extends MtpState {
    private ByteBuffer dataBuffer;

    public GetDeviceInfoState(OperationListener transactionExecutor, TransferListener callback) {
        super(transactionExecutor);
        Intrinsics.checkNotNullParameter(transactionExecutor, "transactionExecutor");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // The operation is submitted as soon as the state is built, and results go to the given
        // listener. They reach this state only if that listener forwards them, as the session
        // does.
        transactionExecutor.onOperationDone(GetDeviceInfoOperation.Companion.create(callback));
    }

    @Override // mtp.sdio.MtpState, app.transfer.listener.TransferListener
    public void onDataReceived(OperationCode operationCode, long offset, long totalLength, byte[] data) {
        Intrinsics.checkNotNullParameter(data, "data");
        // Chunks are written at the current position; offset plays no part.
        this.dataBuffer = reserve(this.dataBuffer, totalLength, data.length);
        Unit unit = Unit.INSTANCE;
        ByteBuffer byteBuffer = this.dataBuffer;
        if (byteBuffer != null) {
            byteBuffer.put(data);
        }
    }

    /**
     * Keeps capacity no larger than totalLength. A length outside 0 to Integer.MAX_VALUE throws
     * IllegalArgumentException, which also guards the int casts below.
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
        // When there is already enough room, the same buffer is reused and nothing is copied.
        if (buffer.remaining() >= length) {
            return buffer;
        }
        long required = (long) buffer.position() + length;
        // Rejects a chunk that would carry the total past the announced length, for example 60
        // bytes at position 50 with totalLength 100.
        if (required > totalLength) {
            throw new BufferOverflowException();
        }
        // Doubling keeps the number of copies low. With capacity 10, position 10 and a 4-byte
        // chunk on a 100-byte transfer, the new capacity is min(100, max(14, 20)) = 20.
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
        Intrinsics.checkNotNullParameter(params, "params");
        ByteBuffer byteBuffer = this.dataBuffer;
        // The buffer is null when no data phase occurred; otherwise flipping makes it readable for
        // DeviceInfo2.parse.
        if (byteBuffer != null) {
            byteBuffer.flip();
        }
    }
}
