/*
 * Round-trips a UUID through 16 bytes, so fromBytes(toBytes(u)) equals u.
 */
package app.util;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * UUID と 16 バイトの配列（上位 64 ビット、下位 64 ビットの順、ビッグエンディアン）を相互に変換する
 */
public final class UuidCodec {

    private UuidCodec() {
    }

    public static byte[] toBytes(UUID uuid) {
        return ByteBuffer.allocate(16)
                .putLong(uuid.getMostSignificantBits())
                .putLong(uuid.getLeastSignificantBits())
                .array();
    }

    public static UUID fromBytes(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        // Arguments are evaluated left to right, so the first getLong reads the high bits. Fewer
        // than 16 bytes throws BufferUnderflowException, and any extra bytes are ignored.
        return new UUID(buffer.getLong(), buffer.getLong());
    }
}
