/*
 * Declares an empty abstract class that adds no state or behavior.
 */
package com.draratro.promobile.ccpmobile.fragment.camera_select;

public abstract class CameraSelectStub {
}
