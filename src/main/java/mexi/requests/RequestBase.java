/*
 * Base for requests sent through a RequestDispatcher. execute hands the request to the dispatcher,
 * whose executeRequest calls run. The subclass starts its remote call there and, when the answer
 * arrives, fills the shared RequestResult and calls notifyDone, which releases a waiting execute.
 */
package mexi.requests;

import app.command.ApplicationInfoRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class RequestBase implements Runnable {
    private final static Logger LOG = LoggerFactory.getLogger(RequestBase.class);
    private final RequestDispatcher dispatcher;
    private final RequestResult result;

    public RequestBase(RequestDispatcher dispatcher) {
        this.dispatcher = dispatcher;
        result = new RequestResult();
    }

    public final void notifyDone() {
        dispatcher.onRequestDone(this);
    }

    public RequestResult execute(boolean waitResult) {
        LOG.info(describe() + " is executed.");
        dispatcher.executeRequest(this, waitResult);
        // The same RequestResult object is returned on every call. With waitResult false the
        // caller gets null, and the result may still be filled later.
        return waitResult ? result : null;
    }

    protected abstract String getName();

    public String describe() {
        return getName() + " api version=" + getApiVersion() + " modelName=" + getModelName() + " serialNumber=" + getSerialNumber();
    }

    protected final RequestResult getResult() {
        return result;
    }

    protected float getApiVersion() {
        return 1.0f;
    }

    protected final ApplicationInfoRequest getCamera() {
        return dispatcher.getCamera();
    }

    public String getModelName() {
        return dispatcher.getModelName();
    }

    public String getSerialNumber() {
        return dispatcher.getSerialNumber();
    }
}
