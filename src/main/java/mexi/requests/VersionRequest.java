/*
 * Asks the camera client for its versions, passing itself as the VersionsHandler. onError or
 * onSuccess stores status, message and a version array in the shared result, then calls
 * notifyDone.
 */
package mexi.requests;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import rpc.socket.VersionsHandler;
import scheme.ResultCode;

public class VersionRequest extends RequestBase implements VersionsHandler {
    private static final Logger LOG = LoggerFactory.getLogger(VersionRequest.class);

    public VersionRequest(RequestDispatcher parent) {
        super(parent);
    }

    private void finishWithVersions(int statusCode, String errorMessage, String[] version) {
        // The log text puts a comma before every entry: {"1.0", "2.1"} gives ",1.0,2.1", and an
        // empty array gives an empty string.
        StringBuilder versions = new StringBuilder();
        for (String it : version) {
            versions.append(",");
            versions.append(it);
        }
        LOG.info(describe() + " status=" + statusCode + " message=" + errorMessage + " version=" + versions.toString());
        getResult().setStatusCode(statusCode);
        getResult().setMessage(errorMessage);
        getResult().setData(version);
        notifyDone();
    }

    @Override
    public void onError(int errorCode, String errorMessage) {

        // An error stores an empty array, so the logging loop runs zero times and callers get a
        // zero-length array.
        finishWithVersions(errorCode, errorMessage, new String[0]);
    }

    @Override
    public void onSuccess(String[] version) {

        ResultCode result = ResultCode.OK;
        finishWithVersions(result.getCode(), result.getMessage(), version);
    }

    @Override
    protected String getName() {
        return VersionRequest.class.getSimpleName();
    }

    @Override
    public void run() {
        getCamera().getVersions(this);
    }

}
