/*
 * Static decoders that each turn one byte frame from the camera into a settings, status or
 * capability object. Most frames begin with a length byte followed by a big-endian two-byte data
 * type. The shared hasLength helper compares that length byte with the array size before any
 * payload index is read. The single-record parsers for the FTP result, initial-setting result,
 * device info, display names, version and SSH info log a rejected frame and yield null. parseFlags
 * and parseSupportedFeatures instead walk a run of records, stepping past each one by its size.
 */
package camera.response;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.Assertions;
import app.util.HexUtil;
import app.util.Logger2;

import kotlin.collections.CollectionsKt;

import kotlin.text.Charsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.camera2.BluetoothCameraNetworkSetInfo;
import app.camera2.BluetoothCameraNetworkSetInfo.SupportState;
import app.camera2.CameraInfoType;
import app.camera2.LaunchState;
import app.camera2.SshSettings;
import app.camera2.StatusType;
import app.camera2.WifiStatus;

import app.bluetooth.camera.FtpSettingResultInfo;
import app.bluetooth.camera.InitialSettingResultInfo;
import app.bluetooth.camera.SettingFlags;
import app.bluetooth.camera.SettingKey;
import app.bluetooth.camera.SshSettingParser;

public abstract class SettingsParser {

    /**
     * Mutable result of parseFlags. Each field stays null when its data type does not occur in the
     * frame, so null means absent rather than false.
     */
    public static class ParsedFlags {
        public WifiStatus wifiStatus;
        // Which data type carries the camera status is not given by the code; type 2, the first
        // flag after the Wi-Fi status, was chosen.
        public Boolean cameraStatus;
        public Boolean type3Flag;
        public Boolean type5Flag;
        public Boolean type6Flag;
    }

    private static final Logger log = LoggerFactory.getLogger(SettingsParser.class);

    // True when data[index] holds the expected length and the array is at least length + 1 bytes long
    private static boolean hasLength(byte[] data, int index, int length) {
        // The index test runs first, so an empty array short-circuits before data[index] is read.
        // For example, an FTP result frame needs data[0] == 8 and at least 9 bytes.
        return index < data.length && data[index] == length && length + 1 <= data.length;
    }

    /**
     * Decodes an FTP setting result of at least 9 bytes. Its layout is length byte 8, data type 0,
     * a setting number, a reason code, then a 32-bit big-endian error bitmask. A bad length or a
     * non-zero data type gives null.
     */
    public static FtpSettingResultInfo parseCameraFtpSettings(byte[] data) {
        log.info("parseCameraFtpSettingResult: " + HexUtil.toHex(data));
        List types = new ArrayList();
        if (!hasLength(data, 0, 8)) {
            log.error("Unknown data length: " + data.length);
            return null;
        }
        int dataType = (data[1] << 8) + data[2];
        byte number = data[3];
        byte reasonCode = data[4];
        // Each byte is masked with 0xFF before shifting so it adds its unsigned value. For
        // example, 00 00 01 02 gives 258.
        int errorBits = ((data[5] & 0xFF) << 24) + ((data[6] & 0xFF) << 16) + ((data[7] & 0xFF) << 8) + (data[8] & 0xFF);
        if (dataType != 0) {
            log.error("Unknown data type: " + dataType);
            return null;
        } else {
            // Reason 0 maps to Success, 1 to StatusError and 2 to ParameterError. Any other byte
            // maps to Unknown, which is logged but still returned in the result.
            FtpSettingResultInfo.FtpReason ftpReason = reasonCode != 0 ? reasonCode != 1 ? reasonCode != 2 ? FtpSettingResultInfo.FtpReason.Unknown : FtpSettingResultInfo.FtpReason.ParameterError : FtpSettingResultInfo.FtpReason.StatusError : FtpSettingResultInfo.FtpReason.Success;
            if (ftpReason == FtpSettingResultInfo.FtpReason.Unknown) {
                log.error("Unknown data reason: " + reasonCode);
            }
            boolean isSuccess = true;
            if (ftpReason == FtpSettingResultInfo.FtpReason.ParameterError) {
                SettingFlags[] values = SettingFlags.values();
                for (SettingFlags flag : values) {
                    // A flag is collected only when all of its bits are set in the mask. The list
                    // is filled only for ParameterError and stays empty for every other reason.
                    if ((flag.getBits() & errorBits) == flag.getBits()) {
                        types.add(flag);
                    }
                }
            }
            // Any reason other than Success, Unknown included, marks the result as failed.
            if (ftpReason != FtpSettingResultInfo.FtpReason.Success) {
                isSuccess = false;
            }
            log.info("parseCameraFtpSettingResult: no." + number + ", isSuccess: " + isSuccess + ", reason: " + ftpReason + ", types: " + types);
            return new FtpSettingResultInfo(number, isSuccess, ftpReason, types);
        }
    }

