/*
 * Frees the camera's object handle and, on success, tells listeners the transfer is ready again.
 * The constructor enqueues the free-handle request and clears the shared stopped flag. No data is
 * expected. nextState always returns null, so the controller leaves this state after its one
 * request. Failures go through the base class's result reporting.
 */
package app.transfer3;

import app.camera.prop.SdioFreeObjectHandleRequest;
import app.camera.prop.TransactionExecutor;
import app.util.Logger2;
import app.util.Threads;
import ptp.OperationCode;
import ptp.ResponseCode;

import java.util.concurrent.atomic.AtomicBoolean;

public class IdleTransfer extends TransferState
{

    public IdleTransfer(TransactionExecutor      session,
                        TransferController       controller,
                        AtomicBoolean stopped)
    {
        super(session, controller, stopped);

        Logger2.verboseCaller();

        this.session.enqueue(SdioFreeObjectHandleRequest.create(controller));

        // The flag is the controller's restartRequested; clearing it means the next time a state
        // ends, the controller calls advanceState instead of creating another IdleTransfer.
        stopped.set(false);
    }

    private void postFinish()
    {
        Threads.runOnWorker(new Runnable()
        {
            @Override
            public void run()
            {
                if (active) {
                    return;
                }

                controller.notifyReady();
            }
        });
    }

    @Override
    public void onOperationSucceeded(OperationCode operation)
    {
        Logger2.verboseArgs(operation);

        postFinish();
    }

    @Override
    public void onDataReceived(OperationCode acquiring, long offset, long total, byte[] data)
    {
    }

    @Override
    public TransferState nextState()
    {
        // Null makes the controller check restartRequested, now false unless set again, and call
        // advanceState.
        return null;
    }

    @Override
    public void onOperationFailed(OperationCode operation, ResponseCode result)
    {
        Logger2.verboseArgs(operation, result);

        super.onOperationFailed(operation, result);
    }

}
