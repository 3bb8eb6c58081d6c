/*
 * Drop-frame counting at 60 fps, skipping labels 0 to 3 at the start of each minute not divisible
 * by ten. Block sizes replace the base arithmetic in tcToFrame and frameToTc, and getDay shrinks
 * to match. Its 9-pin form halves frames like the 60 fps mode, with ODD_FLAG_60 for even source
 * frames, and always carries DF_FLAG, which tc9PinToTc and tc9PinToString strip again.
 */
package com.draratro.promobile.ccpmobile.common.models.timecodeLib;

public class TimecodeMode60Drop extends TimecodeMode {

	/**
	 * 216000 minus 4 labels in each of 54 dropped minutes gives 215784 per hour; 35964 per ten
	 * minutes and 3596 per dropped minute follow the same way.
	 */
	private static final int FRAME_HOUR= 60*60*60 - 4*54;
	private static final int FRAME_10MIN= 60*600 - 4*9;
	private static final int FRAME_MIN = 60*60 - 4;
	private static final int FRAME_DROP = 4;
	
	public TimecodeMode60Drop() {
		super(60);
	}


	public boolean isDrop(){
		return true;
	}
	
	// tc<->frame
	public int tcToFrame(BcdTc tc){
		int m = tc.getm();
		// 00:01:00.04 gives 3596+4 = 3600; 00:10:00.00 gives 10*3596 + 1*4 = 35964, exactly one
		// ten-minute block.
		return tc.geth()*FRAME_HOUR + 
			   m*FRAME_MIN + 
			   tc.gets()*fps +
			   tc.getf() + m / 10 * FRAME_DROP;
	}
	public BcdTc frameToTc(int frame){
		frame = normalize(frame);

		int h = frame / FRAME_HOUR;
		frame %= FRAME_HOUR;
		int m10 = frame / FRAME_10MIN;
		frame %= FRAME_10MIN;
		// Frame 3600 gives m = 3596/3596 = 1 and remainder 0+4 = 4, i.e. 00:01:00.04. Frames 0 to
		// 3 keep m at 0 and their own value, e.g. (3-4)%3596+4 = 3.
		int m = (frame-FRAME_DROP) / FRAME_MIN;
		m = m<0?0:m;
		frame = (frame-FRAME_DROP) % FRAME_MIN + FRAME_DROP;
		int s = frame / fps;
		int f = frame % fps;
		
		return new BcdTc(h, 10*m10+m, s, f);
	}
		

	// tc<->string
	public String tcToString(BcdTc tc){
		return String.format("%02x:%02x:%02x.%02x", 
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
		if (s.length() == 11){
			h = Integer.parseInt(s.substring( 0,  2), 10);
			m = Integer.parseInt(s.substring( 3,  5), 10);
			s0 = Integer.parseInt(s.substring( 6,  8), 10);
			f = Integer.parseInt(s.substring( 9), 10);
		}
		return new BcdTc(h, m, s0, f);
	}

	// tc<->smpte
	public String tcToSmpte(BcdTc tc){
		return String.format("smpte-60-drop=%02x:%02x:%02x:%02x", 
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
		// Length 25 is the 14-character "smpte-60-drop=" prefix plus an 11-character timecode.
		if (s.length() == 25){
			h = Integer.parseInt(s.substring(14, 16), 10);
			m = Integer.parseInt(s.substring(17, 19), 10);
			s0 = Integer.parseInt(s.substring(20, 22), 10);
			f = Integer.parseInt(s.substring(23), 10);
		}
		return new BcdTc(h, m, s0, f);
	}

	
	// normalize
	public int getDay() {
		// 24*215784 = 5178816 counted frames per day.
		return 24*FRAME_HOUR;
	}

	public int getHalfDay() {
		return 24*FRAME_HOUR / 2;
	}

	public boolean isValidTc(BcdTc tc){
		int h = tc.geth();
		int m = tc.getm();
		int s = tc.gets();
		int f = tc.getf();
		// At second 0 of a minute not divisible by ten, frames 0 to 3 are skipped labels and fail
		// the last test.
		return (h>=0) && (h<24) &&
			   (m>=0) && (m<60) &&
			   (s>=0) && (s<60) &&
			   (f>=0) && (f<fps) &&
			   ((s!=0) || (m%10 == 0) ||
			    (f<0 || f>3));
	}

	
	// tc(9pin)<->string
	public String tc9PinToString(BcdTc tc9){
		BcdTc tc = new BcdTc(tc9.getVal());
		tc.setVal(tc.getVal() & ~(ODD_FLAG_60 | DF_FLAG));
		if ((tc9.getVal() & ODD_FLAG_60) != 0){
			return String.format("%02x:%02x.%02x:%02x*", 
					new Integer(tc.getH()),
					new Integer(tc.getM()),
					new Integer(tc.getS()),
					new Integer(tc.getF()));
		} else {
			return String.format("%02x:%02x.%02x:%02x", 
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
		int val = tc.getVal();
		if (star=='*'){
			val |= ODD_FLAG_60;
		}
		// DF_FLAG is set whether or not '*' was present.
		val |= DF_FLAG;
		tc.setVal(val);
		return tc;
	}
	
	// tc<->tc(9pin)
	public BcdTc tcToTc9Pin(BcdTc tc){
		BcdTc tc9 = new BcdTc(tc.getVal());
		int f = tc.getf();
		tc9.setf(f / 2);
		int val = tc9.getVal();
		if ((f & 1) == 0){
			val |= ODD_FLAG_60;
		}
		val |= DF_FLAG;
		tc9.setVal(val);
		return tc9;
	};
	public BcdTc tc9PinToTc(BcdTc tc9){
		BcdTc tc = new BcdTc(tc9.getVal());
		// Clears bit 31 as well as both flags before doubling; frame 29 with ODD_FLAG_60 set gives
		// 58, and with it clear gives 59.
		tc.setVal(tc.getVal() & 0x7fffffff & ~(ODD_FLAG_60 | DF_FLAG));
		int f = tc.getf() * 2;
		if ((tc9.getVal() & ODD_FLAG_60) == 0){
			f ++;
		}
		tc.setf(f);
		return tc;
	}
}
