/*
 * Names two storage targets, internal and external, with no added behaviour.
 */
package com.draratro.promobile.ccpmobile.common.data.classes;

public enum SaveTo {
    INTERNAL_STORAGE,
    EXTERNAL_STORAGE;
}
