package com.draratro.promobile.ccpmobile.common.utilities;

/**
 * Base validator type
 */
public abstract class BaseValidator {
}
