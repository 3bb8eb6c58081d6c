/*
 * Shared base for commands that talk to a channel and report to a callback. It takes the data
 * type, queued request packets and read uuid prefix from the request data, and keeps a chunk list
 * that collects packet bodies. Subclasses write with startWritingWithValue, read with startWriting
 * and feed incoming packets to appendAndCheckLast. They end with notifySuccess or notifyError, and
 * the channel's events arrive through the four abstract handlers.
 */
package app.setting;

import java.util.LinkedList;

import app.callbacks.FileFilter;
import app.camera2.CameraErrorCode;
import kotlin.jvm.internal.Intrinsics;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.util.HexUtil;
import bytes.list.ByteChunkList;

public abstract class BaseCommand {

    private final FileFilter channel;

    private final ResponseHandler callback;

    private final Logger logger;

    /**
     * Passed with every success and failure callback, so the receiver can tell which request a
     * result belongs to.
     */
    private final byte[] dataType;

    private final ByteChunkList data;
    /**
     * Holds the request packets; subclasses poll it, so each packet leaves this queue as it is
     * sent.
     */
    private final LinkedList queue;

    private final String uuid;

    public BaseCommand(
        RequestData param,
        FileFilter requireIf,
        ResponseHandler callback
    ) {
        Intrinsics.checkNotNullParameter(param, "param");
        Intrinsics.checkNotNullParameter(requireIf, "requireIf");
        Intrinsics.checkNotNullParameter(callback, "callback");

        this.channel = requireIf;
        this.callback = callback;

        this.logger = LoggerFactory.getLogger(BaseCommand.class);

        this.dataType = param.getDataType();

        this.queue = param.getReqData();

        this.uuid = param.getReadUuidPrefix();

        // Starts empty; it is filled only by appendAndCheckLast and cleared by subclasses.
        this.data = new ByteChunkList();
    }

    public abstract void onWrite();

    public abstract void onNotify(Packet data);

    public abstract void onError(CameraErrorCode error);

    public abstract void onRead(Packet data);

    public final byte[] getDataType() {
        return this.dataType;
    }


    protected final ByteChunkList getData() {
        return this.data;
    }

    public final LinkedList getQueue() {
        return this.queue;
    }

    public final String getUuid() {
        return this.uuid;
    }

    protected final void notifyError(CameraErrorCode errorType) {

        Intrinsics.checkNotNullParameter(errorType, "errorType");

        logger.debug(
            "notifySuccess() dataType:{}, errorType:{}", HexUtil.toHex(this.dataType), errorType
        );

        this.callback.onFailed(this.dataType, errorType);
    }

    protected final void notifySuccess(ByteChunkList data) {

        Intrinsics.checkNotNullParameter(data, "data");

        logger.debug("notifySuccess() dataType:{}", HexUtil.toHex(dataType));

        this.callback.onReceived(this.dataType, data);
    }

    /**
     * Collects one packet body and reports whether the sequence is complete. A packet numbered 1
     * first clears the buffer, so a restarted sequence drops earlier pieces. With indexMax 3,
     * packets 1, 2 and 3 return false, false, true. Order and gaps are not checked, so a packet
     * numbered 3 arriving alone also returns true.
     */
    protected final boolean appendAndCheckLast(Packet data) {

        Intrinsics.checkNotNullParameter(data, "data");

        if (data.getIndexNo() == 1) {
            this.data.clear();
        }

        this.data.add(data.getData());

        return (data.getIndexNo() == data.getIndexMax());
    }

    /**
     * Asks the channel for a read, not a write, from the given prefix; the boolean is whatever the
     * channel returns for accepting the request.
     */
    protected final boolean startWriting(String uuidPrefix) {

        Intrinsics.checkNotNullParameter(uuidPrefix, "uuidPrefix");

        logger.debug(
            "startWriting() uuidPrefix:{}, dataType:{}", uuidPrefix, HexUtil.toHex(dataType)
        );

        return channel.requireRead(uuidPrefix);
    }

    protected final boolean startWritingWithValue(String uuidPrefix, byte[] value) {

        Intrinsics.checkNotNullParameter(uuidPrefix, "uuidPrefix");
        Intrinsics.checkNotNullParameter(value, "value");

        logger.debug(
            "startWriting() uuidPrefix:{}, value:{}, dataType:{}",
            uuidPrefix,
            HexUtil.toHex(value),
            HexUtil.toHex(dataType)
        );

        // The value bytes are passed as given; the result is the channel's acceptance of the write
        // request.
        return channel.requireWrite(uuidPrefix, value);
    }
}
