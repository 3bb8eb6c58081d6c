package com.draratro.promobile.ccpexternal;

import com.draratro.promobile.ccpexternal.mp4parser.MP4Parser;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the "mp4parser" JNI library (libmp4parser.so) behind MP4Parser, which can't be had
 * here: a Robolectric shadow (robolectric.properties) that replaces the class's static initializer
 * (System.loadLibrary) and reads the MP4 file's box structure (ISO base media file format: each box
 * a 32-bit size, or 1 and a 64-bit size, or 0 for the rest of the file, then its type). The
 * metadata XML of a clip (NonRealTimeMeta, XDCAMPocketMeta) is the text of an 'xml ' box (a full
 * box: version and flags, then UTF-8 text) inside a 'meta' box (a full box holding boxes), found at
 * the file's top level or in moov, trak, udta or meco; the first one found is returned, null when
 * there is none or the file can't be read.
 */
@Implements(value = MP4Parser.class, isInAndroidSdk = false)
public class ShadowMP4Parser {

    /** Boxes that hold other boxes, where a 'meta' box may stand. */
    private static final Set<String> CONTAINERS = Set.of("moov", "trak", "udta", "meco");

    @Implementation
    protected static void __staticInitializer__() {
        // no native library to load
    }

    @Implementation
    protected String mp4Parse(String path) {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            return find(file, 0, file.length(), false);
        } catch (IOException e) {
            return null;
        }
    }

    /** The text of the first 'xml ' box of a 'meta' box among the boxes from start to end. */
    private static String find(RandomAccessFile file, long start, long end, boolean inMeta) throws IOException {
        long at = start;
        while (at + 8 <= end) {
            file.seek(at);
            long size = file.readInt() & 0xFFFFFFFFL;
            byte[] name = new byte[4];
            file.readFully(name);
            String type = new String(name, StandardCharsets.ISO_8859_1);
            long body = at + 8;
            if (size == 1) {
                size = file.readLong();
                body += 8;
            } else if (size == 0) {
                size = end - at;
            }
            if (size < body - at || at + size > end) {
                return null;
            }
            String xml = null;
            if (inMeta && type.equals("xml ")) {
                byte[] text = new byte[(int) (at + size - body - 4)];
                file.seek(body + 4);
                file.readFully(text);
                int length = text.length;
                while (length > 0 && text[length - 1] == 0) {
                    length--;
                }
                return new String(text, 0, length, StandardCharsets.UTF_8);
            } else if (type.equals("meta")) {
                xml = find(file, body + 4, at + size, true);
            } else if (CONTAINERS.contains(type)) {
                xml = find(file, body, at + size, false);
            }
            if (xml != null) {
                return xml;
            }
            at += size;
        }
        return null;
    }
}
