package com.draratro.promobile.ccpmobile.launch;

import java.util.Set;

/** Launcher steps for cameras on the network: control server, PTP/IP, SSDP, JSON-RPC API, the camera's FTP client (stubs/hosts). */
final class CameraSteps implements AppDriver.StepSet {

    @Override
    public Set<String> verbs() {
        return Set.of();
    }

    @Override
    public void step(AppDriver driver, String verb, String rest) throws Exception {
        throw new IllegalArgumentException("unknown step: " + verb);
    }
}
