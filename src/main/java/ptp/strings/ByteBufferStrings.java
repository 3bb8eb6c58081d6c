/*
 * Reads three string layouts from a ByteBuffer, each leaving the buffer just past the string:
 * UTF-16LE prefixed by a one-byte unit count that includes the terminator, a run of chars ended by
 * a zero char, and UTF-8 bytes ended by a zero byte. The two terminated readers return an empty
 * string when the terminator comes first.
 */
package ptp.strings;

import app.util.Logger2;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public abstract class ByteBufferStrings {
    public static String readUtf16Counted(ByteBuffer buffer) {
        // The count is one unsigned byte, 0 to 255, in UTF-16 units. For example, a count of 4
        // reads 3 characters and the terminator, which is 8 bytes.
        int strLenNul = buffer.get() & 0xFF;
        Logger2.verboseArgs(strLenNul);

        // A zero count means no terminator follows either, so only the count byte is consumed.
        if (strLenNul == 0) return "";

        // the count includes the NUL terminator; it is consumed but not kept
        int strLen = strLenNul - 1;
        byte[] byteStr = new byte[strLen * 2];

        buffer.get(byteStr, 0, byteStr.length);
        buffer.getShort();
        String s = new String(byteStr, 0, byteStr.length, Charset.forName("UTF-16LE"));

        Logger2.info(s);
        return s;
    }

    public static String readUtf16Terminated(ByteBuffer buffer) {
        List<Character> strBuff = new ArrayList<>();

        // getChar follows the buffer's byte order, big-endian unless changed, and running off the
        // end without a zero char throws BufferUnderflowException; the UTF-8 reader acts the same
        // for a missing zero byte.
        char c = buffer.getChar();
        while (c != 0) {
            strBuff.add(c);
            c = buffer.getChar();
        }

        if (strBuff.isEmpty()) return "";

        Logger2.verboseArgs(strBuff.size());
        char[] charStr = CollectionsKt.toCharArray(strBuff);
        String s = new String(charStr, 0, charStr.length);

        Logger2.info(s);
        return s;
    }

    public static String readUtf8Terminated(ByteBuffer buffer) {
        List<Byte> strBuff = new ArrayList<>();

        byte b = buffer.get();
        while (b != 0) {
            strBuff.add(b);
            b = buffer.get();
        }

        if (strBuff.isEmpty()) return "";

        Logger2.verboseArgs(strBuff.size());
        byte[] byteStr = CollectionsKt.toByteArray(strBuff);
        String s = new String(byteStr, 0, byteStr.length, Charset.forName("UTF-8"));

        Logger2.info(s);
        return s;
    }
}
