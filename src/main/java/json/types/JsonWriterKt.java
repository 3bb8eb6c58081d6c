/*
 * Extension helper that returns the descriptor schema cache the library keeps for a library Json
 * instance, not for this package's Json class.
 */
package json.types;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonSchemaCacheKt;
import kotlinx.serialization.json.internal.DescriptorSchemaCache;

import kotlin.jvm.internal.Intrinsics;

public abstract class JsonWriterKt {
    public static final DescriptorSchemaCache writerOf(Json json) {
        Intrinsics.checkNotNullParameter(json, "<this>");
        return JsonSchemaCacheKt.getSchemaCache(json);
    }
}