    /**
     * Decodes an initial-setting result of at least 8 bytes. Its layout is length byte 7, a data
     * type that selects the setting, a success byte at index 3 and a four-byte reason at indexes 4
     * to 7.
     */
    public static InitialSettingResultInfo parseInitialSettings(byte[] data) {
        log.info("parseCameraInitialSettingResult: " + HexUtil.toHex(data));
        if (!hasLength(data, 0, 7)) {
            log.error("Unknown data length: " + data.length);
            return null;
        }
        int dataType = (data[1] << 8) + data[2];
        int reasonCode = (data[4] << 24) + (data[5] << 16) + (data[6] << 8) + data[7];
        // Data types 2, 3, 4, 5 and 11 map to FriendlyName, DateFormat, TimeArea,
        // AutoPowerOffTemperature and SmartPhoneControlSetting. Any other type rejects the whole
        // frame with null.
        SettingKey settingKey = dataType != 2 ? dataType != 3 ? dataType != 4 ? dataType != 5 ? dataType != 11 ? null : SettingKey.SmartPhoneControlSetting : SettingKey.AutoPowerOffTemperature : SettingKey.TimeArea : SettingKey.DateFormat : SettingKey.FriendlyName;
        if (settingKey == null) {
            log.error("Unknown data type: " + dataType);
            return null;
        }
        InitialSettingResultInfo.InitialReason initialReason = null;
        // Success depends only on byte 3 being exactly 1, and the reason word is consulted only
        // otherwise. Reason 1 maps to StatusError, 2 to ParameterError, 3 to NotReadyError, and
        // anything else to Unknown.
        boolean isSuccess = data[3] == 1;
        if (!isSuccess) {
            if (reasonCode != 1) {
                if (reasonCode != 2) {
                    if (reasonCode != 3) {
                        initialReason = InitialSettingResultInfo.InitialReason.Unknown;
                    } else {
                        initialReason = InitialSettingResultInfo.InitialReason.NotReadyError;
                    }
                } else {
                    initialReason = InitialSettingResultInfo.InitialReason.ParameterError;
                }
            } else {
                initialReason = InitialSettingResultInfo.InitialReason.StatusError;
            }
        } else {
            initialReason = InitialSettingResultInfo.InitialReason.Success;
        }
        if (initialReason == InitialSettingResultInfo.InitialReason.Unknown) {
            log.error("Unknown data reason: " + reasonCode);
        }
        InitialSettingResultInfo initialSettingResultInfo = new InitialSettingResultInfo(settingKey, isSuccess, initialReason);
        return initialSettingResultInfo;
    }

