/*
 * Non-drop timecode at a fixed 30 fps, using the base conversions unchanged.
 */
package com.draratro.promobile.ccpmobile.common.models.timecodeLib;

public class TimecodeMode30 extends TimecodeMode {

	public TimecodeMode30(){
		super(30);
	}
	
}
