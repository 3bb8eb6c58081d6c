/*
 * Non-drop timecode at a fixed 25 fps, using the base conversions unchanged.
 */
package com.draratro.promobile.ccpmobile.common.models.timecodeLib;

public class TimecodeMode25 extends TimecodeMode {

	public TimecodeMode25() {
		super(25);
	}

}
