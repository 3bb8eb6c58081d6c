/*
 * Runs a request that writes one queued packet and then reads the reply back in pieces. Each write
 * confirmation triggers a read, and each read packet is appended until its index number reaches
 * its index maximum. Then the gathered chunks go to the callback; until then another read is
 * requested. Notifications are only logged, and errors are passed straight to the callback.
 */
package app.setting;

import app.callbacks.FileFilter;
import app.camera2.CameraErrorCode;
import kotlin.jvm.internal.Intrinsics;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AcquisitionCommand extends BaseCommand {
    private final Logger logger;

    /**
     * Fixed to ACQUISITION; its name is the target passed with the write in startRequest.
     */
    private final OperationCode opeCode;

    public AcquisitionCommand(
        RequestData param,
        FileFilter requireIf,
        ResponseHandler callback
    ) {
        super(param, requireIf, callback);

        Intrinsics.checkNotNullParameter(param, "param");
        Intrinsics.checkNotNullParameter(requireIf, "requireIf");
        Intrinsics.checkNotNullParameter(callback, "callback");

        this.logger = LoggerFactory.getLogger(AcquisitionCommand.class);

        this.opeCode = OperationCode.ACQUISITION;
    }

    /**
     * Requests a read from the uuid prefix taken from the request data; a refusal by the channel
     * is reported as COMMAND_FAILURE and is not retried.
     */
    private final void requireRead() {
        this.logger.debug("requireRead() uuidPrefix:{}", getUuid());

        if (!this.startWriting(getUuid())) {
            notifyError(CameraErrorCode.COMMAND_FAILURE);
        }
    }

    @Override
    public void onError(CameraErrorCode error) {
        Intrinsics.checkNotNullParameter(error, "error");

        this.logger.debug("onError() opeCode:{}", this.opeCode);

        notifyError(error);
    }

    @Override
    public void onNotify(Packet data) {
        Intrinsics.checkNotNullParameter(data, "data");

        this.logger.debug("onNotify() opeCode:{}", this.opeCode);
    }

    @Override
    public void onRead(Packet data) {
        Intrinsics.checkNotNullParameter(data, "data");

        this.logger.debug("onRead() opeCode:{}", this.opeCode);

        if (this.appendAndCheckLast(data)) {
            this.notifySuccess(this.getData());

            // The callback was handed this same list object, so its contents are gone once this
            // runs.
            this.getData().clear();
        } else {
            // Not the last piece yet, so another read is requested; this repeats once per
            // remaining packet.
            requireRead();
        }
    }

    @Override
    public void onWrite() {

        this.logger.debug("onWrite() opeCode:{}", this.opeCode);

        this.requireRead();
    }

    public final boolean startRequest() {
        this.logger.debug("reqStart() opeCode:{}", this.opeCode);

        this.getData().clear();

        // Only one packet is taken per call; an empty queue returns false without writing
        // anything.
        Packet next = (Packet) this.getQueue().poll();

        if (next != null) {

            this.logger.debug("reqStart() nextData:{}", next.toString());

            byte[] value = next.toBytes();

            return this.startWritingWithValue(this.opeCode.getName(), value);
        }

        return false;
    }
}
