/*
 * Combines three hashes as (h1*31 + h2)*31 + h3, with null counting as 0; hashOf(1,2,3) gives
 * 1026.
 */
package com.draratro.promobile.ccpmobile.common.managers;

import java.util.Objects;

public abstract class HashHelper {
    public static int hashOf(Object first, Object second, Object third) {
        return ((Objects.hashCode(first) * 31) + Objects.hashCode(second)) * 31 + Objects.hashCode(third);
    }
}
