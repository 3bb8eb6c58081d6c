package device;

/**
 * Values read from the DID XML through DeviceProperties.get.
 */
public enum DeviceInfoKey {
    DID_DEVICE_INFO_SERVER_VERSION
}
