package device;

/**
 * The description files kept in DeviceProperties.
 */
public enum DevicePropertyKey {
    DD_XML,
    DID_XML
}
