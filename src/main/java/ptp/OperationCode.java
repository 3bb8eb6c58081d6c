package ptp;

import app.util.Assertions;
import app.util.HexUtil;

/**
 * Encoded as 16 bits in OperationRequest; every code must fit in 0xFFFF.
 */
public enum OperationCode {
    
    /**
     * Also what fromCode returns for unknown codes, so a request built from its result sends
     * 0x0000.
     */
    Undefined(0x0000),

    /* 
     * PTP initiator operation codes
     */

    GetDeviceInfo(0x1001),
    OpenSession(0x1002),
    CloseSession(0x1003),
    GetStorageIDs(0x1004),
    GetStorageInfo(0x1005),
    GetNumObjects(0x1006),
    GetObjectHandles(0x1007),
    GetObjectInfo(0x1008),
    GetObject(0x1009),
    GetThumb(0x100A),
    SendObject(0x100D),

    GetPartialObject(0x101B),

    /* PTP extension: Operation Codes */
    SDIO_Connect(0x9201),
    SDIO_GetExtDeviceInfo(0x9202),
    SDIO_SetExtDevicePropValue(0x9205),
    SDIO_ControlDevice(0x9207),
    SDIO_GetAllExtDevicePropInfo(0x9209),
    SDIO_GetCautionInfo(0x920A),
    SDIO_RequestInhibitReason(0x920B),
    SDIO_FreeObjectHandle(0x920C),
    SDIO_GetFocalMarkerInfo(0x920D),
    SDIO_GetFtpDisplayNameList(0x920E),
    SDIO_SetFtpSettingFilePassword(0x920F),
    SDIO_OpenSession(0x9210),
    SDIO_GetPartialLargeObject(0x9211),
    SDIO_SetContentsTransferMode(0x9212),
    SDIO_GetDeviceLog(0x9213),
    SDIO_SetRemoteSdkInfo(0x9214),
    SDIO_GetDisplayStringList(0x9215),
    SDIO_GetVendorCodeVersion(0x9216),
    SDIO_GetFtpJobList(0x9217),
    SDIO_ControlFtpJobList(0x9218),
    SDIO_GetPartialLargeObjectForShortVideos(0x9219),
    SDIO_GetAccessibilityDataforBase(0x921E),
    SDIO_GetFtpSettingList(0x921F),
    SDIO_SetFtpSettingList(0x9220),
    SDIO_ControlGeneralSettingFile(0x9221),
    SDIO_GetControlGeneralSettingResultFile(0x9222),
    SDIO_GetLensInformation(0x9223),
    /**
     * These SDIO codes are out of numeric order. Lookup scans all values, so only uniqueness
     * matters; with duplicates the first declared wins.
     */
    SDIO_UploadData(0x921A),
    SDIO_ControlUploadData(0x921B),
    SDIO_DownloadData(0x921D),
    SDIO_SetExternalDataList(0x9224),
    SDIO_GetControlReqInfo(0x9225),
    SDIO_ControlReqError(0x9226),
    // The six codes below are not given by the code; the values were chosen after the last given
    // SDIO code (0x9226) so that each is unique. A real camera may use other values.
    SDIO_GetDeviceDescriptionFile(0x9227),
    SDIO_GetCapturedDateList(0x9228),
    SDIO_GetContentsInfoList(0x9229),
    SDIO_GetContentsData(0x922A),
    SDIO_SetLicenseUpdateMode(0x922B),
    SDIO_UploadPartialData(0x922C),

    /*DCP Operation codes*/

    GetObjectPropsSupported(0x9801), // Return supported ObjectProperty of the format or "all" format
    GetObjectPropDesc(0x9802), // Return ObjectProperty Information about the object property
    GetObjectPropValue(0x9803), // Get a object property value from objects
    GetObjectPropList(0x9805); // Get multiple object property values from one object/group/all objects

    private int code;
    OperationCode(int code) {
        this.code = code;
    }

    /**
     * Linear scan over all values. An unknown code logs a warning and yields Undefined, never an
     * exception.
     */
    public static OperationCode fromCode(int code) {
        for (OperationCode opCode : OperationCode.values()) {
            if (opCode.getCode() == code) {
                return opCode;
            }
        }
        Assertions.warn("unknown code [" + HexUtil.intToHex(code) + "]");
        return Undefined;
    }

    public int getCode() {
        return code;
    }

}
