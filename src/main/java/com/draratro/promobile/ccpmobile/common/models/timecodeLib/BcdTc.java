/*
 * Holds one timecode as four BCD bytes packed into a single int, with the hour in the top byte
 * down to the frame in the low byte. Upper-case accessors read and write raw BCD bytes, while
 * lower-case ones convert through TimeCode.bcd and TimeCode.dec. getUnit8 and set8 view the same
 * int as eight 4-bit digits.
 */
package com.draratro.promobile.ccpmobile.common.models.timecodeLib;

/**
 * タイムコードの各ユニットをBCD形式で格納するクラス。
 */
public class BcdTc {
    /**
     * Packed value: bits 24-31 hold the hour, 16-23 the minute, 8-15 the second and 0-7 the frame,
     * matching the shifts in the getters below.
     */
    private int mVal;

    public BcdTc() {
        mVal = 0;
    }

    public void set(int val) { mVal = val; }

    public void set(int[] tc) {
        mVal = TimeCode.pack(TimeCode.bcd(tc[0]), TimeCode.bcd(tc[1]), TimeCode.bcd(tc[2]), TimeCode.bcd(tc[3]));
    }

    public void set(byte[] tc) { mVal = TimeCode.pack(tc[0], tc[1], tc[2], tc[3]); }

    public BcdTc(int val){
        mVal = val;
    }

    public BcdTc(byte[] tc){
        mVal = TimeCode.pack(tc[0], tc[1], tc[2], tc[3]);
    }

    public BcdTc(byte hour, byte min, byte sec, byte frame){
        mVal = TimeCode.pack(hour, min, sec, frame);
    }

    public BcdTc(int[] tc) {
        mVal = TimeCode.pack(TimeCode.bcd(tc[0]), TimeCode.bcd(tc[1]), TimeCode.bcd(tc[2]), TimeCode.bcd(tc[3]));
    }

    public BcdTc(int hour, int min, int sec, int frame) {
        mVal = TimeCode.pack(TimeCode.bcd(hour), TimeCode.bcd(min), TimeCode.bcd(sec), TimeCode.bcd(frame));
    }

    public byte getH(){
        // The byte cast keeps the sign bit, so a raw byte of 0x80 or more is returned as a
        // negative value.
        return (byte) ((mVal >> 24 ) & 0xFF);
    }
    public byte getM(){
        return (byte) ((mVal >> 16 ) & 0xFF);
    }
    public byte getS(){
        return (byte)( (mVal >> 8 ) & 0xFF);
    }
    public byte getF(){
        return (byte) ( mVal & 0xFF);
    }

    public int geth(){
        return TimeCode.dec(getH());
    }
    public int getm(){
        return TimeCode.dec(getM());
    }
    public int gets(){
        return TimeCode.dec(getS());
    }
    public int getf(){
        return TimeCode.dec(getF());
    }

    public byte[] getUnitBCD() { return new byte[] {getH(), getM(), getS(), getF()}; }
    public int[] getUnit() { return new int[] {geth(), getm(), gets(), getf()}; }
    /**
     * Only the target byte is cleared before the argument is ORed in unmasked, so the argument
     * must already fit in 0..0xFF or its bits land outside the target byte.
     */
    public void setH(int h) { mVal = (mVal & 0x00FFFFFF) | h << 24; }
    public void setM(int m) { mVal = (mVal & 0xFF00FFFF) | m << 16; }
    public void setS(int s) { mVal = (mVal & 0xFFFF00FF) | s << 8; }
    public void setF(int f) { mVal = (mVal & 0xFFFFFF00) | f; }

    public void seth(int h) {setH(TimeCode.bcd(h));}
    public void setm(int m) {setM(TimeCode.bcd(m));}
    public void sets(int s) {setS(TimeCode.bcd(s));}
    public void setf(int f) {setF(TimeCode.bcd(f));}
    public byte[] getUnit8() {
        final int val = mVal;
        // Splits the int into eight nibbles from the top, which for valid BCD are the decimal
        // digits; 0x12345608 gives {1,2,3,4,5,6,0,8}.
        return new byte[] {
            (byte)((val >> 28) & 0xF),
            (byte)((val >> 24) & 0xF),
            (byte)((val >> 20) & 0xF),
            (byte)((val >> 16) & 0xF),
            (byte)((val >> 12) & 0xF),
            (byte)((val >>  8) & 0xF),
            (byte)((val >>  4) & 0xF),
            (byte)((val >>  0) & 0xF)
        };
    }

    public int getVal() { return mVal; }

    public void setVal(int val) { mVal = val; }

    public int get() { return mVal; }

    public void set8(byte[] tc) {
        // Inverse of getUnit8. Each entry must be 0..15, because a byte is sign-extended before
        // shifting and larger or negative values would overwrite other digits.
        mVal = (tc[0] << 28)
                | (tc[1] << 24)
                | (tc[2] << 20)
                | (tc[3] << 16)
                | (tc[4] << 12)
                | (tc[5] << 8)
                | (tc[6] << 4)
                | tc[7];
    }
}
