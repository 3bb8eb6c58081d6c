/*
 * Declares how a structure is read element by element. A caller asks decodeElementIndex for the
 * next element, calls the typed decode method for that index, and finishes with endStructure. The
 * static helper fills in a default previous value, and the defaults report no sequential decoding
 * and no known collection size.
 */
package app.serialization;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.DeserializationStrategy;

import kotlinx.serialization.descriptors.SerialDescriptor;

import kotlinx.serialization.encoding.Decoder;

import kotlinx.serialization.modules.SerializersModule;

public interface CompositeDecoder {
    /**
     * A shared, stateless singleton holder exposed as a constant.
     */
    public static final DefaultHolder DEFAULT = DefaultHolder.INSTANCE;

    public static final class DefaultHolder {
        static final DefaultHolder INSTANCE = new DefaultHolder();

        private DefaultHolder() {
        }
    }

    boolean decodeBooleanElement(SerialDescriptor serialDescriptor, int index);

    byte decodeByteElement(SerialDescriptor serialDescriptor, int index);

    char decodeCharElement(SerialDescriptor serialDescriptor, int index);

    double decodeDoubleElement(SerialDescriptor serialDescriptor, int index);

    int decodeElementIndex(SerialDescriptor serialDescriptor);

    float decodeFloatElement(SerialDescriptor serialDescriptor, int index);

    Decoder decodeInlineElement(SerialDescriptor serialDescriptor, int index);

    int decodeIntElement(SerialDescriptor serialDescriptor, int index);

    long decodeLongElement(SerialDescriptor serialDescriptor, int index);

    Object decodeNullableSerializableElement(SerialDescriptor serialDescriptor, int index, DeserializationStrategy deserializationStrategy, Object previousValue);

    Object decodeSerializableElement(SerialDescriptor serialDescriptor, int index, DeserializationStrategy deserializationStrategy, Object previousValue);

    short decodeShortElement(SerialDescriptor serialDescriptor, int index);

    String decodeStringElement(SerialDescriptor serialDescriptor, int index);

    void endStructure(SerialDescriptor serialDescriptor);

    SerializersModule getSerializersModule();

    /**
     * Mask bit 8 stands for previousValue and replaces it with null, so mask 8 decodes as if there
     * were no earlier value. A non-null marker is rejected with UnsupportedOperationException.
     */
    static Object decodeSerializableElement(CompositeDecoder compositeDecoder, SerialDescriptor serialDescriptor, int index, DeserializationStrategy deserializationStrategy, Object previousValue, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: decodeSerializableElement");
        }
        return compositeDecoder.decodeSerializableElement(serialDescriptor, index, deserializationStrategy, (mask & 8) != 0 ? null : previousValue);
    }

    /**
     * Returns false, so this decoder does not promise elements in declaration order.
     */
    default boolean decodeSequentially() {
        return false;
    }

    default int decodeCollectionSize(SerialDescriptor serialDescriptor) {
        Intrinsics.checkNotNullParameter(serialDescriptor, "descriptor");
        // -1 is not a valid size, so it reports that the count is not known in advance.
        return -1;
    }
}
