/*
 * Empty abstract class with no fields or methods for subclasses to inherit.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

public abstract class AbstractHelper {

}
