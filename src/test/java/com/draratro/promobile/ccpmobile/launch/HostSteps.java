package com.draratro.promobile.ccpmobile.launch;

import java.util.Set;

/** Launcher steps for the cloud's REST side and transfer websocket, the CI host and the FTP destination (stubs/hosts). */
final class HostSteps implements AppDriver.StepSet {

    @Override
    public Set<String> verbs() {
        return Set.of();
    }

    @Override
    public void step(AppDriver driver, String verb, String rest) throws Exception {
        throw new IllegalArgumentException("unknown step: " + verb);
    }
}
