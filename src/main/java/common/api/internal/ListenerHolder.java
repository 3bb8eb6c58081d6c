/*
 * Base holder bound to one ListenerKey, which is fixed at construction and read through getHolder;
 * subclasses implement notifyListener to act on a client with a TaskCompletionSource.
 */
package common.api.internal;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ListenerHolder.ListenerKey;
import com.google.android.gms.tasks.TaskCompletionSource;

public abstract class ListenerHolder {

    private final ListenerKey holder;

    protected ListenerHolder(ListenerKey holder) {
        this.holder = holder;
    }

    public ListenerKey getHolder() {
        return holder;
    }


    protected abstract void notifyListener(Api.AnyClient client, TaskCompletionSource callback);
}
