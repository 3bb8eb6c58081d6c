/*
 * Base for callbacks that carry a status code and receive results, statuses, exceptions and a
 * connection to execute against.
 */
package common.api.internal;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public abstract class BaseCallback {


    public final int statusCode;

    public BaseCallback(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Turns a RemoteException into a Status with code 19 and text "ClassName: message"; a
     * DeadObjectException with no message gives "DeadObjectException: null".
     */
    static Status fromRemoteException(RemoteException e) {
        String className = e.getClass()
                                   .getSimpleName();
        String message = e.getLocalizedMessage();
        return new Status(19, className + ": " + message);
    }

    public abstract void onResult(RemoteFileTransfer result, boolean success);

    public abstract void execute(ApiManager.Connection service) throws DeadObjectException;

    public abstract void onStatus(Status error);

    public abstract void onException(Exception error);
}
