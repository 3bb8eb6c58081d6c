/*
 * Sends every queued packet, one per write confirmation, and collects a reply that arrives as
 * notifications. requestStart resets state and writes the first packet. Each onWrite writes the
 * next one until the queue is empty, then marks the write side done. onNotify appends packets
 * until the last index, then marks the notify side done. Success is reported only when both sides
 * are done, in either order, and the state is then reset.
 */
package app.setting;

import app.callbacks.FileFilter;
import app.camera2.CameraErrorCode;
import kotlin.jvm.internal.Intrinsics;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.util.HexUtil;

public final class SequenceCommand extends BaseCommand {
    private final OperationCode opeCode;

    private final Logger logger;

    /**
     * Set when a write confirmation arrives with nothing left in the queue.
     */
    private boolean writeDone;

    /**
     * Set when the notified packet whose indexNo equals indexMax has been appended.
     */
    private boolean notifyDone;

    public SequenceCommand(
        RequestData param, FileFilter requireIf, OperationCode opeCode, ResponseHandler callback
    ) {
        super(param, requireIf, callback);

        Intrinsics.checkNotNullParameter(param, "param");
        Intrinsics.checkNotNullParameter(requireIf, "requireIf");
        Intrinsics.checkNotNullParameter(opeCode, "");
        Intrinsics.checkNotNullParameter(callback, "callback");

        this.opeCode = opeCode;
        this.logger = LoggerFactory.getLogger(SequenceCommand.class);
    }

    private final boolean hasQueued() {
        return !this.getQueue().isEmpty();
    }

    private final void reset() {
        this.getData().clear();
        this.writeDone = false;
        this.notifyDone = false;
    }

    private final void checkComplete() {
        if (!this.writeDone) {
            this.logger.debug("Waiting for write response. dataType:{}", HexUtil.toHex(this.getDataType()));
        } else if (!this.notifyDone) {
            this.logger.debug("Waiting for notification.. dataType:{}", HexUtil.toHex(this.getDataType()));
        } else {
            this.notifySuccess(this.getData());
            // The callback received this same buffer, which reset clears.
            this.reset();
        }
    }

    private final boolean sendNext() {
        Packet next = (Packet) this.getQueue().poll();

        if (next != null) {
            this.logger.debug("sendNext() nextData:{}", next);

            byte[] value = next.toBytes();

            return this.startWritingWithValue(this.opeCode.getName(), value);
        }

        return false;
    }

    @Override
    public void onError(CameraErrorCode error) {
        Intrinsics.checkNotNullParameter(error, "error");

        this.logger.debug("onError() opeCode:{}, error:{}", this.opeCode, error);

        this.notifyError(error);
    }

    @Override
    public void onNotify(Packet data) {

        Intrinsics.checkNotNullParameter(data, "data");

        this.logger.debug("onNotify() opeCode:{}", this.opeCode);

        if (this.appendAndCheckLast(data)) {
            this.notifyDone = true;
            this.checkComplete();
        }
    }

    @Override
    public void onRead(Packet data) {
        Intrinsics.checkNotNullParameter(data, "data");

        this.logger.debug("onRead() opeCode:{}", this.opeCode);
    }

    @Override
    public void onWrite() {
        this.logger.debug("onWrite() opeCode:{}", this.opeCode);

        if (this.hasQueued()) {
            // A channel refusal stops the sequence; the remaining queued packets stay unsent and
            // the flags keep their values.
            if (!this.sendNext()) {
                this.logger.debug("sendNext() failed.");
                this.notifyError(CameraErrorCode.COMMAND_FAILURE);
            }
        } else {
            // Example with 3 queued packets: requestStart writes the first, and the next two
            // confirmations write the second and third. The third confirmation lands here.
            this.writeDone = true;
            this.checkComplete();
        }
    }

    public final boolean requestStart() {
        this.logger.debug("reqStart() opeCode:{}", this.opeCode);

        // Clearing the flags first keeps a previous run's flags from completing this one early. An
        // empty queue makes this return false with nothing written.
        this.reset();

        return this.sendNext();
    }
}
