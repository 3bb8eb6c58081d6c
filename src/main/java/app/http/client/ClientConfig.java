/*
 * Collects HTTP client settings before a client exists: flags, an engine configuration block,
 * per-plugin installers and configure blocks keyed by plugin key, and named hooks. install records
 * a plugin and chains its configure blocks, and installAll later runs every recorded installer and
 * then every hook against the client, each in insertion order. An installer reads its plugin's
 * configuration from the client's own config only when it runs, so every install call made before
 * then is seen. mergeFrom copies another config's flags and map entries over this one.
 */
package app.http.client;

import io.ktor.client.HttpClient;

import kotlin.jvm.functions.Function1;

import io.ktor.client.plugins.HttpClientPlugin;
import io.ktor.client.plugins.HttpClientPluginKt;

import io.ktor.util.Attributes;
import io.ktor.util.AttributesJvmKt;
import io.ktor.util.PlatformUtils;

import kotlin.Unit;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * HTTP接続、リクエスト、プラグイン等を設定するクラス
 */
public final class ClientConfig {
    /**
     * Maps a plugin key to a function that installs that plugin on a client; only the first
     * install of a key adds an entry.
     */
    private final Map clientPlugins;

    /**
     * Maps a plugin key to its chained configure block; each install for the same key wraps the
     * block that was there before.
     */
    private final Map pluginConfigs;

    /**
     * Maps a name to a hook; adding an existing name replaces the hook but keeps its original
     * place in iteration order.
     */
    private final Map hooks;

    private Function1 engineConfig;

    private boolean followRedirects;

    private boolean expectSuccess;

    private boolean installed;

    private boolean debugEnabled;

    public final Function1 getEngineConfig() {
        return this.engineConfig;
    }

    public final boolean isInstalled() {
        return this.installed;
    }

    public final boolean isFollowRedirects() {
        return this.followRedirects;
    }

    public final boolean isExpectSuccess() {
        return this.expectSuccess;
    }

    public ClientConfig() {
        this.clientPlugins = new LinkedHashMap();
        this.pluginConfigs = new LinkedHashMap();
        this.hooks = new LinkedHashMap();
        this.engineConfig = given -> noopConfig((HttpClientEngineConfig) given);
        this.followRedirects = true;
        this.expectSuccess = true;
        this.debugEnabled = PlatformUtils.INSTANCE.getIS_DEVELOPMENT_MODE();
    }

    private static final Unit noopConfig(HttpClientEngineConfig receiver) {
        Intrinsics.e(receiver, "<this>");
        return Unit.INSTANCE;
    }

    public final void addHook(String key, Function1 block) {
        Intrinsics.e(key, "key");
        Intrinsics.e(block, "block");
        this.hooks.put(key, block);
    }

    public final void installAll(HttpClient client) {
        Intrinsics.e(client, "client");
        final Iterator iterator = this.clientPlugins.values().iterator();
        while (iterator.hasNext()) {
            final Function1 block = (Function1) iterator.next();
            block.invoke(client);
        }
        final Iterator it = this.hooks.values().iterator();
        while (it.hasNext()) {
            final Function1 hook = (Function1) it.next();
            hook.invoke(client);
        }
    }

    public static void installDefault(ClientConfig self, HttpClientPlugin plugin, Function1 configure, int i, Object obj) {
        // bit 1 of the mask means no configure block was passed
        self.install(plugin, (i & 2) != 0 ? (value -> noopHook(value)) : configure);
    }

    public final void install(HttpClientPlugin plugin, Function1 configure) {
        Intrinsics.e(plugin, "plugin");
        Intrinsics.e(configure, "configure");
        final Function1 previousConfig = (Function1) this.pluginConfigs.get(plugin.getKey());
        // Example: install(P, a) and then install(P, b) leave a block that runs a and then b,
        // because each new block calls the block it replaced first.
        this.pluginConfigs.put(plugin.getKey(), (Function1) value -> chainHooks(previousConfig, configure, value));
        if (this.clientPlugins.containsKey(plugin.getKey())) {
            return;
        }
        this.clientPlugins.put(plugin.getKey(), (Function1) client -> installPlugin(plugin, (HttpClient) client));
    }

    private static final Unit noopHook(Object receiver) {
        Intrinsics.e(receiver, "<this>");
        return Unit.INSTANCE;
    }

    private static final Unit chainHooks(final Function1 safeBlock, final Function1 block, Object it) {
        Intrinsics.e(it, "<this>");
        if (safeBlock != null) {
            safeBlock.invoke(it);
        }
        block.invoke(it);
        return Unit.INSTANCE;
    }

    private static final Unit installPlugin(final HttpClientPlugin plugin, HttpClient scope) {
        Intrinsics.e(scope, "scope");
        // On first use this creates the client's registry of installed plugins; after installation
        // the prepared instance is recorded there under the plugin key.
        Attributes registry = (Attributes) scope.getAttributes().computeIfAbsent(HttpClientPluginKt.getPLUGIN_INSTALLED_LIST(), () -> createRegistry());
        // The configuration is looked up when the plugin is installed, not when install was
        // called, so later install calls for the same key still apply.
        Object config = scope.getConfig$ktor_client_core().pluginConfigs.get(plugin.getKey());
        Intrinsics.b(config);
        Object instance = plugin.prepare((Function1) config);
        plugin.install(instance, scope);
        registry.put(plugin.getKey(), instance);
        return Unit.INSTANCE;
    }

    private static final Attributes createRegistry() {
        return AttributesJvmKt.Attributes(true);
    }

    public final void mergeFrom(ClientConfig other) {
        Intrinsics.e(other, "other");
        this.followRedirects = other.followRedirects;
        this.expectSuccess = other.expectSuccess;
        this.installed = other.installed;
        // With putAll, the other config's entries win on shared keys; engineConfig and
        // debugEnabled keep their current values.
        this.clientPlugins.putAll(other.clientPlugins);
        this.pluginConfigs.putAll(other.pluginConfigs);
        this.hooks.putAll(other.hooks);
    }

}
