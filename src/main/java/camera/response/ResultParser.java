/*
 * Interprets a fixed 12-byte result notification from the camera. The frame holds a length byte of
 * 11, a two-byte data type that must be zero, a result code byte and, for some failures, error
 * detail bytes. ResultCode maps the raw result byte to a named outcome. The companion's
 * checkResult validates the frame and reduces it to true, false or null, logging the error items
 * it finds. parseCode repeats that validation and then returns the decoded ResultCode.
 */
package camera.response;

import app.util.Assertions;
import app.util.HexUtil;
import app.util.Logger2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class ResultParser {

    public static final ResultParserCompanion companion = new ResultParserCompanion(null);

    /**
     * Outcome codes carried in byte 3 of the result frame. Undefined is listed with -1 and is also
     * what fromCode returns for any byte not matched.
     */
    public enum ResultCode {
        Undefined((byte) -1),
        Success((byte) 0),
        CameraStatusError((byte) 1),
        ParameterError((byte) 2),
        ExclusiveError((byte) 3);

        private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

        public static final ResultCodeCompanion companion = new ResultCodeCompanion(null);
        private final byte code;

        public static final class ResultCodeCompanion {
            public ResultCodeCompanion(DefaultConstructorMarker marker) {
                this();
            }

            private ResultCodeCompanion() {}

            /**
             * Scans every constant and compares its stored byte. A raw 0xFF byte (signed -1)
             * matches Undefined directly, and any other unlisted value, such as 7, falls through
             * to the same default.
             */
            public final ResultCode fromCode(byte value) {
                ResultCode[] values = ResultCode.values();
                for (ResultCode code : values) {
                    if (ResultCode.getCode(code) == value) {
                        return code;
                    }
                }
                return ResultCode.Undefined;
            }
        }

        ResultCode(byte code) {
            this.code = code;
        }

        public static final byte getCode(ResultCode resultCode) {
            return resultCode.code;
        }
    }

    public static final class ResultParserCompanion {
        public ResultParserCompanion(DefaultConstructorMarker marker) {
            this();
        }

        private ResultParserCompanion() {}

        /**
         * Returns null for a malformed frame, TRUE for Success and FALSE for every other result
         * code, so callers must tell null apart from FALSE.
         */
        public final Boolean checkResult(byte[] charaValues) {
            Intrinsics.checkNotNullParameter(charaValues, "charaValues");
            Logger2.verboseArgs(HexUtil.toHex(charaValues));
            // The length byte counts the bytes after itself, so 12 bytes pair with a value of 11.
            // The length test comes first so that the fixed index reads below stay in bounds.
            if (charaValues.length != 12 || charaValues[0] != 11) {
                // The conditional avoids reading charaValues[0] when the array is empty.
                Assertions.warn("Length error : " + charaValues.length + (charaValues.length > 0 ? " " + charaValues[0] : ""));
                return null;
            }
            byte dataTypeHigh = charaValues[1];
            if (dataTypeHigh != 0 || charaValues[2] != 0) {
                Assertions.warn("Unknown data type: " + dataTypeHigh + charaValues[2]);
                return null;
            }
            ResultCode resultCode = ResultCode.companion.fromCode(charaValues[3]);
            if (resultCode == ResultCode.Success) {
                return Boolean.TRUE;
            }
            Assertions.warn("Result error: " + resultCode);
            // Only ParameterError and ExclusiveError carry detail bytes. CameraStatusError and
            // Undefined return FALSE here without reading byte 4.
            if (resultCode != ResultCode.ParameterError && resultCode != ResultCode.ExclusiveError) {
                return Boolean.FALSE;
            }
            // Bit flags naming the setting items that caused the error
            byte errorItems = charaValues[4];
            // Each bit is tested on its own, so a value of 6 logs both the second and the third
            // item.
            if ((errorItems & 1) == 1) {
                Assertions.warn("Result error item FTP ON/OFF");
            }
            if ((errorItems & 2) == 2) {
                Assertions.warn("Result error item 接続方式");
            }
            if ((errorItems & 4) == 4) {
                Assertions.warn("Result error item サーバー番号");
            }
            // Byte 5 is read as a cause only for ExclusiveError and is logged as a signed decimal.
            if (resultCode == ResultCode.ExclusiveError) {
                Assertions.warn("Result error cause " + charaValues[5]);
            }
            return Boolean.FALSE;
        }

        /**
         * A malformed frame becomes Undefined. A valid frame has byte 3 decoded again rather than
         * reduced to the boolean, so the specific failure code is kept.
         */
        public final ResultCode parseCode(byte[] charaValues) {
            Intrinsics.checkNotNullParameter(charaValues, "charaValues");
            Boolean checkResult = checkResult(charaValues);
            if (checkResult == null) {
                return ResultCode.Undefined;
            }
            return ResultCode.companion.fromCode(charaValues[3]);
        }
    }
}
