/*
 * Collects what a plugin body sets up while it is being installed into one HttpClient. It carries
 * the attribute key, the client and the plugin's config, and gathers HookEntry records in
 * registration order for PluginInstance to run once the body returns. onInstall and onUninstall
 * are shorthands that register the given block under a fixed hook object.
 */
package app.plugin;

import io.ktor.client.HttpClient;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import io.ktor.util.AttributeKey;

public final class PluginContext<PluginConfigT> {
    private final HttpClient client;
    private Function0 configFactory;
    private final AttributeKey key;
    /**
     * Kept in call order and allowing duplicates, since each addHook appends a new entry.
     */
    private final List<HookEntry> hooks;
    private final Object pluginConfig;

    public PluginContext(AttributeKey key, HttpClient client, Object pluginConfig) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(client, "client");
        Intrinsics.checkNotNullParameter(pluginConfig, "pluginConfig");
        this.key = key;
        this.client = client;
        this.pluginConfig = pluginConfig;
        this.hooks = new ArrayList();
        // Starts as a no-op returning Unit; PluginInstance copies it after the body runs and calls
        // it on close.
        this.configFactory = PluginContext::defaultConfig;
    }

    private static final Unit defaultConfig() {
        return Unit.INSTANCE;
    }

    public final HttpClient getClient() {
        return this.client;
    }

    public final List<HookEntry> getHooks() {
        return this.hooks;
    }

    public final Function0 getConfigFactory() {
        return this.configFactory;
    }

    public final Object getPluginConfig() {
        return this.pluginConfig;
    }

    public final void addHook(PluginHook hook, Object value) {
        Intrinsics.checkNotNullParameter(hook, "hook");
        this.hooks.add(new HookEntry(hook, value));
    }

    public final void onInstall(Function3 block) {
        Intrinsics.checkNotNullParameter(block, "block");
        addHook(RemoteCommand.INSTANCE, block);
    }

    public final void onUninstall(Function3 block) {
        Intrinsics.checkNotNullParameter(block, "block");
        addHook(SecondaryViewBinding.INSTANCE, block);
    }
}
