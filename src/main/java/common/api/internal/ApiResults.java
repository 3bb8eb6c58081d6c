/*
 * Static helpers that complete a TaskCompletionSource from a Status and wrap a task in a
 * continuation.
 */
package common.api.internal;

import com.google.android.gms.common.api.Status;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public abstract class ApiResults {
    public static void setResultNoValue(Status status, TaskCompletionSource callback) {
        setResult(status, null, callback);
    }

    /**
     * A successful status completes the task with value, which may be null; any other status fails
     * it with an ApiException carrying that status.
     */
    public static void setResult(Status status, Object value, TaskCompletionSource callback) {
        if (status.isSuccess()) {
            callback.setResult(value);
            return;
        }
        callback.setException(new ApiException(status));

    }

    public static Task wrapTask(Task task) {
        return task.continueWith(new ModelDownloadListeners());
    }

}
