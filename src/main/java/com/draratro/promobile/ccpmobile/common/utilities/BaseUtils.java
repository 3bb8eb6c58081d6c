/*
 * Declares an empty abstract base type for utility classes, with no members.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

public abstract class BaseUtils {
}
