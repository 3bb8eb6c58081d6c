/*
 * Gives encoders a base in which every element write passes through encodeElement before the plain
 * value write. A subclass then only supplies the primitive encode methods and, when needed, its
 * own encodeElement. Structures, collections and inline values reuse this same encoder, so nested
 * data goes to one output in call order. Null handling and serializer dispatch fall through to the
 * defaults in Encoder and CompositeEncoder.
 */
package app.serialization;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.SerializationStrategy;

import kotlinx.serialization.descriptors.SerialDescriptor;

import kotlinx.serialization.internal.NoOpEncoder;

public abstract class AbstractEncoder implements Encoder, CompositeEncoder {
    public void encodeSerializableValue(SerializationStrategy serializationStrategy, Object value) {
        Encoder.super.encodeSerializableValue(serializationStrategy, value);
    }

    /**
     * Returning true means every element is written. An override can emit a field name or index
     * here, or return false to skip the element entirely.
     */
    public boolean encodeElement(SerialDescriptor serialDescriptor, int index) {
        Intrinsics.checkNotNullParameter(serialDescriptor, "descriptor");
        return true;
    }

    /**
     * Returns itself, so nested structures share this encoder's state and output.
     */
    public CompositeEncoder beginStructure(SerialDescriptor serialDescriptor) {
        Intrinsics.checkNotNullParameter(serialDescriptor, "descriptor");
        return this;
    }

    /**
     * There is nothing to close, since beginStructure opened no separate encoder.
     */
    public void endStructure(SerialDescriptor serialDescriptor) {
        Intrinsics.checkNotNullParameter(serialDescriptor, "descriptor");
    }

    public void encodeNotNullMark() {
        Encoder.super.encodeNotNullMark();
    }

    /**
     * The value may be null; encodeNullableSerializableValue then chooses between encodeNull and
     * the serializer.
     */
    public void encodeNullableSerializableElement(SerialDescriptor serialDescriptor, int index, SerializationStrategy serializationStrategy, Object value) {
        Intrinsics.checkNotNullParameter(serialDescriptor, "descriptor");
        Intrinsics.checkNotNullParameter(serializationStrategy, "serializer");
        if (encodeElement(serialDescriptor, index)) {
            encodeNullableSerializableValue(serializationStrategy, value);
        }
    }

    public boolean shouldEncodeElementDefault(SerialDescriptor serialDescriptor, int index) {
        return CompositeEncoder.super.shouldEncodeElementDefault(serialDescriptor, index);
    }

    /**
     * The size is not used here; Encoder's default just opens a structure.
     */
    public CompositeEncoder beginCollection(SerialDescriptor serialDescriptor, int collectionSize) {
        return Encoder.super.beginCollection(serialDescriptor, collectionSize);
    }

    public void encodeNullableSerializableValue(SerializationStrategy serializationStrategy, Object value) {
        Encoder.super.encodeNullableSerializableValue(serializationStrategy, value);
    }

    /**
     * Inline values are written directly by this encoder, with no wrapper.
     */
    public Encoder encodeInline(SerialDescriptor serialDescriptor) {
        Intrinsics.checkNotNullParameter(serialDescriptor, "descriptor");
        return this;
    }

    public void encodeSerializableElement(SerialDescriptor serialDescriptor, int index, SerializationStrategy serializationStrategy, Object value) {
        Intrinsics.checkNotNullParameter(serialDescriptor, "descriptor");
        Intrinsics.checkNotNullParameter(serializationStrategy, "serializer");
        if (encodeElement(serialDescriptor, index)) {
            encodeSerializableValue(serializationStrategy, value);
        }
    }

    /**
     * When the element is skipped, NoOpEncoder is returned so that the caller's writes are
     * discarded. Otherwise encodeInline gets the descriptor of the element at that index.
     */
    public final Encoder encodeInlineElement(SerialDescriptor serialDescriptor, int index) {
        Intrinsics.checkNotNullParameter(serialDescriptor, "descriptor");
        return encodeElement(serialDescriptor, index) ? encodeInline(serialDescriptor.getElementDescriptor(index)) : NoOpEncoder.INSTANCE;
    }

    /**
     * This method and the typed element methods after it are final, so encodeElement is the only
     * hook for element handling; for example, encodeIntElement(d, 2, 7) calls encodeElement(d, 2)
     * and then encodeInt(7).
     */
    public final void encodeIntElement(SerialDescriptor serialDescriptor, int index, int value) {
        Intrinsics.checkNotNullParameter(serialDescriptor, "descriptor");
        if (encodeElement(serialDescriptor, index)) {
            encodeInt(value);
        }
    }

    public final void encodeLongElement(SerialDescriptor serialDescriptor, int index, long value) {
        Intrinsics.checkNotNullParameter(serialDescriptor, "descriptor");
        if (encodeElement(serialDescriptor, index)) {
            encodeLong(value);
        }
    }

    public final void encodeFloatElement(SerialDescriptor serialDescriptor, int index, float value) {
        Intrinsics.checkNotNullParameter(serialDescriptor, "descriptor");
        if (encodeElement(serialDescriptor, index)) {
            encodeFloat(value);
        }
    }

    public final void encodeBooleanElement(SerialDescriptor serialDescriptor, int index, boolean value) {
        Intrinsics.checkNotNullParameter(serialDescriptor, "descriptor");
        if (encodeElement(serialDescriptor, index)) {
            encodeBoolean(value);
        }
    }

    public final void encodeDoubleElement(SerialDescriptor serialDescriptor, int index, double value) {
        Intrinsics.checkNotNullParameter(serialDescriptor, "descriptor");
        if (encodeElement(serialDescriptor, index)) {
            encodeDouble(value);
        }
    }

    public final void encodeByteElement(SerialDescriptor serialDescriptor, int index, byte value) {
        Intrinsics.checkNotNullParameter(serialDescriptor, "descriptor");
        if (encodeElement(serialDescriptor, index)) {
            encodeByte(value);
        }
    }

    public final void encodeCharElement(SerialDescriptor serialDescriptor, int index, char value) {
        Intrinsics.checkNotNullParameter(serialDescriptor, "descriptor");
        if (encodeElement(serialDescriptor, index)) {
            encodeChar(value);
        }
    }

    public final void encodeShortElement(SerialDescriptor serialDescriptor, int index, short value) {
        Intrinsics.checkNotNullParameter(serialDescriptor, "descriptor");
        if (encodeElement(serialDescriptor, index)) {
            encodeShort(value);
        }
    }

    /**
     * Unlike the primitive variants, this one also rejects a null value before the gate.
     */
    public final void encodeStringElement(SerialDescriptor serialDescriptor, int index, String value) {
        Intrinsics.checkNotNullParameter(serialDescriptor, "descriptor");
        Intrinsics.checkNotNullParameter(value, "value");
        if (encodeElement(serialDescriptor, index)) {
            encodeString(value);
        }
    }
}
