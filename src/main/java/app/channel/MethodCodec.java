package app.channel;

import java.nio.ByteBuffer;

/**
 * Turns method calls and their result envelopes into bytes and back.
 */
public interface MethodCodec {
    ByteBuffer encodeMethodCall(MethodCall methodCall);

    MethodCall decodeMethodCall(ByteBuffer methodCall);

    ByteBuffer encodeSuccessEnvelope(Object result);

    ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails, String errorStacktrace);

    ByteBuffer encodeSimpleErrorEnvelope(String errorCode, String errorMessage, Object errorDetails);

    /**
     * Returns the result of a success envelope; an error envelope is thrown as
     * ErrorEnvelopeException.
     */
    Object decodeEnvelope(ByteBuffer envelope);
}
