package app.plugin;

import app.http.client.HttpClient;

import C7.Function0;
import C7.Function1;
import D7.Intrinsics;
import D7.Reflection;

import J7.KClass;
import J7.KType;
import J7.KTypeParameter;
import J7.KTypeProjection;
import J7.KVariance;

import app.multimap.PluginKey;
import reflection.TypeInfo;

/**
 * A plugin definition. It builds PluginInstances from a new configuration and installs them into a
 * client.
 */
final class PluginImpl<PluginConfigT> implements Plugin<PluginConfigT> {
    private final Function1 body;
    private final Function0 createConfiguration;
    private final PluginKey key;

    public PluginImpl(String name, Function0 createConfiguration, Function1 body) {
        Intrinsics.e(name, "name");
        Intrinsics.e(createConfiguration, "createConfiguration");
        Intrinsics.e(body, "body");
        this.createConfiguration = createConfiguration;
        this.body = body;
        KClass classifier = Reflection.b(PluginInstance.class);
        KType javaType = null;
        // The full generic type stays null when it cannot be resolved
        try {
            KTypeProjection.Companion companion = KTypeProjection.Companion;
            // Describes PluginInstance<PluginConfigT>, so the key's TypeInfo can carry the generic
            // type.
            KTypeParameter typeParameter = Reflection.typeParameter(Reflection.b(PluginImpl.class), "PluginConfigT", KVariance.INVARIANT, false);
            Reflection.setUpperBounds(typeParameter, Reflection.j(Object.class));
            javaType = Reflection.k(PluginInstance.class, companion.b(Reflection.i(typeParameter)));
        } catch (Throwable unused) {
        }
        // The classifier is always set, even when javaType stayed null. The key pairs the name
        // with this type info.
        TypeInfo typeInfo = new TypeInfo(classifier, javaType);
        this.key = new PluginKey(name, typeInfo);
    }

    @Override
    public void install(Object plugin, HttpClient scope) {
        // Bridge from the untyped interface method. An argument that is not a PluginInstance
        // throws ClassCastException.
        install((PluginInstance) plugin, scope);
    }

    public void install(PluginInstance<PluginConfigT> plugin, HttpClient scope) {
        Intrinsics.e(plugin, "plugin");
        Intrinsics.e(scope, "scope");
        plugin.installInto(scope);
    }

    @Override
    public PluginInstance<PluginConfigT> create(Function1 block) {
        Intrinsics.e(block, "block");
        // A configuration is created on each call, and block adjusts it before the instance
        // captures it.
        Object config = this.createConfiguration.invoke();
        block.invoke(config);
        return new PluginInstance<>(getKey(), config, this.body);
    }

    @Override
    public PluginKey getKey() {
        return this.key;
    }
}
