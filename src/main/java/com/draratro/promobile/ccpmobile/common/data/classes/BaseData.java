/*
 * Empty abstract type that declares no fields or methods and cannot be instantiated directly.
 */
package com.draratro.promobile.ccpmobile.common.data.classes;

public abstract class BaseData {
}
