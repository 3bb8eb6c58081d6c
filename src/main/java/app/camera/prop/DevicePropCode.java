package app.camera.prop;

import app.util.Assertions;
import app.util.HexUtil;

/**
 * A device property code.
 */
public enum DevicePropCode {

    /**
     * Fallback returned by fromCode for every unlisted code. Its own code 0 is listed, so
     * fromCode(0) returns Undefined with no warning, and isKnownCode(0) is true. The returned
     * constant alone cannot tell a real 0 apart from an unknown code.
     */
    Undefined(0, "Undefined"),

    /**
     * White balance control
     */
    WhiteBalance(20485, "White Balance"),

    /**
     * F-Number
     */
    FNumber(20487, "F-Number"),

    /**
     * Focus Mode
     */
    FocusMode(20490, "Focus Mode"),

    /**
     * Exposure Metering Mode
     */
    ExposureMeteringMode(20491, "Exposure Metering Mode"),

    /**
     * Flash Mode
     */
    FlashMode(20492, "Flash Mode"),

    /**
     * Exposure program mode
     */
    ExposureProgramMode(20494, "Exposure Program Mode"),

    /**
     * Exposure bias compensation
     */
    ExposureBiasCompensation(20496, "Exposure Bias Compensation"),

    /**
     * Capturing mode
     */
    StillCaptureMode(20499, "Still Capture Mode"),

    /**
     * Operation mode settings
     */
    ControlRequestOperationMode(53442, "Control Request Operation Mode"),

    /**
     * Flash compensation
     */
    FlashCompensation(53760, "Flash Compensation"),

    /**
     * Dynamic Range Optimization
     */
    DynamicRangeOptimizer(53761, "Dynamic Range Optimizer"),

    /**
     * Image size
     */
    ImageSize(53763, "Image Size"),

    /**
     * Shutter speed
     */
    ShutterSpeed(53773, "Shutter Speed"),

    /**
     * Battery Level Indicator
     */
    BatteryLevelIndicator(53774, "Battery Level Indicator"),

    /**
     * Color temperature
     */
    ColorTemperature(53775, "Color Temperature"),

    /**
     * Two-axis fine adjustment (G - M)
     */
    BiaxialFineTuningGMDirection(53776, "Biaxial Fine Tuning G-M Direction"),

    /**
     * Aspect Ratio
     */
    AspectRatio(53777, "Aspect Ratio"),

    /**
     * Focus state
     */
    FocusIndication(53779, "Focus Indication"),

    /**
     * Predicted maximum file size
     */
    PredictedMaximumFileSize(53780, "Predicted Maximum File Size"),

    /**
     * Shooting file info
     */
    ShootingFileInfo(53781, "Shooting File Info"),

    /**
     * The state of AE Lock
     */
    AELockIndication(53783, "AELock Indication"),

    /**
     * Battery level
     */
    BatteryRemaining(53784, "Battery Remaining"),

    /**
     * APS-C setting
     */
    APSCSetting(53785, "APS-C Setting"),

    /**
     * Disable indication
     */
    DisableIndication(53786, "Disable Indication"),

    /**
     * Picture effect
     */
    PictureEffect(53787, "Picture Effect"),

    /**
     * Two-axis fine adjustment (A - B)
     */
    BiaxialFineTuningABDirection(53788, "Biaxial Fine Tuning A-B Direction"),

    /**
     * The state of movie recording
     */
    MovieRecordingState(53789, "Movie Recording State"),

    /**
     * ISO Sensitivity
     */
    ISOSensitivity(53790, "ISO Sensitivity"),

    /**
     * State of the FE Lock
     */
    FELockIndication(53791, "FELock Indication"),

    /**
     * Whether you are in live view modes
     */
    LiveViewStatus(53793, "LiveView Status"),

    /**
     * The destination of still image Rec
     */
    StillImageSaveDestination(53794, "Still Image Save Destination"),

    /**
     * Date time settings
     */
    DateTimeSetting(53795, "Date/Time Setting"),

    /**
     * The state of the high-frame rate recording
     */
    HFRRecordingState(53802, "HFR Recording State"),

    /**
     * Focus area setting
     */
    FocusArea(53804, "Focus Area"),

    /**
     * LiveView Display Effect
     */
    LiveViewDisplayEffect(53809, "Live View Display Effect"),

    /**
     * Focus magnification button valid state
     */
    FocusMagnifierButtonEnableStatus(53811, "Focus Magnifier Button Enable Status"),

    /**
     * Near/Far enabled state
     */
    NearFarEnableStatus(53813, "Near/Far Enable Status"),

    /**
     * AF/MF hold button valid status
     */
    AFMFHoldButtonEnableStatus(53814, "AF/MF Hold Button Enable Status"),

    /**
     * Cancellation of pixel-shift photography enabled state
     */
    CancelPixelShiftShootingButtonEnableStatus(53816, "Cancel Pixel Shift Shooting Button Enable Status"),

    /**
     * Pixel shift shooting setting
     */
    PixelShiftShootingMode(53817, "Pixel Shift Shooting Mode"),

    /**
     * Pixel-shift photography sheets setting
     */
    PixelShiftShootingNumber(53818, "Pixel Shift Shooting Number"),

    /**
     * Pixel-shift shooting interval setting
     */
    PixelShiftShootingInterval(53819, "Pixel Shift Shooting Interval"),

