package transport;

import io.ktor.http.ContentType;

import io.ktor.util.reflect.TypeInfo;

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
    Object serialize(final ContentType key, final Charset charset,
            final TypeInfo typeInfo, final Object body,
            final kotlin.coroutines.Continuation failureHandler);

    /**
     * Deserialize from body to object
     * @param charset the charset of the body
     * @param typeInfo the type information of the object that expected to be remodelled
     * @param content the body content to be deserialized
     * @param failureHandler failure handler
     */
    Object deserialize(final Charset charset, final TypeInfo typeInfo,
            final io.ktor.utils.io.ByteReadChannel content,
            final kotlin.coroutines.Continuation failureHandler);
}
