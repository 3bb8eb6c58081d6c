/*
 * Declares how a structure's elements are written, each by descriptor and index, with endStructure
 * closing the structure. AbstractEncoder implements it by routing each write through
 * encodeElement.
 */
package app.serialization;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.SerializationStrategy;

import kotlinx.serialization.descriptors.SerialDescriptor;

import kotlinx.serialization.encoding.Encoder;

public interface CompositeEncoder {
    void encodeBooleanElement(SerialDescriptor serialDescriptor, int index, boolean value);

    void encodeByteElement(SerialDescriptor serialDescriptor, int index, byte value);

    void encodeCharElement(SerialDescriptor serialDescriptor, int index, char value);

    void encodeDoubleElement(SerialDescriptor serialDescriptor, int index, double value);

    void encodeFloatElement(SerialDescriptor serialDescriptor, int index, float value);

    Encoder encodeInlineElement(SerialDescriptor serialDescriptor, int index);

    void encodeIntElement(SerialDescriptor serialDescriptor, int index, int value);

    void encodeLongElement(SerialDescriptor serialDescriptor, int index, long value);

    void encodeNullableSerializableElement(SerialDescriptor serialDescriptor, int index, SerializationStrategy serializationStrategy, Object value);

    void encodeSerializableElement(SerialDescriptor serialDescriptor, int index, SerializationStrategy serializationStrategy, Object value);

    void encodeShortElement(SerialDescriptor serialDescriptor, int index, short value);

    void encodeStringElement(SerialDescriptor serialDescriptor, int index, String value);

    void endStructure(SerialDescriptor serialDescriptor);

    /**
     * Returning true writes elements that still hold their default value. An implementation that
     * returns false leaves such elements out, so a property left at its default would not appear
     * in the output.
     */
    default boolean shouldEncodeElementDefault(SerialDescriptor serialDescriptor, int index) {
        Intrinsics.checkNotNullParameter(serialDescriptor, "descriptor");
        return true;
    }
}
