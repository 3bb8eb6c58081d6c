/*
 * Builds an HttpClient from an engine factory and a configuration block. The block fills a fresh
 * ClientConfig, the engine is created from that config's engine block, and the engine is closed
 * once the client's coroutine Job completes.
 */
package app.http.client;

import io.ktor.client.HttpClient;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import io.ktor.client.engine.HttpClientEngine;
import io.ktor.client.engine.HttpClientEngineFactory;

import kotlinx.coroutines.Job;

import kotlin.Unit;

public abstract class ClientFactory {

    public static final HttpClient createClient(HttpClientEngineFactory engineFactory, Function1 block) {
        Intrinsics.checkNotNullParameter(engineFactory, "engineFactory");
        Intrinsics.checkNotNullParameter(block, "block");
        ClientConfig config = new ClientConfig();
        // The block must run before the engine is created, since the engine factory reads the
        // engine block the caller may have set.
        block.invoke(config);
        HttpClientEngine engine = engineFactory.create(config.getEngineConfig());
        HttpClient client = new HttpClient(engine, config, true);
        // The client's coroutine context must hold a Job; its completion, normal or failed, closes
        // the engine, so the engine lives exactly as long as the client.
        kotlin.coroutines.CoroutineContext.Element element = client.getCoroutineContext().get(Job.Key);
        Intrinsics.checkNotNull(element);
        ((Job) element).invokeOnCompletion(given -> closeEngine(engine, (Throwable) given));
        return client;
    }

    private static final Unit closeEngine(HttpClientEngine engine, Throwable it) {
        try {
            engine.close();
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            // A failure from close leaves the completion handler as the same throwable, without
            // wrapping.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
