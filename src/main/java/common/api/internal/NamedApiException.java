/*
 * ApiException whose status is always INTERNAL_ERROR; the message passed in is kept in its own
 * field and is not placed in the Status.
 */
package common.api.internal;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public abstract class NamedApiException extends ApiException {
    private final String message;

    public NamedApiException(String message) {
        super(new Status(CommonStatusCodes.INTERNAL_ERROR));
        this.message = message;
    }
}
