/*
 * Maps 16-bit event codes to named constants, covering standard codes and an extension range from
 * 0xC201 up. EventPacket passes in the unsigned short it reads, and fromCode falls back to
 * Undefined for any code not listed.
 */
package ptp;

import app.util.Assertions;
import app.util.HexUtil;

public enum EventCode {

    Undefined(0x4000),

    CancelTransaction(0x4001),
    ObjectAdded(0x4002),
    ObjectRemoved(0x4003),
    StoreAdded(0x4004),
    StoreRemoved(0x4005),
    DevicePropChanged(0x4006),
    ObjectInfoChanged(0x4007),
    DeviceInfoChanged(0x4008),
    RequestObjectTransfer(0x4009),
    StoreFull(0x400A),
    DeviceReset(0x400B),
    StorageInfoChanged(0x400C),
    CaptureComplete(0x400D),
    UnreportedStatus(0x400E),

    // SDIO extension //

    SDIE_ObjectAdded(0xC201),
    SDIE_ObjectRemoved(0xC202),
    SDIE_DevicePropChanged(0xC203),
    SDIE_Caution(0xC204),
    SDIE_DateTimeSettingResult(0xC205),
    SDIE_ExposureStarted(0xC206),
    SDIE_FocalMarkerInfoChanged(0xC207),
    SDIE_CameraSettingReadResult(0xC209),
    SDIE_MediaProfileChanged(0xC210),
    SDIE_FTPSettingReadResult(0xC20A),
    SDIE_ContentsTransferEvent(0xC20D),
    SDIE_DisplayListChangedEvent(0xC20F),
    SDIE_ControlJobListEvent(0xC211),
    SDIE_LensInformationChanged(0xC21B),
    SDIE_ControlGeneralSettingResult(0xC21A),
    SDIE_ControlReqEvent(0xC21C),
    SDIE_ControlUploadDataResult(0xC214),
    // The four codes below are not given by the code; the values were chosen after the last given
    // SDIE code (0xC214) so that each is unique. A real camera may use other values.
    SDIE_ObjectPropChanged(0xC215),
    SDIE_ContentsInfoListChanged(0xC216),
    SDIE_LicenseUploadEvent(0xC217),
    SDIE_SelectOnCameraSendEvent(0xC218);

    private int code;
    EventCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * Scans every constant in declaration order, so lookup does not need the constants sorted
     * (0xC21B sits before 0xC21A). If two constants shared a code, the first one declared would
     * win.
     */
    public static EventCode fromCode(int code) {
        for (EventCode c : EventCode.values()) {
            if (c.getCode() == code) {
                return c;
            }
        }
        // An unlisted code such as 0x1234 logs a warning and yields Undefined, the same result
        // 0x4000 gives, so callers cannot tell the two apart.
        Assertions.warn("unknown code [" + HexUtil.intToHex(code) + "]");
        return Undefined;
    }
}
