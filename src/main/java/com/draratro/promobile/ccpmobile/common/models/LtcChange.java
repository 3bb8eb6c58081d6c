/*
 * Decodes an eight-hex-digit packed timecode word into status flags and hours, minutes, seconds
 * and frame, and keeps them with a frame count, a status string and the raw text. The constructor
 * does all decoding once into final fields, and the getters only read them back. Hours, minutes,
 * seconds and frame are each stored as a tens digit and a units digit in separate bit groups. A
 * wrong length or a non-hex string makes the constructor throw IllegalArgumentException.
 */
package com.draratro.promobile.ccpmobile.common.models;

public class LtcChange {
    /**
     * Possible status strings; the constructor stores whatever status it is given without checking
     * it against these.
     */
    public static final String LTC_CHANGE_STATUS_INCREMENT = "increment";
    public static final String LTC_CHANGE_STATUS_DECREASE = "decrease";
    public static final String LTC_CHANGE_STATUS_INCREASE = "increase";
    public static final String LTC_CHANGE_STATUS_STILL = "still";
    public static final String LTC_CHANGE_STATUS_END = "end";
    public static final String LTC_CHANGE_STATUS_OVER = "over";

    /**
     * Bit positions within the 32-bit word; each tens mask is two or three bits wide, so flag bits
     * sharing a nibble with a tens digit (for example bits 6 and 7 beside the hours tens) are kept
     * out of the digit values.
     */
    private static final int COLOR_FRAME_FLAG_BIT = 0x80000000;
    private static final int DROP_FRAME_FLAG_BIT = 0x40000000;
    private static final int FIELD_PHASE_FLAG_BIT = 0x00800000;
    private static final int BINARY_GROUP0_FLAG_BIT = 0x00008000;
    private static final int BINARY_GROUP1_FLAG_BIT = 0x00000040;
    private static final int BINARY_GROUP2_FLAG_BIT = 0x00000080;
    private static final int HOURS_TENS_MASK_BIT = 0x00000003;
    private static final int HOURS_UNITS_MASK_BIT = 0x0000000F;
    private static final int MINUTES_TENS_MASK_BIT = 0x00000007;
    private static final int MINUTES_UNITS_MASK_BIT = 0x0000000F;
    private static final int SECONDS_TENS_MASK_BIT = 0x00000007;
    private static final int SECONDS_UNITS_MASK_BIT = 0x0000000F;
    private static final int FRAME_TENS_MASK_BIT = 0x00000003;
    private static final int FRAME_UNITS_MASK_BIT = 0x0000000F;

    private final int mFrameCount;
    private final boolean mColorFrameFlag;
    private final boolean mDropFrameFlag;
    private final boolean mFieldPhaseFlag;
    private final boolean mBinaryGroup0Flag;
    private final boolean mBinaryGroup1Flag;
    private final boolean mBinaryGroup2Flag;
    private final int mHours;
    private final int mMinutes;
    private final int mSeconds;
    private final int mFrame;
    private final String mStatus;
    private final String mValue;

    public LtcChange(int frameCount, String value, String status, boolean halfStep) {
        mFrameCount = frameCount;
        // The value must be exactly eight characters; a null value fails here with
        // NullPointerException before any parsing.
        if (value.length() != 8) {
            throw new IllegalArgumentException();
        }
        try {
            // Parsed as a long because eight hex digits with the top bit set exceed the int range
            // that Integer.parseInt accepts.
            long longValue = Long.parseLong(value, 16);
            mColorFrameFlag = ((longValue & (~0x7FFFFFFFL)) != 0);
            mDropFrameFlag = ((longValue & DROP_FRAME_FLAG_BIT) != 0);
            mFieldPhaseFlag = ((longValue & FIELD_PHASE_FLAG_BIT) != 0);
            mBinaryGroup0Flag = ((longValue & BINARY_GROUP0_FLAG_BIT) != 0);
            mBinaryGroup1Flag = ((longValue & BINARY_GROUP1_FLAG_BIT) != 0);
            mBinaryGroup2Flag = ((longValue & BINARY_GROUP2_FLAG_BIT) != 0);
            // Worked example: "07253512" gives hours 1*10+2=12, minutes 3*10+5=35, seconds
            // 2*10+5=25 and frame 0*10+7=7, or 14 when halfStep is true.
            mHours = (int) (((longValue >> 4) & HOURS_TENS_MASK_BIT) * 10
                    + (longValue & HOURS_UNITS_MASK_BIT));
            mMinutes = (int) (((longValue >> 12) & MINUTES_TENS_MASK_BIT) * 10
                    + ((longValue >> 8) & MINUTES_UNITS_MASK_BIT));
            mSeconds = (int) (((longValue >> 20) & SECONDS_TENS_MASK_BIT) * 10
                    + ((longValue >> 16) & SECONDS_UNITS_MASK_BIT));
            // With halfStep the decoded frame number is doubled, so frame values count half steps
            // rather than whole frames.
            mFrame = (int) ((((longValue >> 28) & FRAME_TENS_MASK_BIT) * 10
                    + ((longValue >> 24) & FRAME_UNITS_MASK_BIT)) * (halfStep ? 2 : 1));
        } catch (NumberFormatException e) {
            // Any parse failure is rethrown as IllegalArgumentException with the original as its
            // cause, so callers handle the length error and the format error as one exception
            // type.
            throw new IllegalArgumentException(e);
        }
        mStatus = status;
        mValue = value;
    }

    public int getFrame() {
        return mFrame;
    }

    public int getFrameCount() {
        return mFrameCount;
    }

    public int getHours() {
        return mHours;
    }

    public int getMinutes() {
        return mMinutes;
    }

    public int getSeconds() {
        return mSeconds;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getValue() {
        return mValue;
    }

    public boolean isBinaryGroup0Flag() {
        return mBinaryGroup0Flag;
    }

    public boolean isBinaryGroup1Flag() {
        return mBinaryGroup1Flag;
    }

    public boolean isBinaryGroup2Flag() {
        return mBinaryGroup2Flag;
    }

    public boolean isColorFrameFlag() {
        return mColorFrameFlag;
    }

    public boolean isDropFrameFlag() {
        return mDropFrameFlag;
    }

    public boolean isFieldPhaseFlag() {
        return mFieldPhaseFlag;
    }

    @Override
    public String toString() {
        // Only the drop-frame flag appears here; the other flags and the raw value are left out.
        return "frameCount=" + mFrameCount
                + " dropFrame=" + mDropFrameFlag
                + " hours=" + mHours
                + " minutes=" + mMinutes
                + " seconds=" + mSeconds
                + " frame=" + mFrame
                + " status=" + mStatus;
    }
}
