/*
 * Builds a greeting from the platform name, e.g. "Hello, Android 34!".
 */
package com.draratro.promobile.ccpmobile.lib;

public final class Greeting {
    private final Platform platform = PlatformKt.getPlatform();

    public final String greet() {
        return "Hello, " + platform.getName() + "!";
    }
}
