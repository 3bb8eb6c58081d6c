package transport;

import R5.g_2;

import reflection.a_2;

import java.nio.charset.Charset;

/**
 * Both methods take the charset and type information per call, so one converter instance can serve
 * many body types.
 */
public interface BodyConverter {

    /**
     * Serialize the body
     * @param key the key of the body
     * @param charset the charset of the body
     * @param typeInfo type information of the body
     * @param body the body object to be serialized
     * @param failureHandler failure handler
     */
    Object serialize(final g_2 key, final Charset charset,
            final a_2 typeInfo, final Object body,
            final s7.e_2 failureHandler);

    /**
     * Deserialize from body to object
     * @param charset the charset of the body
     * @param typeInfo the type information of the object that expected to be remodelled
     * @param content the body content to be deserialized
     * @param failureHandler failure handler
     */
    Object deserialize(final Charset charset, final a_2 typeInfo,
            final io.ktor.utils.io.e_2 content,
            final s7.e_2 failureHandler);
}
