/*
 * Encodes a single transfer job ID as a little-endian record. At version 0x65 and above, a 4-byte
 * size field that counts the whole record comes before the ID.
 */
package app.transfer2;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * <pre>
 * 転送ジョブＩＤの記述。
 * </pre>
 */
public class JobIdMessage {

    private final long jobId;

    //---------------------------------------------------//

    /**
     * コンストラクト専用。
     */

    private JobIdMessage(long jobId) {
        this.jobId = jobId;
    }

    //---------------------------------------------------//

    /**
     * 生成系統。
     */
    public static JobIdMessage create(long jobId) {
        return new JobIdMessage(jobId);
    }

    //---------------------------------------------------//

    /**
     * バイト表現（リトルエンディアン）。
     */

    public byte[] toBytes(int version) {

        // Version 0x65 gives 8 bytes, the size value 8 followed by the ID; a lower version gives
        // only the 4-byte ID.
        int size = getSize(version);

        ByteBuffer buffer = ByteBuffer.allocate(size);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        // データサイズ。

        if (version >= 0x65) {
            buffer.putInt((int) (size & 0xffffffffL));
        }

        // ジョブＩＤ。

        buffer.putInt((int) (jobId & 0xffffffffL));

        ((Buffer) buffer).flip();

        // The buffer is sized exactly, so the whole backing array is the record.
        return buffer.array();
    }

    //---------------------------------------------------//

    public int getSize(int version) {

        int size = 0;

        // データサイズ。

        if (version >= 0x65) {
            size += 4;
        }

        // ジョブＩＤ。

        size += 4;

        return (size);
    }
}
// EOF
