package com.draratro.promobile.ccpmobile.common.managers;

/**
 * The type Manager base.
 *
 */
abstract public class ManagerBase2 {
}
