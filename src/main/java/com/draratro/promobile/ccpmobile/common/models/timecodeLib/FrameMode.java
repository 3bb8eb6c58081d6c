/*
 * Wraps one TimecodeMode chosen from a frame rate and drop flag, plus a denominator of 1000 or
 * 1001 that turns the nominal rate into the real one. Timecode, string and frame conversions
 * delegate to that mode. When no mode matched, each delegate returns 0, false, null or an empty
 * string instead of throwing. Arithmetic works on frame counts and converts back to BcdTc through
 * frameToTc, while the audio-sample and second conversions use fps * 1000 / denominator as the
 * true rate.
 */
package com.draratro.promobile.ccpmobile.common.models.timecodeLib;

import java.io.Serializable;

public class FrameMode implements Serializable {

    /**
     * The low byte of the packed flag holds the nominal frames per second, for example 0x1E for
     * 30.
     */
    private static final int MASK_FPS = 0x000000FF;

    private TimecodeMode mode = null;
    private long mFpsDenominator;

    /**
     * Expects fps in the low byte and the TimeCode.FLAG_DROP and FLAG_NTSC bits above it. The NTSC
     * bit selects the 1001 denominator, so 30 with that bit set means 30000/1001, about 29.97 fps.
     */
    public FrameMode(int fpsFlag) {
        boolean isDrop = ((fpsFlag & TimeCode.FLAG_DROP) != 0x0) ? true : false;
        int fps = fpsFlag & MASK_FPS;
        this.mode = selectMode(fps, isDrop);
        boolean isFractional = ((fpsFlag & TimeCode.FLAG_NTSC) != 0x0) ? true : false;
        mFpsDenominator = isFractional ? 1001 : 1000;
    }

    public FrameMode(int fps, boolean isDrop, int fpsDenominator) {
        mode = selectMode(fps, isDrop);
        mFpsDenominator = fpsDenominator;
    }

    /**
     * Drop-frame modes exist only for 30 and 60. Any other rate, or drop with 24, 25 or 50, yields
     * null and leaves isValid false.
     */
    private TimecodeMode selectMode(int fps, boolean isDrop) {
        if (isDrop) {
            if (fps == 30) {
                return new TimecodeMode30Drop();
            } else if  (fps == 60) {
                return new TimecodeMode60Drop();
            }
        } else {
            if (fps == 24) {
                return new TimecodeMode24();
            } else if (fps == 25) {
                return new TimecodeMode25();
            } else if  (fps == 30) {
                return new TimecodeMode30();
            } else if (fps == 50) {
                return new TimecodeMode50();
            } else if  (fps == 60) {
                return new TimecodeMode60();
            }
        }
        return null;
    }

    public boolean isValid() {
        return (mode != null);
    }

    public int getFps() {
        return (mode != null) ? mode.getFps() : 0;
    }

    public int getDay() {
        return (mode != null) ? mode.getDay() : 0;
    }

    public TimecodeMode getMode() {
        return this.mode;
    }

    public long getFpsDenominator() {
        return this.mFpsDenominator;
    }

    public void setMode(TimecodeMode mode) {
        this.mode = mode;
    }

    public void setFpsDenominator(long denominator) {
        this.mFpsDenominator = denominator;
    }

    public boolean isDrop() {
        return (mode != null) ? mode.isDrop() : false;
    }

    public boolean isValidTc(final BcdTc tc) {
        return (mode != null) ? mode.isValidTc(tc) : false;
    }

    public BcdTc frameToTc(int frame) {
        return (mode != null) ? mode.frameToTc(frame) : null;
    }
    public BcdTc frameToTc9pin(int frame) {
        return (mode != null) ? mode.frameToTc9Pin(frame) : null;
    }
    public String frameToString(int frame) {
        return (mode != null) ? mode.frameToString(frame) : (new String());
    }
    public String frameToSmpte(int frame) {
        return (mode != null) ? mode.frameToSmpte(frame) : (new String());
    }
    public int stringToFrame(String timecode) {
        return (mode != null) ? mode.stringToFrame(timecode) : 0;
    }
    public int smpteToFrame(String timecode) {
        return (mode != null) ? mode.smpteToFrame(timecode) : 0;
    }
    public int tcToFrame(BcdTc timecode) {
        return (mode != null) ? mode.tcToFrame(timecode) : 0;
    }
    public int tc9pinToFrame(BcdTc timecode) {
        return (mode != null) ? mode.tc9PinToFrame(timecode) : 0;
    }
    public String tcToSmpte(BcdTc tc) {
        return (mode != null) ? mode.tcToSmpte(tc) : (new String());
    }
    public String tcToString(BcdTc tc) {
        return (mode != null) ? mode.tcToString(tc) : (new String());
    }
    public String tc9pinToString(BcdTc tc) {
        return (mode != null) ? mode.tc9PinToString(tc) : (new String());
    }
    /**
     * Normalizes each frame count with the mode's signed rule before subtracting, unlike sub,
     * which normalizes the raw difference.
     */
    public int subSign(int f1, int f2) {
        return normalizeSign(f1) - normalizeSign(f2);
    }

