/*
 * Declares how single values are written and how structures are opened. It adds defaults for
 * serializer dispatch, nullable values and collections.
 */
package app.serialization;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.SerializationStrategy;

import kotlinx.serialization.descriptors.SerialDescriptor;

import kotlinx.serialization.modules.SerializersModule;

public interface Encoder {
    CompositeEncoder beginStructure(SerialDescriptor serialDescriptor);

    void encodeBoolean(boolean value);

    void encodeByte(byte value);

    void encodeChar(char value);

    void encodeDouble(double value);

    void encodeEnum(SerialDescriptor serialDescriptor, int index);

    void encodeFloat(float value);

    Encoder encodeInline(SerialDescriptor serialDescriptor);

    void encodeInt(int value);

    void encodeLong(long value);

    void encodeNull();

    void encodeShort(short value);

    void encodeString(String value);

    SerializersModule getSerializersModule();

    default void encodeSerializableValue(SerializationStrategy serializationStrategy, Object value) {
        Intrinsics.checkNotNullParameter(serializationStrategy, "serializer");
        serializationStrategy.serialize(this, value);
    }

    /**
     * Does nothing by default; an encoder whose format marks non-null values overrides it.
     */
    default void encodeNotNullMark() {
    }

    default CompositeEncoder beginCollection(SerialDescriptor serialDescriptor, int collectionSize) {
        Intrinsics.checkNotNullParameter(serialDescriptor, "descriptor");
        // The collection size is ignored, so a collection is opened like any other structure.
        return beginStructure(serialDescriptor);
    }

    default void encodeNullableSerializableValue(SerializationStrategy serializationStrategy, Object value) {
        Intrinsics.checkNotNullParameter(serializationStrategy, "serializer");
        // A nullable descriptor means the serializer writes null itself, so no mark or null is
        // added here.
        if (serializationStrategy.getDescriptor().isNullable()) {
            encodeSerializableValue(serializationStrategy, value);
            return;
        }
        // Otherwise a null value becomes a single encodeNull call. A non-null value gets
        // encodeNotNullMark before its serializer runs, so the two cases stay distinguishable in
        // the output.
        if (value == null) {
            encodeNull();
            return;
        }
        encodeNotNullMark();
        encodeSerializableValue(serializationStrategy, value);
    }
}
