/*
 * Drives the transfer states from camera events and relays their results to registered listeners.
 * Device property updates carrying ShootingFileInfo give a progress value and a flag. When the
 * flag is set and no state is running, a BufferingTransfer starts. Session callbacks go to the
 * current state; after each success the controller asks for the next state, choosing between
 * BufferingTransfer, ChunkedTransfer, IdleTransfer and none. restartRequested is passed to every
 * state as its stopped flag. The listener notifications and most callbacks are synchronized on the
 * controller.
 */
package app.transfer3;

import app.camera.prop.DevicePropCode;
import app.camera.prop.TransactionExecutor;
import app.camera.properties.DevicePropertyManager;
import camera.settings.FlaggedValue;
import app.operation.AbstractOperation;
import app.util.ActivatableNode;
import app.util.Assertions;
import app.util.Logger2;
import device.prop.DevicePropInfo;
import ptp.OperationCode;
import ptp.ResponseCode;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class TransferController extends ActivatableNode implements AbstractOperation.OperationCallback, DevicePropertyManager.PropertyListener
{

    private final        List listeners    = new LinkedList();
    private final        TransactionExecutor   session;
    private final        DevicePropertyManager         transport;
    /**
     * Shared with each state as its stopped flag: ChunkedTransfer stops requesting pieces when it
     * is set, and IdleTransfer clears it.
     */
    private              AtomicBoolean     restartRequested = new AtomicBoolean();
    /**
     * Flag bit from the latest ShootingFileInfo update; advanceState starts a new download only
     * while it is set.
     */
    private              boolean           lastChunk;
    private              TransferState     state;

    public TransferController( TransactionExecutor session,  DevicePropertyManager transport)
    {
        Logger2.verboseCaller();

        this.session   = session;
        this.transport = transport;
    }

    /**
     * Starts a BufferingTransfer only when the null check on state passes and lastChunk is set;
     * otherwise state is left unchanged.
     */
    private void advanceState()
    {
        if (Assertions.checkNull(state, "mState")) {
            Logger2.verboseArgs(lastChunk);
            if (lastChunk) {
                state = new BufferingTransfer(session, this, restartRequested);
            }
        }
    }

    @Override
    public synchronized void onOperationSucceeded(OperationCode operation)
    {
        if (active) {
            return;
        }

        // The state handles the success first, flipping its buffer or advancing its offset, so
        // nextState sees the completed step.
        state.onOperationSucceeded(operation);
        TransferState oldState = state;
        TransferState newState = oldState.nextState();

        state = newState;
        // When the state ends, a pending restart frees the handle through IdleTransfer; otherwise
        // advanceState may begin another download if the flag is still set.
        if (newState == null) {
            if (restartRequested.get()) {
                state = new IdleTransfer(session, this, restartRequested);
            } else {
                advanceState();
            }
        } else {
            if (newState instanceof ChunkedTransfer) {
                // ChunkedTransfer.nextState returns this, which equals oldState, so listeners hear
                // onTransferStarted once per file, only on the switch from BufferingTransfer.
                if (!newState.equals(oldState)) {
                    Iterator i = listeners.iterator();
                    while (i.hasNext()) {
                        ((Listener) i.next()).onTransferStarted();
                    }
                }
            }
        }
    }

    @Override
    public void activate()
    {
        super.activate();
        if (state != null) {
                        // Activation is passed on so the current state's worker runnables see the
                        // same active flag as the controller.
                        state.activate();
                    }
    }

    public void register()
    {
        Logger2.verboseCaller();

        // Property updates reach onDevicePropertyChanged only after this call.
        transport.addListener(this);
    }

    /**
     * Called from worker runnables posted by the states; being synchronized, it never overlaps the
     * synchronized callbacks that replace state.
     */
    synchronized void notifyReady()
    {
        Logger2.verboseCaller();

        Iterator i = listeners.iterator();
        while (i.hasNext()) {
            ((Listener) i.next()).onReady();
        }
    }

    synchronized void notifyResult(ResponseCode result)
    {
        Logger2.verboseCaller();

        Iterator i = listeners.iterator();
        while (i.hasNext()) {
            ((Listener) i.next()).onResult(result);
        }
    }

    synchronized void notifyChunk(String fileName, int offset, int size, byte[] data)
    {
        Logger2.verboseArgs(fileName, offset, size);

        Iterator i = listeners.iterator();
        while (i.hasNext()) {
            ((Listener) i.next()).onChunk(fileName, offset, size, data);
        }
    }

    synchronized void notifyProgress(long bytes)
    {
        Logger2.verboseArgs(lastChunk, bytes);

        Iterator i = listeners.iterator();
        while (i.hasNext()) {
            ((Listener) i.next()).onProgress(bytes);
        }
    }

    synchronized void notifyFile(String fileName)
    {
        Logger2.verboseCaller();

        Iterator i = listeners.iterator();
        while (i.hasNext()) {
            ((Listener) i.next()).onFile(fileName);
        }
    }

    @Override
    public void onDevicePropertyAcquisitionFailed(ResponseCode result)
    {
    }

    @Override
    public synchronized void onDevicePropertyChanged(LinkedHashMap map)
    {
        if (active) {
            return;
        }

        DevicePropCode attribute = DevicePropCode.ShootingFileInfo;
        if (!map.containsKey(attribute)) {
            return;
        }

        DevicePropInfo     property = (DevicePropInfo ) map.get(attribute);
        // The property's current value is narrowed to int; FlaggedValue then yields the progress
        // number and the flag read below.
        FlaggedValue value   = new FlaggedValue((int) property.getCurrentValue());

        Logger2.verboseArgs(value);
        {
            long progress = value.getValue();

            // Stored even when false, so a later advanceState after a state ends does not start a
            // download.
            lastChunk = value.hasFlag();

            notifyProgress(progress);

            if (!lastChunk) {
                return;
            }

            // While a state is running, the flag is picked up when that state ends and
            // advanceState runs.
            if (state == null) {
                advanceState();
            }
        }
    }

    @Override
    public synchronized void onOperationFailed(OperationCode operation, ResponseCode result)
    {
        if (active) {
            return;
        }

        // The state reports the failure first, and then it is replaced without calling nextState.
        state.onOperationFailed(operation, result);
        if (restartRequested.get()) {
            state = new IdleTransfer(session, this, restartRequested);
        } else {
            state = null;
            advanceState();
        }
    }

    @Override
    public void            onDataReceived(OperationCode acquiring, long offset, long total, byte[] data)
    {
        if (active) {
            return;
        }

        // Not synchronized, unlike the other callbacks; data goes straight to the current state.
        state.onDataReceived(acquiring, offset, total, data);
    }

    /**
     * Told of the transfer's steps: a new chunked file, ready, result, each chunk, progress and
     * each finished file.
     */
    public interface Listener
    {
        void onTransferStarted();

        void onReady();

        void onResult(ResponseCode result);

        void onChunk(String fileName, int offset, int size, byte[] data);

        void onProgress(long bytes);

        void onFile(String fileName);
    }

}
