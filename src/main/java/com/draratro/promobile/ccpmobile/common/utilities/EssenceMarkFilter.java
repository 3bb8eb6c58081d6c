/*
 * Declares three filter constants: ALL, EXISTS_ESSENCE_MARK and NO_EXISTS_ESSENCE_MARK.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

public enum EssenceMarkFilter {
    ALL,
    EXISTS_ESSENCE_MARK,
    NO_EXISTS_ESSENCE_MARK,
    ;
}
