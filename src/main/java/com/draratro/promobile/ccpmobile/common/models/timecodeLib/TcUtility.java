/*
 * Parses an HH:MM:SS:FF or HH:MM:SS.FF string and builds a FrameMode from a floating frame rate.
 * It returns that timecode moved forward by duration minus inTime seconds, formatted through
 * TimeCode.
 */
package com.draratro.promobile.ccpmobile.common.models.timecodeLib;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TcUtility {
    private TcUtility() {
    }

    /**
     * Matching uses find, not matches, so the pattern may sit anywhere inside a longer string. The
     * separator in group 4 is never read, so ':' and '.' parse alike.
     */
    private static final Pattern TC_PATTERN = Pattern.compile("(\\d{2}):(\\d{2}):(\\d{2})(:|\\.)(\\d{2})");

    public static Pattern getTcPattern(){
        return TC_PATTERN;
    }
    public static boolean isTcFormat(String string) {
        Matcher matcher = TC_PATTERN.matcher(string);
        if(matcher.find()){
            return true;
        }
        return false;
    }

    public static String getTimecode(String timecode, double frameRate, boolean isFractional, boolean isDrop, double inTime, double duration) {
        FrameMode mode = getFramemode(frameRate, isFractional, isDrop);
        TimeCode inTc = new TimeCode(getBdcTc(timecode), mode);
        TimeCode durationCalcedTC = inTc.add(TimeCode.secondToFrame(duration-inTime, mode));
        return durationCalcedTC.getString();
    }

    private static BcdTc getBdcTc(String timecode) {
        BcdTc bcdTc = new BcdTc();
        Matcher matcher = TC_PATTERN.matcher(timecode);

        int hh = 0;
        int mm = 0;
        int ss = 0;
        int ff = 0;
        // With no match all four units stay 0, giving 00:00:00:00.
        if (matcher.find()) {
            hh = Integer.parseInt(matcher.group(1));
            mm = Integer.parseInt(matcher.group(2));
            ss = Integer.parseInt(matcher.group(3));
            ff = Integer.parseInt(matcher.group(5));
        }
        bcdTc.seth(hh);
        bcdTc.setm(mm);
        bcdTc.sets(ss);
        bcdTc.setf(ff);
        return bcdTc;
    }

    private static FrameMode getFramemode(double frameRate, boolean isFractional, boolean isDrop) {
        // Rounds the rate to the nominal fps, so 29.97 becomes 30 and 23.976 becomes 24. The
        // 0x01000000 and 0x00010000 bits mark fractional and drop for FrameMode's flag
        // constructor.
        int roundRate = (int) Math.round(frameRate);
        int fractionalFlg = roundRate;
        if (isFractional) {
            fractionalFlg |= 0x01000000;
        }
        if (isDrop) {
            fractionalFlg |= 0x00010000;
        }
        return new FrameMode(fractionalFlg);
    }
}