    /**
     * Pixel-shift shooting state
     */
    PixelShiftShootingStatus(53820, "Pixel Shift Shooting Status"),

    /**
     * Pixel shift shooting sheets
     */
    ProgressNumberOfPixelShiftShooting(53821, "Progress Number of Pixel Shift Shooting"),

    /**
     * NEAR mode in PF
     */
    NEARModeInPF(53822, "NEAR Mode in PF"),

    /**
     * Picture profile
     */
    PictureProfile(53823, "Picture Profile"),

    /**
     * Creative style
     */
    CreativeStyle(53824, "Creative Style"),

    /**
     * File format (Movie)
     */
    FileFormatMovie(53825, "File Format(Movie)"),

    /**
     * Recording setting (Movie)
     */
    RecordingSettingMovie(53826, "Recording Setting(Movie)"),

    /**
     * HFR recording setting
     */
    HFRRecordingSetting(53827, "HFR Recording Setting"),

    /**
     * HFR frame rate
     */
    HFRFrameRate(53828, "HFR Frame Rate"),

    /**
     * HFR priority setting
     */
    HFRPrioritySetting(53829, "HFR Priority Setting"),

    /**
     * HFR REC Timing (trigger)
     */
    HFRRECTiming(53830, "HFR REC Timing(Trigger)"),

    /**
     * MR Shoot Mode
     */
    ShootModeForMR(53831, "Shoot Mode for MR"),

    /**
     * Media SLOT1 Status
     */
    MediaSLOT1Status(53832, "Media SLOT1 Status"),

    /**
     * Number of photographable still image
     */
    MediaSLOT1RemainingNumberShots(53833, "Media SLOT1 Remaining number shots"),

    /**
     * Shooting time remaining
     */
    MediaSLOT1RemainingShootingTime(53834, "Media SLOT1 Remaining shooting time"),

    /**
     * The absolute position of the focus
     */
    FocalPosition(53836, "FocalPosition"),

    /**
     * The state of the AWB Lock
     */
    AWBLockIndication(53838, "AWBLock Indication"),

    /**
     * INTERVAL REC Mode
     */
    IntervalRECMode(53839, "Interval REC Mode"),

    /**
     * Interval REC state
     */
    IntervalRECStatus(53840, "Interval REC Status"),

    /**
     * Device overheat state
     */
    DeviceOverheatingState(53841, "Device Overheating State"),

    /**
     * JPEG quality (still)
     */
    JPEGQuality(53842, "JPEG Quality"),

    /**
     * File format (still)
     */
    FileFormatStill(53843, "File Format(Still)"),

    /**
     * Focus magnifier setting
     */
    FocusMagnifierSetting(53844, "Focus Magnifier Setting"),

    /**
     * AF tracking sensitivity (still)
     */
    AFTrackingSensitivityStill(53845, "AF Tracking Sensitivity(Still)"),

    /**
     * Media SLOT2 Status
     */
    MediaSLOT2Status(53846, "Media SLOT2 Status"),

    /**
     * Number of photographable still image
     */
    MediaSLOT2RemainingNumberShots(53847, "Media SLOT2 Remaining number shots"),

    /**
     * Shooting time remaining
     */
    MediaSLOT2RemainingShootingTime(53848, "Media SLOT2 Remaining shooting time"),

    /**
     * Location info. link
     */
    LocationInfoLink(53849, "Location Info. Link"),

    /**
     * Position key setting
     */
    PositionKeySetting(53850, "Position Key Setting"),

    /**
     * 	Zoom operation valid state
     */
    ZoomOperationEnableStatus(53851, "Zoom Operation Enable Status"),

    /**
     * Zoom ratio
     */
    ZoomScale(53852, "Zoom Scale"),

    /**
     * Zoom bar information
     */
    ZoomBarInformation(53853, "Zoom Bar Information"),

    /**
     * Zoom speed range
     */
    ZoomSpeedRange(53854, "Zoom Speed Range"),

    /**
     * Zoom setting
     */
    ZoomSetting(53855, "Zoom Setting"),

    /**
     * Zoom type state
     */
    ZoomTypeStatus(53856, "Zoom Type Status"),

    /**
     * Recording time
     */
    RecordingTime(53857, "Recording Time"),

    /**
     * wireless flash settings
     */
    WirelessFlashSetting(53858, "Wireless Flash Setting"),

    /**
     * Red-eye reduction
     */
    RedEyeReduction(53859, "Red Eye Reduction"),

    /**
     * Remote control restriction state
     */
    RemoteControlRestrictionStatus(53860, "Remote Control Restriction Status"),

    /**
     * LiveView Screen Transfer area (coordinate)
     */
    LiveviewArea(53863, "Liveview Area(x,y)"),

    /**
     * LiveView Screen Transfer quality
     */
    LiveviewImageQuality(53866, "Liveview Image Quality"),

    /**
     * Save operable state of the camera setting file
     */
    CameraSettingSaveOperation(53873, "Camera-Setting Save Operation Enable Status"),

    /**
     * Loadable state of the camera setting file
     */
    CameraSettingReadOperation(53874, "Camera-Setting Read Operation Enable Status"),

    /**
     * Save/read state of the camera setting file
     */
    CameraSettingSaveReadState(53875, "Camera-Setting Save/Read State"),

