package com.draratro.promobile.ccpmobile.common.utilities;

/**
 * Base formatter type
 */
public abstract class BaseFormatter {
}
