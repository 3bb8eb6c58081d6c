/*
 * Describes one remote call: the Features it needs, whether it is enabled and a request code, with
 * subclasses supplying doExecute. Instances are made through Builder, whose build requires an
 * execution command and hands the builder and its settings to BuilderRemoteCall.
 */
package common.api.internal;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.TaskCompletionSource;

public abstract class RemoteCall {

    private final Feature[] features;
    private final boolean enabled;
    private final int requestCode;

    protected RemoteCall(Feature[] features, boolean enabled, int requestCode) {
        this.features = features;
        // A call counts as enabled only when features were given: Builder defaults enabled to
        // true, but calling build() without setFeatures yields isEnabled() false.
        this.enabled = features != null && enabled;
        this.requestCode = requestCode;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    protected abstract void doExecute(Api.ApiClient client, TaskCompletionSource notifier);

    public boolean isEnabled() {
        return enabled;
    }

    public final Feature[] getFeatures() {
        return features;
    }

    public final int getRequestCode() {
        return requestCode;
    }

    public static class Builder {

        private Feature[] features;
        private boolean enabled = true;
        private int requestCode = 0;
        RemoteCommand execution;

        private Builder() {
        }

        public RemoteCall build() {
            // Throws IllegalArgumentException when setExecution was not called or was given null.
            Preconditions.checkArgument(execution != null, "execute parameter required");
            return new BuilderRemoteCall(this, features, enabled, requestCode);
        }

        public Builder setExecution(
                RemoteCommand execution) {
            this.execution = execution;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        /**
         * With separate arguments, varargs creates a new array; a passed array is kept by
         * reference, so later changes to it show through getFeatures.
         */
        public Builder setFeatures(Feature... features) {
            this.features = features;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }
    }
}