    /**
     * Save operable state of the FTP setting file
     */
    FTPSettingSaveOperation(53876, "FTP-Setting Save Operation Enable Status"),

    /**
     * Loadable state of the FTP setting file
     */
    FTPSettingReadOperation(53877, "FTP-Setting Read Operation Enable Status"),

    /**
     * Save/read state of the FTP setting file
     */
    FTPSettingSaveReadState(53878, "FTP-Setting Save/Read State"),

    /**
     * URL for Liveview streaming
     */
    LiveViewUrl(53880, "LiveView URL"),

    /**
     * High resolution shutter speed setting
     */
    HighResolutionSSSetting(53889, "High Resolution Shutter Speed Setting"),

    /**
     * High resolution shutter speed
     */
    HighResolutionShutterSpeed(53890, "High Resolution Shutter Speed"),

    /**
     * Function of Touch Operation
     */
    FunctionOfTouchOperation(53891, "Function of Touch Operation"),

    /**
     * Camera Remote Touch Operation Valid State
     */
    RemoteTouchOperationEnableStatus(53892, "Remote Touch Operation Enable Status"),

    /**
     * Cancel Camera Remote Touch Operation Valid State
     */
    CancelRemoteTouchOperationEnableStatus(53893, "Cancel Remote Touch Operation Enable Status"),

    /**
     * Settings of Recording Frame Rate (Movie)
     */
    RecordingFrameRateSetting(53894, "Recording Frame Rate Setting(Movie)"),

    /**
     * Setting of compression file format (still)
     */
    CompressionFileFormat(53895, "Compression File Format(Still)"),

    /**
     * Setting of RAW file type
     */
    RawFileType(53896, "RAW File Type"),

    /**
     * Transferable condition of Image file
     */
    ContentsTransferEnableStatus(53909, "Contents Transfer Enable Status"),

    /**
     * Wifi power OFF valid state
     */
    WiFiPowerOffEnableStatus(53910, "WiFi Power OFF Enable Status"),

    /**
     * Type of capture available in SLOT1
     */
    MediaSLOT1RecAvailableType(53291, "Media SLOT1 Rec Available Type"),

    /**
     * Type of capture available in SLOT2
     */
    MediaSLOT2RecAvailableType(53292, "Media SLOT2 Rec Available Type"),

    /**
     * URL of the movie profile of SLOT1
     */
    MediaSLOT1ProfileUrl(53297, "Media SLOT1 ProfileUrl"),

    /**
     * URL of the movie profile of SLOT2
     */
    MediaSLOT2ProfileUrl(53298, "Media SLOT2 ProfileUrl"),

    /**
     * path of the SLOT1 proxy NRT file
     */
    MediaSLOT1ProxyNRTPath(53299, "Media SLOT1 Proxy NRT Path"),

    /**
     * path of the SLOT2 proxy NRT file
     */
    MediaSLOT2ProxyNRTPath(53300, "Media SLOT2 Proxy NRT Path"),

    /**
     * SLOT1 movie player
     */
    MediaSLOT1Player(53301, "Media SLOT1 Player"),

    /**
     * SLOT2 movie player
     */
    MediaSLOT2Player(53302, "Media SLOT2 Player"),

    /**
     * Movie Playback Play button
     */
    MoviePlayButton(57377, "Movie Play Button"),

    /**
     * Movie Playback Pause button
     */
    MoviePlayPauseButton(57378, "Movie Play Pause Button"),

    /**
     * Movie Playback Stop button
     */
    MoviePlayStopButton(57379, "Movie Play Stop Button"),

    /**
     * Movie Playback Fast forward button
     */
    MovieForwardButton(57380, "Movie Forward Button"),

    /**
     * Movie Playback Rewind button
     */
    MovieRewindButton(57381, "Movie Rewind Button"),

    /**
     * Movie Playback Next button
     */
    MovieNextButton(57382, "Movie Next Button"),

    /**
     * Previous button for Movie Playback
     */
    MoviePrevButton(57383, "Movie Prev Button"),

    /**
     * Movie Playback Rec Review button
     */
    MovieRecReviewButton(57384, "Movie RecReview Button"),

    /**
     * Gain Base Sensitivity
     */
    GainBaseSensitivity(53281, "Gain Base Sensitivity"),

    /**
     * Gain current dB value
     */
    GaindBCurrentValue(53279, "Gain dB Current Value"),

    /**
     * dB value
     */
    GaindBValue(53278, "Gain dB Value"),

    /**
     * ISO current sensitivity
     */
    ISOCurrentSensitivity(53283, "ISO Current Sensitivity"),

    /**
     * Gain Unit setting
     */
    GainUnitSetting(53277, "Gain Unit Setting"),

    /**
     * Gain Control setting
     */
    GainControlSetting(53276, "Gain Control Setting"),

    /**
     * IRIS close setting
     */
    IrisCloseSetting(53250, "Iris Close Setting"),

    /**
     * IRIS mode setting
     */
    IrisModeSetting(53249, "Iris Mode Setting"),

    /**
     * T-STOP value
     */
    TNumber(53248, "T-Number"),

    /**
     * IRIS display unit
     */
    IrisDisplayUnit(53251, "Iris Display Unit"),

    /**
     * ND filter value
     */
    NDFilter(53272, "ND Filter"),

