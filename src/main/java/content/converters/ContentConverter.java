/*
 * Contract for turning a typed value into content for a given content type and charset, and for
 * reading one back from a byte channel; the trailing Continuation makes both coroutine-style
 * calls.
 */
package content.converters;

import io.ktor.http.ContentType;

import reflection.TypeInfo;

import kotlin.coroutines.Continuation;

import io.ktor.utils.io.ByteReadChannel;

import java.nio.charset.Charset;

public interface ContentConverter {
    Object serialize(ContentType headerKeys, Charset charset, TypeInfo typeInfo, Object obj, Continuation continuation);

    Object deserialize(Charset charset, TypeInfo typeInfo, ByteReadChannel byteReadChannel, Continuation $completion);
}
