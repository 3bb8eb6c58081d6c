package common.api.internal;

import com.google.android.gms.common.api.Status;

import common.api.StatusException;
import tasks.PendingTask;
import tasks.TaskSource;

public abstract class ApiResults {
    public static void setResultNoValue(Status status, TaskSource callback) {
        setResult(status, null, callback);
    }

    /**
     * A status that is not a success always becomes a StatusException on the callback, and value
     * is then ignored.
     */
    public static void setResult(Status status, Object value, TaskSource callback) {
        if (status.isSuccess()) {
            callback.setResult(value);
            return;
        }
        callback.setException(new StatusException(status));

    }

    public static PendingTask wrapTask(PendingTask task) {
        return task.continueWith(new ModelDownloadListeners());
    }

}
