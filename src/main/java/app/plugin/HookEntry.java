/*
 * Pairs a PluginHook with the value it was registered with, so invoke(client) later calls that
 * hook with the given client and the stored value, which may be null.
 */
package app.plugin;

import io.ktor.client.HttpClient;

import kotlin.jvm.internal.Intrinsics;

public final class HookEntry {
    private final PluginHook hook;
    private final Object value;

    public HookEntry(PluginHook hook, Object value) {
        Intrinsics.checkNotNullParameter(hook, "hook");
        this.hook = hook;
        this.value = value;
    }

    public final void invoke(HttpClient client) {
        Intrinsics.checkNotNullParameter(client, "client");
        this.hook.invoke(client, this.value);
    }
}
