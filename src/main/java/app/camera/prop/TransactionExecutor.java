/*
 * Runs transactions one at a time over the transport, keeping one current transaction and a
 * first-in-first-out queue behind the object's lock. enqueue and enqueueUnique start a transaction
 * at once when none is current and otherwise queue it. executeTransaction sends it as a data-in or
 * data-out operation with this object as the callback. Each success, failure or timeout goes first
 * to that transaction's own callback. Then currentId advances and probing stops; probing restarts
 * only when the queue is empty, and otherwise the next queued transaction is run.
 */
package app.camera.prop;

import android.util.Log;

import app.operation.AbstractOperation.OperationCallback;
import app.operation.AbstractOperation.TimeoutCallback;
import app.operation.DataOutOperation;
import app.operation.DataTransferOperation;
import app.probe.ProbeRequester;
import app.probe.ProbeRequester.ProbeListener;
import app.network.SocketClient2;
import app.util.ActivatableNode;
import app.util.Assertions;
import app.util.Logger2;
import ptp.DataPhase;
import ptp.OperationCode;
import ptp.ResponseCode;

import java.util.LinkedList;
import java.util.List;

public class TransactionExecutor extends ActivatableNode
        implements OperationCallback, ProbeListener, TimeoutCallback {
    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(TransactionExecutor.class);
    /**
     * Read once at class load, with the class's simple name as the log tag; it gates the extra
     * per-transaction logging.
     */
    private static final boolean debugEnabled = Log.isLoggable(TransactionExecutor.class.getSimpleName(), Log.DEBUG);
    private final SocketClient2 transport;
    private final ProbeRequester session;
    private final ProbeListener listener;
    private final TimeoutListener timeoutListener;
    /**
     * Raw list of Transaction waiting behind current, removed from index 0, so the order is first
     * in, first out; it is only touched while holding this object's lock.
     */
    private final List queue = new LinkedList();
    /**
     * The transaction in flight, or null when idle; a new transaction runs directly only when this
     * is null.
     */
    private Transaction current;
    /**
     * Id sent with the running operation; it starts at 0 and grows by one each time a transaction
     * completes or fails, so the second transaction goes out with id 1.
     */
    private int currentId;

    /**
     * Told of an operation timeout only after the timed-out transaction has been failed and the
     * queue has advanced.
     */
    public interface TimeoutListener {
        void onOperationTimedOut(OperationCode operationCode);
    }

    /**
     * Registers itself as the session's listener, so probe timeouts arrive at onProbeTimeout and
     * are passed on to listener.
     */
    public TransactionExecutor(SocketClient2 transport, ProbeRequester session, ProbeListener listener, TimeoutListener timeoutListener) {
        this.transport = transport;
        this.session = session;
        session.setListener(this);
        this.listener = listener;
        this.timeoutListener = timeoutListener;
    }

    // Runs the current transaction outside the lock, choosing the operation by its data phase.
    private void executeTransaction() {
        // Current and currentId are copied together under the lock so the request uses a matching
        // pair; nothing is sent while the node is active or when no transaction is current.
        Transaction t;
        int id;
        LOG.info("### eTransactionExcecution.executeTransaction ###");
        synchronized (this) {
            if (this.active) {
                return;
            }
            if (this.current == null) {
                return;
            }
            if (debugEnabled) {
                Logger2.info("[" + this.currentId + "]" + this.current.toString());
                LOG.debug("executeTransaction", "[" + this.currentId + "]" + this.current.toString());
            }
            t = this.current;
            id = this.currentId;
        }
        DataPhase dataPhase = t.getDataPhase();
        LOG.info("### eTransactionExcecution.executeTransaction dataPhaseInfo is  ###" + dataPhase);
        // UnknownDataPhase is sent the same way as NoDataOrDataInPhase; this object serves as both
        // the operation callback and the timeout callback.
        switch (dataPhase) {
            case UnknownDataPhase:
            case NoDataOrDataInPhase:
                LOG.debug("mCurrentTransaction.getOperationCode(): " + t.getOperationCode());
                DataTransferOperation dto = new DataTransferOperation(this.transport);
                dto.requestNoDataOrDataIn(dataPhase, t.getOperationCode(), id, t.getParameters(), this, this);
                return;
            // getData is called here, so a data-out transaction must have been built with data.
            case DataOutPhase:
                LOG.debug("mCurrentTransaction.getOperationCode() DataOutPhase: " + t.getOperationCode());
                new DataOutOperation(this.transport).requestDataOut(t.getOperationCode(), id, t.getParameters(), t.getData(), this, this);
                return;
            // Other phases only log a warning; current stays set and the queue does not advance
            // here.
            default:
                Assertions.warn(dataPhase + " is invalid.");
                return;
        }
    }

    /**
     * The callback is read under the lock but invoked after the lock is released. If that callback
     * enqueues, current is still set, so its transaction is appended and later started in queue
     * order by the step below.
     */
    @Override
    public void onOperationSucceeded(OperationCode operationCode) {
        OperationCallback callback;
        synchronized (this) {
            if (debugEnabled) {
                Logger2.info("[SUCCEEDED][" + this.currentId + "]" + this.current.toString());
            }
            if (operationCode != null) {
                LOG.debug("onOperationRequested operationCode: " + operationCode.getCode() + ", " + this.current.toString());
            } else {
                LOG.debug("onOperationRequested operationCode: null");
            }
            callback = this.current.getCallback();
        }
        callback.onOperationSucceeded(operationCode);
        // Move on to the next queued transaction, or resume probing when the queue is empty.
        synchronized (this) {
            // stopProbing runs on every completion and startProbing follows only when the queue is
            // empty, so probing stays off while queued work remains.
            if (this.current != null) {
                this.current = null;
                this.currentId++;
                this.session.stopProbing();
            }
            if (this.queue.isEmpty()) {
                this.session.startProbing();
                return;
            }
            // The next transaction becomes current under the lock and is executed after release
            // with the incremented id.
            this.current = (Transaction) this.queue.remove(0);
        }
        executeTransaction();
    }

    /**
     * Stops probing on activation; while the node is active, executeTransaction, onProbeTimeout
     * and onTimeout all return early.
     */
    @Override
    public synchronized void activate() {
        super.activate();
        Logger2.verboseCaller();
        this.session.stopProbing();
    }

    /**
     * Duplicates are allowed. If a transaction is current, the new one is appended and waits;
     * otherwise it becomes current and executeTransaction runs on the caller's thread.
     */
    public void enqueue(Transaction transaction) {
        synchronized (this) {
            LOG.debug("###  トランザクションをキューに積みます。 ###");
            if (this.current != null) {
                this.queue.add(transaction);
                LOG.debug("TransactionExecutor.add() operationCode = " + transaction.getOperationCode().toString() + " count = " + this.queue.size());
                return;
            }
            this.current = transaction;
        }
        executeTransaction();
    }

    // Like enqueue, but skips a transaction whose operation code is already waiting in the queue.
    public void enqueueUnique(Transaction transaction) {
        // Only queued entries are compared, not current, so a transaction whose code matches the
        // running one is still queued; codes are compared with ==.
        synchronized (this) {
            if (this.current != null) {
                for (Transaction tr : (List<Transaction>) this.queue) {
                    if (tr.getOperationCode() == transaction.getOperationCode()) {
                        LOG.info(transaction.getOperationCode() + " has already been enqueued.");
                        return;
                    }
                }
                this.queue.add(transaction);
                return;
            }
            this.current = transaction;
        }
        executeTransaction();
    }

    /**
     * Forwards probe timeouts to listener only when the node is not active.
     */
    @Override
    public void onProbeTimeout() {
        if (this.active) {
            return;
        }
        if (debugEnabled) {
            Logger2.verboseCaller();
        }
        this.listener.onProbeTimeout();
    }

    /**
     * Ignored while active. Otherwise a timeout is handled as a failure with
     * ResponseCode.DeviceBusy, so the transaction's callback sees a busy device and the queue
     * advances before timeoutListener is called.
     */
    @Override
    public void onTimeout(OperationCode operationCode) {
        LOG.debug("TransactionExecutor onOperationTimeOut");
        if (this.active) {
            return;
        }
        LOG.debug("TransactionExecutor onOperationRequestFailed");
        Logger2.verboseArgs(operationCode);
        onOperationFailed(operationCode, ResponseCode.DeviceBusy);
        this.timeoutListener.onOperationTimedOut(operationCode);
    }

    /**
     * Follows the same path as onOperationSucceeded: the transaction's callback runs outside the
     * lock. Then current is cleared, the id is advanced, and either the next queued transaction
     * runs or probing restarts.
     */
    @Override
    public void onOperationFailed(OperationCode operationCode, ResponseCode responseCode) {
        OperationCallback callback;
        synchronized (this) {
            if (debugEnabled) {
                Logger2.info("[FAILED][" + this.currentId + "]" + this.current.toString());
            }
            callback = this.current.getCallback();
        }
        callback.onOperationFailed(operationCode, responseCode);
        synchronized (this) {
            if (this.current != null) {
                this.current = null;
                this.currentId++;
                this.session.stopProbing();
            }
            if (this.queue.isEmpty()) {
                this.session.startProbing();
                return;
            }
            this.current = (Transaction) this.queue.remove(0);
            LOG.debug("TransactionExecutor.remove()  operationCode = " + operationCode.toString() + " responseCode = " + responseCode.toString() + " count = " + this.queue.size());
        }
        executeTransaction();
    }

    /**
     * Passes each received chunk, with the total length and its offset, to the current
     * transaction's callback while holding the lock, so current cannot change during delivery.
     */
    @Override
    public synchronized void onDataReceived(OperationCode operationCode, long totalDataLength, long offset, byte[] data) {
        if (debugEnabled) {
            Logger2.verboseArgs(this.currentId, this.current.getDataPhase(), this.current.getOperationCode(), totalDataLength, offset);
        }
        Logger2.verboseArgs(this.currentId, operationCode, totalDataLength, offset);
        this.current.getCallback().onDataReceived(operationCode, totalDataLength, offset, data);
    }
}
