/*
 * Lists control codes with their numeric values and maps raw codes back to constants. Both lookups
 * scan values() in declaration order, which is not numeric order, and stop at the first match. A
 * code that no constant holds but that ControlCodes classes as a button code still counts as
 * known.
 */
package app.camera.prop;

import app.util.Assertions;
import app.util.HexUtil;

public enum SdiControlCode {
    Undefined(0),
    S1Button(53953),
    S2Button(53954),
    AELButton(53955),
    AFLButton(53956),
    RequestOneShooting(53959),
    MovieRecButton(53960),
    FELButton(53961),
    RemoteKeyUp(53965),
    RemoteKeyDown(53966),
    RemoteKeyLeft(53967),
    RemoteKeyRight(53968),
    NearFar(53969),
    AFMFHold(53970),
    CancelPixelShiftShooting(53971),
    PixelShiftShootingMode(53972),
    HFRStandby(53973),
    HFRRecordingCancel(53974),
    FocusStepNear(53975),
    FocusStepFar(53976),
    AWBLButton(53977),
    ProgramShift(53978),
    WhiteBalanceInitialization(53979),
    AFAreaPosition(53980),
    ZoomOperation(53981),
    HighResolutionSSAdjust(53987),
    RemoteTouchOperation(53988),
    CancelRemoteTouchOperation(53989),
    WiFiPowerOff(53992),
    ShutterECSNumberStep(61440),
    FocusOperation(53999),
    ColorTemperatureStep(53996),
    WhiteBalanceTintStep(53997),
    MovieRecButtonToggle(61441),
    IrisPosition(61445),
    MenuControlInformation(61456);
    
    private int code;

    SdiControlCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    // Unlisted button-range codes are accepted as known, with a warning.
    public static boolean isKnownCode(int code) {
        // Example: 53990 is not listed, but 53990 & 61440 is 53248 and 53990 is at least 53953, so
        // it passes the button test, a warning is logged and true is returned; 61442 & 61440 is
        // 61440, so it returns false.
        SdiControlCode[] arr$ = values();
        for (SdiControlCode c : arr$) {
            if (c.getCode() == code) {
                return true;
            }
        }
        if (!ControlCodes.isButtonCode(code)) {
            return false;
        }
        Assertions.warn(HexUtil.intToHex(code) + " is unknown SDIControlCode.");
        return true;
    }

    /**
     * An unmatched code yields Undefined after a warning; code 0 also yields Undefined, but
     * without a warning.
     */
    public static SdiControlCode fromCode(int code) {
        SdiControlCode[] arr$ = values();
        for (SdiControlCode c : arr$) {
            if (c.getCode() == code) {
                return c;
            }
        }
        Assertions.warn("unknown code [" + HexUtil.intToHex(code) + "]");
        return Undefined;
    }
}
