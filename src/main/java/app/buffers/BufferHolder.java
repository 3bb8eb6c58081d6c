package app.buffers;

import i6.b_2;
import i6.f_2;

public abstract class BufferHolder {
    /**
     * A single process-wide instance; every caller shares the same object.
     */
    private static final f_2 buffer = new b_2(2048, 4098);

    public static final f_2 getBuffer() {
        return buffer;
    }
}