    /**
     * ND filter mode
     */
    NDFilterMode(53273, "ND Filter Mode"),

    /**
     * ND filter mode setting
     */
    NDFilterModeSetting(53274, "ND Filter Mode Setting"),

    /**
     * ND filter value
     */
    NDFilterValue(53275, "ND Filter Value"),

    /**
     * Shutter angle settings
     */
    ShutterAngle(53262, "Shutter Angle"),

    /**
     * ECS type settings
     */
    ShutterECSSetting(57350, "Shutter ECS Setting"),

    /**
     * ECS number
     */
    ShutterECSNumber(57351, "Shutter ECS Number"),

    /**
     * Frequency of ECS
     */
    ShutterECSFrequency(57352, "Shutter ECS Frequency"),

    /**
     * Shutter setting
     */
    ShutterSetting(53263, "Shutter Setting"),

    /**
     * Shutter mode
     */
    ShutterMode(53264, "Shutter Mode"),

    /**
     * Shutter mode state
     */
    ShutterModeStatus(53265, "Shutter Mode Status"),

    /**
     * Shutter selection mode
     */
    ShutterSelectMode(53266, "Shutter Select Mode"),

    /**
     * Shutter mode setting
     */
    ShutterModeSetting(53267, "Shutter Mode Setting"),

    /**
     * Shutter slow
     */
    ShutterSlow(53268, "Shutter Slow"),

    /**
     * Shutter slow frames
     */
    ShutterSlowFrames(53269, "Shutter Slow Frames"),

    /**
     * Shutter speed The current value
     */
    ShutterSpeedCurrentValue(53271, "Shutter Speed Current Value"),

    /**
     * Shutter speed value
     */
    ShutterSpeedValue(53270, "Shutter Speed Value"),

    /**
     * Clip name
     */
    RecorderClipName(57355, "Recorder Clip name"),

    /**
     * Control a Main record
     */
    RecorderControlMainSetting(57356, "Recorder Control Main Setting"),

    /**
     * Control a Proxy record
     */
    RecorderControlProxySetting(57357, "Recorder Control Proxy Setting"),

    /**
     * Main record start
     */
    RecorderStartMain(57358, "Recorder Start Main"),

    /**
     * Proxy record start
     */
    RecorderStartProxy(57359, "Recorder Start Proxy"),

    /**
     * Main recording state
     */
    RecorderMainStatus(57360, "Recorder Main Status"),

    /**
     * Proxy recording state
     */
    RecorderProxyStatus(57361, "Recorder Proxy Status"),

    /**
     * External RAW state
     */
    RecorderExtRawStatus(57362, "Recorder Ext Raw Status"),

    /**
     * Recording destination
     */
    RecorderSaveDestination(57363, "Recorder Save Destination"),

    /**
     * Network service RTSP server URL
     */
    NetworkServiceRtspServerUrl(57347, "Network Service Rtsp Server Url"),

    /**
     * RTSP recording frame rate settings
     */
    RecordingFrameRateRTSPSettingMovie(53293, "Recording Frame Rate RTSP Setting(Movie)"),

    /**
     * Proxy file format
     */
    ProxyFileFormatMovie(53287, "Proxy File Format(Movie)"),

    /**
     * Proxy recording frame rate settings
     */
    RecordingFrameRateProxySettingMovie(53288, "Recording Frame Rate Proxy Setting(Movie)"),

    /**
     * Main recording resolution
     */
    RecordingResolutionForMainMovie(53284, "Recording Resolution For Main(Movie)"),

    /**
     * Proxy recording resolution
     */
    RecordingResolutionForProxyMovie(53285, "Recording Resolution For Proxy(Movie)"),

    /**
     * RTSP recording resolution
     */
    RecordingResolutionForRTSPMovie(53286, "Recording Resolution For RTSP(Movie)"),

    /**
     * Movie Shooting Mode
     */
    MovieShootingMode(57344, "Movie Shooting Mode"),

    /**
     * Assignable functional button 1
     */
    AssignableButton1(57385, "Assignable Button 1"),

    /**
     * Assignable functional button 2
     */
    AssignableButton2(57386, "Assignable Button 2"),

    /**
     * Assignable functional button 3
     */
    AssignableButton3(57387, "Assignable Button 3"),

    /**
     * Assignable functional button 4
     */
    AssignableButton4(57388, "Assignable Button 4"),

    /**
     * Assignable functional button 5
     */
    AssignableButton5(57389, "Assignable Button 5"),

    /**
     * Assignable functional button 6
     */
    AssignableButton6(57390, "Assignable Button 6"),

    /**
     * Assignable functional button 7
     */
    AssignableButton7(57391, "Assignable Button 7"),

    /**
     * Assignable functional button 8
     */
    AssignableButton8(57392, "Assignable Button 8"),

    /**
     * Assignable functional button 9
     */
    AssignableButton9(57393, "Assignable Button 9"),

    /**
     * Assignable functional button 10
     */
    AssignableButton10(57394, "Assignable Button 10"),

    /**
     * LensAssignable Button 1
     */
    LensAssignableButton1(57395, "LensAssignable Button 1"),

    /**
     * Assignable functional button 1 assigned Info.
     */
    ButtonAssignmentAssignable1(57364, "Button Assignment Assignable.1"),

