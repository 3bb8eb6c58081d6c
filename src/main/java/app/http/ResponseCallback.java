package app.http;

import D7.s_2;

import N5.e_2;

import O7.l_2;

import java.io.IOException;

import z8.G_2;
import z8.f_2;

/**
 * Resumes a suspended continuation with either the HTTP response or the mapped failure.
 */
final class ResponseCallback implements f_2 {
    private final e_2 requestData;
    private final l_2 continuation;

    public ResponseCallback(e_2 requestData, l_2 continuation) {
        s_2.e(requestData, "requestData");
        s_2.e(continuation, "continuation");
        this.requestData = requestData;
        this.continuation = continuation;
    }

    // The HTTP request failed
    public void onFailure(z8.e_2 call, IOException exception) {
        s_2.e(call, "call");
        s_2.e(exception, "e");

        // resumes the suspended coroutine with the failure unless it was cancelled
        if (this.continuation.isCancelled())
            return;

        s7.e_2 continuation = this.continuation;
        o7.q_2.a_2 companion = o7.q_2.g;
        // The IOException is mapped using the request data first, so the caller resumes with the
        // mapped throwable as a failure result.
        Throwable exception1 = ExceptionMapper.map(this.requestData, exception);
        continuation.resumeWith(o7.q_2.b(o7.r_2.a(exception1)));
    }

    public void onResponse(z8.e_2 call, G_2 response) {
        s_2.e(call, "call");
        s_2.e(response, "response");
        
        // A cancelled call never resumes the continuation from this path. The failure path checks
        // the continuation's cancellation instead.
        if (call.isCanceled()) {
            return;
        }
        
        // an HTTP response was received
        l_2 continuation = this.continuation;

        continuation.resumeWith(o7.q_2.b(response));
    }
}
