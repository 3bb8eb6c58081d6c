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
}
