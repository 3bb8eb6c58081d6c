/*
 * Static factory for plugins: create wraps the arguments in a PluginImpl, and createDefault does
 * the same with a config factory that returns Unit, for plugins with no settings.
 */
package app.plugin;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

public abstract class Plugins {
    public static final <PluginConfigT> Plugin<PluginConfigT> create(String name, Function0 createConfiguration, Function1 body) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(createConfiguration, "createConfiguration");
        Intrinsics.checkNotNullParameter(body, "body");
        return new PluginImpl(name, createConfiguration, body);
    }

    public static final Plugin<Object> createDefault(String name, Function1 body) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(body, "body");
        // The config is the Unit instance, so the caller's configuration block receives Unit.
        return create(name, Plugins::defaultConfig, body);
    }

    private static final Unit defaultConfig() {
        return Unit.INSTANCE;
    }
}
