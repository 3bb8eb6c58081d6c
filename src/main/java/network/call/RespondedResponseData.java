package network.call;

import kotlin.coroutines.CoroutineContext;

import io.ktor.http.Headers;
import io.ktor.http.HttpStatusCode;
import io.ktor.http.HttpProtocolVersion;

import io.ktor.utils.io.ByteChannelCtorKt;
import io.ktor.utils.io.ByteReadChannel;

import kotlin.jvm.internal.Intrinsics;

import io.ktor.client.statement.HttpResponse;

import io.ktor.util.date.GMTDate;

/**
 * Response whose status, status line, times, headers and attributes are taken from origin once, in
 * the constructor. The body is a byte array held in memory.
 */
public final class RespondedResponseData extends HttpResponse {

    private final byte[] body;

    /**
     * property call.
     */
    private final ReceivedHttpCall call;

    private final GMTDate requestTime;

    private final GMTDate responseTime;

    private final HttpStatusCode status;

    private final HttpProtocolVersion statusLine;

    private final CoroutineContext attributes ;

    private final Headers headers;

    /**
     * コンストラクタ
     */
    public RespondedResponseData(ReceivedHttpCall call, byte[] body, HttpResponse origin) {
        super();
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(body, "body");
        Intrinsics.checkNotNullParameter(origin, "origin");
        this.call = call;
        // The array is stored as passed. getBody reads from it on every call.
        this.body = body;
        // Each value is read from origin once. The getters return these saved values, so a later
        // change behind origin's getters is not seen here.
        this.status = origin.getStatus();
        this.statusLine = origin.getVersion();
        this.requestTime = origin.getRequestTime();
        this.responseTime = origin.getResponseTime();
        this.headers = origin.getHeaders();
        this.attributes = origin.getCoroutineContext();
    }
    /**
     * requestTime: getter for property requestTime.
     *
     * @return property requestTime.
     */
    @Override
    public GMTDate getRequestTime() {
        return this.requestTime;
    }
    /**
     * responseTime: getter for property responseTime.
     *
     * @return property responseTime.
     */
    @Override
    public GMTDate getResponseTime() {
        return this.responseTime;
    }

    /**
     * status: getter for property status.
     *
     * @return property status.
     */
    @Override
    public HttpStatusCode getStatus() {
        return this.status;
    }
    /**
     * statusLine: getter for property statusLine.
     *
     * @return property statusLine.
     */
    @Override
    public HttpProtocolVersion getVersion() {
        return this.statusLine;
    }
    /**
     * call: getter for property call.
     *
     * @return property call.
     */
    @Override
    public ReceivedHttpCall getCall() {
        return this.call;
    }
    /**
     * headers: getter for property headers.
     *
     * @return property headers.
     */
    @Override
    public Headers getHeaders() {
        return this.headers;
    }
    /**
     * body: a new channel over the saved body on each call.
     *
     * @return property body.
     */
    @Override
    public ByteReadChannel getRawContent() {
        // Each call gives a new channel at position 0, so the body can be read more than once.
        // Offset 0 and the array's length make the channel cover the whole array.
        return ByteChannelCtorKt.ByteReadChannel(this.body, 0, this.body.length);
    }

    /**
    * coroutineContext: getter for property coroutineContext.
    *
    * @return property coroutineContext.
    */
    @Override
    public CoroutineContext getCoroutineContext() {
        return this.attributes;
    }
}
