/*
 * Declares an empty abstract class that has no members.
 */
package com.draratro.promobile.ccpmobile.common.managers;

public abstract class ManagerPlaceholder {
}
