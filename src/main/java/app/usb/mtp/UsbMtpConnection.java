/*
 * Moves MTP-style containers over an Android USB device that has exactly one interface. setUp
 * sorts that interface's endpoints into bulk-out, bulk-in and interrupt fields, opens the device
 * and claims the interface. send, sendSplit and receive then use those fields, and tearDown
 * releases and closes the connection. Data and response containers are assembled from bulk-in
 * reads until their header length is reached, while events come from a queued UsbRequest on the
 * interrupt endpoint. Bulk transfers run while holding this object's monitor, and each send and
 * receive path returns early once the inherited terminated flag is set.
 */
package app.usb.mtp;

import kotlin.jvm.internal.Intrinsics;

import app.container.Block;
import app.container.ContainerType;
import app.container.EventBlock;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;

import app.util.Logger2;

import app.connection.AbstractConnection;
import app.connection.ConnectionTasks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.EnumSet;

public final class UsbMtpConnection extends AbstractConnection {
    private final UsbDevice usbDevice;
    private final UsbManager usbManager;
    private final Logger logger = LoggerFactory.getLogger(UsbMtpConnection.class);
    private UsbInterface usbInterface;
    private UsbDeviceConnection usbConnection;
    private UsbEndpoint bulkInEndpoint;
    private UsbEndpoint bulkOutEndpoint;
    private UsbEndpoint interruptEndpoint;
    /**
     * True only after the interface is claimed; cleared by tearDown and by setUp once its
     * single-interface check passes.
     */
    private boolean open;

    /**
     * A count of 0 with null data marks a failed bulk read or an empty event packet; otherwise
     * data is little-endian and positioned at its start.
     */
    public interface ReceiveCallback {
        void onContainerReceived(int bytesRead, ContainerType type, ByteBuffer data);
    }

    public UsbMtpConnection(UsbManager usbManager, UsbDevice usbDevice) {
        super();
        Intrinsics.checkNotNullParameter(usbManager, "manager");
        Intrinsics.checkNotNullParameter(usbDevice, "device");

        this.usbManager = usbManager;
        this.usbDevice = usbDevice;
    }

