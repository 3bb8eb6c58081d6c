/*
 * Empty abstract class that only gives its subclasses a shared type.
 */
package com.draratro.promobile.ccpmobile.common.managers;

public abstract class ManagerBase {
}
