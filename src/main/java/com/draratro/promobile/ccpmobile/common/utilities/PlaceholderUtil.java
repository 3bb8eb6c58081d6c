/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

public abstract class PlaceholderUtil {

}
