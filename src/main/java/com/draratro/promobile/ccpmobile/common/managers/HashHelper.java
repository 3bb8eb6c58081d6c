package com.draratro.promobile.ccpmobile.common.managers;

import java.util.Objects;

public abstract class HashHelper {
    /**
     * Null arguments hash as 0. Combined in argument order with multiplier 31.
     */
    public static int hashOf(Object obj, Object obj2, Object obj3) {
        return ((Objects.hashCode(obj) * 31) + Objects.hashCode(obj2)) * 31 + Objects.hashCode(obj3);
    }
}
