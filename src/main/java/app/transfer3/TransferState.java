/*
 * Base for the transfer states. It holds the session that requests are enqueued on, the controller
 * to report to, and the stop flag shared among the states. The controller calls nextState after
 * each successful operation to learn what comes next. By default a failure is logged and its
 * result is posted to a worker thread, which calls controller.notifyResult unless active is set by
 * then.
 */
package app.transfer3;

import app.camera.prop.TransactionExecutor;
import app.operation.AbstractOperation;
import app.util.ActivatableNode;
import app.util.Logger2;
import app.util.Threads;
import ptp.OperationCode;
import ptp.ResponseCode;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class TransferState extends ActivatableNode implements AbstractOperation.OperationCallback
{

    protected final TransactionExecutor session;
    protected final TransferController controller;
    /**
     * The same AtomicBoolean instance is passed to every state by the controller, so a change made
     * in one state is seen by the others.
     */
    protected final AtomicBoolean      stopped;

    public TransferState(TransactionExecutor session, TransferController controller, AtomicBoolean stopped)
    {
        this.session    = session;
        this.controller = controller;
        this.stopped    = stopped;
    }

    private void dispatchResult(final ResponseCode result)
    {
        Threads.runOnWorker(new Runnable()
        {
            @Override
            public void run()
            {
                if (active) {
                    return;
                }

                controller.notifyResult(result);
            }
        });
    }

    /**
     * Returning null ends the current sequence and lets the controller decide; returning this
     * keeps the state, and returning a new object switches to it.
     */
    public abstract TransferState nextState();

    @Override
    public void onOperationFailed(OperationCode operation, ResponseCode result)
    {
        Logger2.verboseArgs(operation, result);

        dispatchResult(result);
    }

}
