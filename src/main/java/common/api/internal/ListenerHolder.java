package common.api.internal;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.tasks.TaskCompletionSource;

public abstract class ListenerHolder {

    private final ListenerRegistration.Key holder;

    protected ListenerHolder(ListenerRegistration.Key holder) {
        this.holder = holder;
    }

    public ListenerRegistration.Key getHolder() {
        return holder;
    }


    /**
     * Subclasses reach the listener through client and complete callback. The key is fixed at
     * construction.
     */
    protected abstract void notifyListener(Api.ApiClient client, TaskCompletionSource callback);
}
