package app.plugin;

import app.http.client.HttpClient;

import C7.Function0;
import C7.Function1;
import D7.Intrinsics;

import java.io.Closeable;
import java.util.Iterator;

import o7.Unit;

import app.multimap.PluginKey;

/**
 * One configured plugin. close runs the config factory taken from the last installInto, or a no-op
 * Unit factory before any install.
 */
public final class PluginInstance<PluginConfigT> implements Closeable {
    private final Object config;
    private Function0 configFactory;
    private final Function1 body;
    private final PluginKey key;

    public PluginInstance(PluginKey key, Object config, Function1 body) {
        Intrinsics.e(key, "key");
        Intrinsics.e(config, "config");
        Intrinsics.e(body, "body");
        this.key = key;
        this.config = config;
        this.body = body;
        this.configFactory = PluginInstance::defaultConfig;
    }

    private static final Unit defaultConfig() {
        return Unit.INSTANCE;
    }

    public final void installInto(HttpClient scope) {
        Intrinsics.e(scope, "scope");
        PluginContext context = new PluginContext<>(this.key, scope, this.config);
        this.body.invoke(context);
        // Read only after the body has run, so close uses whatever factory the context holds at
        // that point.
        this.configFactory = context.getConfigFactory();
        // Hooks run only after the body has finished registering them, in registration order.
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
