/*
 * Supplies a display name for the platform the code runs on.
 */
package com.draratro.promobile.ccpmobile.lib;

public interface Platform {
    String getName();
}
