package app.camera2;

import java.util.Arrays;

import app.util.HexUtil;

/**
 * RxTx link data of the connected camera: the session ID it handed out and the characteristic it
 * assigned for reading responses. Both are kept until the session data is cleared.
 */
public final class RxTxInfo {
    private final Session session = new Session();
    private final ReadCharacteristic readCharacteristic = new ReadCharacteristic();

    public Session getSession() {
        return session;
    }

    public ReadCharacteristic getReadCharacteristic() {
        return readCharacteristic;
    }

    /**
     * Session ID; 0 means none has been obtained yet.
     */
    public static final class Session {
        private byte id;

        /**
         * Stores the ID the camera returned and gives it back as the session ID now in use.
         */
        public int createSessionId(byte sessionId) {
            id = sessionId;
            return id;
        }

        public boolean isInvalid() {
            return id == 0;
        }

        public byte getId() {
            return id;
        }

        /**
         * No packet matches while no session is held.
         */
        public boolean matches(byte sessionId) {
            return !isInvalid() && id == sessionId;
        }
    }

    /**
     * The characteristic that carries responses, kept as the upper-case 8-digit UUID prefix that
     * GattHelper looks characteristics up by.
     */
    public static final class ReadCharacteristic {
        private String characteristicId;

        /**
         * The camera gives the UUID as 2, 4 or 16 bytes, most significant first. A 16-bit UUID
         * {0xBB, 0x30} gives "0000BB30"; for 4 and 16 bytes the first four bytes make the prefix.
         */
        public void setUuidPrefix(byte[] uuid) {
            if (uuid.length == 2) {
                characteristicId = "0000" + HexUtil.toHex(uuid);
            } else {
                characteristicId = HexUtil.toHex(Arrays.copyOf(uuid, 4));
            }
        }

        public boolean isMissing() {
            return characteristicId == null;
        }

        public String getCharacteristicId() {
            return characteristicId;
        }
    }
}
