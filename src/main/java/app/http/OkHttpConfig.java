/*
 * Carries OkHttp engine settings: a configure function applied to an OkHttpClient.Builder, an
 * optional client and request builder, and a concurrency of 10 set by the constructor.
 */
package app.http;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import io.ktor.client.engine.HttpClientEngineConfig;

import kotlin.Unit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Configuration for the OkHttp engine.
 */
public final class OkHttpConfig extends HttpClientEngineConfig {

    /**
     * Applied to the client builder.
     */
    private Function1 configure = builder -> configureBuilder((OkHttpClient.Builder) builder);

    private OkHttpClient client;

    private Request.Builder requestBuilder;

    private int concurrency;

    public static Unit configureBuilder(OkHttpClient.Builder builder) {
        return applyDefaults(builder);
    }

    /**
     * Defaults: OkHttp follows no redirects, including those switching between HTTP and HTTPS, and
     * retries failed connections.
     */
    private static final Unit applyDefaults(OkHttpClient.Builder builder) {
        Intrinsics.checkNotNullParameter(builder, "<this>");
        builder.followRedirects(false);
        builder.followSslRedirects(false);
        builder.retryOnConnectionFailure(true);
        // Returns Unit so the method fits the Function1 used by configure.
        return Unit.INSTANCE;
    }

    public final int getConcurrency() {
        return concurrency;
    }

    public final Function1 getConfigure() {
        return configure;
    }

    public final OkHttpClient getClient() {
        return client;
    }

    public final Request.Builder getRequestBuilder() {
        return requestBuilder;
    }

    public OkHttpConfig() {
        this.concurrency = 10;
    }
}
