/*
 * Maps 16-bit response codes to constants: standard codes 0x2001 to 0x2020 and extension codes in
 * the 0xA1xx and 0xA8xx ranges. OperationResponse.read resolves each received code through
 * fromCode, and any code not listed resolves to Undefined.
 */
package ptp;

import app.util.Assertions;
import app.util.HexUtil;

public enum ResponseCode {

    Undefined(0x2000),

    // standard values:

    OK(0x2001),
    GeneralError(0x2002),
    SessionNotOpen(0x2003),
    InvalidTransactionID(0x2004),
    OperationNotSupported(0x2005),
    ParameterNotSupported(0x2006),
    IncompleteTransfer(0x2007),
    InvalidStorageID(0x2008),
    InvalidObjectHandle(0x2009),
    DevicePropNotSupported(0x200A),
    InvalidObjectFormatCode(0x200B),
    StoreFull(0x200C),
    ObjectWriteProtected(0x200D),
    StoreReadOnly(0x200E),
    AccessDenied(0x200F),
    NoThumbnailPresent(0x2010),
    SelfTestFailed(0x2011),
    PartialDeletion(0x2012),
    StoreNotAvailable(0x2013),
    SpecificationByFormatUnsupported(0x2014),
    NoValidObjectInfo(0x2015),
    InvalidCodeFormat(0x2016),
    UnknownVendorCode(0x2017),
    CaptureAlreadyTerminated(0x2018),
    DeviceBusy(0x2019),
    InvalidParentObject(0x201A),
    InvalidDevicePropFormat(0x201B),
    InvalidDevicePropValue(0x201C),
    InvalidParameter(0x201D),
    SessionAlreadyOpen(0x201E),
    TransactionCanceled(0x201F),
    SpecificationOfDestinationUnsupported(0x2020),

    // extension values:

    AuthenticationFailed(0xA101),
    PasswordLengthOverMax(0xA102),
    PasswordIncludesInvalidCharacter(0xA103),
    InvalidObjectPropValue(0xA803), // Invalid value to set in an object property
    FeatureVersionInvalidValue(0xA104),
    TemporaryStorageFull(0xA105);

    private int code;
    ResponseCode(int code) {
        this.code = code;
    }

    /**
     * A linear scan over all constants in declaration order, so InvalidObjectPropValue can sit
     * among the 0xA1xx values without affecting lookup.
     */
    public static ResponseCode fromCode(int code) {
        for (ResponseCode r : ResponseCode.values()) {
            if (r.getCode() == code) {
                return r;
            }
        }
        // An unknown code such as 0x2FFF logs a warning with its hex value and returns Undefined,
        // as 0x2000 does, so callers get no exception.
        Assertions.warn("unknown code [" + HexUtil.intToHex(code) + "]");
        return Undefined;
    }

    public int getCode() {
        return code;
    }
}
