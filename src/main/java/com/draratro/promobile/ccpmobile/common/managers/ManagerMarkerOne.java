/*
 * Empty abstract class with no members, so it cannot be instantiated directly.
 */
package com.draratro.promobile.ccpmobile.common.managers;

public abstract class ManagerMarkerOne {
}
