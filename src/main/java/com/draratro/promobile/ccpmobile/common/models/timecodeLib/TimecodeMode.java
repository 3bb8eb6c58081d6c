/*
 * Converts non-drop timecodes between BcdTc fields, a frame count within a 24-hour day, and text
 * forms, at the rate held in fps. String and SMPTE conversions go through tcToFrame and frameToTc.
 * The 9-pin conversions pass through tcToTc9Pin and tc9PinToTc, which are identity here and are
 * overridden by subclasses. frameToTc first calls normalize, which wraps any int into [0,
 * getDay()).
 */
package com.draratro.promobile.ccpmobile.common.models.timecodeLib;

import java.io.Serializable;

public class TimecodeMode implements Serializable{

	/**
	 * Bits ORed into a BcdTc raw value by subclass 9-pin conversions; ODD_FLAG_50 is bit 31, so a
	 * value carrying it is a negative int.
	 */
	public final static int	ODD_FLAG_60	= (1 << 15);
	public final static int	ODD_FLAG_50	= (1 << 31);
	public final static int	DF_FLAG		= (1 << 6);

	protected int fps;
	
	public TimecodeMode(int fps){
		this.fps = fps;
	}
	
	public int getFps() {
		return fps;
	}

	public boolean isDrop(){
		return false;
	}
	
	// tc<->frame
	public int tcToFrame(BcdTc tc){
		// At 25 fps, 01:00:00:10 gives 3600*25+10 = 90010.
		return ((tc.geth() * 60 + tc.getm()) * 60 + tc.gets()) * fps + tc.getf();
	}
	public BcdTc frameToTc(int frame){
		frame = normalize(frame);
		int f = frame % fps;
		frame /= fps;
		int s = frame %60;
		frame /=60;
		int m = frame % 60;
		int h = frame / 60;
		return new BcdTc(h, m, s, f);
	}
		
	// tc<->string
	public String tcToString(BcdTc tc){
		return String.format("%02x:%02x:%02x:%02x", 
				new Integer(tc.getH()),
				new Integer(tc.getM()),
				new Integer(tc.getS()),
				new Integer(tc.getF()));
	}
	public BcdTc stringToTc(String s){
		int h = 0;
		int m = 0; 
		int s0 = 0;
		int f = 0;
		// Any other length yields 00:00:00:00 rather than an error, and non-digit fields make
		// parseInt throw NumberFormatException.
		if (s.length() == 11){
			h = Integer.parseInt(s.substring( 0,  2), 10);
			m = Integer.parseInt(s.substring( 3,  5), 10);
			s0 = Integer.parseInt(s.substring( 6,  8), 10);
			f = Integer.parseInt(s.substring( 9), 10);
		}
		return new BcdTc(h, m, s0, f);
	}
	public int stringToFrame(String s){
		return tcToFrame(stringToTc(s));
	}
	public String frameToString(int frame){
		return tcToString(frameToTc(frame));
	}
	
	// tc<->smpte
	public String tcToSmpte(BcdTc tc){
		return String.format("smpte-%2d=%02x:%02x:%02x:%02x", 
				new Integer(getFps()),
				new Integer(tc.getH()),
				new Integer(tc.getM()),
				new Integer(tc.getS()),
				new Integer(tc.getF()));
	}
	public BcdTc smpteToTc(String s){
		int h = 0;
		int m = 0; 
		int s0 = 0;
		int f = 0;
		// Length 20 is the 9-character prefix "smpte-NN=" plus an 11-character timecode, so the
		// hour starts at index 9.
		if (s.length() == 20){
			h = Integer.parseInt(s.substring( 9, 11), 10);
			m = Integer.parseInt(s.substring(12, 14), 10);
			s0 = Integer.parseInt(s.substring(15, 17), 10);
			f = Integer.parseInt(s.substring(18), 10);
		}
		return new BcdTc(h, m, s0, f);
	}
	public int smpteToFrame(String s){
		return tcToFrame(smpteToTc(s));
	}
	public String frameToSmpte(int frame){
		return tcToSmpte(frameToTc(frame));
	}
	
	// tc(9pin)<->string
	public String tc9PinToString(BcdTc tc9){
		return tcToString(tc9);
	}
	public BcdTc stringToTc9Pin(String s){
		return tcToTc9Pin(stringToTc(s));
	}
	
	// tc(9pin)<->frame
	public BcdTc frameToTc9Pin(int frame){
		return tcToTc9Pin(frameToTc(frame));
	}
	public int tc9PinToFrame(BcdTc tc9){
		return tcToFrame(tc9PinToTc(tc9));
	}
	
	// tc<->tc(9pin)
	public BcdTc tcToTc9Pin(BcdTc tc){
		return tc;
	};
	public BcdTc tc9PinToTc(BcdTc tc9){
		return tc9;
	}

	// normalize
	public int normalizeSign(int frame){
		// Maps into [-half, half): at 25 fps the day is 2160000 frames, so -1 normalizes to
		// 2159999, which is at least half, and returns as -1.
		int day = getDay();
		int half = getHalfDay();
		frame = normalize(frame);
		if (frame<half) return frame;
		return frame - day;
	}
	public int normalize(int frame){
		int day = getDay();
		// With fps 0 the loops below could never end; otherwise they add or subtract whole days
		// until the value lies in [0, day).
		if (day==0) return frame;
		while (frame>=day) frame -= day;
		while (frame<0) frame +=day;
		return frame;
	}
	
	public boolean isValidTc(BcdTc tc){
		int h = tc.geth();
		int m = tc.getm();
		int s = tc.gets();
		int f = tc.getf();
		return (h>=0) && (h<24) &&
			   (m>=0) && (m<60) &&
			   (s>=0) && (s<60) &&
			   (f>=0) && (f<fps);
	}

	public int getDay() {
		return fps*24*3600;
	}

	public int getHalfDay() {
		return fps*24*3600/2;
	}

	public void setFps(int newFps) {
		fps = newFps;
	}

	
}
