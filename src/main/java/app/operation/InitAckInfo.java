package app.operation;

import java.util.UUID;

/**
 * What the camera answered to the init command request. The connection number is the data the
 * event channel's init request sends back.
 */
public class InitAckInfo {
    private final UUID guid;
    private final String friendlyName;
    private final int protocolVersion;
    private final int connectionNumber;

    public InitAckInfo(UUID guid, String friendlyName, int protocolVersion, int connectionNumber) {
        this.guid = guid;
        this.friendlyName = friendlyName;
        this.protocolVersion = protocolVersion;
        this.connectionNumber = connectionNumber;
    }

    public int getInitData() {
        return connectionNumber;
    }

    @Override
    public String toString() {
        return "[INIT_ACK] " + guid + ", " + friendlyName + ", " + protocolVersion + ", " + connectionNumber;
    }
}
