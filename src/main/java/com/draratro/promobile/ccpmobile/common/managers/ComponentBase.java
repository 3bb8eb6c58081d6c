package com.draratro.promobile.ccpmobile.common.managers;

/**
 * The type Component base.
 *
 */
abstract public class ComponentBase {
}
