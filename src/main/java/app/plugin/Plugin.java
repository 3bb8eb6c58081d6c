package app.plugin;

import io.ktor.client.plugins.HttpClientPlugin;

/**
 * Declares no members of its own beyond HttpClientPlugin.
 */
public interface Plugin<PluginConfigT> extends HttpClientPlugin {
}
