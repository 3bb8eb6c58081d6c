/*
 * Implements a Ktor client plugin from a name, a config factory and a body function. create builds
 * a fresh config, lets the caller's block adjust it, and wraps it with the key and body in a
 * PluginInstance. install then runs that instance against the client. The key is an AttributeKey
 * named after the plugin and typed as PluginInstance of the config type.
 */
package app.plugin;

import io.ktor.client.HttpClient;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import kotlin.reflect.KClass;
import kotlin.reflect.KType;
import kotlin.reflect.KTypeParameter;
import kotlin.reflect.KTypeProjection;
import kotlin.reflect.KVariance;

import io.ktor.util.AttributeKey;
import reflection.TypeInfo;

final class PluginImpl<PluginConfigT> implements Plugin<PluginConfigT> {
    private final Function1 body;
    private final Function0 createConfiguration;
    private final AttributeKey key;

    public PluginImpl(String name, Function0 createConfiguration, Function1 body) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(createConfiguration, "createConfiguration");
        Intrinsics.checkNotNullParameter(body, "body");
        this.createConfiguration = createConfiguration;
        this.body = body;
        // The classifier is always PluginInstance; the reflective generic type built below only
        // adds the type argument.
        KClass classifier = Reflection.getOrCreateKotlinClass(PluginInstance.class);
        KType javaType = null;
        // The full generic type stays null when it cannot be resolved
        try {
            KTypeProjection.Companion companion = KTypeProjection.Companion;
            KTypeParameter typeParameter = Reflection.typeParameter(Reflection.getOrCreateKotlinClass(PluginImpl.class), "PluginConfigT", KVariance.INVARIANT, false);
            Reflection.setUpperBounds(typeParameter, Reflection.typeOf(Object.class));
            javaType = Reflection.typeOf(PluginInstance.class, companion.invariant(Reflection.typeOf(typeParameter)));
        } catch (Throwable unused) {
        }
        TypeInfo typeInfo = new TypeInfo(classifier, javaType);
        this.key = new AttributeKey(name, typeInfo);
    }

    /**
     * Bridge for the untyped HttpClientPlugin signature; an argument that is not a PluginInstance
     * fails with ClassCastException.
     */
    @Override
    public void install(Object plugin, HttpClient scope) {
        install((PluginInstance) plugin, scope);
    }

    public void install(PluginInstance<PluginConfigT> plugin, HttpClient scope) {
        Intrinsics.checkNotNullParameter(plugin, "plugin");
        Intrinsics.checkNotNullParameter(scope, "scope");
        plugin.installInto(scope);
    }

    @Override
    public PluginInstance<PluginConfigT> create(Function1 block) {
        Intrinsics.checkNotNullParameter(block, "block");
        // Each create call asks the factory again before the caller's block mutates the result.
        Object config = this.createConfiguration.invoke();
        block.invoke(config);
        // getKey() hands every instance the same key built in the constructor.
        return new PluginInstance<>(getKey(), config, this.body);
    }

    @Override
    public AttributeKey getKey() {
        return this.key;
    }
}
