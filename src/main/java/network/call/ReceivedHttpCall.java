/*
 * Client call built around a response body already read into memory. Its request and response
 * wrappers point back to this call, and the response serves the stored bytes. The body may be
 * received more than once.
 */
package network.call;

import io.ktor.client.HttpClient;
import io.ktor.client.call.HttpClientCall;

import io.ktor.http.HttpMessagePropertiesKt;

import kotlin.jvm.internal.Intrinsics;

import io.ktor.client.request.HttpRequest;

import io.ktor.client.statement.HttpResponse;

public final class ReceivedHttpCall extends HttpClientCall {

    private final byte[] responseBody;

    /**
     * コンストラクタ
     */
    public ReceivedHttpCall(HttpClient httpClient, HttpRequest requestData, HttpResponse responseData, byte[] responseBody) {
        super(httpClient);
        Intrinsics.checkNotNullParameter(httpClient, "client");
        Intrinsics.checkNotNullParameter(requestData, "request");
        Intrinsics.checkNotNullParameter(responseData, "response");
        Intrinsics.checkNotNullParameter(responseBody, "responseBody");
        this.responseBody = responseBody;
                setRequest(new RequestWithCall(this, requestData));
                setResponse(new RespondedResponseData(this, responseBody, responseData));
                // Runs after both wrappers are set. For example, a declared length of 100 with a
                // 90-byte array throws IllegalStateException from the constructor.
                ContentLengthChecker.verifyContentLength(HttpMessagePropertiesKt.contentLength(responseData), responseBody.length, requestData.getMethod());
    }

    /**
     * property bodyReady.
     */
    @Override
    protected boolean getAllowDoubleReceive() {
        // Repeat reads work because RespondedResponseData creates a new channel over the array on
        // every getRawContent call.
        return true;
    }
}
