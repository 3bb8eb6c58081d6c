/*
 * Plain enumeration of three constants with no fields, constructors or methods.
 */
package com.draratro.promobile.ccpmobile.common.data.classes;

public enum Type {
    FILE,
    MEMORY,
    SESSION
}
