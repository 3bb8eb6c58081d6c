/*
 * Maps numeric device property codes to named constants with readable labels. Callers turn a
 * received number into a constant with fromCode, or ask isKnownCode whether a number should be
 * accepted. Both scan values() in declaration order, compare against the code field and warn when
 * nothing matches. fromCode then answers Undefined, while isKnownCode defers to
 * ListenerRegistry.isEnabledForError before deciding. getCode gives the number back, and toString
 * gives the label, so logs and concatenated text show the label rather than the constant name.
 */
package ptp.protocol;

import static app.format.Formatting.formatCode;
import static app.util4.Assertions.warn;

/**
 * Each constant carries a numeric code and a label; since toString returns the label,
 * String.valueOf(FileFormatMovie) yields "File Format(Movie)" while FileFormatMovie.name() yields
 * "FileFormatMovie", and only the name form is accepted by valueOf.
 */
public enum DevicePropCode {
    /**
     * Code 0 is the fallback that fromCode returns for an unrecognized number, so a result of
     * Undefined cannot tell a real code 0 from an unknown one; fromCode(0) itself matches this
     * constant directly and logs no warning.
     */
    Undefined( 0, "Undefined"),
    /**
     * Codes are written in decimal, for example 20485 is 0x5005, so a code seen in hexadecimal
     * must be converted before comparing it with this list by eye.
     */
    WhiteBalance(                           20485, "White Balance"),
    FNumber(                                 20487, "F-Number"),
    FocusMode(                               20490, "Focus Mode"),
    ExposureMeteringMode(                    20491, "Exposure Metering Mode"),
    FlashMode(                               20492, "Flash Mode"),
    ExposureProgramMode(                     20494, "Exposure Program Mode"),
    ExposureBiasCompensation(                20496, "Exposure Bias Compensation"),
    StillCaptureMode(                        20499, "Still Capture Mode"),
    ShutterAngle(                            53262, "Shutter Angle"),
    ShutterMode(                             53264, "Shutter Mode"),
    ShutterSlow(                             53268, "Shutter Slow"),
    ShutterSlowFrames(                       53269, "Shutter Slow Frames"),
    FlickerLessShooting(                     53555, "Flicker Less Shooting"),
    FlickerLessShootingStatus(               53556, "Flicker Less Shooting Status"),
    TimeShiftShooting(                       53641, "TimeShift Shooting"),
    TimeShiftTriggerSetting(                 53642, "TimeShift Trigger Setting"),
    TimeShiftPreShootingTimeSetting(         53643, "TimeShift PreShooting Time Setting"),
    TimeShiftShootingStatus(                 53659, "TimeShift Shooting Status"),
    UploadFileCheckCommandVersion(           53696, "Upload File Check Command Version"),
    /**
     * 53760 is 0xD200, and the codes that follow count up from it in decimal, e.g. ShutterSpeed
     * 53773 is 0xD20D.
     */
    FlashCompensation(                       53760, "Flash Compensation"),
    DynamicRangeOptimizer(                   53761, "Dynamic Range Optimizer"),
    ImageSize(                               53763, "Image Size"),
    LicenseUploadStatus(                     53766, "License Upload Status"),
    ShutterSpeed(                            53773, "Shutter Speed"),
    /**
     * 53663 sits between 53773 and 53774, so declaration order is not numeric order; the lookups
     * do not rely on sorting, because they test each constant until one matches.
     */
    ExtendedShutterSpeed(                    53663, "Extended Shutter Speed"),
    BatteryLevelIndicator(                   53774, "Battery Level Indicator"),
    ColorTemperature(                        53775, "Color Temperature"),
    BiaxialFineTuningGMDirection(            53776, "Biaxial Fine Tuning G-M Direction"),
    AspectRatio(                             53777, "Aspect Ratio"),
    FocusIndication(                         53779, "Focus Indication"),
    PredictedMaximumFileSize(                53780, "Predicted Maximum File Size"),
    ShootingFileInfo(                        53781, "Shooting File Info"),
    AELockIndication(                        53783, "AELock Indication"),
    BatteryRemaining(                        53784, "Battery Remaining"),
    APSCSetting(                             53785, "APS-C Setting"),
    DisableIndication(                       53786, "Disable Indication"),
    PictureEffect(                           53787, "Picture Effect"),
    BiaxialFineTuningABDirection(            53788, "Biaxial Fine Tuning A-B Direction"),
    MovieRecordingState(                     53789, "Movie Recording State"),
    ISOSensitivity(                          53790, "ISO Sensitivity"),
    FELockIndication(                        53791, "FELock Indication"),
    LiveViewStatus(                          53793, "LiveView Status"),
    StillImageSaveDestination(               53794, "Still Image Save Destination"),
    HFRRecordingState(                       53802, "HFR Recording State"),
    FocusArea(                               53804, "Focus Area"),
    LiveViewDisplayEffect(                   53809, "Live View Display Effect"),
    FocusMagnifierButtonEnableStatus(        53811, "Focus Magnifier Button Enable Status"),
    NearFarEnableStatus(                     53813, "Near/Far Enable Status"),
    AFMFHoldButtonEnableStatus(              53814, "AF/MF Hold Button Enable Status"),
    CancelPixelShiftShootingButtonEnableStatus( 53816,
            "Cancel Pixel Shift Shooting Button Enable Status"),
    PixelShiftShootingMode(                  53817, "Pixel Shift Shooting Mode"),
    PixelShiftShootingNumber(                53818, "Pixel Shift Shooting Number"),
    PixelShiftShootingInterval(              53819, "Pixel Shift Shooting Interval"),
    PixelShiftShootingStatus(                53820, "Pixel Shift Shooting Status"),
    ProgressNumberOfPixelShiftShooting(      53821, "Progress Number of Pixel Shift Shooting"),
    NEARModeInPF(                            53822, "NEAR Mode in PF"),
    PictureProfile(                          53823, "Picture Profile"),
    CreativeStyle(                           53824, "Creative Style"),
    /**
     * Constant names drop the punctuation of their labels, e.g. FileFormatMovie prints as "File
     * Format(Movie)", so code that matches on printed text must use the label form.
     */
    FileFormatMovie(            53825, "File Format(Movie)"),
    RecordingSettingMovie(      53826, "Recording Setting(Movie)"),
    HFRRecordingSetting(                     53827, "HFR Recording Setting"),
    HFRFrameRate(                            53828, "HFR Frame Rate"),
    HFRPrioritySetting(                      53829, "HFR Priority Setting"),
    /**
     * HFRRECTiming prints as "HFR REC Timing(Trigger)", a label carrying a word the name lacks, so
     * searching logs by the constant name will not find it.
     */
    HFRRECTiming(                            53830, "HFR REC Timing(Trigger)"),
    ShootModeForMR(                          53831, "Shoot Mode for MR"),
    MediaSLOT1Status(                        53832, "Media SLOT1 Status"),
    MediaSLOT1RemainingNumberShots(          53833, "Media SLOT1 Remaining number shots"),
    MediaSLOT1RemainingShootingTime(         53834, "Media SLOT1 Remaining shooting time"),
    FocalPosition(                           53836, "FocalPosition"),
    AWBLockIndication(                       53838, "AWBLock Indication"),
    IntervalRECMode(                         53839, "Interval REC Mode"),
    IntervalRECStatus(                       53840, "Interval REC Status"),
    DeviceOverheatingState(                  53841, "Device Overheating State"),
    JPEGQuality(                             53842, "JPEG Quality"),
    FileFormatStill(              53843, "File Format(Still)"),
    FocusMagnifierSetting(                   53844, "Focus Magnifier Setting"),
    AFTrackingSensitivityStill(    53845, "AF Tracking Sensitivity(Still)"),
    MediaSLOT2Status(                        53846, "Media SLOT2 Status"),
    MediaSLOT2RemainingNumberShots(          53847, "Media SLOT2 Remaining number shots"),
    MediaSLOT2RemainingShootingTime(         53848, "Media SLOT2 Remaining shooting time"),
    LocationInfoLink(                        53849, "Location Info. Link"),
    PositionKeySetting(                      53850, "Position Key Setting"),
    ZoomOperationEnableStatus(               53851, "Zoom Operation Enable Status"),
    ZoomScale(                               53852, "Zoom Scale"),
    ZoomBarInformation(                      53853, "Zoom Bar Information"),
    ZoomSpeedRange(                          53854, "Zoom Speed Range"),
    ZoomSetting(                             53855, "Zoom Setting"),
    ZoomTypeStatus(                          53856, "Zoom Type Status"),
    RecordingTime(                           53857, "Recording Time"),
    WirelessFlashSetting(                    53858, "Wireless Flash Setting"),
    RedEyeReduction(                         53859, "Red Eye Reduction"),
    RemoteControlRestrictionStatus(          53860, "Remote Control Restriction Status"),
    LiveviewArea(                            53863, "Liveview Area(x,y)"),
    LiveviewImageQuality(                    53866, "Liveview Image Quality"),
    /**
     * Here, for the read operation below and for both FTP operations, the name leaves out the
     * label's "Enable Status" suffix, so the printed text is longer than the identifier.
     */
    CameraSettingSaveOperation(              53873,
            "Camera-Setting Save Operation Enable Status"),
    CameraSettingReadOperation(              53874,
            "Camera-Setting Read Operation Enable Status"),
    CameraSettingSaveReadState(              53875, "Camera-Setting Save/Read State"),
    FTPSettingSaveOperation(                 53876,
            "FTP-Setting Save Operation Enable Status"),
    FTPSettingReadOperation(                 53877,
            "FTP-Setting Read Operation Enable Status"),
    FTPSettingSaveReadState(                 53878, "FTP-Setting Save/Read State"),
    LiveViewUrl(                             53880, "LiveView URL"),
    HighResolutionSSSetting(                 53889, "High Resolution Shutter Speed Setting"),
    HighResolutionShutterSpeed(              53890, "High Resolution Shutter Speed"),
    FunctionOfTouchOperation(                53891, "Function of Touch Operation"),
    RemoteTouchOperationEnableStatus(        53892, "Remote Touch Operation Enable Status"),
    CancelRemoteTouchOperationEnableStatus( 53893,
            "Cancel Remote Touch Operation Enable Status"),
    RecordingFrameRateSetting(              53894, "Recording Frame Rate Setting(Movie)"),
    CompressionFileFormat(        53895, "Compression File Format(Still)"),
    RawFileType(                             53896, "RAW File Type"),
    ContentsTransferEnableStatus(           53909, "Contents Transfer Enable Status"),
    WiFiPowerOffEnableStatus(               53910, "WiFi Power OFF Enable Status"),
    FocusBracketShotNum(                    53921, "Focus Bracket Shot Num"),
    FocusBracketFocusRange(                 53922, "Focus Bracket Focus Range"),
    /**
     * After 53922 the list restarts at lower codes such as 53280, and later entries keep mixing
     * ranges; a new constant can go anywhere, but if it repeats an existing code, fromCode returns
     * whichever is declared first.
     */
    GainBaseIsoSensitivity(                 53280, "Gain Base ISO Sensitivity"),
    ExposureIndex(                          53282, "Exposure Index"),
    BaselookValue(                          53308, "Baselook Value"),
    PlaybackMedia(                          53314, "Playback Media"),
    MonitorLutSetting(                      53325, "Monitor LUT Setting (All Line)"),
    ShortVideoLengthSetting(               53945,
            "Short Video Length Setting"),
    StepZoomMagnificationSetting(           53923,
            "Step Zoom Magnification Setting"),
    ExposureCtrlType(                       53401, "Exposure Ctrl Type Setting"),
    IrisModeSetting(                        53249, "Iris Mode Setting"),
    ShutterModeSetting(                     53267, "Shutter Mode Setting"),
    GainControlSetting(                     53276, "Gain Control Setting"),
    ISOCurrentSensitivity(                  53283, "ISO Current Sensitivity"),
    UploadDatasetVersion(                   53335, "Upload Dataset Version"),
    BaseLookImportCommandVersion(           53337,
            "BaseLookImport Command Version"),
    BaseLookImportOperationEnableStatus(    53387,
            "BaseLookImport Operation Enable Status"),
    AspectMarkerDisplay(                    53664, "Aspect Marker Display"),
    AspectMarkerRatio(                      53665, "Aspect Marker Ratio"),
    BulbTimerSetting(                            53924,
            "Bulb Timer Setting"),
    BulbExposureTimeSetting(                     53925,
            "Bulb Exposure Time Setting"),
    ElapsedBulbExposureTime(                     53926,
            "Elapsed Bulb Exposure Time"),
    RemainingBulbExposureTime(                   53927,
            "Remaining Bulb Exposure Time"),
    RemainingNoiseReductionTime(                 53928,
            "Remaining Noise Reduction Time"),
    MovieRecSelfTimer(                           53916, "Movie Rec Self Timer"),
    MovieRecSelfTimerCountTime(                  53917,
            "Movie Rec Self Timer Count Time"),
    MovieRecSelfTimerContinuous(                 53919,
            "Movie Rec Self Timer Continuous"),
    MovieRecSelfTimerStatus(                     53920, "Movie Rec Self Timer Status"),
    WiFiDirectModeOffEnableStatus(               53547, "WiFi Direct Mode OFF Enable Status"),
    /**
     * 57344 is 0xE000 and 57345 after it is 0xE001, the two largest codes in the list.
     */
    MovieShootingMode(                      57344, "Movie Shooting Mode"),
    MovieShootingModeColorGamut(            57345,
            "Movie Shooting Mode Color Gamut"),
    /**
     * 20484 is the smallest non-zero code yet is declared near the end, another case where
     * position in the list says nothing about the value.
     */
    CompressionSetting(                     20484, "Compression Setting"),
    Saturation(                             53778, "Saturation"),
    ExposureCompensation(                   53796,
            "Exposure Compensation(Absolute value)"),
    ISOSensitivityAbsoluteValue(            53798, "ISO Sensitivity(Absolute value)"),
    MediaFormatState(                       53799, "Media Format State"),
    OperatingMode(                          53800, "Operating Mode"),
    ExternalSynchronizationState(           53803, "External Synchronization State"),
    FocusMagnifierStatus(                   53805, "Focus Magnifier Status"),
    FocusMagnifierRatio(                    53806, "Focus Magnifier ratio(MAG1)"),
    CurrentFocusMagnifierRatio(             53807, "Current Focus Magnifier ratio"),
    FocusMagnifierPosition(                 53808, "Focus Magnifier Position(x,y)"),
    AFAreaPosition(                         53810, "AF Area Position(x,y)"),
    TCSyncState(                            53835, "TC Sync state"),
    DateTimeSettingStatus(                  53837, "Date Time Setting Status"),
    OnePushAFExecutionState(                53861, "One-push AF Execution State"),
    OnePushAFOperationEnableStatus(         53862,
            "One-push AF Operation Enable Status"),
    FlickerScanStatus(                      53946, "Flicker Scan Status"),
    FlickerScanEnableStatus(                53947, "Flicker Scan Enable Status"),
    FirmwareUpdateCommandVersion(           53439, "Firmware Update Command Version"),
    FirmwareUpdateStatus(                   53440, "Firmware Update Status"),
    MaximumNumberOfBytesForUploadPartialData( 53441,
            "Maximum number of bytes for UploadPartialData"),
    SelectUserBaseLookToEdit(               53448,
            "Set/Get to Select UserBaseLook to Edit"),
    UserBaseLookInput(                      53449, "Set/Get to UserBaseLook Input"),
    UserBaseLookAeLevelOffset(              53450,
            "Set/Get to UserBaseLook AE Level Offset"),
    IntervalRecMovieCountDownIntervalTime( 53535,
            "Interval REC(Movie) Count Down Interval Time"),
    RecordingDuration(                      53536, "Recording Duration"),
    TouchExposureBiasCompensation(          53544,
            "Touch Exposure Bias Compensation"),
    EFramingScale(                          53453, "EFraming scale"),
    EFramingSpeed(                          53454, "EFraming speed"),
    CameraEFraming(                         53455, "Camera EFraming"),
    /**
     * This label keeps the name's run-together form, so it prints exactly like the constant name.
     */
    ContShootSpotBoostSpeed(                53551,
            "ContShootSpotBoostSpeed"),
    ContShootSpotBoostStatus(               53552,
            "ContShootSpotBoost Status"),
    ContShootSpotBoostEnableStatus(        53553,
            "ContShootSpotBoost Enable Status"),
    SecondBatteryRemaining(                 53549, "Second Battery Remaining"),
    SecondBatteryLevelIndicator(            53550, "Second Battery Level Indicator"),
    LicenseUploadCommandVersion(            53715, "License Upload Command Version"),
    ContentsInfoListEnableStatusSlot1(      53716,
            "ContentsInfoList Enable Status(SLOT1)"),
    ContentsInfoListEnableStatusSlot2(      53717,
            "ContentsInfoList Enable Status(SLOT2)"),
    ContentsInfoListUpdateTimeSlot1(        53718,
            "ContentsInfoList update time (SLOT1)"),
    ContentsInfoListUpdateTimeSlot2(        53719,
            "ContentsInfoList update time (SLOT2)"),
    SelectOnCameraTransferContentsListStatus( 53720,
            "Select on Camera Transfer Contents List Status"),
    SelectOnCameraTransferResourceStatus( 53721,
            "Select on Camera Transfer Resource Status"),
    PostViewTransferResourceStatus( 53722,
            "PostView Transfer Resource Status"),
    StillImageTransSize(                    53864, "Still Image Trans Size"),
    ProgramShiftStatus(                     53695, "Program Shift Status"),
    /**
     * The last constant; values() returns constants in declaration order, so both lookups check
     * this one last.
     */
    ControlRequestOperationMode(            53442,
            "Control Request Operation Mode");

