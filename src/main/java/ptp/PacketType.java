package ptp;

import app.util.Assertions;
import app.util.HexUtil;

/**
 * PTP/IP packet types, written as a 4-byte little-endian int after the packet length.
 */
public enum PacketType {
    /**
     * What fromValue returns for a type that is not listed here.
     */
    InvalidValue(0x00000000),

    InitCommandRequestPacket(0x00000001),
    InitCommandAck(0x00000002),
    InitEventRequestPacket(0x00000003),
    InitEventAckPacket(0x00000004),
    InitFailPacket(0x00000005),
    OperationRequestPacket(0x00000006),
    OperationResponsePacket(0x00000007),
    EventPacket(0x00000008),
    StartDataPacket(0x00000009),
    DataPacket(0x0000000A),
    EndDataPacket(0x0000000C),
    ProbeRequestPacket(0x0000000D),
    ProbeResponsePacket(0x0000000E);

    private int code;

    PacketType(int code) {
        this.code = code;
    }

    /**
     * An unknown value logs a warning and returns InvalidValue.
     */
    public static PacketType fromValue(int code) {
        for (PacketType type : PacketType.values()) {
            if (type.getCode() == code) {
                return type;
            }
        }
        Assertions.warn("unknown value [" + HexUtil.intToHex(code) + "]");
        return InvalidValue;
    }

    public int getCode() {
        return code;
    }
}