    /**
     * Assignable functional button 2 assigned Info.
     */
    ButtonAssignmentAssignable2(57365, "Button Assignment Assignable.2"),

    /**
     * Assignable functional button 3 assigned Info.
     */
    ButtonAssignmentAssignable3(57366, "Button Assignment Assignable.3"),

    /**
     * Assignable functional button 4 assigned Info.
     */
    ButtonAssignmentAssignable4(57367, "Button Assignment Assignable.4"),

    /**
     * Assignable functional button 5 assigned Info.
     */
    ButtonAssignmentAssignable5(57368, "Button Assignment Assignable.5"),

    /**
     * Assignable functional button 6 assigned Info.
     */
    ButtonAssignmentAssignable6(57369, "Button Assignment Assignable.6"),

    /**
     * Assignable functional button 7 assigned Info.
     */
    ButtonAssignmentAssignable7(57370, "Button Assignment Assignable.7"),

    /**
     * Assignable functional button 8 assigned Info.
     */
    ButtonAssignmentAssignable8(57371, "Button Assignment Assignable.8"),

    /**
     * Assignable functional button 9 assigned Info.
     */
    ButtonAssignmentAssignable9(57372, "Button Assignment Assignable.9"),

    /**
     * Assignable functional button 10 assigned Info.
     */
    ButtonAssignmentAssignable10(57373, "Button Assignment Assignable.10"),

    /**
     * LensAssignable button 1 assigned Info.
     */
    ButtonAssignmentLensAssignable1(57374, "Button Assignment LensAssignable.1"),

    /**
     * Focal distance (METER)
     */
    FocalDistanceInMeter(53252, "Focal Distance In Meter"),

    /**
     * Focal distance (FEET)
     */
    FocalDistanceInFeet(53253, "Focal Distance In Feet"),

    /**
     * Focal distance setting (METER, Feet)
     */
    FocalDistanceUnitSetting(53254, "Focal Distance Unit Setting"),

    /**
     * Focus mode setting
     */
    FocusModeSetting(53255, "Focus Mode Setting"),

    /**
     * Focus speed range
     */
    FocusSpeedRange(53256, "Focus Speed Range"),

    /**
     * TouchSpot status
     */
    FocusTouchSpotStatus(57348, "Focus TouchSpot Status"),

    /**
     * Focus tracking status
     */
    FocusTrackingStatus(57349, "Focus Tracking Status"),

    /**
     * Gain Base ISO Sensitivity
     */
    GainBaseISOSensitivity(53280, "Gain Base ISO Sensitivity"),

    /**
     * Color Gamut of Movie Shooting Mode
     */
    MovieShootingModeColorGamut(57345, "Movie Shooting Mode Color Gamut"),
    /**
     * Target Display of Movie Shooting Mode
     */
    MovieShootingModeTargetDisplay(57346, "Movie Shooting Mode Target Display"),

    /**
     * AWB
     */
    AWB(53307, "AWB"),

    /**
     * White balance mode setting
     */
    WhiteBalanceModeSetting(53260, "White Balance Mode Setting"),

    /**
     * White balance tint
     */
    WhiteBalanceTint(53261, "White Balance Tint"),

    /**
     * Digital Zoom ratio
     */
    DigitalZoomScale(53258, "Digital Zoom Scale"),

    /**
     * Zoom distance
     */
    ZoomDistance(53259, "Zoom Distance"),

    /**
     * Optical Zoom ratio
     */
    OpticalZoomScale(53257, "Optical Zoom Scale"),

    /**
     * SceneFile Edited information
     */
    CurrentSceneFileEdited(57376, "Current SceneFile Edited"),

    /**
     * The SceneFile index
     */
    SceneFileIndex(57375, "SceneFile Index"),

    /**
     * Battery display unit
     */
    BatteryRemainDisplayUnit(53303, "Battery Remain Display Unit"),

    /**
     * The Battery remaining in minutes
     */
    BatteryRemainingInMinutes(53304, "Battery Remaining In Minutes"),

    /**
     * The Battery remaining in voltage
     */
    BatteryRemainingInVoltage(53305, "Battery Remaining In Voltage"),

    /**
     * Power source type
     */
    PowerSource(53306, "Power Source"),

    /**
     * Software development information
     */
    SoftwareDevelopmentInfo(53311, "Software Development Info"),

    /**
     * Camera software version
     */
    SoftwareVersion(53312, "Software Version"),

    /**
     * Exposure Index
     */
    ExposureIndex(53282, "Exposure Index"),

    /**
     * BaseLook value
     */
    BaseLookValue(53308, "BaseLook Value"),

    /**
     * Zoom distance Unit setting
     */
    ZoomDistanceUnitSetting(53289, "Zoom Distance Unit Setting"),

    /**
     * The state of the Assignable functional button 1
     */
    AssignableButtonIndicator1(57397, "Assignable Button Indicator 1"),

    /**
     * The state of the Assignable functional button 2
     */
    AssignableButtonIndicator2(57398, "Assignable Button Indicator 2"),

    /**
     * The state of the Assignable functional button 3
     */
    AssignableButtonIndicator3(57399, "Assignable Button Indicator 3"),

    /**
     * The state of the Assignable functional button 4
     */
    AssignableButtonIndicator4(57400, "Assignable Button Indicator 4"),

    /**
     * The state of the Assignable functional button 5
     */
    AssignableButtonIndicator5(57401, "Assignable Button Indicator 5"),

