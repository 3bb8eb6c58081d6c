package network.call;

import io.ktor.http.content.OutgoingContent;

import io.ktor.util.Attributes;

import io.ktor.http.HttpMethod;
import io.ktor.http.Headers;
import io.ktor.http.Url;

import kotlin.jvm.internal.Intrinsics;

import io.ktor.client.request.HttpRequest;

/**
 * Delegates every property to origin on each call and copies nothing. The exception is getCall,
 * which returns the wrapping ReceivedHttpCall instead of origin's call.
 */
public final class RequestWithCall implements HttpRequest {
    /**
     * property call.
     */
    private final ReceivedHttpCall call;

    private final HttpRequest origin;

    /**
     * コンストラクタ
     */
    public RequestWithCall(ReceivedHttpCall call, HttpRequest origin) {
        super();
        // Java requires the super call first, so these checks run after it.
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(origin, "origin");
        this.origin = origin;
        this.call = call;
    }

    /**
     * contentType: getter for property contentType.
     *
     * @return property contentType.
     */
    @Override
    public HttpMethod getMethod() {
        return this.origin.getMethod();
    }
    /**
     * headers: getter for property headers.
     *
     * @return property headers.
     */
    @Override
    public Headers getHeaders() {
        return this.origin.getHeaders();
    }
    /**
     * call: getter for property call.
     *
     * @return property call.
     */
    @Override
    public ReceivedHttpCall getCall() {
        // This is the call that wraps this request, not origin's call.
        return this.call;
    }

    /**
    * attributes: getter for property attributes.
    *
    * @return property attributes.
    */
    @Override
    public Attributes getAttributes() {
        return  this.origin.getAttributes();
    }

    /**
     * content: getter for property content.
     *
     * @return property content.
     */
    @Override
    public OutgoingContent getContent() {
        return this.origin.getContent();
    }
    /**
     * url: getter for property url.
     *
     * @return property url.
     */
    @Override
    public Url getUrl() {
        return this.origin.getUrl();
    }
}
