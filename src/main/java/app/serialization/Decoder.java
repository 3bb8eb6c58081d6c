/*
 * Declares how single values are read and how a structure is opened for element-by-element
 * reading. decodeSerializableValue hands this decoder to the deserializer, which then drives the
 * typed decode methods.
 */
package app.serialization;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.DeserializationStrategy;

import kotlinx.serialization.descriptors.SerialDescriptor;

public interface Decoder {
    boolean f();

    byte decodeByte();

    char decodeChar();

    int decodeEnum(SerialDescriptor serialDescriptor);

    float decodeFloat();

    Decoder decodeInline(SerialDescriptor serialDescriptor);

    int decodeInt();

    long decodeLong();

    Void decodeNull();

    boolean y();

    short decodeShort();

    String decodeString();

    CompositeDecoder beginStructure(SerialDescriptor serialDescriptor);

    default Object decodeSerializableValue(DeserializationStrategy deserializationStrategy) {
        Intrinsics.checkNotNullParameter(deserializationStrategy, "deserializer");
        return deserializationStrategy.deserialize(this);
    }

    double decodeDouble();
}
