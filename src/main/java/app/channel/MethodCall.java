/*
 * Carries a method name and its arguments between a method codec and the channel code;
 * argument(key) reads one named argument when the arguments are a Map or a JSONObject.
 */
package app.channel;

import java.util.Map;

import org.json.JSONObject;

public final class MethodCall {
    public final String method;
    public final Object arguments;


    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        // With null arguments, every key yields null.
        if (arguments == null) {
            return null;
        }
        if (arguments instanceof Map) {
            return (T) ((Map<?, ?>) arguments).get(key);
        }
        if (arguments instanceof JSONObject) {
            // opt returns null for a missing key, but a stored JSON null comes back as
            // JSONObject.NULL, not Java null.
            return (T) ((JSONObject) arguments).opt(key);
        }
        // Any other argument type, such as a List or String, cannot be looked up by key. Because
        // the cast to T is unchecked, a wrong value type only fails at the caller's assignment.
        throw new ClassCastException();
    }

    public Object getArguments() {
        return arguments;
    }
}
