/*
 * Abstract base for JSON elements whose text form comes from the subclass's contentString, with
 * toString forwarding to it. Its companion returns the same element serializer that the annotation
 * names, so annotation-based lookup and explicit companion lookup agree.
 */
package json.types;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;

@Serializable(with = JsonElementSerializer.class)
public abstract class JsonElement extends JsonValue {
    public static final JsonElementCompanion Companion = new JsonElementCompanion(null);

    public JsonElement(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    public static final class JsonElementCompanion {
        private JsonElementCompanion() {
        }

        public JsonElementCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final KSerializer serializer() {
            return JsonElementSerializer.INSTANCE;
        }
    }

    private JsonElement() {
        super(null);
    }

    @Override
    public String toString() {
        return contentString();
    }

    public abstract String contentString();
}
