/*
 * Non-drop timecode at a fixed 24 fps, using the base conversions unchanged.
 */
package com.draratro.promobile.ccpmobile.common.models.timecodeLib;

public class TimecodeMode24 extends TimecodeMode {

	public TimecodeMode24(){
		super(24);
	}
	
}
