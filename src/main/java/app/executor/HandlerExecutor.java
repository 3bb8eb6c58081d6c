/*
 * Adapts an Android Handler to Executor, posting each submitted Runnable to run on the given
 * Looper's thread.
 */
package app.executor;

import android.os.Handler;
import android.os.Looper;


import java.util.concurrent.Executor;

public class HandlerExecutor implements Executor {
    private final Handler handler;

    public HandlerExecutor(Looper looper) {
        handler = new Handler(looper);
    }

    @Override
    public void execute(Runnable r) {
        handler.post(r);
    }
}