    public int normalize(int frame) {
        return (mode != null) ? mode.normalize(frame) : 0;
    }
    public int normalizeSign(int frame) {
        return (mode != null) ? mode.normalizeSign(frame) : 0;
    }

    public BcdTc smpteToTc(String smpte) {
        return (mode != null) ? mode.smpteToTc(smpte) :  null;
    }
    public BcdTc stringToTc(String strTimecode) {
        return (mode != null) ? mode.stringToTc(strTimecode) :  null;
    }
    public BcdTc stringToTc9pin(String strTimecode) {
        return (mode != null) ? mode.stringToTc9Pin(strTimecode) :  null;
    }
    public BcdTc tc9pinToTc(BcdTc tc9pin) {
        return (mode != null) ? mode.tc9PinToTc(tc9pin) :  null;
    }
    public BcdTc tcToTc9pin(BcdTc tc) {
        return (mode != null) ? mode.tcToTc9Pin(tc) :  null;
    }
    public int durationSign(BcdTc start, BcdTc end) {
        return subSign(tcToFrame(end), tcToFrame(start));
    }

    /**
     * Plain frame difference with no normalization, so it is negative when end precedes start.
     */
    public int duration(BcdTc start, BcdTc end) {
        int startFrame = tcToFrame(start);
        return tcToFrame(end) - startFrame;
    }

    /**
     * Compares signed-normalized frame counts and returns true only when t1 is strictly greater
     * than t2 in that ordering.
     */
    public boolean cmpSign(BcdTc t1, BcdTc t2) {
        int f1 = tcToFrame(t1);
        int f2 = tcToFrame(t2);

        return (normalizeSign(f1) > normalizeSign(f2));
    }
    /**
     * Frame arithmetic whose results pass through normalize. multiple and divide truncate toward
     * zero before normalizing, so 10 * 0.25 becomes 2.
     */
    public int add(int f1, int f2) { return normalize(f1 + f2); }
    public int sub(int f1, int f2) { return normalize(f1 - f2); }
    public int multiple(int f, double mul) { return normalize((int)( f * mul)); }
    public int divide(int f, double div) { return normalize((int)(f / div)); }

    public BcdTc add(BcdTc tc, BcdTc add) {
        return frameToTc(add(tcToFrame(tc), tcToFrame(add)));
    }
    public BcdTc add(BcdTc tc, int fadd) {
        return frameToTc(add(tcToFrame(tc),fadd));
    }
    public BcdTc sub(BcdTc tc, BcdTc sub) {
        return frameToTc(sub(tcToFrame(tc), tcToFrame(sub)));
    }
    public BcdTc sub(BcdTc tc, int fsub) {
        return frameToTc(sub(tcToFrame(tc), fsub));
    }
    public BcdTc multiple(BcdTc tc, double mul) {
        return frameToTc(multiple(tcToFrame(tc), mul));
    }
    public BcdTc divide(BcdTc tc, double div) {
        return frameToTc(divide(tcToFrame(tc), div));
    }

    public long tcToAudioSample(BcdTc tc, int sampleRate) {
        return frameToAudioSample(tcToFrame(tc), sampleRate);
    }

    public BcdTc audioSampleToTc(long audioSample, int sampleRate) {
        return frameToTc(audioSampleToFrame(audioSample, sampleRate));
    }

    /**
     * Samples = frame * rate * denominator / (fps * 1000), rounded by adding 0.5 and truncating.
     * 30 frames at 30 fps and 48000 Hz give 48000 with denominator 1000 and 48048 with 1001.
     */
    public long frameToAudioSample(int frame, int SAMPLE_RATE) {
        return (mode != null) ? (long)((double)((double)frame * SAMPLE_RATE * mFpsDenominator /
                (mode.getFps() * 1000.0) + 0.5)) : 0;
    }

    /**
     * Inverse of frameToAudioSample with the same rounding: 48048 samples at 48000 Hz, 30 fps and
     * denominator 1001 give 30.0 + 0.5, truncated to 30.
     */
    public int audioSampleToFrame(long audioSample, int SAMPLE_RATE) {
        return (mode != null) ? (int)(((double)audioSample) * mode.getFps() * 1000.0 /
                (SAMPLE_RATE * mFpsDenominator ) + 0.5) : 0;
    }

    /**
     * Seconds times fps * 1000 / denominator, rounded half up for non-negative input. 10.0 s at 30
     * fps with 1001 gives 299.7 + 0.5, truncated to 300.
     */
    public int secondToFrame(double second) {
        return (mode != null) ? (int)(second * (mode.getFps() * 1000) / mFpsDenominator
                + 0.5) : 0;
    }

    public double tcToSecond(BcdTc tc) {
        return frameToSecond(tcToFrame(tc));
    }

    public BcdTc secondToTc(double second) {
        return frameToTc(secondToFrame(second));
    }

    public double frameToSecond(int frame) {
        // Inverse scale of secondToFrame without rounding: 300 frames at 30 fps and denominator
        // 1001 give 10.01 seconds.
        return (mode != null) ? (double) frame * mFpsDenominator / (mode.getFps() * 1000) : 0;
    }

}
