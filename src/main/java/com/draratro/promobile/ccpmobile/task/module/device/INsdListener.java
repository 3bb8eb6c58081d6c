/*
 * Callbacks a discovery client reports: discovery start, stop, and each service found.
 */
package com.draratro.promobile.ccpmobile.task.module.device;

public interface INsdListener {

    void onDiscoveryStarted(String serviceType);

    void onDiscoveryStopped(String serviceType);

    void onServiceFound(NsdServiceInfo serviceInfo);
}
