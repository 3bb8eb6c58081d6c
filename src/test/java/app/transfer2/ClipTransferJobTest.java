package app.transfer2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A transfer job as the job list sends it to the camera (version 0x65 and later carry the clip's
 * UMID).
 */
@RunWith(RobolectricTestRunner.class)
public class ClipTransferJobTest {

    @Test
    public void extendedUmidIsSentWhole() {
        byte[] umid = new byte[64];
        umid[63] = 0x2A;
        byte[] bytes = ClipTransferJob.create(1, MediaSlot.MediaSLOT1, "C1", null, null, null, 0, 0, 0,
                null, null, umid, 0, TransferAction.NoAction, TransferAction.NoAction).toBytes(0x65);
        // size 4, server 4, slot 4, clip path 1 + 3, meta and smi 1 + 1, directory 2, in/out/duration
        // 12, name and last update 1 + 1, umid 1 + 64, codec 4, actions 1 + 1
        assertEquals(105, bytes.length);
        assertEquals(105, ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getInt());
        assertEquals(64, bytes[34]);
        assertEquals(0x2A, bytes[98]);
    }
}
