/*
 * Represents a position in a clip as a frame count measured from the first entry of an LTC change
 * table, and converts it to hours, minutes, seconds and frames, to length strings, and to seconds
 * and milliseconds. Each conversion picks a frame mode from the table's fps and the start entry's
 * drop-frame flag, builds a timecodeLib TimeCode in that mode, and adds the start timecode and
 * then the frame count to it. The string and seconds conversions return empty or zero when no
 * table or start entry is set, while the other timecode methods use them directly. A fixed
 * 16-frame interval drives the I-frame helpers that produce seek targets in milliseconds.
 */
package com.draratro.promobile.ccpmobile.common.models;

import com.draratro.promobile.ccpmobile.common.models.timecodeLib.BcdTc;
import com.draratro.promobile.ccpmobile.common.models.timecodeLib.FrameMode;
import com.draratro.promobile.ccpmobile.common.models.timecodeLib.TimeCodeEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeCode {
    private static final double MILL_SEC_COEFFICIENT = 1000;
    private static final Logger log = LoggerFactory.getLogger(TimeCode.class);
    private static final int COMPARE_SMALL = -1;
    private static final int COMPARE_EQUAL = 0;
    private static final int COMPARE_LARGE = 1;
    /**
     * Added to the prev, next and seek I-frame millisecond results; at 0 it leaves them unchanged.
     */
    private static final int NUPLAYER_ADJUST_MSEC = 0;

    private static final int TIME_CODE_MAX_HOUR = 23;
    private static final int TIME_CODE_MAX_MINUTE = 59;
    private static final int TIME_CODE_MAX_SECOND = 59;

    /**
     * Supplies the fps, and its first entry becomes mStartLtcChange; its last entry's frame count
     * is the upper bound used by setFrameOffset, setMillis and getNextIFrameMillis.
     */
    private LtcChangeTable mLtcChangeTable;
    private LtcChange mStartLtcChange;
    /**
     * Offset in frames from the start entry's timecode, not an absolute frame number from
     * midnight.
     */
    private int mFrameCount;
    /**
     * Fixed I-frame spacing: frames 0, 16, 32 and so on count as I-frames.
     */
    private final int mIFrameInterval = 16;
    public static final String DEFAULT = "00:00:00:00";

    /**
     * Packs separate fields into a BcdTc so it can be added to a timecodeLib TimeCode.
     */
    static BcdTc getTc(int h, int m, int s, int f) {
        BcdTc start = new BcdTc();
        start.seth(h);
        start.setm(m);
        start.sets(s);
        start.setf(f);
        return start;
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list, since index size - 1 is then -1.
     */
    public static int getFrameCount(LtcChangeTable lct) {
        List<LtcChange> ltcList = lct.getLtcChangeList();
        return ltcList.get(ltcList.size() - 1).getFrameCount();
    }

    /**
     * Adds the timecode to a zero timecode in the chosen mode, giving its absolute frame number
     * counted from 00:00:00:00.
     */
    static int getFrameCount(double fps, boolean df, BcdTc start) {
        FrameMode mode = new FrameMode(getFrameMode(fps, df).getMode());
        com.draratro.promobile.ccpmobile.common.models.timecodeLib.TimeCode tc =
                new com.draratro.promobile.ccpmobile.common.models.timecodeLib.TimeCode(mode);
        return tc.add(start).getFrame();
    }

    public TimeCode(String hms, String fps) {
        init(hms, fps, "00000000");
    }

    public TimeCode(String hms, LtcChangeTable lct) {
        // A string that is not a plain integer falls back to frame 0.
        mFrameCount = parseIntValue(hms, 0);
        setLtcChangeTable(lct);
    }

    public TimeCode(int hms, LtcChangeTable lct) {
        mFrameCount = hms;
        setLtcChangeTable(lct);
    }

    /**
     * The int is the frame count and the string is the start timecode handed to init as its third
     * argument.
     */
    public TimeCode(int hms, String hmsString, String fps) {
        init(fps, Integer.toString(hms), hmsString);
    }

    public int getFrameCount() {
        return mFrameCount;
    }

    private void init(String fps, String hms, String hmsStart) {
        mFrameCount = parseIntValue(hms, 0);

        List<LtcChange> ls = new ArrayList<>();
        // The start entry sits at frame 0 and is marked drop-frame whenever the parsed fps exceeds
        // 30.
        ls.add(new LtcChange(0, hmsStart, "increment", parseFps(fps, 0) > 30));
        // The end entry's frame count, mFrameCount - 1, becomes the maximum frame returned by
        // getFrameCount(LtcChangeTable).
        ls.add(new LtcChange(mFrameCount - 1, "00000000", "end", false));
        LtcChangeTable lct = new LtcChangeTable(
                parseFps(fps, 0), false, ls);
        setLtcChangeTable(lct);
    }

    /**
     * Interlaced rates are halved, so "59.94i" yields 29.97 while "59.94" stays 59.94.
     */
    public static double parseFps(String fpsStr, double def) {
        double fps = parseDoubleValue(fpsStr, def);
        return isInterlace(fpsStr) ? fps / 2 : fps;
    }

    private static double parseDoubleValue(String valueStr, double def) {
        try {
            // Takes the first run of digits and dots; a run such as "." alone fails parseDouble
            // and the default is returned.
            Pattern p = Pattern.compile("[\\d.]+");
            Matcher m = p.matcher(valueStr);
            boolean result = m.find();
            if (result) {
                return Double.parseDouble(m.group());
            }
        } catch (NumberFormatException e) {
            // no-op
        }
        return def;
    }

    private static boolean isInterlace(String valueStr) {
        // Any lowercase i anywhere in the string marks it interlaced.
        Pattern p = Pattern.compile("[i]");
        Matcher m = p.matcher(valueStr);
        return m.find();
    }

    /**
     * Integer.parseInt throws NumberFormatException for null too, so null also yields the default.
     */
    private int parseIntValue(String valueStr, int def) {
        int value;
        try {
            value = Integer.parseInt(valueStr);
        } catch (NumberFormatException e) {
            value = def;
        }
        return value;
    }

    public LtcChangeTable getLtcChangeTable() {
        return mLtcChangeTable;
    }

    public int getTimeCodeFps() {
        // Rounds fractional rates, so 29.97 reports 30.
        return (int)Math.round(mLtcChangeTable.getFps());
    }

    public boolean getDropFrameFlag() {
        return mStartLtcChange.isDropFrameFlag();
    }

    public int getHours() {
        // Each of these getters rebuilds the full conversion from start entry plus frame count, so
        // reading all four fields costs four conversions.
        BcdTc currentTc = getCurrentTc(mLtcChangeTable, mStartLtcChange, mFrameCount);
        return currentTc.geth();
    }

    public int getMinutes() {
        BcdTc currentTc = getCurrentTc(mLtcChangeTable, mStartLtcChange, mFrameCount);
        return currentTc.getm();
    }

    public int getSeconds() {
        BcdTc currentTc = getCurrentTc(mLtcChangeTable, mStartLtcChange, mFrameCount);

        return currentTc.gets();
    }

    public int getFrame() {
        BcdTc currentTc = getCurrentTc(mLtcChangeTable, mStartLtcChange, mFrameCount);
        return currentTc.getf();
    }

    static BcdTc getTc(LtcChange ltcChange) {
        return getTc(ltcChange.getHours(), ltcChange.getMinutes(),
                ltcChange.getSeconds(), ltcChange.getFrame());
    }

    static BcdTc getCurrentTc(LtcChangeTable table, LtcChange startLtcChange,
                              int frameCount) {
        FrameMode mode = new FrameMode(getFrameMode(table.getFps(),
                startLtcChange.isDropFrameFlag()).getMode());
        com.draratro.promobile.ccpmobile.common.models.timecodeLib.TimeCode tc =
                new com.draratro.promobile.ccpmobile.common.models.timecodeLib.TimeCode(mode);
        // Start timecode first, then the offset, so the result is the wall timecode at this
        // position, not the elapsed length.
        BcdTc currentTc = tc.add(getTc(startLtcChange)).add(frameCount).getTc();
        return currentTc;
    }

    static String getCurrentTcString(LtcChangeTable table, LtcChange startLtcChange,
                                     int frameCount) {
        FrameMode mode = new FrameMode(getFrameMode(table.getFps(),
                startLtcChange.isDropFrameFlag()).getMode());
        com.draratro.promobile.ccpmobile.common.models.timecodeLib.TimeCode tc =
                new com.draratro.promobile.ccpmobile.common.models.timecodeLib.TimeCode(mode);
        return tc.add(getTc(startLtcChange)).add(frameCount).getString();
    }

    public String getCurrentTimeCodeString() {
        if (mLtcChangeTable != null && mStartLtcChange != null) {
            return getCurrentTcString(mLtcChangeTable,
                    mStartLtcChange, mFrameCount);
        }
        return "";
    }

    public String getCurrentLengthTimeCode() {
        if (mLtcChangeTable == null || mStartLtcChange == null) {
            return "";
        }

        // Uses the current frame count as the last frame index, so the string is the length from
        // the start up to and including this frame.
        String lengthTc = getLengthTc(mLtcChangeTable.getFps(), mStartLtcChange.isDropFrameFlag(), getFrameCount());
        return lengthTc;
    }

    public String getLengthTimeCodeString() {
        if (mLtcChangeTable == null || mStartLtcChange == null) {
            return "";
        }
        // Uses the table's last entry as the last frame index, giving the whole clip length.
        String lengthTc = getLengthTc(mLtcChangeTable.getFps(), mStartLtcChange.isDropFrameFlag(), getFrameCount(mLtcChangeTable));
        return lengthTc;
    }

    static int getFrameCount(double fps, boolean dropFrameFlag,
                             int hour, int minute, int second, int frame) {
        return getFrameCount(fps, dropFrameFlag, getTc(hour, minute, second, frame));
    }

    /**
     * Adds frame + 1 to a zero timecode because the argument is a last frame index; index 29 at 30
     * fps gives 30 frames, one second.
     */
    public static String getLengthTc(double fps, boolean dropFrameFlag, int frame) {
        FrameMode mode = new FrameMode(getFrameMode(fps, dropFrameFlag).getMode());
        final com.draratro.promobile.ccpmobile.common.models.timecodeLib.TimeCode tc =
                new com.draratro.promobile.ccpmobile.common.models.timecodeLib.TimeCode(mode);
        return tc.add(frame + 1).getString();
    }

    public static TimeCodeEnum.FrameMode getFrameMode(double fps, boolean dropFrame) {
        // Truncates the rate, so 29.97 selects case 29 and 59.94 case 59; only those two cases
        // consult the drop-frame flag.
        switch ((int) fps) {
            case 23:
                return TimeCodeEnum.FrameMode.FRAME_MODE_23;
            case 24:
                return TimeCodeEnum.FrameMode.FRAME_MODE_24;
            case 25:
                return TimeCodeEnum.FrameMode.FRAME_MODE_25;
            case 29:
                return dropFrame ? TimeCodeEnum.FrameMode.FRAME_MODE_29D : TimeCodeEnum.FrameMode.FRAME_MODE_29;
            case 30:
                return TimeCodeEnum.FrameMode.FRAME_MODE_30;
            case 50:
                return TimeCodeEnum.FrameMode.FRAME_MODE_50;
            case 59:
                return dropFrame ? TimeCodeEnum.FrameMode.FRAME_MODE_59D : TimeCodeEnum.FrameMode.FRAME_MODE_59;
            case 60:
                return TimeCodeEnum.FrameMode.FRAME_MODE_60;
            // Any rate not listed, such as 48 or 0, is treated as 30 fps non-drop.
            default:
                return TimeCodeEnum.FrameMode.FRAME_MODE_30;
        }
    }

    static String getCurrentTc(double fps, boolean dropFrameFlag, int h, int m,
                               int s, int f, int frameCount) {
        FrameMode mode = new FrameMode(getFrameMode(fps, dropFrameFlag).getMode());
        com.draratro.promobile.ccpmobile.common.models.timecodeLib.TimeCode tc =
                new com.draratro.promobile.ccpmobile.common.models.timecodeLib.TimeCode(mode);
        String currentTcString = tc.add(getTc(h, m, s, f)).add(frameCount).getString();
        return currentTcString;
    }

    public boolean isIFrame() {
        // Negative counts that are multiples of 16 also test true, since the remainder is then 0.
        return (mFrameCount % mIFrameInterval == 0);
    }

    public int getIFrameCount() {
        // Rounds down to the previous multiple of 16 for non-negative counts, for example 37
        // becomes 32.
        return mFrameCount / mIFrameInterval * mIFrameInterval;
    }

    public static String getTimeCodeString(double fps, boolean dropFrameFlag, int frameCount) {
        return getLengthTc(fps, dropFrameFlag, frameCount);
    }

    public void setFrameCount(final int frameCount) {
        mFrameCount = frameCount;
    }

    public void setTimeCode(final int hour, final int minute, final int second, final int frame) {
        // Absolute frame number of the start entry, used as the origin the requested timecode is
        // measured from.
        int currentFrameCount = getFrameCount(mLtcChangeTable.getFps(),
                mStartLtcChange.isDropFrameFlag(),
                mStartLtcChange.getHours(),
                mStartLtcChange.getMinutes(),
                mStartLtcChange.getSeconds(),
                mStartLtcChange.getFrame());
        int targetFrameCount = getFrameCount(mLtcChangeTable.getFps(),
                mStartLtcChange.isDropFrameFlag(),
                hour,
                minute,
                second,
                frame);

        if (targetFrameCount < currentFrameCount) {
            // 24:00:00 を跨いだ場合は1日分のフレーム数を加えて逆算する
            int framePlusOneDay = getFrameCount(mLtcChangeTable.getFps(),
                    mStartLtcChange.isDropFrameFlag(),
                    TIME_CODE_MAX_HOUR,
                    TIME_CODE_MAX_MINUTE,
                    TIME_CODE_MAX_SECOND,
                    getTimeCodeFps() - 1)
                    + 1;
            // At 25 fps the day holds 2,160,000 frames; start 23:59:59:00 is frame 2,159,975 and
            // target 00:00:01:00 is frame 25, giving 2,160,000 + 25 - 2,159,975 = 50, two seconds.
            mFrameCount = framePlusOneDay + targetFrameCount - currentFrameCount;
        } else {
            mFrameCount = targetFrameCount - currentFrameCount;
        }
    }

    public void setFrameOffset(final int frameCountOffset) {
        // Clamps the shifted count to the range 0 to the last entry's frame count, so offsets past
        // either end stop at the boundary.
        int maxFrame = getFrameCount(mLtcChangeTable);

        if (mFrameCount + frameCountOffset > maxFrame) {
            mFrameCount = maxFrame;
        } else if (mFrameCount + frameCountOffset < 0) {
            mFrameCount = 0;
        } else {
            mFrameCount += frameCountOffset;
        }
    }

    public void setLtcChangeTable(final LtcChangeTable ltcChangeTable) {
        mLtcChangeTable = ltcChangeTable;
        // With a null table or an empty list the previous start entry is kept, which may leave it
        // null.
        if (mLtcChangeTable != null && mLtcChangeTable.getLtcChangeList() != null
                && mLtcChangeTable.getLtcChangeList().size() > 0) {
            mStartLtcChange = mLtcChangeTable.getLtcChangeList().get(0);
        }
    }

    public double getTime() {
        return frameCountToTime(mFrameCount);
    }

    public void setTime(double time) {
        mFrameCount = timeToFrameCount(time);
    }

    int timeToFrameCount(double time) {
        if (mLtcChangeTable != null && mStartLtcChange != null) {
            FrameMode mode = new FrameMode(getFrameMode(mLtcChangeTable.getFps(),
                    mStartLtcChange.isDropFrameFlag()).getMode());
            // Falls back to 0 frames when no table or start entry is set, so setTime then rewinds
            // to the start.
            return com.draratro.promobile.ccpmobile.common.models.timecodeLib.TimeCode.secondToFrame(time, mode);
        }
        return 0;
    }

    double frameCountToTime(int frameCount) {
        if (mLtcChangeTable != null && mStartLtcChange != null) {
            FrameMode mode = new FrameMode(getFrameMode(mLtcChangeTable.getFps(),
                    mStartLtcChange.isDropFrameFlag()).getMode());
            return com.draratro.promobile.ccpmobile.common.models.timecodeLib.TimeCode.frameToSecond(frameCount, mode);
        }
        return 0;
    }

    public int getMillis() {
        // The cast truncates toward zero, so a fraction of a millisecond is dropped.
        return (int) (frameCountToTime(mFrameCount) * MILL_SEC_COEFFICIENT);
    }

    public void setMillis(int milliSec) {
        // Converts to seconds first because the library works in seconds.
        int frameIn = timeToFrameCount(milliSec / MILL_SEC_COEFFICIENT);
        int maxFrame = getFrameCount(mLtcChangeTable);
        // Only the upper bound is clamped; a negative input is passed through to the library
        // conversion.
        mFrameCount = (frameIn > maxFrame) ? maxFrame : frameIn;
    }

    /**
     * Returns 1 when the argument is later than this position, -1 when earlier and 0 when equal,
     * measured against the truncated getMillis value.
     */
    public int compareMillis(int milliSec) {
        int millis = getMillis();
        if (milliSec > millis) {
            return COMPARE_LARGE;
        } else if (milliSec < millis) {
            return COMPARE_SMALL;
        } else {
            return COMPARE_EQUAL;
        }
    }

    public int compareFrameCount(int frameCount) {
        if (frameCount > mFrameCount) {
            return COMPARE_LARGE;
        } else if (frameCount < mFrameCount) {
            return COMPARE_SMALL;
        } else {
            return COMPARE_EQUAL;
        }
    }

    public int getIFrameMillis() {
        return (int) (frameCountToTime(getIFrameCount()) * MILL_SEC_COEFFICIENT);
    }

    public double getStartTime() {
        return frameCountToTime(0);
    }

    public int getPrevIFrameMillis() {
        // On an I-frame steps back one interval, otherwise uses the floor; counts 37, 32 and 0
        // give 32, 16 and 0.
        int frameCount = getIFrameCount();

        if (isIFrame()) {
            int prevFrameCount = frameCount - mIFrameInterval;
            if (prevFrameCount >= 0) {
                frameCount = prevFrameCount;
            }
        }

        log.debug("Prev IFrame:" + frameCount);
        return (int) (frameCountToTime(frameCount) * MILL_SEC_COEFFICIENT + NUPLAYER_ADJUST_MSEC);
    }

    public int getNextIFrameMillis() {
        int frameCount = getIFrameCount();
        int maxFrameCount = getFrameCount(mLtcChangeTable);

        // Moves to the next multiple of 16, but if that reaches the maximum frame it stays at the
        // current floor; with a maximum of 100, count 90 gives 96 and count 99 gives 96.
        frameCount += mIFrameInterval;
        if (frameCount >= maxFrameCount) {
            frameCount = getIFrameCount();
        }
        log.debug("Next IFrame:" + frameCount);
        return (int) (frameCountToTime(frameCount) * MILL_SEC_COEFFICIENT + NUPLAYER_ADJUST_MSEC);
    }

    /**
     * Same target as getIFrameMillis, with the adjustment added.
     */
    public int getSeekIFrameMillis() {
        return (int) (frameCountToTime(getIFrameCount()) * MILL_SEC_COEFFICIENT + NUPLAYER_ADJUST_MSEC);
    }

    /**
     * Returns the same fixed zero string held in DEFAULT.
     */
    public static String getDefaultTimeCode() {
        return DEFAULT;
    }
}