    /**
     * Reads one container in 16384-byte transfers with a 30-second timeout; e.g. a 20000-byte
     * container arrives as 16384 then 3616 bytes and is delivered once readSum reaches 20000.
     * Returns with no callback if there is no connection or termination ends the loop.
     */
    private final void receiveDataOrResponse(ReceiveCallback callback) {
        // ByteArrayOutputStream.close declares IOException, so the body is wrapped and any
        // throwable leaves unchecked through sneakyRethrow.
        try {
            logger.debug("receiveDataOrResponse");
            if (terminated) {
                return;
            }
            UsbDeviceConnection usbDeviceConnection = usbConnection;
            UsbEndpoint inEndpoint = bulkInEndpoint;
            if (usbDeviceConnection == null || inEndpoint == null) {
                return;
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] byteArray = new byte[16384];
            int totalContainerLength = 0, read = 0, readSum = 0;
            ContainerType containerType = ContainerType.UNDEFINED;

            while (!terminated) {
                read = usbDeviceConnection.bulkTransfer(inEndpoint, byteArray, 16384, 30_000);
                logger.debug("EXTENDED_MTP_LOG: receiveDataOrResponse bulkTransfer:{}", read);

                if (read <= 0) {
                    if (read == 0) {
                        logger.debug("EXTENDED_MTP_LOG: transferred == 0. received:{}, total:{}, transferred:{}", readSum, totalContainerLength, read);
                        // A zero-length transfer is retried, not taken as the end of the
                        // container.
                        continue;
                    } else {
                        logger.debug("EXTENDED_MTP_LOG: bulkTransfer error. received:{}, total:{}, transferred:{}", readSum, totalContainerLength, read);
                        baos.close();
                        callback.onContainerReceived(0, containerType, null);
                        break;
                    }
                }
                baos.write(byteArray, 0, read);
                readSum += read;
                // The header is read from the first chunk only; later chunks are appended as body
                // bytes.
                if (totalContainerLength == 0) {
                    // Container header: 4-byte total length followed by a 2-byte container type.
                    ByteBuffer byteBuffer = ByteBuffer.wrap(byteArray, 0, 6).order(ByteOrder.LITTLE_ENDIAN);
                    totalContainerLength = byteBuffer.getInt();
                    short containerTypeMask = byteBuffer.getShort();
                    containerType = ContainerType.factory.fromCode(containerTypeMask);
                }
                if (readSum == read || readSum >= totalContainerLength) {
                    logger.debug("EXTENDED_MTP_LOG: received:{}, total:{}, transferred:{}", readSum, totalContainerLength, read);
                }
                // Extra bytes past the header length are not trimmed: the callback gets all
                // buffered bytes, but the count it gets is the header length.
                if (readSum == totalContainerLength || readSum > totalContainerLength) {
                    ByteBuffer data = ByteBuffer.wrap(baos.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
                    baos.close();
                    callback.onContainerReceived(totalContainerLength, containerType, data);
                    break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyRethrow(thrown);
        }
    }

    /**
     * Queues one read of at most one max-size packet and blocks in requestWait until some request
     * on this connection completes; this runs outside the lock that guards bulk transfers.
     */
    private final void receiveEventContainer(ReceiveCallback callback) {
        if (terminated) {
            return;
        }
        UsbDeviceConnection conn = usbConnection;
        if (conn == null) {
            return;
        }
        UsbEndpoint endpoint = interruptEndpoint;
        if (endpoint == null) {
            return;
        }

        ByteBuffer byteBuffer = ByteBuffer.allocate(endpoint.getMaxPacketSize());

        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

        UsbRequest usbRequest = new UsbRequest();
        usbRequest.initialize(conn, endpoint);
        if (!usbRequest.queue(byteBuffer)) {
            usbRequest.close();
            return;
        }

        UsbRequest request = conn.requestWait();
        // After flip the limit equals the bytes received, so a limit of 0 means an empty packet.
        if (Intrinsics.areEqual(request, usbRequest)) {
            ((Buffer) byteBuffer).flip();
            usbRequest.close();
            request.close();
            if (terminated) {
                return;
            }
            if (byteBuffer.limit() == 0) {
                callback.onContainerReceived(0, ContainerType.UNDEFINED, null);
            } else {
                Block.Parser parser = Block.parser;
                Intrinsics.checkNotNull(byteBuffer);

                Block container = parser.parse(byteBuffer);
                // Only event containers reach the callback, rewound so the callback reads from the
                // packet start; any other kind is logged and dropped with no callback.
                if (container instanceof EventBlock) {
                    ((Buffer) byteBuffer).rewind();
                    callback.onContainerReceived(byteBuffer.limit(), ((EventBlock) container).getType(), byteBuffer);
                } else {
                    Logger2.warn("Unexpected container: " + container);
                }
                ((Buffer) byteBuffer).clear();
            }
        } else {
            Logger2.warn("requestWait(connection) != request");
            usbRequest.close();
            if (request != null) {
                request.close();
            }
            // Another request completed instead; wait for the event again.
            ConnectionTasks.execute(() -> receiveEventContainer(callback));
        }
    }

    /**
     * Does nothing beyond super.setUp unless there is exactly one interface. A later endpoint of
     * the same kind replaces an earlier one, and control endpoints are only logged. The interface
     * is stored even if opening or claiming fails. A connection that opened but could not claim is
     * closed.
     */
    @Override
    public void setUp() {
        logger.debug("EXTENDED_MTP_LOG: UsbConnection.setUp");
        super.setUp();

        Logger2.debug("device.interfaceCount=" + usbDevice.getInterfaceCount());
        if (usbDevice.getInterfaceCount() != 1) {
            return;
        }
        open = false;

        UsbInterface usbInterface = usbDevice.getInterface(0);
        Logger2.debug("usbInterface.endpointCount=" + usbInterface.getEndpointCount());
        int endpointCount = usbInterface.getEndpointCount();
        for (int jj = 0; jj < endpointCount; jj++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(jj);
            switch (endpoint.getType()) {
                case UsbConstants.USB_ENDPOINT_XFER_CONTROL:
                    Logger2.debug("USB_ENDPOINT_XFER_CONTROL direction=" + endpoint.getDirection());
                    break;
                case UsbConstants.USB_ENDPOINT_XFER_BULK:
                    Logger2.debug("USB_ENDPOINT_XFER_BULK direction=" + endpoint.getDirection());
                    switch (endpoint.getDirection()) {
                        case UsbConstants.USB_DIR_OUT:
                            bulkOutEndpoint = endpoint;
                            break;
                        case UsbConstants.USB_DIR_IN:
                            bulkInEndpoint = endpoint;
                            break;
                        default:
                            Logger2.warn("Invalid endpoint direction: " + endpoint.getDirection());
                            break;
                    }
                    break;
                case UsbConstants.USB_ENDPOINT_XFER_INT:
                    Logger2.debug("USB_ENDPOINT_XFER_INT direction=" + endpoint.getDirection());
                    interruptEndpoint = endpoint;
                    break;
                default:
                    Logger2.warn("invalid endpoint.type: " + endpoint.getType());
                    break;
            }
        }
        UsbDeviceConnection connection = usbManager.openDevice(usbDevice);
        boolean claimed = connection != null && connection.claimInterface(usbInterface, false);
        if (claimed) {
            Logger2.debug("open SUCCESS");
            usbConnection = connection;
            open = true;
        } else if (connection != null) {
            connection.close();
        }
        this.usbInterface = usbInterface;
    }

    /**
     * Releases the interface before closing the connection, then clears connection, interface and
     * open; endpoint fields stay set, but send and receive return early without a connection.
     */
    @Override
    public void tearDown() {
        logger.debug("tearDown");
        UsbInterface iface = usbInterface;
        if (iface != null) {
            UsbDeviceConnection conn = usbConnection;
            if (conn != null) {
                conn.releaseInterface(iface);
            }
        }
        UsbDeviceConnection conn = usbConnection;
        if (conn != null) {
            conn.close();
        }
        usbInterface = null;
        usbConnection = null;
        open = false;
        super.tearDown();
    }

    public final boolean isOpen() {
        return open;
    }

    /**
     * Data and response reads hold the same lock as send and sendSplit, so they never overlap a
     * bulk write. The event read follows outside the lock, so the callback may fire up to twice,
     * data or response first.
     */
    public final void receive(ReceiveCallback callback, EnumSet<ContainerType> validContainerTypes){
        Intrinsics.checkNotNullParameter(callback, "callback");
        Intrinsics.checkNotNullParameter(validContainerTypes, "containerTypes");

        logger.debug("EXTENDED_MTP_LOG: UsbConnection receive containerTypes:{}", validContainerTypes);
        synchronized (this) {
            if (validContainerTypes.contains(ContainerType.DATA_BLOCK) || validContainerTypes.contains(ContainerType.RESPONSE_BLOCK)) {
                receiveDataOrResponse(callback);
            }
        }
        if (validContainerTypes.contains(ContainerType.EVENT_BLOCK)) {
            receiveEventContainer(callback);
        }
    }

    /**
     * One bulk transfer of the whole container with a 30-second timeout; returns the bytes sent, a
     * negative transfer error, or -1 when terminated or when the out endpoint or the connection is
     * absent.
     */
    public final int send(Block container) {
        Intrinsics.checkNotNullParameter(container, "container");
        logger.debug("EXTENDED_MTP_LOG: UsbConnection send");
        if (terminated) {
            return -1;
        }
        UsbEndpoint outEP = bulkOutEndpoint;
        if (outEP == null) {
            return -1;
        }
        synchronized (this) {
            UsbDeviceConnection conn = usbConnection;
            if (conn == null) {
                return -1;
            }
            int transferred = conn.bulkTransfer(outEP, container.toBytes(), container.getLength(), 30_000);
            logger.debug("EXTENDED_MTP_LOG: send bulkTransfer:{}", transferred);
            return transferred;
        }
    }

    /**
     * Sends pieces of at most chunkSize bytes from increasing offsets; e.g. 10000 bytes with
     * chunkSize 4096 go as 4096, 4096 and 1808, and 10000 is returned. A short transfer advances
     * the offset only by what was sent.
     */
    public final int sendSplit(Block container, int chunkSize) {
        Intrinsics.checkNotNullParameter(container, "container");
        logger.debug("EXTENDED_MTP_LOG: UsbConnection sendSplit");
        if (terminated) {
            return -1;
        }
        UsbEndpoint outEP = bulkOutEndpoint;
        if (outEP == null) {
            // Unlike send, a missing endpoint or connection returns 0 here; termination still
            // returns -1.
            return 0;
        }
        int totalTransferred = 0;
        synchronized (this) {
            UsbDeviceConnection conn = usbConnection;
            if (conn == null) {
                return totalTransferred;
            }
            do {
                int length = container.getLength() - totalTransferred;
                if (length > chunkSize) {
                    length = chunkSize;
                }
                int transferred = conn.bulkTransfer(outEP, container.toBytes(), totalTransferred, length, 30_000);
                logger.debug("EXTENDED_MTP_LOG: sendSplit bulkTransfer:{}, offset:{}", transferred, totalTransferred);
                // A zero or negative transfer ends the loop and is returned, discarding the count
                // already sent.
                if (transferred <= 0) {
                    return transferred;
                }
                totalTransferred += transferred;
            } while (totalTransferred < container.getLength());
            return totalTransferred;
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        // T is erased, so the cast checks nothing and the original throwable is thrown unchanged;
        // the RuntimeException return type lets callers write throw so the compiler sees the path
        // end.
        throw (T) thrown;
    }
}
