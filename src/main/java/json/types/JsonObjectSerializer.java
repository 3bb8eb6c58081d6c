/*
 * Serializes JSON objects as maps from String keys to JSON values, first checking that the encoder
 * or decoder belongs to the JSON format. Decoding reads the map with the built-in map serializer
 * and wraps it in a JsonObject; encoding hands the object to an identically built map serializer.
 * A private descriptor forwards every structural query to the map serializer's descriptor but
 * reports its own serial name, so formats see a map shape while the type keeps a distinct name.
 */
package json.types;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialKind;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import java.util.List;
import java.util.Map;

public final class JsonObjectSerializer implements KSerializer {
    private static final SerialDescriptor descriptor = JsonObjectDescriptor.INSTANCE;

    public static final JsonObjectSerializer INSTANCE = new JsonObjectSerializer();

    private JsonObjectSerializer() {
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public JsonObject deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        // The JSON-decoder check runs before any map reading begins.
        JsonObjectCodec.verifyJsonDecoder(decoder);
        // A fresh map serializer is built on every call from a String key serializer and the JSON
        // value serializer; the decoded map becomes the new object's content.
        return new JsonObject((Map) BuiltinSerializersKt.MapSerializer(BuiltinSerializersKt.serializer(StringCompanionObject.INSTANCE), JsonValueSerializer.INSTANCE).deserialize(decoder));
    }

    public void writeJsonObject(Encoder encoder, JsonObject value) {
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(value, "value");
        JsonObjectCodec.verifyJsonEncoder(encoder);
        // Uses the same key and value serializers as deserialize, so both directions share one
        // wire shape.
        BuiltinSerializersKt.MapSerializer(BuiltinSerializersKt.serializer(StringCompanionObject.INSTANCE), JsonValueSerializer.INSTANCE).serialize(encoder, value);
    }

    @Override
    public void serialize(Encoder encoder, Object obj) {
        // Entry point from the generic KSerializer interface; any value that is not a JsonObject
        // fails the cast with ClassCastException.
        writeJsonObject(encoder, (JsonObject) obj);
    }

    /** Delegates to the map descriptor while reporting its own serial name. */
    private static final class JsonObjectDescriptor implements SerialDescriptor {
        /**
         * Built from the same key and value serializers as the codec methods, so the reported
         * structure matches what is actually written and read.
         */
        private final SerialDescriptor delegate = BuiltinSerializersKt.MapSerializer(BuiltinSerializersKt.serializer(StringCompanionObject.INSTANCE), JsonValueSerializer.INSTANCE).getDescriptor();

        public static final JsonObjectDescriptor INSTANCE = new JsonObjectDescriptor();

        /**
         * The only value that differs from the delegate; it names the JSON object type instead of
         * the underlying map type.
         */
        private static final String serialName = "kotlinx.serialization.json.JsonObject";

        private JsonObjectDescriptor() {
        }

        @Override
        public boolean isElementOptional(int index) {
            return delegate.isElementOptional(index);
        }

        @Override
        public int getElementsCount() {
            return delegate.getElementsCount();
        }

        @Override
        public String getElementName(int index) {
            return delegate.getElementName(index);
        }

        @Override
        public SerialKind getKind() {
            return delegate.getKind();
        }

        @Override
        public List getAnnotations() {
            return delegate.getAnnotations();
        }

        @Override
        public SerialDescriptor getElementDescriptor(int index) {
            return delegate.getElementDescriptor(index);
        }

        @Override
        public List getElementAnnotations(int index) {
            return delegate.getElementAnnotations(index);
        }

        @Override
        public boolean isInline() {
            return delegate.isInline();
        }

        @Override
        public boolean isNullable() {
            return delegate.isNullable();
        }

        @Override
        public int getElementIndex(String str) {
            Intrinsics.checkNotNullParameter(str, "name");
            // Rejects a null name before forwarding the lookup to the map descriptor.
            return delegate.getElementIndex(str);
        }

        @Override
        public String getSerialName() {
            return serialName;
        }
    }
}
