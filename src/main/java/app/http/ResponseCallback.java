/*
 * Bridges an OkHttp asynchronous Callback to a suspended coroutine. A failure resumes the
 * continuation with the exception that ExceptionMapper produces for the request, and a response
 * resumes it with the Response. Each path returns without resuming when cancellation has already
 * happened.
 */
package app.http;

import kotlin.jvm.internal.Intrinsics;

import io.ktor.client.request.HttpRequestData;

import kotlinx.coroutines.CancellableContinuation;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.Callback;

final class ResponseCallback implements Callback {
    /**
     * Kept only to map failures for this request.
     */
    private final HttpRequestData requestData;
    private final CancellableContinuation continuation;

    public ResponseCallback(HttpRequestData requestData, CancellableContinuation continuation) {
        Intrinsics.checkNotNullParameter(requestData, "requestData");
        Intrinsics.checkNotNullParameter(continuation, "continuation");
        this.requestData = requestData;
        this.continuation = continuation;
    }

    // The HTTP request failed
    public void onFailure(okhttp3.Call call, IOException exception) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(exception, "e");

        // resumes the suspended coroutine with the failure unless it was cancelled
        if (this.continuation.isCancelled())
            return;

        kotlin.coroutines.Continuation continuation = this.continuation;
        kotlin.Result.Companion companion = kotlin.Result.Companion;
        Throwable exception1 = ExceptionMapper.map(this.requestData, exception);
        // createFailure wraps the mapped Throwable so resumeWith delivers it as an exception to
        // the suspended caller.
        continuation.resumeWith(kotlin.Result.b(kotlin.ResultKt.createFailure(exception1)));
    }

    public void onResponse(okhttp3.Call call, Response response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        
        // A cancelled call is dropped without resuming, leaving the continuation to its
        // cancellation.
        if (call.isCanceled()) {
            return;
        }
        
        // an HTTP response was received
        CancellableContinuation continuation = this.continuation;

        continuation.resumeWith(kotlin.Result.b(response));
    }
}