    /**
     * Reads two support-state bytes. When the second one is SUPPORTED, it also reads a
     * length-prefixed UTF-8 string whose size is at index 5 and whose text starts at index 6.
     * Otherwise the string stays empty.
     */
    public static BluetoothCameraNetworkSetInfo parseDeviceInfo(byte[] data) {
        Logger2.verboseArgs(HexUtil.toHex(data));
        // Using data[0] as the expected length means the check only requires the array to hold
        // data[0] + 1 bytes, so trailing bytes are accepted.
        if (!hasLength(data, 0, data[0])) {
            Assertions.warn("Length error");
            return null;
        }
        int dataType = (data[1] << 8) + data[2];
        if (dataType != 0) {
            Assertions.warn("Unknown data type: " + dataType);
            return null;
        }
        byte firstValue = data[3];
        SupportState supportState;
        // Bytes 0, 1 and 2 map to INVALID, NOT_SUPPORT and SUPPORTED, and the same mapping is
        // applied to byte 4 below. Any other value rejects the frame.
        if (firstValue == 0) {
            supportState = SupportState.INVALID;
        } else if (firstValue == 1) {
            supportState = SupportState.NOT_SUPPORT;
        } else if (firstValue == 2) {
            supportState = SupportState.SUPPORTED;
        } else {
            Assertions.warn("Unknown result type: " + firstValue);
            return null;
        }
        byte secondValue = data[4];
        SupportState secondSupportState;
        if (secondValue == 0) {
            secondSupportState = SupportState.INVALID;
        } else if (secondValue == 1) {
            secondSupportState = SupportState.NOT_SUPPORT;
        } else if (secondValue == 2) {
            secondSupportState = SupportState.SUPPORTED;
        } else {
            Assertions.warn("Unknown result type: " + secondValue);
            return null;
        }
        String value = "";
        if (secondSupportState == SupportState.SUPPORTED) {
            byte size = data[5];
            // The size is checked against the array before copying. For example, size 4 needs at
            // least 10 bytes (6 + 4), and a negative size from a signed byte above 127 is rejected
            // as well.
            if (size < 0 || 6 + size > data.length) {
                Assertions.warn("Length error");
                return null;
            }
            byte[] valueBytes = new byte[size];
            System.arraycopy(data, 6, valueBytes, 0, size);
            value = new String(valueBytes, StandardCharsets.UTF_8);
        }
        return new BluetoothCameraNetworkSetInfo(supportState, secondSupportState, value);
    }

    /**
     * Walks type-tagged records, each starting with a length byte and a two-byte type, and fills a
     * ParsedFlags with what it finds. Known types advance by a fixed step, while unknown types
     * advance by their own length byte plus one. The loop stops once fewer than four bytes remain
     * from the current position.
     */
    public static ParsedFlags parseFlags(byte[] data) {
        Logger2.verboseArgs(HexUtil.toHex(data));
        ParsedFlags parsedFlags = new ParsedFlags();
        int i = 0;
        while (i + 3 < data.length) {
            int valueIndex = i + 3;
            int dataType = (data[i + 1] << 8) + data[i + 2];
            if (dataType == 1) {
                // A type 1 record is five bytes long and carries two value bytes, the Wi-Fi state
                // and its error. If parseWifiStatus rejects either byte, wifiStatus stays null.
                parsedFlags.wifiStatus = parseWifiStatus(data[valueIndex], data[i + 4]);
                i += 5;
            } else if (dataType == 2) {
                // Boolean records are four bytes long and count as true only when the value byte
                // is exactly 1, so 2 or 0xFF reads as false.
                parsedFlags.cameraStatus = Boolean.valueOf(data[valueIndex] == 1);
                i += 4;
            } else if (dataType == 3) {
                parsedFlags.type3Flag = Boolean.valueOf(data[valueIndex] == 1);
                i += 4;
            } else if (dataType == 4) {
                // A type 4 record is stepped over as six bytes without storing anything.
                i += 6;
            } else if (dataType == 5) {
                parsedFlags.type5Flag = Boolean.valueOf(data[valueIndex] == 1);
                i += 4;
            } else if (dataType == 6) {
                parsedFlags.type6Flag = Boolean.valueOf(data[valueIndex] == 1);
                i += 4;
            } else {
                Logger2.info("Unknown data type: " + dataType);
                // Masking makes the length unsigned, so a length byte of 0xFF moves forward 256
                // bytes rather than backward. The +1 covers the length byte itself.
                i += (data[i] & 0xFF) + 1;
            }
        }
        return parsedFlags;
    }

