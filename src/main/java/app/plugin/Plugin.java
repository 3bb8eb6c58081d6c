package app.plugin;

import plugins.BluetoothConnectFragment;

/**
 * Declares no members of its own beyond BluetoothConnectFragment.
 */
public interface Plugin<PluginConfigT> extends BluetoothConnectFragment {
}
