/*
 * Drop-frame counting at 30 fps, where labels 0 and 1 are skipped at the start of each minute not
 * divisible by ten. tcToFrame, frameToTc and getDay use counted block sizes instead of fps
 * arithmetic, so normalize wraps at the shorter day. Text uses '.' before frames and a "-drop"
 * SMPTE prefix, and the 9-pin form differs from the plain one only by DF_FLAG.
 */
package com.draratro.promobile.ccpmobile.common.models.timecodeLib;

public class TimecodeMode30Drop extends TimecodeMode {

    /**
     * 108000 minus 2 labels in each of 54 dropped minutes gives 107892 per hour; likewise 17982
     * per ten minutes and 1798 per dropped minute.
     */
    private static final int FRAME_HOUR = 30 * 60 * 60 - 2 * 54;
    private static final int FRAME_10MIN = 30 * 600 - 2 * 9;
    private static final int FRAME_MIN = 30 * 60 - 2;
    private static final int FRAME_DROP = 2;

    public TimecodeMode30Drop() {
        super(30);
    }

    @Override
    public boolean isDrop() {
        return true;
    }

    // tc<->frame
    @Override
    public int tcToFrame(BcdTc tc) {
        int m = tc.getm();
        // m/10 adds back the 2 frames of each undropped tenth minute: 00:01:00.02 gives 1798+2 =
        // 1800.
        return tc.geth() * FRAME_HOUR +
                m * FRAME_MIN +
                tc.gets() * fps +
                tc.getf() + m / 10 * FRAME_DROP;
    }

    @Override
    public BcdTc frameToTc(int frame) {
        frame = normalize(frame);

        int h = frame / FRAME_HOUR;
        frame %= FRAME_HOUR;
        int m10 = frame / FRAME_10MIN;
        frame %= FRAME_10MIN;
        // The first minute of a ten-minute block has 1800 frames and the rest 1798, so shifting by
        // FRAME_DROP aligns minute boundaries: frame 1800 gives m = 1798/1798 = 1 and remainder
        // 0+2 = 2, i.e. 00:01:00.02. Frames 0 and 1 go negative here, but truncating division
        // keeps m at 0, and (1-2)%1798+2 returns 1.
        int m = (frame - FRAME_DROP) / FRAME_MIN;
        m = m < 0 ? 0 : m;
        frame = (frame - FRAME_DROP) % FRAME_MIN + FRAME_DROP;
        int s = frame / fps;
        int f = frame %= fps;

        return new BcdTc(h, 10 * m10 + m, s, f);
    }

    // tc<->string
    @Override
    public String tcToString(BcdTc tc) {
        return String.format("%02x:%02x:%02x.%02x",
                new Integer(tc.getH()),
                new Integer(tc.getM()),
                new Integer(tc.getS()),
                new Integer(tc.getF()));
    }

    @Override
    public BcdTc stringToTc(String s) {
        int h = 0;
        int m = 0;
        int s0 = 0;
        int f = 0;
        if (s.length() == 11) {
            h = Integer.parseInt(s.substring(0, 2), 10);
            m = Integer.parseInt(s.substring(3, 5), 10);
            s0 = Integer.parseInt(s.substring(6, 8), 10);
            f = Integer.parseInt(s.substring(9), 10);
        }
        return new BcdTc(h, m, s0, f);
    }

    // tc<->smpte
    @Override
    public String tcToSmpte(BcdTc tc) {
        return String.format("smpte-%2d-drop=%02x:%02x:%02x:%02x",
                new Integer(getFps()),
                new Integer(tc.getH()),
                new Integer(tc.getM()),
                new Integer(tc.getS()),
                new Integer(tc.getF()));
    }

    @Override
    public BcdTc smpteToTc(String s) {
        int h = 0;
        int m = 0;
        int s0 = 0;
        int f = 0;
        // Length 25 is the 14-character "smpte-30-drop=" prefix plus an 11-character timecode.
        if (s.length() == 25) {
            h = Integer.parseInt(s.substring(14, 16), 10);
            m = Integer.parseInt(s.substring(17, 19), 10);
            s0 = Integer.parseInt(s.substring(20, 22), 10);
            f = Integer.parseInt(s.substring(23), 10);
        }
        return new BcdTc(h, m, s0, f);
    }


    // normalize
    @Override
    public int getDay() {
        return 24 * FRAME_HOUR;
    }

    @Override
    public int getHalfDay() {
        return 24 * FRAME_HOUR / 2;
    }

    @Override
    public boolean isValidTc(BcdTc tc) {
        int h = tc.geth();
        int m = tc.getm();
        int s = tc.gets();
        int f = tc.getf();
        return (h >= 0) && (h < 24) &&
                (m >= 0) && (m < 60) &&
                (s >= 0) && (s < 60) &&
                (f >= 0) && (f < fps) &&
                ((s != 0) || (m % 10 == 0) ||
                        (f != 0 && f != 1));
    }

    // tc<->tc(9pin)
    @Override
    public BcdTc tc9PinToTc(BcdTc tc) {
        // Works on a new BcdTc built from the raw value, so the caller's object keeps its DF_FLAG.
        BcdTc tc1 = new BcdTc(tc.getVal());
        tc1.setVal(tc1.getVal() & ~DF_FLAG);
        return tc1;
    }

    @Override
    public BcdTc tcToTc9Pin(BcdTc tc) {
        BcdTc tc1 = new BcdTc(tc.getVal());
        tc1.setVal(tc1.getVal() | DF_FLAG);
        return tc1;
    }
}
