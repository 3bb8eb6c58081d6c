/*
 * Holds one configured plugin ready to attach to a client. installInto runs the body with a fresh
 * PluginContext, keeps the context's config factory, then invokes every hook the body registered,
 * in order, against the same client. close runs that kept factory; before any install it runs a
 * no-op.
 */
package app.plugin;

import io.ktor.client.HttpClient;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.io.Closeable;
import java.util.Iterator;

import kotlin.Unit;

import io.ktor.util.AttributeKey;

public final class PluginInstance<PluginConfigT> implements Closeable {
    private final Object config;
    private Function0 configFactory;
    private final Function1 body;
    private final AttributeKey key;

    public PluginInstance(AttributeKey key, Object config, Function1 body) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(config, "config");
        Intrinsics.checkNotNullParameter(body, "body");
        this.key = key;
        this.config = config;
        this.body = body;
        this.configFactory = PluginInstance::defaultConfig;
    }

    private static final Unit defaultConfig() {
        return Unit.INSTANCE;
    }

    public final void installInto(HttpClient scope) {
        Intrinsics.checkNotNullParameter(scope, "scope");
        PluginContext context = new PluginContext<>(this.key, scope, this.config);
        this.body.invoke(context);
        // Taken only after the body returns, so close sees whatever the context holds at that
        // point.
        this.configFactory = context.getConfigFactory();
        Iterator it = context.getHooks().iterator();
        while (it.hasNext()) {
            ((HookEntry) it.next()).invoke(scope);
        }
    }

    @Override
    public void close() {
        this.configFactory.invoke();
    }
}
