/*
 * Like the 50 fps mode, but the frame-halving flag is ODD_FLAG_60 (bit 15), and the text form puts
 * the trailing '*' on flag-set values, i.e. even source frames, the reverse of the 50 fps
 * convention. tcToTc9Pin delegates to tcToTc9Int.
 */
package com.draratro.promobile.ccpmobile.common.models.timecodeLib;

public class TimecodeMode60 extends TimecodeMode {

	public TimecodeMode60(){
		super(60);
	}
	
	// tc(9pin)<->string
	public String tc9PinToString(BcdTc tc9){
		BcdTc tc = new BcdTc(tc9.getVal());
		tc.setVal(tc.getVal() & ~ODD_FLAG_60);
		if ((tc9.getVal() & ODD_FLAG_60) != 0){
			return String.format("%02x:%02x:%02x:%02x*", 
					new Integer(tc.getH()),
					new Integer(tc.getM()),
					new Integer(tc.getS()),
					new Integer(tc.getF()));
		} else {
			return String.format("%02x:%02x:%02x:%02x", 
					new Integer(tc.getH()),
					new Integer(tc.getM()),
					new Integer(tc.getS()),
					new Integer(tc.getF()));
		}
	}
	public BcdTc stringToTc9Pin(String s){
		int h = 0;
		int m = 0; 
		int s0 = 0;
		int f = 0;
		char star = ' ';
		if (s.length() == 11 || s.length() == 12){
			h = Integer.parseInt(s.substring( 0,  2), 10);
			m = Integer.parseInt(s.substring( 3,  5), 10);
			s0 = Integer.parseInt(s.substring( 6,  8), 10);
			f = Integer.parseInt(s.substring( 9, 11), 10);
			star = s.length() == 12 ? s.charAt(11) : ' ';
		}
		BcdTc tc = new BcdTc(h, m, s0, f);
		// '*' sets ODD_FLAG_60, matching tc9PinToString, which prints '*' when the flag is set.
		if (star=='*'){
			tc.setVal(tc.getVal() | ODD_FLAG_60);
		}
		return tc;
	}

	// tc<->tc(9pin)
	public BcdTc tcToTc9Int(BcdTc tc){
		BcdTc tc9 = new BcdTc(tc.getVal());
		// Frames are halved for the 9-pin form. ODD_FLAG_60 is set when the source frame
		// is even.
		tc9.setf(tc.getf() / 2);
		if ((tc.getf() & 1) == 0){
			tc9.setVal(tc9.getVal() | ODD_FLAG_60);
		}
		return tc9;
	};
	public BcdTc tcToTc9Pin(BcdTc tc){
		return tcToTc9Int(tc);
	}
	public BcdTc tc9PinToTc(BcdTc tc9){
		BcdTc tc = new BcdTc(tc9.getVal());
		// Rebuilds the full frame: 29 with the flag set gives 58, and with it clear gives 59; the
		// flag is cleared from the result.
		int f = tc9.getf() * 2;
		tc.setVal(tc.getVal() & ~ODD_FLAG_60);
		if ((tc9.getVal() & ODD_FLAG_60) == 0){
			f ++;
		}
		tc.setf(f);
		return tc;
	}

}
