/*
 * Keeps one process-wide WebSocket client for the mobile-transfer endpoint and republishes each
 * library callback as a NotificationManager2 message named
 * NOTIFICATION_NAME_CCP_WEB_SOCKET_CLIENT. Callers get the client from createInstance, which picks
 * the URL, and then call connect. Listeners read the event key as an int ordinal of
 * WebSocketClientEventType and, for received messages, the text under the receive-data key. The
 * static webSocketClient is the shared state: close and onClose clear it, so the next
 * createInstance builds a fresh client.
 */
package com.draratro.promobile.ccpmobile.task.module.websocket;

import org.java_websocket.handshake.ServerHandshake;

import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2.NotificationMessage;
import com.draratro.promobile.ccpmobile.common.utilities.AppConfig;
import com.draratro.promobile.ccpmobile.common.utilities.AppConfig2;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.net.URI;
import java.net.URISyntaxException;

import org.java_websocket.client.WebSocketClient;

public class CCPWebSocketClient extends WebSocketClient {
    private static final Logger log = LoggerFactory.getLogger(CCPWebSocketClient.class);

    /**
     * Default endpoint, used only when neither the debug override nor an auth domain applies.
     */
    public static final String urlString = "wss://qa-server.example/ws/mobile-transfer";

    public static final String NOTIFICATION_NAME_CCP_WEB_SOCKET_CLIENT = "NOTIFICATION_NAME_CCP_WEB_SOCKET_CLIENT";
    public static final String NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_EVENT = "NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_EVENT";
    public static final String NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_RECEIVE_DATA = "NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_RECEIVE_DATA";

    /**
     * Shared instance handed out by createInstance and getInstance; null before the first
     * successful creation and again after close or onClose.
     */
    private static CCPWebSocketClient webSocketClient = null;

    /**
     * No method in this class sets it back to false, so connecting again needs a new instance from
     * createInstance.
     */
    private boolean isConnected = false;

    /**
     * Private, so instances come only from createInstance.
     */
    private CCPWebSocketClient(URI serverUri) {
        super(serverUri);
    }

    /**
     * If an instance already exists it is returned untouched, so URL settings changed later take
     * effect only after the field has been cleared.
     */
    public static CCPWebSocketClient createInstance() {
        log.debug("createInstance: client={}", webSocketClient);
        if (webSocketClient == null) {
            try {
                String useUrlString = urlString;

                // In debug builds a configured WebSocket URL replaces the default; a null value
                // keeps the default.
                if (AppConfig.isDebugBuild()) {
                    String wsUrl = AppConfig2.getInstance().getWsUrl();
                    if (wsUrl != null) {
                        useUrlString = wsUrl;
                    }
                } // エンドポイントURLを取得

                // If an auth domain is set, override the default
                String serverAddress = AppPreferences.getAuthDomain();
                // With C3pX selected, the C3pX auth domain replaces the general one.
                if (CloudServiceManager.isC3pXSelected()) {
                    serverAddress = AppPreferences.getC3pxAuthDomain();
                }

                if (!StringUtils.isNullOrEmpty(serverAddress)) {
                    useUrlString = "wss://" + serverAddress + "/ws/mobile-transfer";
                }

                log.debug("WebSocket useUrlString: " + useUrlString);
                // On URISyntaxException the field stays null and null is returned, so the next
                // call tries again.
                webSocketClient = new CCPWebSocketClient(new URI(useUrlString));
            } catch (URISyntaxException e) {
                log.error("exception", e);
            }
        }
        return webSocketClient;
    }

    public static CCPWebSocketClient getInstance() {
        return webSocketClient;
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        log.debug("### onOpen ###");

        //通知をセット
        NotificationMessage notificationMessage = new NotificationMessage(NOTIFICATION_NAME_CCP_WEB_SOCKET_CLIENT);
        // The event is sent as ordinal(), and with the current enum order ON_OPEN is 1, so
        // listeners compare ints and reordering the enum changes what they receive.
        notificationMessage.putObject(NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_EVENT, WebSocketClientEventType.WEB_SOCKET_CLIENT_EVENT_TYPE_ON_OPEN.ordinal());
        NotificationManager2.getInstance().send(notificationMessage);
    }

    @Override
    public void onMessage(String message) {
        log.debug("### onMessage ###");
        log.debug("receive message:" + message);

        // 通知をセット
        NotificationMessage notificationMessage = new NotificationMessage(NOTIFICATION_NAME_CCP_WEB_SOCKET_CLIENT);
        notificationMessage.putObject(NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_EVENT, WebSocketClientEventType.WEB_SOCKET_CLIENT_EVENT_TYPE_ON_MESSAGE.ordinal());
        // The raw text frame is forwarded unparsed under the receive-data key.
        notificationMessage.putObject(NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_RECEIVE_DATA, message);
        NotificationManager2.getInstance().send(notificationMessage);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        log.debug("### onClose ###");
        log.debug("code:" + code + " reason:" + reason);

        // The field is cleared only when it still points to this instance, so a client created
        // after this one was replaced stays registered.
        if (webSocketClient == this) {
            webSocketClient = null;
        }

        // 通知をセット
        NotificationMessage notificationMessage = new NotificationMessage(NOTIFICATION_NAME_CCP_WEB_SOCKET_CLIENT);
        notificationMessage.putObject(NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_EVENT, WebSocketClientEventType.WEB_SOCKET_CLIENT_EVENT_TYPE_ON_CLOSE.ordinal());
        NotificationManager2.getInstance().send(notificationMessage);
    }

    @Override
    public void onError(Exception e) {
        log.error("### onError ###");

        // 通知をセット
        NotificationMessage notificationMessage = new NotificationMessage(NOTIFICATION_NAME_CCP_WEB_SOCKET_CLIENT);
        notificationMessage.putObject(NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_EVENT, WebSocketClientEventType.WEB_SOCKET_CLIENT_EVENT_TYPE_ON_ERROR.ordinal());
        NotificationManager2.getInstance().send(notificationMessage);

        e.printStackTrace();
    }

    @Override
    public void close() {
        log.debug("close");

        // Cleared unconditionally and before super.close, so when onClose runs afterwards its
        // identity check no longer matches and the field simply stays null.
        webSocketClient = null;
        super.close();
    }

    @Override
    public void connect() {
        log.debug("connect");

        // With the offline service selected the call does nothing, so no callbacks or
        // notifications follow.
        if (CloudServiceManager.isOffLineServiceSelected()) {
            return;
        }

        if (isConnected) {
            log.debug("already connected!");
            return;
        }

        // Flagged before super.connect so the underlying connect runs at most once per instance.
        isConnected = true;
        super.connect();
    }

    /**
     * Ordinal values travel in notifications: NONE is 0, ON_OPEN 1, ON_CLOSE 2, ON_MESSAGE 3,
     * ON_ERROR 4.
     */
    public enum WebSocketClientEventType {
        WEB_SOCKET_CLIENT_EVENT_TYPE_NONE,                                  // 無効値
        WEB_SOCKET_CLIENT_EVENT_TYPE_ON_OPEN,                               // onOpen
        WEB_SOCKET_CLIENT_EVENT_TYPE_ON_CLOSE,                              // onClose
        WEB_SOCKET_CLIENT_EVENT_TYPE_ON_MESSAGE,                            // onMessage
        WEB_SOCKET_CLIENT_EVENT_TYPE_ON_ERROR,                              // onError
    }

}
