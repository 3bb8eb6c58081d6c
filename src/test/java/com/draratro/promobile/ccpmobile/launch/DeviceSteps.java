package com.draratro.promobile.ccpmobile.launch;

import java.util.Set;

/** Launcher steps for the phone and the system: Bluetooth and USB cameras, intents from outside, background, storage, location, list rows and menus, tethering. */
final class DeviceSteps implements AppDriver.StepSet {

    @Override
    public Set<String> verbs() {
        return Set.of();
    }

    @Override
    public void step(AppDriver driver, String verb, String rest) throws Exception {
        throw new IllegalArgumentException("unknown step: " + verb);
    }
}
