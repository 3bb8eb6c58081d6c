// Stand-in for the native value provider that DeviceIdUtils calls (outside code that can't be had
// here): fff(index) gives a value as UTF-8 bytes, here a random UUID made once per index for the
// life of the process. Its only reader (KeyStoreCipher's seed, through DeviceIdUtils) keeps it.
package aaa.bbb.ccc.ddd;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class eee {
    private static final Map<Integer, byte[]> values = new ConcurrentHashMap<>();

    public byte[] fff(int index) {
        return values.computeIfAbsent(index, i -> UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8)).clone();
    }
}
