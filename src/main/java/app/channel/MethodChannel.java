/*
 * Adds method-call meaning to a named BinaryMessenger channel. Callers invoke a method with
 * arguments and learn of success, error or not-implemented through a Result. Handlers receive
 * MethodCall objects and answer through a Result. The MethodCodec, MethodCodecs.DEFAULT unless one
 * is given, encodes outgoing calls, and ResultHandler decodes their replies. IncomingCallHandler
 * decodes incoming bytes and turns the handler's Result calls back into envelopes. A null reply
 * buffer stands for not implemented in both directions.
 */
package app.channel;

import java.nio.ByteBuffer;

import io.flutter.Log;

public class MethodChannel
{
    private final BinaryMessenger messenger;
    private final String name;
    private final MethodCodec codec;

    public MethodChannel(BinaryMessenger messenger, String name)
    {
        this(messenger, name, MethodCodecs.DEFAULT);
    }

    public MethodChannel(BinaryMessenger messenger, String name, MethodCodec codec)
    {
        this(messenger, name, codec, null);
    }

    public MethodChannel(BinaryMessenger messenger, String name, MethodCodec codec, BinaryMessenger.BinaryReplyOptions replyOptions)
    {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void invokeMethod(String method, Object arguments)
    {
        invokeMethodWithResult(method, arguments, null);
    }

    public void invokeMethodWithResult(final String method, final Object arguments, final Result callback)
    {
        // With a null callback, null is passed as the reply handler rather than a ResultHandler.
        messenger.sendWithReply(name, codec.encodeMethodCall(new MethodCall(method, arguments)), callback == null ? null : new ResultHandler(callback));
    }

    public void setMethodCallHandler(final MethodCallHandler handler)
    {
        // Passing null hands null to the messenger, clearing the handler for this channel name.
        messenger.setMessageHandler(name, handler == null ? null : new IncomingCallHandler(handler));
    }

    public interface MethodCallHandler
    {
        void onMethodCall(MethodCall call, final Result result);
    }

    public interface Result
    {
        void success(Object result);
        void error(String errorCode, String errorMessage, Object errorDetails);
        void notImplemented();
    }

    private final class ResultHandler implements BinaryMessenger.BinaryReply
    {
        private final Result result;

        ResultHandler(Result result)
        {
            this.result = result;
        }

        @Override
        public void reply(ByteBuffer reply)
        {
            try
            {
                // A null buffer is what IncomingCallHandler sends for notImplemented, so it maps
                // back to notImplemented here.
                if (reply == null)
                {
                    result.notImplemented();
                }
                else
                    {
                    try
                    {
                        // For an error array, decodeEnvelope throws ErrorEnvelopeException instead
                        // of returning, so error replies arrive through the catch below.
                        result.success(codec.decodeEnvelope(reply));
                    } 
                    catch (ErrorEnvelopeException e)
                    {
                        result.error(e.code, e.getMessage(), e.details);
                    }
                }
            }
            catch (RuntimeException e)
            {
                // Other runtime failures, such as a malformed envelope or a Result callback that
                // throws, are logged and dropped; for a malformed envelope the Result gets no
                // call.
                Log.error("MethodChannel#" + name, "Failed to handle method call result", e);
            }
        }
    }

    private final class IncomingCallHandler implements BinaryMessenger.BinaryMessageHandler
    {
        private final MethodCallHandler handler;

        IncomingCallHandler(MethodCallHandler handler)
        {
            this.handler = handler;
        }

        @Override
        public void onMessage(ByteBuffer message, final BinaryMessenger.BinaryReply reply)
        {
            // Decoding sits outside the try, so a malformed call's IllegalArgumentException goes
            // back to the messenger instead of producing an error reply.
            final MethodCall call = codec.decodeMethodCall(message);

            try
            {
                handler.onMethodCall(call, new Result() {
                    @Override
                    public void success(Object result)
                    {
                        reply.reply(codec.encodeSuccessEnvelope(result));
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails)
                    {
                        reply.reply(codec.encodeSimpleErrorEnvelope(errorCode, errorMessage, errorDetails));
                    }

                    @Override
                    public void notImplemented()
                    {
                        // The caller's ResultHandler reads this null buffer as not implemented.
                        reply.reply(null);
                    }
                });
            }
            catch (RuntimeException e)
            {
                Log.error("MethodChannel#" + name, "Failed to handle method call", e);
                // A handler exception is answered with the four-field error envelope: code
                // "error", the exception message, null details and the stack trace. error() uses
                // the three-field form instead.
                reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null, Log.getStackTraceString(e)));
            }
        }
    }

}
