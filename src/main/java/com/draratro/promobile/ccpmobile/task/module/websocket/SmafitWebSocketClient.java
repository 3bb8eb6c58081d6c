/*
 * Wraps the library WebSocket client as a shared instance for a caller-chosen server URI and
 * republishes each connection event as a NotificationManager2 message named
 * NOTIFICATION_NAME_WEBSOCKET_CLIENT. Listeners read the event as an int ordinal of the nested
 * WebSocketClientEventType and, for messages, the text under the response-data key. The static
 * webSocketClient is set by createInstance and cleared by onClose, so after a close the next
 * createInstance builds a new client.
 */
package com.draratro.promobile.ccpmobile.task.module.websocket;

import org.java_websocket.handshake.ServerHandshake;

import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2.NotificationMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;

public class SmafitWebSocketClient extends WebSocketClient {
    private static final Logger log = LoggerFactory.getLogger(SmafitWebSocketClient.class);

    public static final String NOTIFICATION_NAME_WEBSOCKET_CLIENT = "NOTIFICATION_NAME_WEBSOCKET_CLIENT";
    public static final String NOTIFICATION_MSGKEY_WEBSOCKET_EVENT = "NOTIFICATION_MSGKEY_WEBSOCKET_EVENT";
    public static final String NOTIFICATION_MSGKEY_WEBSOCKET_RESPONSE_DATA = "NOTIFICATION_MSGKEY_WEBSOCKET_RESPONSE_DATA";

    /**
     * Null until createInstance runs, and null again after the shared instance's onClose.
     */
    private static SmafitWebSocketClient webSocketClient = null;

    /**
     * Public, so clients can also be built outside the shared field; closing such a client leaves
     * the field unchanged.
     */
    public SmafitWebSocketClient(URI serverUri) {
        super(serverUri);
    }

    /**
     * The URI is used only when no instance exists; otherwise it is ignored and the existing
     * client, possibly for another server, is returned.
     */
    public static SmafitWebSocketClient createInstance(URI serverUri) {
        if (webSocketClient == null) {
            webSocketClient = new SmafitWebSocketClient(serverUri);
        }
        return webSocketClient;
    }

    public static SmafitWebSocketClient getInstance() {
        return webSocketClient;
    }


    @Override
    public void onOpen(ServerHandshake handshakedata) {
        log.debug("onOpen");

        //通知をセット
        NotificationMessage notificationMessage = new NotificationMessage(NOTIFICATION_NAME_WEBSOCKET_CLIENT);
        // The event travels as its ordinal (ON_OPEN 1, ON_CLOSE 2, ON_MESSAGE 3, ON_ERROR 4), so
        // the enum order must stay in step with listeners.
        notificationMessage.putObject(NOTIFICATION_MSGKEY_WEBSOCKET_EVENT, WebSocketClientEventType.WEB_SOCKET_CLIENT_EVENT_TYPE_ON_OPEN.ordinal());
        NotificationManager2.getInstance().send(notificationMessage);
    }

    @Override
    public void onMessage(String message) {
        log.debug("onMessage. message" + message);

        //通知をセット
        NotificationMessage notificationMessage = new NotificationMessage(NOTIFICATION_NAME_WEBSOCKET_CLIENT);
        notificationMessage.putObject(NOTIFICATION_MSGKEY_WEBSOCKET_EVENT, WebSocketClientEventType.WEB_SOCKET_CLIENT_EVENT_TYPE_ON_MESSAGE.ordinal());
        notificationMessage.putObject(NOTIFICATION_MSGKEY_WEBSOCKET_RESPONSE_DATA, message);
        NotificationManager2.getInstance().send(notificationMessage);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        log.debug("onClose");

        // クライアントインスタンスを破棄
        if (webSocketClient == this) {
            // Only the instance that is still shared clears the field, leaving any newer client in
            // place.
            webSocketClient = null;
        }

        //通知をセット
        NotificationMessage notificationMessage = new NotificationMessage(NOTIFICATION_NAME_WEBSOCKET_CLIENT);
        notificationMessage.putObject(NOTIFICATION_MSGKEY_WEBSOCKET_EVENT, WebSocketClientEventType.WEB_SOCKET_CLIENT_EVENT_TYPE_ON_CLOSE.ordinal());
        NotificationManager2.getInstance().send(notificationMessage);
    }

    @Override
    public void onError(Exception e) {
        log.error("onError");
        // The stack trace is printed before listeners are told of the error.
        e.printStackTrace();

        //通知をセット
        NotificationMessage notificationMessage = new NotificationMessage(NOTIFICATION_NAME_WEBSOCKET_CLIENT);
        notificationMessage.putObject(NOTIFICATION_MSGKEY_WEBSOCKET_EVENT, WebSocketClientEventType.WEB_SOCKET_CLIENT_EVENT_TYPE_ON_ERROR.ordinal());
        NotificationManager2.getInstance().send(notificationMessage);
    }

    /**
     * Same order as the enum in CCPWebSocketClient, so both report the same ints, though the two
     * types are distinct.
     */
    public enum WebSocketClientEventType {
        WEB_SOCKET_CLIENT_EVENT_TYPE_NONE,                                  //無効値
        WEB_SOCKET_CLIENT_EVENT_TYPE_ON_OPEN,                               //onOpen
        WEB_SOCKET_CLIENT_EVENT_TYPE_ON_CLOSE,                              //onClose
        WEB_SOCKET_CLIENT_EVENT_TYPE_ON_MESSAGE,                            //onMessage
        WEB_SOCKET_CLIENT_EVENT_TYPE_ON_ERROR,                              //onError
    }

}
