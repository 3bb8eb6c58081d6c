/*
 * Jetty WebSocketClient that keeps the HttpConnector it was created with. When the class
 * initializes, it looks up the declared constructor of the library's nested WebSocketFuture class,
 * taking a WebSocket, URI, WebSocketClient and ByteChannel, and makes it accessible.
 */
package rpc.socket;

import java.lang.reflect.Constructor;
import java.net.URI;
import java.nio.channels.ByteChannel;

import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketClient;
import org.eclipse.jetty.websocket.WebSocketClientFactory;

class ReflectiveWebSocketClient extends WebSocketClient {
    private static final String TAG = ReflectiveWebSocketClient.class
            .getSimpleName();
    private static Constructor futureConstructor;
    private final HttpConnector connector;

    static {
        // If the class or constructor is missing, the UnsupportedOperationException escapes the
        // static initializer, so the first use of this class fails with
        // ExceptionInInitializerError.
        try {
            futureConstructor = Class
                    .forName("org.eclipse.jetty.websocket.WebSocketClient$WebSocketFuture")
                    .getDeclaredConstructor(WebSocket.class, URI.class,
                            WebSocketClient.class, ByteChannel.class);
            futureConstructor.setAccessible(true);
        } catch (ClassNotFoundException | NoSuchMethodException
                | SecurityException e) {
            throw new UnsupportedOperationException(e);
        }

    }

    ReflectiveWebSocketClient(WebSocketClientFactory factory,
            HttpConnector connector) {
        super(factory);
        this.connector = connector;
    }
}
