/*
 * Parses a camera's BLE advertisement bytes into a frame code, a two-character tag and feature
 * flags. The array constructor runs parseHeader, which checks the marker and version bytes. Only
 * if both checks pass does parseRecords walk three-byte records from offset 8, handing each to a
 * per-tag parser that sets boolean fields. The query methods read those fields by CameraFunction,
 * and every flag stays false when the array is null, under 11 bytes long, or fails the header
 * checks.
 */
package app.camera2;

import java.nio.charset.StandardCharsets;

import app.util.Assertions;
import app.util.HexUtil;
import app.util.Logger2;

/**
 * BLE広告のデータ
 */
public class AdvertisementData extends Object {
    /**
     * Under 11 bytes nothing is parsed: code stays -1 and both validity flags stay false. Eleven
     * bytes is the eight-byte header plus one full record at offsets 8 to 10.
     */
    public AdvertisementData(final byte[] rawData) {
        if (rawData == null || rawData.length < 11) {
            return;
        }
        this.rawData = rawData;
        parseHeader(rawData);
        parseRecords(rawData);
    }

    /**
     * Reports code 0x6500 but leaves both validity flags false, so it never passes a header check.
     */
    public AdvertisementData() {
        code = 0x6500;
    }

    private void parseHeader(final byte[] rawData) {
        if (rawData == null) {
            return;
        }
        if (rawData.length < 8) {
            return;
        }
        // Bytes 0-1 must be 0x2d, 1 and bytes 2-3 must be 3, 0; code and tag are set only when
        // both checks pass.
        headerValid = rawData[0] == 0x2d && rawData[1] == 1;
        if (isHeaderValid()) {
            versionValid = rawData[2] == 3 && rawData[3] == 0;
            if (isVersionValid()) {
                // Built big-endian from bytes 4 and 5: 0x65 then 0x00 give 0x6500, the code
                // BleScanner's V2 mode accepts.
                this.code = (rawData[4] << 8) + rawData[5];
                this.tagString = new String(new byte[]{rawData[6], rawData[7]}, StandardCharsets.UTF_8);
            }
        }
    }

    private void parseRecords(final byte[] rawData) {
        if (!isHeaderValid() || !isVersionValid()) {
            return;
        }
        // 以下パースして値をセット
        int index = 8;
        while (true) {
            switch (rawData[index]) {
                case 0x21:
                    parseRecordPower(index, rawData);
                    break;
                case 0x22:
                    parseRecordPairing(index, rawData);
                    break;
                case 0x23:
                    parseRecordFlags(index, rawData);
                    break;
                case 0: // 末尾の可能性をチェック
                    return;
                default:
                    Assertions.warn("unknown length/tag");
                    break;
            }//end switch
            // Stops once fewer than three bytes follow the new index, so a partial record is never
            // read: with 13 bytes only the record at 8 is parsed (13 < 14), while with 14 bytes
            // the record at 11 is parsed too.
            index += 3; // 1レコードは3バイト
            if (rawData.length < index + 3) {
                return;
            }
        }//end while
    }

    private void parseRecordPairing(final int index, final byte[] rawData) {
        if (rawData[index] != 0x22) {
            return;
        }
        final byte byte1 = rawData[index + 1];
        // Bits 7 to 4 are pairing supported, pairing enabled, location supported and location
        // enabled; 0xC0 sets both pairing flags and neither location flag.
        pairingSupported = (byte1 & (byte) (1 << 7)) == (byte) 0x80;
        pairingEnabled = (byte1 & (byte) (1 << 6)) == (byte) 0x40;
        locationInfoSupported = (byte1 & (byte) (1 << 5)) == (byte) 0x20;
        locationInfoEnabled = (byte1 & (byte) (1 << 4)) == (byte) 0x10;
        final byte byte2 = rawData[index + 2];
        mfiEnabled = (byte2 & (byte) (1 << 7)) == (byte) 0x80;
    }

    private void parseRecordPower(final int index, final byte[] rawData) {
        if (rawData[index] != 0x21) {
            return;
        }
        final byte byte1 = rawData[index + 1];
        // Bits 7 to 4 are power-on, power-off, handover supported and handover enabled. For 0xA0
        // the sign-extended shifts still leave bit 0 equal to the tested bit, giving power-on and
        // handover supported.
        remotePowerOnEnabled = (((byte1 >> 7) & 1) == 1);
        remotePowerOffEnabled = (((byte1 >> 6) & 1) == 1);
        wifiHandoverSupported = (((byte1 >> 5) & 1) == 1);
        wifiHandoverEnabled = (((byte1 >> 4) & 1) == 1);
    }

