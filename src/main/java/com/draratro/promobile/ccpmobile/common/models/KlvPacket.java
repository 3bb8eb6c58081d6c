/*
 * Models one essence mark as a KLV item made of a frame count, a key as hex, and a hex string
 * holding a BER length followed by the value bytes. One constructor takes already encoded hex; the
 * other encodes text as ASCII or UTF-16BE, capped at 236 bytes. getValue decodes the hex according
 * to the key, and isIn and isOut compare the decoded text with fixed in and out mark names.
 * Status, action and a modify flag are carried for callers.
 */
package com.draratro.promobile.ccpmobile.common.models;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class KlvPacket {
    private static final Logger log = LoggerFactory.getLogger(KlvPacket.class);
    public static final String KEY_ESSENCE_MARK_ASCII = "060E2B34010101050301020A02000000";


    public static final String KEY_ESSENCE_MARK_UTF16 = "060E2B34010101050301020A02010000";

    /**
     * Caps the encoded value bytes: up to 236 ASCII characters, or 118 UTF-16 characters (236
     * bytes).
     */
    private final int valueMaxLength = 236;
    private static final String ESSENCE_MARK_IN = "_RecStart";
    private static final String ESSENCE_MARK_IN_001 = "_In-001";
    private static final String ESSENCE_MARK_OUT = "_Out-000";
    private static final String ESSENCE_MARK_OUT_001 = "_Out-001";

    // 過去の変更分判定
    private boolean mModify = false;
    public boolean isModify() {
        return this.mModify;
    }
    public void setModify(boolean modify) {
        this.mModify = modify;
    }

    private int mFrameCount;
    private String mKey;
    private String mLengthValue;
    private String mStatus;
    private String mAction;

    /**
     * frameCountString must be a decimal integer, or parseInt throws NumberFormatException.
     * lengthValue is stored unchecked.
     */
    public KlvPacket(String frameCountString, String key, String lengthValue, String status) {
        this.setKlvPacket(Integer.parseInt(frameCountString), key, lengthValue, status);
    }

    /**
     * For any other key nothing is set: key, lengthValue and status stay null and the frame count
     * stays 0, so getValue returns null.
     */
    public KlvPacket(int i, String key, String value) {
        switch (key) {
            case KEY_ESSENCE_MARK_ASCII:
                this.setKlvPacket(i, key, this.getLengthValueByAsciiValue(value), "spot");
                break;
            case KEY_ESSENCE_MARK_UTF16:
                this.setKlvPacket(i, key, this.getLengthValueByUtf16Value(value), "spot");
                break;
            default:
                log.debug("key:" + key);
                break;
        }
    }

    /**
     * Reads the BER length. In short form the first byte is the length; in long form 0x80|N, the
     * next N bytes are. For example, "0548656C6C6F" gives 5, and "81EC…" has lengthByte 1 and
     * reads "EC" as 236.
     */
    private int getLengthByLengthValue(String lengthValue) {
        if (lengthValue == null || lengthValue.length() < 2) {
            return 0;
        }
        int lengthByte = this.getLengthByte(lengthValue);
        if (lengthByte == 0) {
            String v = lengthValue.substring(0, 2);
            return Integer.parseInt(v, 16);
        } else {
            String v = lengthValue.substring(2, 2 + lengthByte * 2);
            return Integer.parseInt(v, 16);
        }
    }

    /**
     * Returns 0 for short form, N for a first byte 0x80|N (0x81 gives 1), and -1 for input under
     * two characters.
     */
    private int getLengthByte(String lengthValue) {
        if (lengthValue.length() < 2) return -1;
        String v = lengthValue.substring(0, 2);
        int byte_number = Integer.parseInt(v, 16);
        return ((byte_number & 0x80) == 0) ? 0 : (byte_number & 0x7F);
    }

    /**
     * A null value gives "". The length byte is preceded by "81" when it exceeds 127. For example,
     * "AB" becomes "024142"; characters outside ASCII are encoded as '?' (3F).
     */
    private String getLengthValueByAsciiValue(String value) {
        StringBuilder ret = new StringBuilder();
        if (value != null) {
            int length = Math.min(value.length(), this.valueMaxLength);
            if (length > 0x7F) {
                ret.append("81");
            }
            ret.append(String.format("%1$02X", length));
            byte[] byteArray = value.substring(0, length)
                    .getBytes(StandardCharsets.US_ASCII);
            int l = byteArray.length;
            for (int i = 0; i < l; i++) {
                ret.append(String.format("%1$02X", byteArray[i]));
            }
        }
        return ret.toString();
    }

    /**
     * The byte length is twice the character count, capped at 236, and half of it picks the
     * characters; the value must not be null. For example, "A" becomes "020041". The "81"
     * long-form prefix is added after the bytes when the length exceeds 127.
     */
    private String getLengthValueByUtf16Value(String value) {
        StringBuilder ret = new StringBuilder();

        int length = Math.min(value.length() * 2, this.valueMaxLength);
        log.debug("getLengthValueByUtf16Value: " + value.length() * 2);
        ret.append(String.format("%1$02X", length));
        log.debug("ret= " + ret.toString());
        byte[] byteArray = value.substring(0, length /2)
                .getBytes(StandardCharsets.UTF_16BE);
        int l = byteArray.length;
        for (int i = 0; i < l; i++) {
            ret.append(String.format("%1$02X", byteArray[i]));
            log.debug("ret= " + ret.toString());
        }
        if (length <= 0x7F) {
            return ret.toString();
        } else {
            return ("81" + ret.toString());
        }
    }

    /**
     * Returns "" when the declared length is 0 or differs from the number of value bytes actually
     * present. For example, "024142" gives length 2 and lengthByte 0, and (6-2-0)/2 = 2 matches,
     * so "4142" decodes to "AB".
     */
    private String getValueByLengthValue(String lengthValue, Charset charset) {
        int length = this.getLengthByLengthValue(lengthValue);
        int lengthByte = this.getLengthByte(lengthValue);
        log.debug("length: " + length);
        if (length == 0) {
            return "";
        }
        if (length != (lengthValue.length() - 2 - lengthByte * 2) / 2) {
            return "";
        }
        String valueHexString = lengthValue.substring(lengthByte * 2 + 2, (length * 2) + 2 + (lengthByte * 2));
        log.debug("valueHexString: " + valueHexString);
        byte[] valueByteArray = new byte[valueHexString.length() / 2];
        for (int i = 0; i < valueByteArray.length; i++) {
            valueByteArray[i] = (byte) Integer.parseInt(valueHexString.substring(i * 2, (i * 2) + 2), 16);
        }
        return new String(valueByteArray, charset);
    }

    private void setKlvPacket (int frameCount, String key, String lengthValue,
                               String status) {
        this.mFrameCount = frameCount;
        this.mKey = key;
        this.mLengthValue = lengthValue;
        this.mStatus     = status;
    }

    public String getAction() {
        return this.mAction;
    }

    public int getFrameCount() {
        return this.mFrameCount;
    }
    public String getFrameCountString() {
        return Integer.toString(this.mFrameCount);
    }

    public String getKey() {
        return this.mKey;
    }

    public String getLengthValue() {
        return this.mLengthValue;
    }

    public String getStatus() {
        return this.mStatus;
    }

    /**
     * Decodes as ASCII or UTF-16BE depending on the key; other keys give null.
     */
    public String getValue() {
        if (KEY_ESSENCE_MARK_ASCII.equals(this.mKey)
        ) {
            return this.getValueByLengthValue(this.mLengthValue, StandardCharsets.US_ASCII);
        } else if (KEY_ESSENCE_MARK_UTF16.equals(this.mKey)
        ) {
            return this.getValueByLengthValue(this.mLengthValue, StandardCharsets.UTF_16BE);
        }
        return null;
    }

    /**
     * The record-start mark must match exactly, while the In-001 mark ignores case. A packet whose
     * value is null is never an in point.
     */
    public boolean isIn() {
        String mark = this.getValue();
        if (mark != null) {
            return mark.equals(ESSENCE_MARK_IN) || mark.equalsIgnoreCase(ESSENCE_MARK_IN_001);
        } else {
            return false;
        }
    }

    /**
     * Both out marks are compared ignoring case.
     */
    public boolean isOut() {
        String mark = this.getValue();
        if (mark != null) {
            return mark.equalsIgnoreCase(ESSENCE_MARK_OUT) || mark.equalsIgnoreCase(ESSENCE_MARK_OUT_001);
        } else {
            return false;
        }
    }

    public void setAction(String action) {
        this.mAction = action;
    }

    @Override
    public String toString() {
        return "KlvPacket(" +
                "valueMaxLength=" + this.valueMaxLength +
                ", mModify=" + this.mModify +
                ", mFrameCount=" + this.mFrameCount +
                ", mKey=" + this.mKey +
                ", mLengthValue=" + this.mLengthValue +
                ", mStatus=" + this.mStatus +
                ", mAction=" + this.mAction +
                ")";
    }
}
