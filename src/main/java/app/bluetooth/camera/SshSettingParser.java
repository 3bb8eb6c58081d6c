/*
 * Decodes a characteristic byte array into SSH settings. Byte 3 selects the on/off state. Only
 * when it is ON are three length-prefixed UTF-8 fields read from index 4 in turn (ID, password,
 * fingerprint), each starting one byte past the end of the previous one. Byte 0 is then checked
 * against the index of the last fingerprint byte. Every malformed case logs a warning and returns
 * the known on/off state with three empty strings instead of throwing.
 */
package app.bluetooth.camera;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.Charsets;

import app.camera2.SshSettings;
import app.util.Assertions;

public final class SshSettingParser {
    /**
     * Returns the UTF-8 text of the bytes from offset up to but not including offset+length, or an
     * empty string when that range does not fit or the copy throws.
     */
    private final String readString(byte[] charaValues, int offset, int length) {
        int end = offset + length;
        if (charaValues.length < end) {
            return "";
        }
        byte[] bytes;
        try {
            bytes = kotlin.collections.ArraysKt.copyOfRange(charaValues, offset, end);
        } catch (ArrayIndexOutOfBoundsException | IllegalArgumentException | NullPointerException e) {
            return "";
        }
        return new String(bytes, Charsets.UTF_8);
    }

    /**
     * Returns null when the length byte at offset does not match or the field overruns the array;
     * otherwise decodes the length bytes that follow the length byte.
     */
    private final String readCheckedString(byte[] charaValues, int offset, int length) {
        if (!matchesHeader(charaValues, offset, length)) {
            return null;
        }
        String string = readString(charaValues, offset + 1, length);
        string.length();
        return string;
    }

    public final boolean matchesHeader(byte[] charaValues, int offset, int length) {
        Intrinsics.checkNotNullParameter(charaValues, "charaValues");
        // Callers pass the signed length byte itself, so a byte of 0x80 or above gives a negative
        // length and is rejected here.
        if (offset < 0 || offset >= charaValues.length || length < 0) {
            return false;
        }
        // Needs offset+length+1 <= size, because the field occupies its length byte plus length
        // more bytes; for example, offset 4 with length 2 needs at least 7 bytes.
        return (charaValues[offset] == length && offset + length + 1 <= charaValues.length) ? true : false;
    }

    public final SshSettings parseSshSetting(byte[] charaValues) {
        Intrinsics.checkNotNullParameter(charaValues, "charaValues");
        if (charaValues.length < 4) {
            Assertions.warn("Invalid RS Data: " + charaValues);
            return new SshSettings(SshSettings.SshOnOff.Unknown, "", "", "");
        }
        SshSettings.SshOnOff onOff;
        // Byte 3 holds the on/off state; bytes 1 and 2 are not read.
        switch (charaValues[3]) {
            case 0x00:
                onOff = SshSettings.SshOnOff.Unknown;
                break;
            case 0x01:
                onOff = SshSettings.SshOnOff.OFF;
                break;
            case 0x02:
                onOff = SshSettings.SshOnOff.ON;
                break;
            default:
                Assertions.warn("Unknown RS0(SSH On/Off) Data: " + ((int) charaValues[3]));
                onOff = SshSettings.SshOnOff.Unknown;
                break;
        }
        // OFF or Unknown carries no credentials, so parsing stops here.
        if (onOff != SshSettings.SshOnOff.ON) {
            return new SshSettings(onOff, "", "", "");
        }
        // Each field is a length byte followed by that many bytes.
        if (charaValues.length <= 4) {
            Assertions.warn("Invalid RS1(SSH ID) Data: " + charaValues);
            return new SshSettings(onOff, "", "", "");
        }
        int idLength = charaValues[4];
        String sshId = readCheckedString(charaValues, 4, idLength);
        if (sshId == null) {
            Assertions.warn("Invalid RS1(SSH ID) Data: " + charaValues);
            return new SshSettings(onOff, "", "", "");
        }
        // Skips the length byte and the ID; with an ID length of 2 at index 4, the password length
        // byte is at 7.
        int offset = 4 + idLength + 1;
        if (offset >= charaValues.length) {
            Assertions.warn("Invalid RS2(SSH Pass) Data: " + charaValues);
            return new SshSettings(onOff, "", "", "");
        }
        byte passLength = charaValues[offset];
        String sshPass = readCheckedString(charaValues, offset, passLength);
        if (sshPass == null) {
            Assertions.warn("Invalid RS2(SSH Pass) Data: " + charaValues);
            return new SshSettings(onOff, "", "", "");
        }
        // Continuing the example, a password length of 3 at index 7 puts the fingerprint length
        // byte at 11.
        int fingerprintOffset = offset + passLength + 1;
        if (fingerprintOffset >= charaValues.length) {
            Assertions.warn("Invalid RS3(SSH fingerprint) Data: " + charaValues);
            return new SshSettings(onOff, "", "", "");
        }
        byte fingerprintLength = charaValues[fingerprintOffset];
        String fingerprint = readCheckedString(charaValues, fingerprintOffset, fingerprintLength);
        if (fingerprint == null) {
            Assertions.warn("Invalid RS3(SSH fingerprint) Data: " + charaValues);
            return new SshSettings(onOff, "", "", "");
        }
        // Byte 0 must equal the index of the fingerprint's last byte. For example, fingerprintOffset 20 with
        // length 8 expects 28.
        if (charaValues[0] != fingerprintOffset + fingerprintLength) {
            Assertions.warn("Invalid RS Data: " + charaValues);
            return new SshSettings(onOff, "", "", "");
        }
        return new SshSettings(onOff, sshId, sshPass, fingerprint);
    }
}
