package common.api.internal;

import com.google.android.gms.common.api.ApiException;

public abstract class NamedApiException extends ApiException {
    private final String message;

    /**
     * The message is kept privately here and is not passed to ApiBase.
     */
    public NamedApiException(String message) {
        this.message = message;
    }
}
