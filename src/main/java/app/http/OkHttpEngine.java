/*
 * Singleton factory that builds an OkHttpClientEngine from a fresh OkHttpConfig after passing that
 * config to the caller's block.
 */
package app.http;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import io.ktor.client.engine.HttpClientEngineFactory;

public final class OkHttpEngine implements HttpClientEngineFactory {
    public static final OkHttpEngine instance = new OkHttpEngine();

    public boolean equals(Object obj) {
        // Any OkHttpEngine counts as equal, and the constant hashCode keeps that consistent.
        return this == obj || (obj instanceof OkHttpEngine);
    }

    public int hashCode() {
        return -1133440277;
    }

    public String toString() {
        return "OkHttp";
    }

    private OkHttpEngine() {
    }

    // applies the block to a new config and builds the engine from it
    public HttpClientEngine a(Function1 block) {
        Intrinsics.checkNotNullParameter(block, "block");
        OkHttpConfig okHttpConfig = new OkHttpConfig();
        // The block runs before construction, so its changes are in place when the engine receives
        // the config.
        block.invoke(okHttpConfig);
        return new OkHttpClientEngine(okHttpConfig);
    }
}
