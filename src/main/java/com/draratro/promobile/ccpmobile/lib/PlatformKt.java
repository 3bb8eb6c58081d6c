/*
 * Hands out a new AndroidPlatform per call; Greeting obtains its platform here.
 */
package com.draratro.promobile.ccpmobile.lib;

public final class PlatformKt {

    public static final Platform getPlatform() {
        return new AndroidPlatform();
    }
}
