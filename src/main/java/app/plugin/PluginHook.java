/*
 * A hook callback that receives the client and its registered value.
 */
package app.plugin;

import io.ktor.client.HttpClient;

public interface PluginHook<PluginConfigT> {
    void invoke(HttpClient httpClient, Object value);
}
