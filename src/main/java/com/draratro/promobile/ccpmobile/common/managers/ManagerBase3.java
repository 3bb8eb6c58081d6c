/*
 * Declares an empty abstract base class with no fields or methods.
 */
package com.draratro.promobile.ccpmobile.common.managers;

public abstract class ManagerBase3 {
}
