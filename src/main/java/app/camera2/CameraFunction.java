package app.camera2;

public enum CameraFunction {
    Unknown,

    // power
    RemotePowerOn,
    RemotePowerOff,

    Pairing,

    LocationInfoTransfer,
    WifiHandover,
    SmartphoneImageTransfer,
    PushTransferNotification,

    MFiFunction,

    Any;
    /**
     * The two remote power functions, grouped in one array.
     */
    public  static CameraFunction[] powerCommands = {RemotePowerOn, RemotePowerOff};
    /**
     * What a scanner accepts before startScanWithFilters sets its own filters.
     */
    public static final CameraFunction[] DEFAULT_SCAN_FILTERS = {Any};
}
