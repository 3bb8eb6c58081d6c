/*
 * Maps control codes, written in hexadecimal, to named constants. fromCode and isKnownCode both
 * scan values() in declaration order for an equal code; constants carry no label, so toString
 * falls back to the enum's name.
 */
package ptp.protocol;

import static app.format.Formatting.formatCode;
import static app.util4.Assertions.warn;

public enum SdiControlCode {
    Undefined(0 ), S1Button( 0xD2C1), S2Button(                   0xD2C2), AELButton(0xD2C3), AFLButton(0xD2C4),
    RequestOneShooting(0xD2C7), MovieRecButton( 0xD2C8), FELButton(
            0xD2C9), RemoteKeyUp(
            0xD2CD), RemoteKeyDown(0xD2CE), RemoteKeyLeft( 0xD2CF), RemoteKeyRight(0xD2D0),
    NearFar(                 0xD2D1), AFMFHold(                       0xD2D2), CancelPixelShiftShooting(
            0xD2D3), PixelShiftShootingMode(  0xD2D4), HFRStandby(            0xD2D5), HFRRecordingCancel(
            0xD2D6), FocusStepNear( 0xD2D7), FocusStepFar(0xD2D8), AWBLButton(0xD2D9), ProgramShift(0xD2DA),
    WhiteBalanceInitialization(       0xD2DB), AFAreaPosition(                0xD2DC), ZoomOperation(   0xD2DD), HighResolutionSSAdjust(0xD2E3),
    RemoteTouchOperation(
            0xD2E4), CancelRemoteTouchOperation(  0xD2E5), WiFiPowerOff( 0xD2E8), HighResolutionSSAdjustInIntegralMultiples(
            0xD2F0), FlickerScan(                              0xD2F1),
    /**
     * 0xD308 comes before 0xD2F6 here, so declaration order is not numeric order; the scan does
     * not depend on it.
     */
    WiFiDirectModeOff(
            0xD308), ContShootSpotBoostButton(0xD2F6), SetSelectOnCameraTransferEnable(
            0xD30F), SetSelectOnCameraTransferMode(             0xD310), CancelSelectOnCameraTransfer(0xD311);

    private int code;

    SdiControlCode(int code) {
        this.code = code;
    }


    /**
     * Returns true on a match; otherwise the answer comes from ListenerRegistry.isEnabledFor, with
     * a warning logged whenever that accepts an unlisted code.
     */
    public static boolean isKnownCode(int code) {
        for (SdiControlCode value : values()) {
            if (value.getCode() == code) {
                return true;
            }
        }

        if (ListenerRegistry.isEnabledFor(code)) {
            warn(formatCode(code) + " is unknown SDIControlCode.");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Never null: an unmatched code logs a warning and returns Undefined, whose code 0 replaces
     * the input, e.g. fromCode(0xD2C1) gives S1Button while fromCode(0xD2C0) gives Undefined.
     */
    public static SdiControlCode fromCode(int code) {
        for (SdiControlCode value : values()) {
            if (value.getCode() == code) {
                return value;
            }
        }
        warn("unknown code [" + formatCode(code) + "]");
        return Undefined;
    }

    public int getCode() {
        return code;
    }
}
