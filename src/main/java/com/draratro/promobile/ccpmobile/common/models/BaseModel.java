/*
 * Declares an abstract base type with no fields or methods of its own.
 */
package com.draratro.promobile.ccpmobile.common.models;

public abstract class BaseModel {

}
