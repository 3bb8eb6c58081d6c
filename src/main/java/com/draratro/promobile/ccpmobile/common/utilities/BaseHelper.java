package com.draratro.promobile.ccpmobile.common.utilities;

/**
 * Base helper type
 */
public abstract class BaseHelper {
}
