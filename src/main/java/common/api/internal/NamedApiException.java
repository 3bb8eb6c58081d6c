package common.api.internal;

import common.api.ApiBase;

public abstract class NamedApiException extends ApiBase {
    private final String message;

    /**
     * The message is kept privately here and is not passed to ApiBase.
     */
    public NamedApiException(String message) {
        this.message = message;
    }
}