    /**
     * The state of the Assignable functional button 6
     */
    AssignableButtonIndicator6(57402, "Assignable Button Indicator 6"),

    /**
     * The state of the Assignable functional button 7
     */
    AssignableButtonIndicator7(57403, "Assignable Button Indicator 7"),

    /**
     * The state of the Assignable functional button 8
     */
    AssignableButtonIndicator8(57404, "Assignable Button Indicator 8"),

    /**
     * The state of the Assignable functional button 9
     */
    AssignableButtonIndicator9(57405, "Assignable Button Indicator 9"),

    /**
     * The state of the Assignable functional button 10
     */
    AssignableButtonIndicator10(57406, "Assignable Button Indicator 10"),

    /**
     * LensAssignable Button Indicator 1
     */
    LensAssignableButtonIndicator1(57407, "LensAssignable Button Indicator 1"),

    /**
     * Depth of field adjustment mode
     */
    DepthOfFieldAdjustmentMode(57353, "Depth of field adjustment mode"),

    /**
     * Depth of field adjustment interlocking mode
     */
    DepthOfFieldAdjustmentInterlockingModeState(57354, "Depth of field adjustment interlocking mode state"),

    /**
     * Types of file that can be transferred
     */
    TransferableFileTypes(57396, "Transferable file types"),

    /**
     * General setting file enable status
     */
    GeneralSettingFileEnableStatus(57473, "Control General SettingFile Enable Status"),

    /**
     * The state of movie playing
     */
    MoviePlayingState(53295, "Movie Playing State"),

    /**
     * The speed of movie playing
     */
    MoviePlayingSpeed(53296, "Movie Playing Speed"),

    /**
     * DC Power source voltage
     */
    DCVoltage(53310, "DC Voltage"),

    /**
     * Select FTP server ID
     */
    SelectFTPServerID(53294, "Select FTP ServerID"),

    /**
     * Sync ID for the FTP job list
     */
    SyncIDForFTPJobList(53290, "Sync ID for FTP Job List"),

    /**
     * Necessity of the whole FTP job list
     */
    NessecityOfAllFTPJobList(53309, "Nessecity of All FTP Job List"),

    /**
     * Face / eye detection AF
     */
    FaceEyeDetectionAF(53344, "Face Eye Detection AF"),

    /**
     * AF transition speed
     */
    AFTransitionSpeed(53345, "AF Transition Speed"),

    /**
     * AF subj shift sens
     */
    AFSubjShiftSens(53346, "AF Subj Shift Sens"),

    /**
     * Touch Function in MF setting
     */
    TouchFunctionInMF(53348, "Touch Function in MF"),

    /**
     * ND PRESET or VARIABLE Switchng Setting
     */
    NDPresetOrVariableSwitchngSetting(53363, "ND PRESET or VARIABLE Switchng Setting"),

    /**
     * Iris Position Setting
     */
    IrisPositionSetting(57414, "Iris Position Setting"),

    /**
     * Movie Rec Button(Toggle) Enable Status
     */
    MovieRecButtonToggleEnableStatus(57441, "Movie Rec Button(Toggle) Enable Status"),

    /**
     * Control General SettingFile Enable Status
     */
    ControlGeneralSettingFileEnableStatus(57473, "Control General SettingFile Enable Status"),

    /**
     * Movie Trimming Transfer Support Information
     */
    MovieTrimmingTransferSupportInformation(57474, "Movie Trimming Transfer Support Information"),

    /**
     * Function of Remote Touch Operation
     */
    FunctionOfRemoteTouchOperation(57475, "Function of Remote Touch Operation"),

    /**
     * AF Assist
     */
    AFAssist(57476, "AF Assist"),

    /**
     * Iris Position Enable Status
     */
    IrisPositionEnableStatus(57477, "Iris Position Enable Status"),

    /**
     * Lens information enable status
     */
    LensInformationEnableStatus(57478, "Lens Information Enable Status"),

    /**
     * Follow Focus Position Setting
     */
    FollowFocusPositionSetting(57480, "Follow Focus Position Setting"),

    /**
     * Follow Focus Position Current Value
     */
    FollowFocusPositionCurrentValue(57481, "Follow Focus Position Current Value"),

    /**
     * UploadDataset Version
     */
    UploadDatasetVersion(53335, "Upload Dataset Version"),

    /**
     * BaseLook Import Command Version
     */
    BaseLookImportCommandVersion(53337, "BaseLookImport Command Version"),

    /**
     * CameraSetting Command Version
     */
    CameraSettingCommandVersion(53338, "CameraSetting Command Version"),

    /**
     * BaseLookImport Operation Enable Status
     */
    BaseLookImportOperationEnableStatus(53387, "BaseLookImport Operation Enable Status"),

    /**
     * CameraSetting Upload Operation Enable Status
     */
    CameraSettingUploadOperationEnableStatus(53388, "CameraSetting Upload Operation Enable Status"),

    /**
     * CameraSetting Download Operation Enable Status
     */
    CameraSettingDownloadOperationEnableStatus(53389, "CameraSetting Download Operation Enable Status"),

    /**
     * Compression setting
     */
    CompressionSetting(20484, "Compression Setting"),

    /**
     * Saturation
     */
    Saturation(53778, "Saturation"),

