/*
 * Keeps one current Context and notifies registered listeners; setContext stores it and calls each
 * listener, while clearContext only forgets it and notifies nobody.
 */
package app.context;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ContextHolder {

    private volatile Context context;

    /**
     * Copy-on-write set: a listener added twice is kept once, and setContext loops over a
     * snapshot, so listeners added during notification don't disturb that loop.
     */
    private final Set<OnContextAvailableListener> listeners = new CopyOnWriteArraySet<>();

    // A listener added after the context is set gets it right away.
    public final void addListener(OnContextAvailableListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");

        // Reading the volatile field once into a local keeps a concurrent clearContext from
        // nulling it between the check and the call.
        Context ctx = context;
        if (ctx != null) {
            listener.onContextAvailable(ctx);
        }

        listeners.add(listener);
    }

    public final void clearContext() {
        context = null;
    }

    public final void setContext(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;

        for (OnContextAvailableListener listener : listeners) {
            listener.onContextAvailable(context);
        }
    }

}
