package app.http.client;

import B5.c_2;

import C7.l_2;

import I5.s_2;
import I5.t_2;

import Y5.b_2;
import Y5.d_2;
import Y5.w_2;

import o7.G_2;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * HTTP接続、リクエスト、プラグイン等を設定するクラス
 */
public final class ClientConfig {
    /**
     * Linked maps keep insertion order, so installAll runs plugins and hooks in the order their
     * keys were first added.
     */
    private final Map clientPlugins;

    private final Map pluginConfigs;

    private final Map hooks;

    private l_2 engineConfig;

    private boolean followRedirects;

    private boolean expectSuccess;

    private boolean installed;

    private boolean debugEnabled;

    public final l_2 getEngineConfig() {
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
        // By default the engine configuration does nothing.
        this.engineConfig = given -> noopConfig((E5.i_2) given);
        this.followRedirects = true;
        this.expectSuccess = true;
        this.debugEnabled = w_2.a.b();
    }

    private static final G_2 noopConfig(E5.i_2 receiver) {
        D7.s_2.e(receiver, "<this>");
        return G_2.a;
    }

    public final void addHook(String key, l_2 block) {
        D7.s_2.e(key, "key");
        D7.s_2.e(block, "block");
        this.hooks.put(key, block);
    }

    /**
     * All plugin installers run before any hook, so hooks see the clients with plugins already
     * installed.
     */
    public final void installAll(c_2 client) {
        D7.s_2.e(client, "client");
        final Iterator iterator = this.clientPlugins.values().iterator();
        while (iterator.hasNext()) {
            final l_2 block = (l_2) iterator.next();
            block.a(client);
        }
        final Iterator it = this.hooks.values().iterator();
        while (it.hasNext()) {
            final l_2 hook = (l_2) it.next();
            hook.a(client);
        }
    }

    public static void installDefault(ClientConfig self, s_2 plugin, l_2 configure, int i, Object obj) {
        // bit 1 of the mask means no configure block was passed
        self.install(plugin, (i & 2) != 0 ? (value -> noopHook(value)) : configure);
    }

    /**
     * Repeated calls for the same key chain their configure blocks, with older blocks running
     * first. The installer is registered only once per key.
     */
    public final void install(s_2 plugin, l_2 configure) {
        D7.s_2.e(plugin, "plugin");
        D7.s_2.e(configure, "configure");
        // The previous block is captured before the put. Reading it afterwards would make the new
        // block call itself without end.
        final l_2 previousConfig = (l_2) this.pluginConfigs.get(plugin.getKey());
        this.pluginConfigs.put(plugin.getKey(), (l_2) value -> chainHooks(previousConfig, configure, value));
        if (this.clientPlugins.containsKey(plugin.getKey())) {
            return;
        }
        this.clientPlugins.put(plugin.getKey(), (l_2) client -> installPlugin(plugin, (c_2) client));
    }

    private static final G_2 noopHook(Object receiver) {
        D7.s_2.e(receiver, "<this>");
        return G_2.a;
    }

    private static final G_2 chainHooks(final l_2 safeBlock, final l_2 block, Object it) {
        D7.s_2.e(it, "<this>");
        if (safeBlock != null) {
            safeBlock.a(it);
        }
        block.a(it);
        return G_2.a;
    }

    /**
     * install always stores a configuration for the key before it registers this installer.
     */
    private static final G_2 installPlugin(final s_2 plugin, c_2 scope) {
        D7.s_2.e(scope, "scope");
        b_2 registry = (b_2) scope.e0().g(t_2.a(), () -> createRegistry());
        Object config = scope.v().pluginConfigs.get(plugin.getKey());
        D7.s_2.b(config);
        Object instance = plugin.a((l_2) config);
        plugin.b(instance, scope);
        registry.f(plugin.getKey(), instance);
        return G_2.a;
    }

    private static final b_2 createRegistry() {
        return d_2.a(true);
    }

    /**
     * Flags and map entries from other overwrite this instance's, and matching keys take other's
     * value. engineConfig and debugEnabled are kept as they were.
     */
    public final void mergeFrom(ClientConfig other) {
        D7.s_2.e(other, "other");
        this.followRedirects = other.followRedirects;
        this.expectSuccess = other.expectSuccess;
        this.installed = other.installed;
        this.clientPlugins.putAll(other.clientPlugins);
        this.pluginConfigs.putAll(other.pluginConfigs);
        this.hooks.putAll(other.hooks);
    }

}