    /**
     * Renders exactly 16 bytes in the 8-4-4-4-12 hex layout after a uuid: prefix. %02x prints a
     * negative Byte as its unsigned value, so -1 becomes ff. Any other length yields an empty
     * string.
     */
    public static String formatUuid(byte[] data) {
        if (data.length != 16) {
            Assertions.warn("Invalid uuid length: " + data.length);
            return "";
        }
        return String.format("uuid:%02x%02x%02x%02x-%02x%02x-%02x%02x-%02x%02x-%02x%02x%02x%02x%02x%02x", Byte.valueOf(data[0]), Byte.valueOf(data[1]), Byte.valueOf(data[2]), Byte.valueOf(data[3]), Byte.valueOf(data[4]), Byte.valueOf(data[5]), Byte.valueOf(data[6]), Byte.valueOf(data[7]), Byte.valueOf(data[8]), Byte.valueOf(data[9]), Byte.valueOf(data[10]), Byte.valueOf(data[11]), Byte.valueOf(data[12]), Byte.valueOf(data[13]), Byte.valueOf(data[14]), Byte.valueOf(data[15]));
    }

    /**
     * Maps the launch byte 0 to 3 onto Terminated, Launching, Launched and Terminating. It maps
     * the error byte 0 to 5 onto None, Processing, Blocked, Timeout, Misc and NoMedia. A value out
     * of range in either byte returns null rather than a partial status.
     */
    private static WifiStatus parseWifiStatus(byte status, byte error) {
        LaunchState launchState;
        StatusType statusType;
        if (status == 0) {
            launchState = LaunchState.Terminated;
        } else if (status == 1) {
            launchState = LaunchState.Launching;
        } else if (status == 2) {
            launchState = LaunchState.Launched;
        } else if (status != 3) {
            Assertions.warn("Unknown Wifi status: " + status);
            return null;
        } else {
            launchState = LaunchState.Terminating;
        }
        if (error == 0) {
            statusType = StatusType.None;
        } else if (error == 1) {
            statusType = StatusType.Processing;
        } else if (error == 2) {
            statusType = StatusType.Blocked;
        } else if (error == 3) {
            statusType = StatusType.Timeout;
        } else if (error == 4) {
            statusType = StatusType.Misc;
        } else if (error != 5) {
            Assertions.warn("Unknown Wifi error: " + error);
            return null;
        } else {
            statusType = StatusType.NoMedia;
        }
        return new WifiStatus(launchState, statusType);
    }

    /**
     * Accepts only a two-byte frame whose first byte is 1. A session id of 0 counts as no session
     * and yields null, as does any other shape.
     */
    public static Byte parseSessionId(byte[] data) {
        log.debug("parseDiRxTxSessionId({})", HexUtil.toHex(data));
        if (data.length != 2 || data[0] != 1) {
            return null;
        }
        byte sessionId = data[1];
        if (sessionId == 0) {
            return null;
        }
        return Byte.valueOf(sessionId);
    }

    /**
     * Collects names from the payload starting at index 3, keyed 1, 2, 3 and so on in the order
     * they appear.
     */
    public static Map parseFtpDisplayNames(byte[] data) {
        log.info("parseFtpDisplayNameInfo: " + HexUtil.toHex(data));
        if (!hasLength(data, 0, data[0])) {
            log.error("Length error");
            return null;
        }
        int dataType = (data[1] << 8) + data[2];
        if (dataType != 0) {
            log.error("Unknown data type: " + dataType);
            return null;
        }
        // Names are separated by '\n' and the list ends at a 0 byte
        HashMap displayNames = new HashMap();
        ArrayList nameBytes = new ArrayList();
        int length = data.length;
        for (int i = 3; i < length; i++) {
            byte value = data[i];
            // On a newline, the gathered bytes are decoded as UTF-8 and stored under the next key,
            // so the payload A, newline, B, newline, 0 gives {1=A, 2=B}. Bytes after the last
            // newline are not stored, whether the loop ends at a 0 byte or at the end of the
            // array.
            if (value == 10) {
                String name = new String(CollectionsKt.toByteArray(nameBytes), Charsets.UTF_8);
                displayNames.put(Integer.valueOf(displayNames.size() + 1), name);
                nameBytes.clear();
            } else if (value != 0) {
                nameBytes.add(Byte.valueOf(value));
            } else {
                log.info("displayName: " + displayNames);
                return displayNames;
            }
        }
        log.info("displayName: " + displayNames);
        return displayNames;
    }