    /**
     * Exposure compensation (absolute value)
     */
    ExposureCompensation(53796, "Exposure Compensation(Absolute value)"),

    /**
     * ISO sensitivity (Absolute value)
     */
    ISOSensitivityAbsoluteValue(53798, "ISO Sensitivity(Absolute value)"),

    /**
     * Media format state
     */
    MediaFormatState(53799, "Media Format State"),

    /**
     * Operating mode
     */
    OperatingMode(53800, "Operating Mode"),

    /**
     * External synchronization state
     */
    ExternalSynchronizationState(53803, "External Synchronization State"),

    /**
     * Focus magnifier state
     */
    FocusMagnifierStatus(53805, "Focus Magnifier Status"),

    /**
     * Focus magnifier ratio (MAG1)
     */
    FocusMagnifierRatio(53806, "Focus Magnifier ratio(MAG1)"),

    /**
     * Current focus magnifier ratio
     */
    CurrentFocusMagnifierRatio(53807, "Current Focus Magnifier ratio"),

    /**
     * Focus magnifier position
     */
    FocusMagnifierPosition(53808, "Focus Magnifier Position(x,y)"),

    /**
     * AF area position
     */
    AFAreaPosition(53810, "AF Area Position(x,y)"),

    /**
     * TC Sync state
     */
    TCSyncState(53835, "TC Sync state"),

    /**
     * Date time setting status
     */
    DateTimeSettingStatus(53837, "Date Time Setting Status"),

    /**
     * One-push AF execution state
     */
    OnePushAFExecutionState(53861, "One-push AF Execution State"),

    /**
     * One-push AF operation enable status
     */
    OnePushAFOperationEnableStatus(53862, "One-push AF Operation Enable Status"),

    /**
     * Still Image Trans Size
     */
    StillImageTransSize(53864, "Still Image Trans Size"),

    /**
     *RAW+J PC Save Image
     */
    RAWJPCSaveImage(53865, "RAW+J PC Save Image"),

    /**
     * CustomWB Capturable Area
     */
    CustomWBCapturableArea(53867, "Custom WB Capturable Area"),

    /**
     * CustomWB Capture Frame Size
     */
    CustomWBCaptureFrameSize(53868, "Custom WB Capture Frame Size"),

    /**
     * CustomWB Capture Standby Operation
     */
    CustomWBCaptureStandbyOperation(53869, "Custom WB Capture Standby Operation"),

    /**
     * Custom WB capture standby cancel operation
     */
    CustomWBCaptureStandbyCancelOperation(53870, "Custom WB Capture Standby Cancel Operation"),

    /**
     * Custom WB capture operation
     */
    CustomWBCaptureOperation(53871, "Custom WB Capture Operation"),

    /**
     * Custom WB capture state
     */
    CustomWBExecutionState(53872, "Custom WB Execution State"),

    /**
     * MTP function
     */
    MTPFunction(53879, "MTP function"),

    /**
     * Media SLOT1 format enable status
     */
    MediaSLOT1FormatEnableStatus(53881, "Media SLOT1 Format Enable Status"),

    /**
     * Media SLOT2 format enable status
     */
    MediaSLOT2FormatEnableStatus(53882, "Media SLOT2 Format Enable Status"),

    /**
     * Media format progress rate
     */
    MediaFormatProgressRate(53883, "Media Format Progress Rate"),

    /**
     * Select FTP Server
     */
    SelectFTPServer(53884, "Select FTP Server"),

    /**
     * Media SLOT1 FTP Transfer Status
     */
    MediaSLOT1FTPTransferStatus(53885, "Media SLOT1 FTP Transfer Status"),

    /**
     * Media SLOT2 FTP Transfer Status
     */
    MediaSLOT2FTPTransferStatus(53886, "Media SLOT2 FTP Transfer Status"),

    /**
     * FTP connection status
     */
    FTPConnectionStatus(53887, "FTP Connection Status"),

    /**
     * FTP connection error information
     */
    FTPConnectionErrorInfo(53888, "FTP Connection Error Info"),

    /**
     * Media Slot1 RAW File Type
     */
    MediaSlot1RAWFileType(53897, "Media Slot1 RAW File Type"),

    /**
     * Media Slot2 RAW File Type
     */
    MediaSlot2RAWFileType(53898, "Media Slot2 RAW File Type"),

    /**
     * Media Slot1 File Format(Still)
     */
    MediaSlot1FileFormatStill(53899, "Media Slot1 File Format(Still)"),

    /**
     * Media Slot2 File Format(Still)
     */
    MediaSlot2FileFormatStill(53900, "Media Slot2 File Format(Still)"),

    /**
     * Media Slot1 JPEG Quality
     */
    MediaSlot1JPEGQuality(53901, "Media Slot1 JPEG Quality"),

    /**
     *
     * Media Slot2 JPEG Quality
     */
    MediaSlot2JPEGQuality(53902, "Media Slot2 JPEG Quality"),

    /**
     * Media Slot1 Image Size
     */
    MediaSlot1ImageSize(53903, "Media Slot1 Image Size"),

    /**
     * Media Slot2 Image Size
     */
    MediaSlot2ImageSize(53904, "Media Slot2 Image Size"),

    /**
     *
     * Transfer Compression File
     */
    TransferCompressionFile(53905, "Transfer Compression File"),

