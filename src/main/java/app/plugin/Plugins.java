package app.plugin;

import C7.Function0;
import C7.Function1;
import D7.Intrinsics;

import o7.Unit;

public abstract class Plugins {
    /**
     * Creates a plugin definition. body runs with a fresh PluginContext on every install.
     */
    public static final <PluginConfigT> Plugin<PluginConfigT> create(String name, Function0 createConfiguration, Function1 body) {
        Intrinsics.e(name, "name");
        Intrinsics.e(createConfiguration, "createConfiguration");
        Intrinsics.e(body, "body");
        return new PluginImpl(name, createConfiguration, body);
    }

    /**
     * For plugins without configuration: the configuration object is Unit.INSTANCE.
     */
    public static final Plugin<Object> createDefault(String name, Function1 body) {
        Intrinsics.e(name, "name");
        Intrinsics.e(body, "body");
        return create(name, Plugins::defaultConfig, body);
    }

    private static final Unit defaultConfig() {
        return Unit.INSTANCE;
    }
}