    /**
     * Numeric code matched by both lookups and returned by getCode.
     */
    private final int code;
    /**
     * Display text returned by toString; it plays no part in lookup.
     */
    private final String label;


    /**
     * Enum constructors run once per constant when the class initializes, so code and label stay
     * fixed for the life of the program.
     */
    DevicePropCode(int code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * Answers whether a number should be treated as a device property code. A match on any
     * constant returns true at once. With no match, the answer comes from
     * ListenerRegistry.isEnabledForError: if that reports true the number is still accepted after
     * a warning naming it as unknown, otherwise the result is false and nothing is logged. For
     * example isKnownCode(53773) is true through ShutterSpeed, while an unlisted number depends
     * entirely on the registry.
     */
    public static boolean isKnownCode(int code) {
        // values() builds a fresh array on every call, so each query allocates and scans the
        // constants in declaration order.
        for (DevicePropCode value : values()) {
            if (value.getCode() == code) {
                return true;
            }
        }
        // Reached only when no constant matched; accepting the code here lets a number without a
        // constant pass while still leaving a warning in the log.
        if (ListenerRegistry.isEnabledForError(code)) {
            warn(formatCode(code) + " is unknown DevicePropCode.");
            return true;

        } else {

            return false;
        }
    }

    /**
     * Turns a number into its constant by scanning in declaration order and returning the first
     * whose code equals it. It never returns null: an unmatched number logs a warning and yields
     * Undefined. Unlike isKnownCode it does not consult ListenerRegistry, so a code accepted
     * through the registry still comes back as Undefined here. Example: fromCode(53790) returns
     * ISOSensitivity, while fromCode(1) warns and returns Undefined.
     */
    public static DevicePropCode fromCode(int code) {
        for (DevicePropCode value : values()) {
            if (value.getCode() == code) {
                return value;
            }
        }
        // The warning is the only trace of the unknown number, since the returned Undefined
        // carries code 0 rather than the input.
        warn("unknown code [" + formatCode(code) + "]");
        return Undefined;
    }

    /**
     * Gives back the numeric code, so fromCode(c).getCode() equals c for listed codes and is 0 for
     * unknown ones.
     */
    public int getCode() {
        return code;
    }

    /**
     * Returns the label instead of the constant name, so concatenation and logging print text like
     * "Shutter Speed"; use name() where the identifier is needed.
     */
    @Override
    public String toString() {
        return label;
    }

}
