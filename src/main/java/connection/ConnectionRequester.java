/*
 * Runs session setup as a chain of callbacks: each success reported to onOperationSucceeded
 * enqueues the next transaction on the shared executor, and connectPhase tells the three
 * SDIO_Connect replies apart. onDataReceived gathers the SDIO_GetExtDeviceInfo chunks in a
 * little-endian buffer, which is parsed when that operation succeeds and held until the last
 * connect phase. request must run first, because it sets the callback that every later step
 * reports to.
 */
package connection;

import app.camera.prop.ConnectionMode;
import app.camera.prop.OpenSessionRequest;
import app.camera.prop.SdioConnectRequest;
import app.camera.prop.SdioGetExtDeviceInfoRequest;
import app.camera.prop.SdioOpenSessionRequest;
import app.camera.prop.TransactionExecutor;
import app.operation.AbstractOperation;
import app.util.ActivatableNode;
import app.util.Logger2;
import mtp.sdio.SdioExtDeviceInfo;
import ptp.OperationCode;
import ptp.ResponseCode;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Opens the device session over PTP/IP, in the order the USB session uses: OpenSession (or
 * SDIO_OpenSession with the connection mode when transfer mode is asked for), SDIO_Connect phases
 * 1 and 2, SDIO_GetExtDeviceInfo, then SDIO_Connect phase 3. The extended device info read on the
 * way goes to the callback once phase 3 succeeds. The first failed step ends the request with its
 * response code.
 */
public class ConnectionRequester extends ActivatableNode implements AbstractOperation.OperationCallback {
    private final TransactionExecutor connection;
    private ConnectionCallback callback;
    /**
     * The SDIO_Connect phase last sent, 1 to 3.
     */
    private int connectPhase;
    /**
     * Holds the data phase of SDIO_GetExtDeviceInfo and stays null until the first chunk arrives.
     */
    private ByteBuffer extDeviceInfoBuffer;
    private SdioExtDeviceInfo extDeviceInfo;

    public ConnectionRequester(TransactionExecutor connection) {
        Logger2.verboseCaller();
        this.connection = connection;
    }

    public void request(ConnectionMode connectionMode, boolean transferModeEnabled, ConnectionCallback callback) {
        Logger2.verboseArgs(connectionMode, transferModeEnabled);
        this.callback = callback;
        if (transferModeEnabled) {
            // Only this branch sends the connection mode; plain OpenSession does not use it.
            connection.enqueue(SdioOpenSessionRequest.factory.create(connectionMode, this));
        } else {
            connection.enqueue(OpenSessionRequest.create(this));
        }
    }

    private void sendConnect(int phase) {
        // This is set before enqueueing because the SDIO_Connect success carries no phase, so the
        // next step is chosen from this field.
        connectPhase = phase;
        connection.enqueue(SdioConnectRequest.create(phase, this));
    }

    @Override
    public void onOperationSucceeded(OperationCode operationCode) {
        Logger2.verboseArgs(operationCode, connectPhase);
        switch (operationCode) {
            case OpenSession:
            case SDIO_OpenSession:
                sendConnect(1);
                break;
            case SDIO_Connect:
                // For example, OpenSession succeeds and phase 1 is sent, whose success sends phase
                // 2. Phase 2's success fetches the device info, whose success sends phase 3, and
                // phase 3's success opens the session.
                if (connectPhase == 1) {
                    sendConnect(2);
                } else if (connectPhase == 2) {
                    // Cleared so the buffer is sized afresh for this transfer, and so a reply
                    // without data is still null below.
                    extDeviceInfoBuffer = null;
                    connection.enqueue(SdioGetExtDeviceInfoRequest.create(this));
                } else {
                    callback.onSessionOpened(extDeviceInfo);
                }
                break;
            case SDIO_GetExtDeviceInfo:
                if (extDeviceInfoBuffer == null) {
                    // The operation succeeded without any data chunk, so the chain stops here and
                    // phase 3 is never sent.
                    callback.onInitFailed(ResponseCode.IncompleteTransfer);
                    return;
                }
                ((Buffer) extDeviceInfoBuffer).flip();
                extDeviceInfo = SdioExtDeviceInfo.parse(extDeviceInfoBuffer);
                sendConnect(3);
                break;
            default:
                break;
        }
    }

    @Override
    public void onOperationFailed(OperationCode operationCode, ResponseCode responseCode) {
        Logger2.verboseArgs(operationCode, responseCode);
        // A failure at any step ends the chain, since nothing further is enqueued.
        callback.onInitFailed(responseCode);
    }

    @Override
    public void onDataReceived(OperationCode operationCode, long currentPosition, long totalDataLength, byte[] data) {
        if (operationCode != OperationCode.SDIO_GetExtDeviceInfo) {
            return;
        }
        if (extDeviceInfoBuffer == null) {
            // Sized once from the total length the start packet announced.
            extDeviceInfoBuffer = ByteBuffer.allocate((int) totalDataLength);
            extDeviceInfoBuffer.order(ByteOrder.LITTLE_ENDIAN);
        }
        // Chunks are appended in arrival order at the buffer's position.
        extDeviceInfoBuffer.put(data);
    }

    public interface ConnectionCallback {
        void onSessionOpened(SdioExtDeviceInfo extDeviceInfo);

        void onInitFailed(ResponseCode responseCode);
    }
}
