package cautiondata;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * The caution info dataset the camera answers SDIO_GetCautionInfo with, kept as received.
 */
public final class CautionDataset {
    private final byte[] data;

    private CautionDataset(byte[] data) {
        this.data = data;
    }

    /**
     * Takes the bytes from the buffer's position to its limit.
     */
    public static CautionDataset fromBuffer(ByteBuffer buffer) {
        byte[] data = new byte[buffer.remaining()];
        buffer.get(data);
        return new CautionDataset(data);
    }

    @Override
    public String toString() {
        return "CautionDataset" + Arrays.toString(data);
    }
}
