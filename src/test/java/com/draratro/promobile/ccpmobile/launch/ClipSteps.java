package com.draratro.promobile.ccpmobile.launch;

import java.util.Set;

/** Launcher steps for the camera as an FTP client of the phone: it sends clip files to the phone's FTP server (stubs/hosts). */
final class ClipSteps implements AppDriver.StepSet {

    @Override
    public Set<String> verbs() {
        return Set.of();
    }

    @Override
    public void step(AppDriver driver, String verb, String rest) throws Exception {
        throw new IllegalArgumentException("unknown step: " + verb);
    }
}
