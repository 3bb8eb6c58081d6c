package app.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The values the app exchanges with a camera over RxTx (location sending over Bluetooth LE): the
 * client ID reply that names the read characteristic, and a value kept as eight hex digits.
 */
@RunWith(RobolectricTestRunner.class)
public class DiRxTxDataTest {

    /** The camera answers the client ID with its read characteristic as a full 16-byte UUID. */
    @Test
    public void clientIdReplyGivesA16ByteUuid() {
        byte[] uuid = {(byte) 0x80, 0, (byte) 0xBB, 0, (byte) 0xBB, 0, (byte) 0xFF, (byte) 0xFF,
                (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
        byte[] reply = new byte[17];
        reply[0] = 16;
        System.arraycopy(uuid, 0, reply, 1, 16);

        assertArrayEquals(uuid, CharaValueParser.parser.parse(reply));
    }

    /** A value shorter than four bytes is padded with leading zeros to eight hex digits. */
    @Test
    public void shortValueIsPaddedToEightHexDigits() {
        ExecuteInfo.HexInfo hex = new ExecuteInfo().getHexInfo();
        hex.setBytes(new byte[]{0x12, 0x34});

        assertEquals("00001234", hex.getValue());
    }
}
