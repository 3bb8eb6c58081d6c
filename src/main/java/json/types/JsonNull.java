/*
 * Singleton element for JSON null: its text is always the fixed null literal and its serializer is
 * the dedicated null serializer.
 */
package json.types;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;

@Serializable(with = JsonNullSerializer.class)
public final class JsonNull extends JsonElement {

    public static final JsonNull INSTANCE = new JsonNull();

    private static final String nullText = "null";

    private JsonNull() {
        super(null);
    }

    public final KSerializer serializer() {
        return JsonNullSerializer.INSTANCE;
    }

    @Override
    public String contentString() {
        return nullText;
    }
}
