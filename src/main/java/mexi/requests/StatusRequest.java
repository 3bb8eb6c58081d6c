/*
 * Asks the camera client for application info, passing itself as the ResultHandler. Whichever of
 * onError or onSuccess is called records status, message and data in the shared result, then calls
 * notifyDone, releasing a caller blocked in execute.
 */
package mexi.requests;

import callbacks.ResultHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import model.AppInfo;
import scheme.ResultCode;

public class StatusRequest extends RequestBase implements ResultHandler {
    private static final Logger LOG = LoggerFactory.getLogger(StatusRequest.class);

    public StatusRequest(RequestDispatcher parent) {
        super(parent);
    }

    private void finishWithStatus(int statusCode, String errorMessage, AppInfo appInfo) {
        LOG.info(describe() + " status=" + statusCode + " message=" + errorMessage + " appInfo=" + appInfo);
        // Fields are set before notifyDone so the released caller sees a complete result.
        getResult().setStatusCode(statusCode);
        getResult().setMessage(errorMessage);
        getResult().setData(appInfo);
        notifyDone();
    }

    @Override
    public void onError(int errorCode, String errorMessage) {

        // An error keeps the given code and message and leaves data null.
        finishWithStatus(errorCode, errorMessage, null);
    }

    @Override
    public void onSuccess(String version, String url) {

        ResultCode result = ResultCode.OK;
        finishWithStatus(result.getCode(), result.getMessage(), new AppInfo(version, url));
    }

    @Override
    protected String getName() {
        return StatusRequest.class.getSimpleName();
    }

    @Override
    public void run() {
        getCamera().requestApplicationInfo(this);
    }

}
