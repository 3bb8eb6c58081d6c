/*
 * Decodes a sequence of values from an input stream by wrapping the stream in a reader and passing
 * it to the library's sequence decoder. The $default variant fills in the stream format when the
 * caller omits it. The stream is not closed by either method.
 */
package json.types;

import kotlinx.serialization.json.internal.JavaStreamSerialReader;

import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;

import kotlinx.serialization.DeserializationStrategy;

import java.io.InputStream;

public abstract class JsonStreamsKt {
    public static final Sequence decodeFromStream(Json json,
                                            InputStream stream,
                                            DeserializationStrategy deserializer,
                                            StreamFormat format) {
        Intrinsics.checkNotNullParameter(json, "<this>");
        Intrinsics.checkNotNullParameter(stream, "stream");
        Intrinsics.checkNotNullParameter(deserializer, "deserializer");
        Intrinsics.checkNotNullParameter(format, "format");
        JavaStreamSerialReader input = new JavaStreamSerialReader(stream);
        // The layout given by format decides how separate values are found in the stream.
        return kotlinx.serialization.json.internal.JsonStreamsKt.decodeToSequenceByReader(json, input, deserializer, format);
    }

    /**
     * Bit value 4 of mask marks the omitted format; for example mask 4 decodes with AUTO_DETECT,
     * while mask 0 keeps the format the caller passed.
     */
    public static Sequence decodeFromStream$default(Json json, InputStream stream, DeserializationStrategy deserializer, StreamFormat format, int mask, Object marker) {
        // Falls back to AUTO_DETECT when the format argument was omitted.
        if ((mask & 4) != 0) {
            format = StreamFormat.AUTO_DETECT;
        }

        return decodeFromStream(json, stream, deserializer, format);
    }
}
