package device;

/**
 * The description files a camera gives when a session opens (DD and DID XML), kept for the
 * session that reads them back.
 */
public interface DeviceProperties {
    boolean contains(DevicePropertyKey key);

    String get(DevicePropertyKey key, DeviceInfoKey deviceInfoKey);

    void set(DevicePropertyKey key, String xml);
}
