/*
 * IllegalStateException whose message names the given HTTP call.
 */
package network.call;

import io.ktor.client.call.HttpClientCall;

import kotlin.jvm.internal.Intrinsics;

public final class DuplicateResponseException extends IllegalStateException {

    /**
     * property message.
     */
    private final String message;

    /**
     * コンストラクタ
     */
    public DuplicateResponseException(HttpClientCall call) {
        Intrinsics.checkNotNullParameter(call, "call");
        // The message is built once from the call's string form and returned unchanged by
        // getMessage.
        this.message = "Response already received: " + call;
    }

    /**
     * message: getter for property message.
     *
     * @return property message.
     */
    @Override
    public String getMessage() {
        return this.message;
    }
}