    /**
     * Each of bytes 3, 4 and 5 is rendered separately with HexUtil.toHex, and the three parts are
     * joined with dots in that order.
     */
    public static String parseVersion(byte[] data) {
        Logger2.verboseArgs(HexUtil.toHex(data));
        if (!hasLength(data, 0, data[0])) {
            Assertions.warn("Length error");
            return null;
        }
        int dataType = (data[1] << 8) + data[2];
        if (dataType != 0) {
            Assertions.warn("Unknown data type: " + dataType);
            return null;
        }
        return String.format("%s.%s.%s", HexUtil.toHex(new byte[]{data[3]}), HexUtil.toHex(new byte[]{data[4]}), HexUtil.toHex(new byte[]{data[5]}));
    }

    /**
     * Checks the data type first, then lets SshSettingParser match the header against the length
     * byte before parsing. Either failure is logged and leaves the result null.
     */
    public static SshSettings parseSshInfo(byte[] data) {
        log.info("parseSshInfo: " + HexUtil.toHex(data));
        SshSettingParser sshSettingParser = new SshSettingParser();
        int dataType = (data[1] << 8) + data[2];
        SshSettings sshSettings = null;
        if (dataType != 0) {
            log.error("Unknown data type: " + dataType);
        } else if (sshSettingParser.matchesHeader(data, 0, data[0])) {
            sshSettings = sshSettingParser.parseSshSetting(data);
        } else {
            log.error("Invalid data length: " + data[0]);
        }
        log.info(String.valueOf(sshSettings));
        return sshSettings;
    }

    /**
     * Reads consecutive four-byte records of length, type and support flag. The matching
     * CameraInfoType is added only when the flag is exactly 1. Types 0 to 11 are known, and any
     * other type is logged and skipped. The step is always 4, whatever the length byte says.
     */
    public static List parseSupportedFeatures(byte[] data) {
        log.info("parseSupportInfo: " + HexUtil.toHex(data));
        ArrayList features = new ArrayList();
        int i = 0;
        while (i + 3 < data.length) {
            int dataType = (data[i + 1] << 8) + data[i + 2];
            boolean supported = data[i + 3] == 1;
            if (dataType == 0) {
                if (supported) {
                    features.add(CameraInfoType.MediaInfo);
                }
            } else if (dataType == 1) {
                if (supported) {
                    features.add(CameraInfoType.BatteryInfo);
                }
            } else if (dataType == 2) {
                if (supported) {
                    features.add(CameraInfoType.FriendlyName);
                }
            } else if (dataType == 3) {
                if (supported) {
                    features.add(CameraInfoType.DateFormat);
                }
            } else if (dataType == 4) {
                if (supported) {
                    features.add(CameraInfoType.TimeArea);
                }
            } else if (dataType == 5) {
                if (supported) {
                    features.add(CameraInfoType.AutoPowerOffTemperature);
                }
            } else if (dataType == 6) {
                if (supported) {
                    features.add(CameraInfoType.HashSerial);
                }
            } else if (dataType == 7) {
                if (supported) {
                    features.add(CameraInfoType.BleDeviceLog);
                }
            } else if (dataType == 8) {
                if (supported) {
                    features.add(CameraInfoType.SshInfo);
                }
            } else if (dataType == 9) {
                if (supported) {
                    features.add(CameraInfoType.CloudDeviceRegister);
                }
            } else if (dataType == 10) {
                if (supported) {
                    features.add(CameraInfoType.ApConnection);
                }
            } else if (dataType != 11) {
                log.error("Unknown data type: " + dataType);
            } else if (supported) {
                features.add(CameraInfoType.SmartPhoneConnectionMenu);
            }
            i += 4;
        }
        // An empty list is returned as null, so a frame where nothing is supported looks the same
        // as one with no records.
        return features.isEmpty() ? null : features;
    }
}