    private void parseRecordFlags(final int index, final byte[] rawData) {
        final byte byte1 = rawData[index + 1];
        extraFlagA = (byte1 & 0x80) != 0;
        imageTransferSupported = (byte1 & (1 << 4)) != 0;
        pushNotificationSupported = (byte1 & (1 << 1)) != 0;
        pushNotificationEnabled = (byte1 & 1) != 0;
        // Two-bit fields must equal 01, not just have a bit set: 0x35 gives modeBits true, image
        // transfer supported and enabled, and push enabled but not push supported.
        modeBits = (byte1 & 0x60) == 0x20;
        imageTransferEnabled = (byte1 & 0x0c) == 0x04;
    }

    private byte[] rawData;

    public int getCode() {
        return code;
    }

    private int code = -1;

    private String tagString = "";
    private boolean remotePowerOnEnabled = false;
    private boolean wifiHandoverSupported = false;
    private boolean wifiHandoverEnabled = false;
    private boolean remotePowerOffEnabled = false;
    private boolean pairingEnabled = false;
    private boolean locationInfoEnabled = false;
    private boolean pairingSupported = false;
    private boolean locationInfoSupported = false;

    /**
     * 電源OFF処理が可能か否か
     */
    public boolean isRemotePowerOffEnabled() {
        return remotePowerOffEnabled;
    }

    private boolean mfiEnabled = false;
    private boolean extraFlagA = false;
    private boolean modeBits = false;
    private boolean imageTransferSupported = false;
    private boolean imageTransferEnabled = false;
    private boolean pushNotificationSupported = false;
    private boolean pushNotificationEnabled = false;

    private boolean headerValid = false;
    private boolean versionValid = false;

    /**
     * @param function {@link CameraFunction}
     * @return function が enabled なら true
     */
    public boolean isFunctionEnabled(final CameraFunction function) {
        if (function == null) {
            Assertions.warn("parameter is null.");
            return false;
        }
        switch (function) {
            case LocationInfoTransfer:
                return locationInfoEnabled;
            case Pairing:
                return pairingEnabled;
            case RemotePowerOn:
                return remotePowerOnEnabled;
            case RemotePowerOff:
                return remotePowerOffEnabled;
            case WifiHandover:
                return wifiHandoverEnabled;
            case SmartphoneImageTransfer:
                return imageTransferEnabled;
            case PushTransferNotification:
                return pushNotificationEnabled;
            case MFiFunction:
                return mfiEnabled;
            default:
                return false;
        }
    }

    /**
     * @param functions {@link CameraFunction} の配列
     * @return functions 全てが enabled なら true
     */
    public boolean areAllFunctionsEnabled(final CameraFunction[] functions) {
        if (functions == null || functions.length == 0) {
            Logger2.warnWithFormat("isFunctionEnabled : parameter is null or empty");
            return false;
        }
        for (CameraFunction f : functions) {
            if (!isFunctionEnabled(f)) {
                return false;
            }
        }
        return true;
    }

    /**
     * @param function {@link CameraFunction}
     * @return function が supported なら true
     */
    public boolean isFunctionSupported(final CameraFunction function) {
        if (function == null) {
            Assertions.warn("parameter is null.");
            return false;
        }
        switch (function) {
            case LocationInfoTransfer:
                return locationInfoSupported;
            case Pairing:
                return pairingSupported;
            case RemotePowerOff:
            case RemotePowerOn:
                Assertions.warn("use isFuntionEnabled() instead");
                return remotePowerOnEnabled;
            case WifiHandover:
                return wifiHandoverSupported;
            case SmartphoneImageTransfer:
                return imageTransferSupported;
            case PushTransferNotification:
                return pushNotificationSupported;
            case MFiFunction:
                return mfiEnabled;
            default:
                return false;
        }
    }

    /**
     * フレームヘッダ部がサポート範囲内か否か
     *
     * @return フレームヘッダ部がサポート範囲内であればtrue
     */
    public boolean isHeaderValid() {
        return headerValid;
    }

    /**
     * バージョン情報が対応範囲内か否か
     *
     * @return バージョンが対応してればtrue
     */
    public boolean isVersionValid() {
        return versionValid;
    }

    public boolean isTagU0() {
        return tagString.equals("U0");
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " RawData: " + HexUtil.toHex(rawData);
    }
}
