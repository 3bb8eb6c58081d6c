/*
 * Declares an abstract base type with no fields, methods or behavior of its own.
 */
package com.draratro.promobile.ccpmobile.fragment.filerequestmeta;

public abstract class AbstractFileRequestMeta {
}
