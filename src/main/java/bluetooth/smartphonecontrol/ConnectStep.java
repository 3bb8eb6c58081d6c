package bluetooth.smartphonecontrol;

/**
 * A step of a Bluetooth command state.
 */
public enum ConnectStep {
    Idle,

    Connect,

    ChangeMtu,

    DiscoverServices,

    Communication,

    Bonding,

    Finished,

}
