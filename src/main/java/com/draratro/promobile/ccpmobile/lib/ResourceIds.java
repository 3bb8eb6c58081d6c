/*
 * Holds no members; the private constructor prevents creating any instance.
 */
package com.draratro.promobile.ccpmobile.lib;

public final class ResourceIds {
    private ResourceIds() {}
}