    /**
     * Media SLOT1 Quick Format Enable Status
     */
    MediaSLOT1QuickFormatEnableStatus(53906, "Media SLOT1 Quick Format Enable Status"),

    /**
     *
     * Media SLOT2 Quick Format Enable Status
     */
    MediaSLOT2QuickFormatEnableStatus(53907, "Media SLOT2 Quick Format Enable Status"),

    /**
     * Cancel Media Format Enable Status
     */
    CancelMediaFormatEnableStatus(53908, "Cancel Media Format Enable Status"),

    /**
     * Save Zoom and Focus Position
     */
    SaveZoomAndFocusPosition(53911, "Save Zoom and Focus Position"),

    /**
     * Load Zoom and Focus Position
     */
    LoadZoomAndFocusPosition(53912, "Load Zoom and Focus Position"),

    /**
     * Remocon Zoom Speed Type
     */
    RemoconZoomSpeedType(53913, "Remocon Zoom Speed Type"),

    /**
     * APS-C or Full Switchng Setting
     */
    APSCOrFullSwitchngSetting(53914, "APS-C or Full Switchng Setting"),

    /**
     * SLOT3 of status
     */
    MediaSLOT3Status(53646,"Media SLOT3 Status"),

    /**
     * SLOT3 of remaining shooting time
     */
    MediaSLOT3RemainingShootingTime(53647,"Media SLOT3 Remaining shooting time"),

    /**
     * SLOT3 of a recordable type
     */
    MediaSLOT3RecAvailableType(53648,"Media SLOT3 Rec Available Type"),

    /**
     * The URL of the SLOT3 movie profile
     */
    MediaSLOT3ProfileUrl(53649,"Media SLOT3 ProfileUrl");


    /**
     * Decimal property code as sent to and from the device. Constants are grouped by feature, not
     * sorted: 20484..20499, 53248..53914 and 57344..57481 are interleaved. Both lookups scan in
     * declaration order, so a constant's position only matters when two constants share a code.
     * The logs print codes in hex, for example 53773 is 0xD20D.
     */
    private int code;
    /**
     * Display text returned by toString. It is not unique: the two constants with code 57473 both
     * carry "Control General SettingFile Enable Status". It cannot serve as a lookup key.
     */
    private final String label;

    /**
     * Runs once per constant when the enum class is initialised. Nothing here checks that a code
     * is unique or non-zero.
     */
    DevicePropCode(int code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * Returns true in two cases: the code belongs to a listed constant, or ControlCodes places it
     * in its property, remote or command range. A true result does not promise that fromCode finds
     * a constant. A code accepted only through ControlCodes still maps to Undefined there, with a
     * second warning.
     */
    public static boolean isKnownCode(int code) {
        // values() returns a fresh copy of the constant array on every call. Each check therefore
        // allocates and walks the whole list, and the cost grows with every constant added.
        for (DevicePropCode value : values()) {
            // Exact match against listed codes, checked before the range test. A listed code is
            // accepted without any warning.
            if (value.getCode() == code) {
                return true;
            }
        }
        // Codes in a known range are accepted, but reported as not listed here
        if (
            ControlCodes.isPropertyCode(code) ||
            ControlCodes.isRemoteCode(code) ||
            ControlCodes.isCommandCode(code)
        ) {
            // Logged on every call, with no record of codes already reported. Polling the same
            // unlisted code repeats the warning each time.
            Assertions.warn(HexUtil.intToHex(code) + " is unknown DevicePropCode.");
            // Accepted even though no constant carries this code.
            return true;
        }
        // Codes that are neither listed nor in any ControlCodes range are rejected silently, with
        // nothing logged.
        return false;
    }

    /**
     * Never returns null. Any code without a listed constant comes back as Undefined. This
     * includes codes isKnownCode accepts through ControlCodes.
     */
    public static DevicePropCode fromCode(int code) {
        // The first match in declaration order wins. Code 57473 is declared twice, first as
        // GeneralSettingFileEnableStatus and later as ControlGeneralSettingFileEnableStatus. So
        // fromCode(57473) always returns GeneralSettingFileEnableStatus, and this method never
        // returns the later constant. Moving either declaration changes which one callers get
        // back.
        for (DevicePropCode value : values()) {
            // Same linear scan as isKnownCode. Duplicates resolve to the earlier declaration here
            // too.
            if (value.getCode() == code) {
                return value;
            }
        }
        // Logged on every miss, including codes isKnownCode has already accepted and warned about.
        // Such a code produces two warnings, one from each method.
        Assertions.warn("unknown code [" + HexUtil.intToHex(code) + "]");
        // Callers can switch on or compare the result without a null check. A switch on a null
        // enum would throw NullPointerException.
        return Undefined;
    }

    /**
     * The same decimal value given in the declaration. fromCode(x.getCode()) returns x for every
     * constant except ControlGeneralSettingFileEnableStatus, which comes back as
     * GeneralSettingFileEnableStatus.
     */
    public int getCode() {
        return code;
    }

    /**
     * Returns the label, not the constant name, so string concatenation and logs show the label.
     * Enum.valueOf expects the name. Passing it a toString() result fails for most constants:
     * "White Balance" is not "WhiteBalance". Use name() or getCode() wherever the value must be
     * read back.
     */
    @Override
    public String toString() {
        return label;
    }
}
