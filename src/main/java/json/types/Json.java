/*
 * Implements a string format that encodes values to JSON text through a writer and decodes text
 * with a lexer-driven streaming decoder. Each instance holds a fixed configuration, a serializers
 * module and its own descriptor schema cache, all set in the constructor. The nested default
 * subclass supplies the default configuration and an empty module, and is exposed as the shared
 * Companion instance. Decoding to an element tree reuses the string decoder with the JSON value
 * serializer.
 */
package json.types;

import kotlinx.serialization.json.internal.AbstractJsonLexer;
import kotlinx.serialization.json.internal.StringJsonLexerKt;
import kotlinx.serialization.json.internal.JsonStreamsKt;
import kotlinx.serialization.json.internal.JsonToStringWriter;
import kotlinx.serialization.json.internal.StreamingJsonDecoder;
import kotlinx.serialization.json.internal.DescriptorSchemaCache;
import kotlinx.serialization.json.internal.WriteMode;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.SerializationStrategy;
import kotlinx.serialization.StringFormat;
import kotlinx.serialization.modules.SerializersModule;
import kotlinx.serialization.modules.SerializersModuleKt;

public abstract class Json implements StringFormat {
    /**
     * Shared default instance, built when Json is first initialised, so every use of Companion
     * sees the same configuration and empty module.
     */
    public static final JsonDefault Companion = new JsonDefault(null);
    private final JsonConfiguration configuration;
    private final SerializersModule serializersModule;
    private final DescriptorSchemaCache treeWriter;

    public static final class JsonDefault extends Json {
        public JsonDefault(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private JsonDefault() {
            // The mask 131071 leaves every configuration parameter at its default.
            super(new JsonConfiguration(false, false, false, false, false, false, null, false, false, null, false, false, null, false, false, false, null, 131071, null), SerializersModuleKt.EmptySerializersModule(), null);
        }
    }

    public Json(JsonConfiguration jsonConfiguration, SerializersModule serializersModule, DefaultConstructorMarker defaultConstructorMarker) {
        this(jsonConfiguration, serializersModule);
    }

    private Json(JsonConfiguration configuration, SerializersModule serializersModule) {
        this.configuration = configuration;
        this.serializersModule = serializersModule;
        // Each instance builds its own cache here, so cached descriptor data is never shared
        // between instances with different configurations.
        this.treeWriter = new DescriptorSchemaCache();
    }

    @Override
    public SerializersModule getSerializersModule() {
        return this.serializersModule;
    }

    @Override
    public final String encodeToString(SerializationStrategy serializer, Object value) {
        Intrinsics.checkNotNullParameter(serializer, "serializer");
        JsonToStringWriter result = new JsonToStringWriter();
        try {
            // The format passes itself in, so encoding follows this instance's configuration and
            // module.
            JsonStreamsKt.encodeByWriter(this, result, serializer, value);
            return result.toString();
        } finally {
            // release runs in finally, so it happens whether encoding returns normally or throws.
            result.release();
        }
    }

    @Override
    public final Object decodeFromString(DeserializationStrategy deserializer, String string) {
        Intrinsics.checkNotNullParameter(deserializer, "deserializer");
        Intrinsics.checkNotNullParameter(string, "string");
        AbstractJsonLexer reader = StringJsonLexerKt.createReader(this, string);
        // Decoding starts at the top level in object write mode, driven by the deserializer's own
        // descriptor.
        Object result = new StreamingJsonDecoder(this, WriteMode.OBJ, reader, deserializer.getDescriptor(), null).decodeSerializable(deserializer);
        // The whole input must be consumed; trailing content after the decoded value makes the
        // call fail instead of being silently dropped.
        reader.expectEof();
        return result;
    }

    public final JsonConfiguration getConfiguration() {
        return this.configuration;
    }

    public final DescriptorSchemaCache getTreeWriter() {
        return this.treeWriter;
    }

    public final JsonValue decodeToElement(String string) {
        Intrinsics.checkNotNullParameter(string, "string");
        // The cast holds because the value serializer's result is used directly as the element
        // tree.
        return (JsonValue) decodeFromString(JsonValueSerializer.INSTANCE, string);
    }
}
