/*
 * Abstract class with no members, so it adds no state or behaviour to subclasses.
 */
package com.draratro.promobile.ccpmobile.fragment.camera_select;

public abstract class CameraSelectAdapterBase {
}
