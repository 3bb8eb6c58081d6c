/*
 * Shared Jetty client factory whose clients are ReflectiveWebSocketClient instances carrying the
 * given HttpConnector.
 */
package rpc.socket;

import org.eclipse.jetty.websocket.WebSocketClient;
import org.eclipse.jetty.websocket.WebSocketClientFactory;

class WebSocketClientPool extends WebSocketClientFactory {
    WebSocketClient newClient(HttpConnector connector) {
        return new ReflectiveWebSocketClient(this, connector);
    }
}
