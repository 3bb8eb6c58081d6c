/*
 * Tracks outgoing websocket requests in a single shared map keyed by a random UUID, sends them as
 * JSON through SmafitWebSocketClient, and matches replies by their "messageuuid". Work arrives as
 * NotificationManager2 messages: socket open, close, message and error events, send requests, and
 * an initialize request that drops everything and closes the socket. A request that cannot go out
 * yet is stored as WAIT_SEND, and it is sent when the socket opens or triggers a reconnect when
 * the socket closes. Every request also gets a one-minute timeout on a handler. A reply or the
 * timeout removes the entry and publishes one notification carrying the uuid and the caller's
 * destination tag.
 */
package com.draratro.promobile.ccpmobile.task.module.websocket;

import android.os.Handler;

import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2;
import com.draratro.promobile.ccpmobile.common.managers.TokenTimer;
import com.draratro.promobile.ccpmobile.common.utilities.StoragePaths.ForwarderFailStatus;
import com.draratro.promobile.ccpmobile.common.utilities.StoragePaths.ForwarderStatus;
import com.draratro.promobile.ccpmobile.common.utilities.StoragePaths.WebSocketMessageType;
import com.draratro.promobile.ccpmobile.common.utilities.StoragePaths.WebSocketResponseStatus;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import forwarder.ForwarderController;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.java_websocket.client.WebSocketClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only one instance exists, made through SingletonHolder, so the request map and handler are
 * shared by every caller.
 */
public class SmafitWebSocketClientListener {
    private static final Logger log = LoggerFactory.getLogger(SmafitWebSocketClientListener.class);

    /**
     * Every notification this class publishes uses this name. The MSGKEY constants below tell
     * receivers which kind of event it is.
     */
    public static final String NOTIFICATION_NAME_SMAFIT_WEBSOCKET_CLIENT_LISTENER = "NOTIFICATION_NAME_SMAFIT_WEBSOCKET_CLIENT_LISTENER";
    /**
     * The timeout, close and error keys are put with a null value. Receivers tell these events
     * apart by which keys are present, the same way notifyReceiver checks keys().
     */
    public static final String NOTIFICATION_MSGKEY_SMAFIT_WEBSOCKET_RESPONSE_TIMEOUT = "NOTIFICATION_MSGKEY_SMAFIT_WEBSOCKET_RESPONSE_TIMEOUT";
    public static final String NOTIFICATION_MSGKEY_SMAFIT_WEBSOCKET_RESPONSE_DATA = "NOTIFICATION_MSGKEY_SMAFIT_WEBSOCKET_RESPONSE_DATA";
    public static final String NOTIFICATION_MSGKEY_SMAFIT_WEBSOCKET_UUID = "NOTIFICATION_MSGKEY_SMAFIT_WEBSOCKET_UUID";
    /**
     * notifyReceiver reads the SEND_REQUEST, DESTINATION and INITIALIZE keys from incoming
     * messages, so other components submit work by putting them.
     */
    public static final String NOTIFICATION_MSGKEY_SMAFIT_WEBSOCKET_SEND_REQUEST = "NOTIFICATION_MSGKEY_SMAFIT_WEBSOCKET_SEND_REQUEST";
    public static final String NOTIFICATION_MSGKEY_SMAFIT_WEBSOCKET_DESTINATION = "NOTIFICATION_MSGKEY_SMAFIT_WEBSOCKET_DESTINATION";
    public static final String NOTIFICATION_MSGKEY_SMAFIT_WEBSOCKET_CLOSE = "NOTIFICATION_MSGKEY_SMAFIT_WEBSOCKET_CLOSE";
    public static final String NOTIFICATION_MSGKEY_SMAFIT_WEBSOCKET_ERROR = "NOTIFICATION_MSGKEY_SMAFIT_WEBSOCKET_ERROR";
    public static final String NOTIFICATION_MSGKEY_SMAFIT_WEBSOCKET_INITIALIZE = "NOTIFICATION_MSGKEY_SMAFIT_WEBSOCKET_INITIALIZE";

    /**
     * Each key is the UUID sent as "messageuuid". An entry lives from sendWebSocketRequest until a
     * matching reply, its timeout, or clearSmafitWebSocketRequestDataInfoMap.
     */
    private HashMap<String, SmafitWebSocketRequestDataInfo> smafitWebSocketRequestDataInfoMap;
    /**
     * The handler is used only to post and cancel the per-request timeout runnables.
     */
    private Handler mHandler = null;
    /**
     * The value is in milliseconds for postDelayed: 60 * 1000 = 60000, which is one minute.
     */
    private static final int WEBSOCKET_RESPONSE_TIMEOUT = 60 * 1000;

    /**
     * The holder class is initialised on the first getInstance call, so the constructor and its
     * registrations run lazily and exactly once.
     */
    private static class SingletonHolder {
        private static final SmafitWebSocketClientListener singleton = new SmafitWebSocketClientListener();
        static SmafitWebSocketClientListener getSingleton() {
            return singleton;
        }
    }

    public static SmafitWebSocketClientListener getInstance() {
        return SmafitWebSocketClientListener.SingletonHolder.getSingleton();
    }

    /**
     * All three notification names feed the same receiver, which dispatches on message keys rather
     * than on the name.
     */
    private SmafitWebSocketClientListener() {
        smafitWebSocketRequestDataInfoMap = new HashMap<String, SmafitWebSocketRequestDataInfo>();

        // The handler is fetched before any request can arrive, because sendWebSocketRequest and
        // the timeout runnables depend on it.
        mHandler = TokenTimer.getInstance().getOrCreateHandler("smafit_websocket_client_listener");
        NotificationManager2 nm = NotificationManager2.getInstance();
        // notifyReceiver is already set here, because instance field initializers run before the
        // constructor body whatever their position in the source.
        nm.register("NOTIFICATION_NAME_WEBSOCKET_CLIENT", notifyReceiver);
        nm.register("NOTIFICATION_NAME_FORWARDER_CONTROLLER", notifyReceiver);
        nm.register("NOTIFICATION_NAME_FORWARDER_TRANSFERRING", notifyReceiver);
    }

    /**
     * Receives web socket client events and send/initialize requests.
     */
    private NotificationManager2.NotificationReceiver notifyReceiver = new NotificationManager2.NotificationReceiver() {
        @Override
        public void onReceiveNotifyMessage(NotificationManager2.NotificationMessage msg) {
            // The checks run in priority order: socket event, then send request, then initialize.
            // A message carrying several of these keys is handled only by the first match.
            Set keys = msg.keys();
            if (keys.contains("NOTIFICATION_MSGKEY_WEBSOCKET_EVENT")) {
                // The int is an ordinal of WebSocketClientEventType, and a missing key defaults to
                // the NONE ordinal. NONE, and any type not listed in the switch, does nothing.
                SmafitWebSocketClient.WebSocketClientEventType eventType = SmafitWebSocketClient.WebSocketClientEventType.values()[msg.getIntOr("NOTIFICATION_MSGKEY_WEBSOCKET_EVENT", SmafitWebSocketClient.WebSocketClientEventType.WEB_SOCKET_CLIENT_EVENT_TYPE_NONE.ordinal())];
                switch (eventType) {
                    case WEB_SOCKET_CLIENT_EVENT_TYPE_ON_OPEN:
                        webSocketClientOnOpen();
                        break;
                    case WEB_SOCKET_CLIENT_EVENT_TYPE_ON_CLOSE:
                        webSocketClientOnClose();
                        break;
                    case WEB_SOCKET_CLIENT_EVENT_TYPE_ON_MESSAGE:
                        String responseData;
                        // The raw JSON text is passed on unparsed. webSocketClientResponseData
                        // does all decoding.
                        responseData = msg.getString("NOTIFICATION_MSGKEY_WEBSOCKET_RESPONSE_DATA");
                        webSocketClientResponseData(responseData);
                        break;
                    case WEB_SOCKET_CLIENT_EVENT_TYPE_ON_ERROR:
                        webSocketClientOnError();
                        break;
                }
            } else if (keys.contains(NOTIFICATION_MSGKEY_SMAFIT_WEBSOCKET_SEND_REQUEST)) {
                // The map is expected to hold "dstipaddress", "messagetype" as a
                // WebSocketMessageType, and "messagevalue"; sendRequestData reads these keys.
                HashMap<String, Object> sendRequestData = (HashMap<String, Object>) msg.getObject(NOTIFICATION_MSGKEY_SMAFIT_WEBSOCKET_SEND_REQUEST);
                // The destination is treated as an opaque tag. It is stored with the request and
                // echoed in the reply or timeout notification, so the requester can recognise its
                // own result.
                String destination = msg.getString(NOTIFICATION_MSGKEY_SMAFIT_WEBSOCKET_DESTINATION);
                sendRequestData(sendRequestData, destination);
            } else if (keys.contains(NOTIFICATION_MSGKEY_SMAFIT_WEBSOCKET_INITIALIZE)) {
                // Pending timeouts are cancelled and the map is emptied before closing. If the
                // close later arrives as an ON_CLOSE event, webSocketClientOnClose then finds no
                // WAIT_SEND entry to reconnect for.
                clearSmafitWebSocketRequestDataInfoMap();
                WebSocketClient websocketClient = SmafitWebSocketClient.getInstance();
                if (websocketClient != null) {
                    websocketClient.close();
                }
            }
        }
    };

    /**
     * Returns "previousfile" from the first element of "messagevalue". Any failure, such as bad
     * JSON, a missing key or an empty array, is printed and yields "".
     */
    private String getUploadedFile(String responseData) {
        try {
            JSONObject jsonObject = new JSONObject(responseData);
            JSONArray jsonArray = jsonObject.getJSONArray("messagevalue");
            JSONObject entry = jsonArray.getJSONObject(0);
            String uploadedFile = entry.getString("previousfile");
            return uploadedFile;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns the first "nextfile" found in any element of "messagevalue". It returns null when no
     * element has one or parsing fails.
     */
    private String getNextForwardFile(String responseData) {
        try {
            JSONObject jsonObject = new JSONObject(responseData);
            JSONArray jsonArray = jsonObject.getJSONArray("messagevalue");
            // Elements are scanned in order and the first one holding the key wins. For example,
            // [{"x":1},{"nextfile":"b"}] returns "b". A present but empty value returns "", which
            // the caller treats differently from null.
            for(int i = 0; i < jsonArray.length(); i++) {
                JSONObject entry = jsonArray.getJSONObject(i);
                if (entry.has("nextfile")) {
                    return entry.getString("nextfile");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Like getUploadedFile but reads "uploadcancelfile". It serves both server-pushed cancels and
     * replies to cancel requests, and returns "" on any failure.
     */
    private String getUploadCancelFile(String responseData) {
        try {
            JSONObject jsonObject = new JSONObject(responseData);
            JSONArray jsonArray = jsonObject.getJSONArray("messagevalue");
            JSONObject entry = jsonArray.getJSONObject(0);
            String cancelFile = entry.getString("uploadcancelfile");
            return cancelFile;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Builds the wire envelope {"messageuuid", "messagetype", "messagevalue": [one object],
     * "dstipaddress"}, with type-specific fields inside that one object. For example,
     * REQUEST_NEXT_FILE with "a.mp4" gives "messagevalue":[{"previousfile":"a.mp4"}]. A message
     * type not handled below sends an empty object.
     */
    private String getRequestData(String uuid, WebSocketMessageType messageType, Object webSocketSendData, String dstIpAddress) {
        JSONObject jsonRequestData = new JSONObject();
        JSONArray jsonMessageValueData = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonRequestData.put("messageuuid", uuid);
            // The ordinal goes on the wire, so the peer must share the enum order. Replies are
            // decoded the same way through values()[index].
            jsonRequestData.put("messagetype", messageType.ordinal());

            if (messageType.equals(WebSocketMessageType.WEB_SOCKET_MESSAGE_TYPE_REQUEST_NEXT_FILE)) {
                jsonObject.put("previousfile", webSocketSendData);
            } else if (messageType.equals(WebSocketMessageType.WEB_SOCKET_MESSAGE_TYPE_NOTIFY_FORWARDER_STATUS)) {
                // The value must be a map whose "forwarderstatus" is a ForwarderStatus. A missing
                // status makes status.equals throw, and the catch below then returns the fallback
                // text.
                Map<String, Object> webSocketSendDataMap = (Map<String, Object>)webSocketSendData;
                ForwarderStatus status = (ForwarderStatus)webSocketSendDataMap.get("forwarderstatus");
                if (status.equals(ForwarderStatus.FORWARDER_STATUS_TRANSFERRING)) {
                    // The JSON names for total size and is-transferring come from the
                    // WEB_SOCKET_KEY_* map keys. org.json put with a null value removes the key,
                    // so map entries that are absent are simply left out of the JSON.
                    jsonObject.put("forwarderuploadingfile",webSocketSendDataMap.get("forwarderuploadingfile"));
                    jsonObject.put("forwarderuploadedsize",webSocketSendDataMap.get("forwarderuploadedsize"));
                    jsonObject.put("forwarderuploadtotalsize",webSocketSendDataMap.get("WEB_SOCKET_KEY_FORWARDER_UPLOADED_TOTAL_SIZE"));
                    jsonObject.put("forwarderuploadthroughput",webSocketSendDataMap.get("forwarderuploadthroughput"));
                    jsonObject.put("forwarderuploadistransferring",webSocketSendDataMap.get("WEB_SOCKET_KEY_FORWARDER_UPLOADED_IS_TRANSFERRING"));
                } else if (status.equals(ForwarderStatus.FORWARDER_STATUS_COMPLETE_UPLOAD_CANCEL)) {
                    jsonObject.put("uploadcancelfile",webSocketSendDataMap.get("uploadcancelfile"));
                } else if (status.equals(ForwarderStatus.FORWARDER_STATUS_CANCEL_FILE_UPLOADED_ALREADY)) {

                } else if (status.equals(ForwarderStatus.FORWARDER_STATUS_TRANSFER_FAIL)) {
                    // The fail status is sent as its ordinal. A missing entry makes ordinal()
                    // throw, and the request then falls back as above.
                    ForwarderFailStatus failStatus = (ForwarderFailStatus) webSocketSendDataMap.get("forwarderfailstatus");
                    jsonObject.put("forwarderfailstatus", failStatus.ordinal());
                }
                // The status ordinal is added for every status, after any status-specific fields.
                jsonObject.put("forwarderstatus", status.ordinal());
            } else if (messageType.equals(WebSocketMessageType.WEB_SOCKET_MESSAGE_TYPE_NOTIFY_FORWARD_COMPLETE)) {
                // The map's "forwardedfile" goes on the wire as "previousfile", next to
                // "nextfile".
                HashMap<String, Object> sendData = (HashMap<String, Object>) webSocketSendData;
                String previousFile = (String)sendData.get("forwardedfile");
                String nextFile = (String)sendData.get("nextfile");
                jsonObject.put("previousfile", previousFile);
                jsonObject.put("nextfile", nextFile);
            } else if (messageType.equals(WebSocketMessageType.WEB_SOCKET_MESSAGE_TYPE_IMPORT_DST_SETTINGS)) {
                // The device name is the text sendRequestData produced with String.valueOf.
                jsonObject.put("forwarderdevicename", webSocketSendData);
            }

            // The array always holds exactly one object, which is why the reply parsers read
            // element 0.
            jsonMessageValueData.put(jsonObject);
            jsonRequestData.put("messagevalue", jsonMessageValueData);
            jsonRequestData.put("dstipaddress", dstIpAddress);

            return jsonRequestData.toString();
        } catch(Exception e){
            e.printStackTrace();
            log.error(e.getMessage(), e);
            // The fallback text has no "messageuuid", so no reply can be matched to this request.
            // Its entry ends only by timeout or clear.
            return("{\"previousfile\":\"\"}");
        }
    }

    /**
     * Unpacks a submitted request map. Only four message types produce data, and any other type
     * leaves webSocketSendData null, so the request is dropped without tracking, timeout or
     * notification.
     */
    private void sendRequestData(HashMap<String, Object> sendRequestData, String destination) {

        String dstIpAddress;
        Object webSocketSendData = null;

        // String.valueOf turns a missing address into the text "null" rather than throwing.
        dstIpAddress = String.valueOf(sendRequestData.get("dstipaddress"));
        // "messagetype" must be present, because a null value makes the first equals call below
        // throw.
        WebSocketMessageType messageType = (WebSocketMessageType)sendRequestData.get("messagetype");

        log.debug("SmafitWebSocketClientListener: Addr: " + dstIpAddress +" messageType: "+ messageType + " map: "+ sendRequestData);

        if (messageType.equals(WebSocketMessageType.WEB_SOCKET_MESSAGE_TYPE_REQUEST_NEXT_FILE)) {
             // String.valueOf never yields null, so next-file and import requests are always sent,
             // even with a missing value, which becomes "null". The two map-valued types are
             // skipped when their value is missing.
             webSocketSendData = String.valueOf(sendRequestData.get("messagevalue"));
        } else if (messageType.equals(WebSocketMessageType.WEB_SOCKET_MESSAGE_TYPE_NOTIFY_FORWARDER_STATUS)) {
            webSocketSendData = (Map<String, Object>) sendRequestData.get("messagevalue");
        } else if (messageType.equals(WebSocketMessageType.WEB_SOCKET_MESSAGE_TYPE_NOTIFY_FORWARD_COMPLETE)) {
            webSocketSendData = sendRequestData.get("messagevalue");
        } else if (messageType.equals(WebSocketMessageType.WEB_SOCKET_MESSAGE_TYPE_IMPORT_DST_SETTINGS)) {
            webSocketSendData = String.valueOf(sendRequestData.get("messagevalue"));
        }

        if (webSocketSendData != null) {
            sendWebSocketRequest(destination, dstIpAddress, webSocketSendData, messageType);
        }
    }

    /**
     * Cancels every pending timeout, then forgets all requests. No timeout or response
     * notification is sent for the dropped entries.
     */
    public void clearSmafitWebSocketRequestDataInfoMap() {
        for (Map.Entry<String, SmafitWebSocketRequestDataInfo> requestData: smafitWebSocketRequestDataInfoMap.entrySet()) {
            String uuid = requestData.getKey();
            SmafitWebSocketRequestDataInfo webSocketRequestDataInfo = requestData.getValue();
            mHandler.removeCallbacks(webSocketRequestDataInfo.runnable);
        }

        smafitWebSocketRequestDataInfoMap.clear();
    }

    /**
     * Each call creates a fresh random UUID, so identical requests become separate entries, except
     * for the import check below. The socket state decides whether the data goes out now or is
     * stored as WAIT_SEND.
     */
    private void sendWebSocketRequest(String destination, String serverAddress, Object webSocketSendData, WebSocketMessageType messageType) {
        SmafitWebSocketRequestDataInfo webSocketRequestDataInfo = new SmafitWebSocketRequestDataInfo();
        String uuid = UUID.randomUUID().toString();

        webSocketRequestDataInfo.destination = destination;
        webSocketRequestDataInfo.serverAddress = serverAddress;
        webSocketRequestDataInfo.messageType = messageType;
        webSocketRequestDataInfo.sendData = webSocketSendData;

        // This check runs before the send or connect below. A duplicate import request is therefore
        // neither sent nor tracked.
        if (messageType.equals(WebSocketMessageType.WEB_SOCKET_MESSAGE_TYPE_IMPORT_DST_SETTINGS)) {
            for (Map.Entry<String, SmafitWebSocketRequestDataInfo> requestData: smafitWebSocketRequestDataInfoMap.entrySet()) {
                SmafitWebSocketRequestDataInfo wsWebSocketRequestDataInfo = requestData.getValue();
                if (wsWebSocketRequestDataInfo.messageType.equals(WebSocketMessageType.WEB_SOCKET_MESSAGE_TYPE_IMPORT_DST_SETTINGS)) {
                    return;// 已经有该请求，不再发送
                }
            }
        }

        WebSocketClient webSocketClient = SmafitWebSocketClient.getInstance();

        // The request is sent at once only when the socket is open and not closing. A send that
        // throws is logged, and the entry still moves to WAIT_RESPONSE, so it ends through its
        // timeout.
        if ((webSocketClient != null && webSocketClient.isOpen() && !webSocketClient.isClosing()) ) {
            try {
                webSocketClient.send(getRequestData(uuid, messageType, webSocketSendData, serverAddress));
            } catch( Exception e){
                e.printStackTrace();
                log.error(e.getMessage(), e);
            }

            webSocketRequestDataInfo.webSocketRequestDataStatus =  SmafitWebSocketRequestDataInfo.WebSocketRequestDataStatus.WEB_SOCKET_REQUEST_DATA_STATUS_WAIT_RESPONSE;
        } else if (webSocketClient != null && !webSocketClient.isClosed() ) {
            webSocketRequestDataInfo.webSocketRequestDataStatus =  SmafitWebSocketRequestDataInfo.WebSocketRequestDataStatus.WEB_SOCKET_REQUEST_DATA_STATUS_WAIT_SEND;
        } else {
            // With no client or a closed one, a new client is created for this request's address
            // on port 8081 and starts connecting. A connect failure is only printed, and the entry
            // still times out after a minute.
            String serverUri = "ws://" + serverAddress + ":8081/";
            try {
                SmafitWebSocketClient.createInstance(new URI(serverUri)).connect();
            } catch (Exception re) {
                re.printStackTrace();
            }
            webSocketRequestDataInfo.webSocketRequestDataStatus =  SmafitWebSocketRequestDataInfo.WebSocketRequestDataStatus.WEB_SOCKET_REQUEST_DATA_STATUS_WAIT_SEND;
        }

        // The runnable finds its entry through the map by uuid. If a reply or clear already
        // removed the entry, the runnable does nothing.
        Runnable runnableResponseTimeout = new Runnable() {
            @Override
            public void run() {
                SmafitWebSocketRequestDataInfo webSocketRequestDataInfo = smafitWebSocketRequestDataInfoMap.get(uuid);

                if (webSocketRequestDataInfo != null) {
                    mHandler.removeCallbacks(webSocketRequestDataInfo.runnable);
                    smafitWebSocketRequestDataInfoMap.remove(uuid);
                    NotificationManager2.NotificationMessage m = new NotificationManager2.NotificationMessage(NOTIFICATION_NAME_SMAFIT_WEBSOCKET_CLIENT_LISTENER);
                    m.putObject(NOTIFICATION_MSGKEY_SMAFIT_WEBSOCKET_UUID, uuid);
                    m.putObject(NOTIFICATION_MSGKEY_SMAFIT_WEBSOCKET_DESTINATION, webSocketRequestDataInfo.destination);
                    m.putObject(NOTIFICATION_MSGKEY_SMAFIT_WEBSOCKET_RESPONSE_TIMEOUT, null);
                    HashMap<String, Object> timeOutMessage = new HashMap<>();

                    // The timeout notification's response map holds only "messagetype", so the
                    // receiver knows which kind of request timed out. The TIMEOUT key marks the
                    // event.
                    timeOutMessage.put("messagetype", webSocketRequestDataInfo.messageType);
                    m.putObject(NOTIFICATION_MSGKEY_SMAFIT_WEBSOCKET_RESPONSE_DATA, timeOutMessage);
                    NotificationManager2.getInstance().send(m);
                }
            }
        };

        // The runnable is stored on the entry so that replies, clear and duplicate import cleanup
        // can cancel it.
        webSocketRequestDataInfo.runnable = runnableResponseTimeout;

        // The entry is in the map before the timer is posted, because the runnable finds its entry
        // only through the map.
        smafitWebSocketRequestDataInfoMap.put(uuid, webSocketRequestDataInfo);
        mHandler.postDelayed(runnableResponseTimeout, WEBSOCKET_RESPONSE_TIMEOUT);
    }

    /**
     * Sends every WAIT_SEND entry with its own uuid and stored data. The timeout is not reset, so
     * the minute still counts from the original request. Entries in ERROR or WAIT_RESPONSE are not
     * resent.
     */
    private void webSocketClientOnOpen() {
        for (Map.Entry<String, SmafitWebSocketRequestDataInfo> requestData: smafitWebSocketRequestDataInfoMap.entrySet()) {
            String uuid = requestData.getKey();
            SmafitWebSocketRequestDataInfo webSocketRequestDataInfo = requestData.getValue();
            if (SmafitWebSocketRequestDataInfo.WebSocketRequestDataStatus.WEB_SOCKET_REQUEST_DATA_STATUS_WAIT_SEND == webSocketRequestDataInfo.webSocketRequestDataStatus) {
                try {
                    SmafitWebSocketClient.getInstance().send(getRequestData(uuid, webSocketRequestDataInfo.messageType, webSocketRequestDataInfo.sendData, webSocketRequestDataInfo.serverAddress));
                } catch( Exception e){
                    e.printStackTrace();
                    log.error(e.getMessage(), e);
                }
                webSocketRequestDataInfo.webSocketRequestDataStatus = SmafitWebSocketRequestDataInfo.WebSocketRequestDataStatus.WEB_SOCKET_REQUEST_DATA_STATUS_WAIT_RESPONSE;
                smafitWebSocketRequestDataInfoMap.replace(uuid, webSocketRequestDataInfo);
            }
        }
    }

    /**
     * If any entry still waits to be sent, one reconnect is started to the address of the first
     * such entry the HashMap iteration yields, and the loop stops there. The CLOSE notification is
     * sent in every case.
     */
    private void webSocketClientOnClose() {
        String serverUri;
        if (smafitWebSocketRequestDataInfoMap.size() != 0) {
            for (Map.Entry<String, SmafitWebSocketRequestDataInfo> requestData : smafitWebSocketRequestDataInfoMap.entrySet()) {
                SmafitWebSocketRequestDataInfo webSocketRequestDataInfo = requestData.getValue();
                if (SmafitWebSocketRequestDataInfo.WebSocketRequestDataStatus.WEB_SOCKET_REQUEST_DATA_STATUS_WAIT_SEND == webSocketRequestDataInfo.webSocketRequestDataStatus) {
                    serverUri = "ws://" + webSocketRequestDataInfo.serverAddress + ":8081/";
                    try {
                        SmafitWebSocketClient.createInstance(new URI(serverUri)).connect();
                    } catch (Exception re) {
                        re.printStackTrace();
                    }
                    break;
                }
            }
        }

        NotificationManager2.NotificationMessage m = new NotificationManager2.NotificationMessage(NOTIFICATION_NAME_SMAFIT_WEBSOCKET_CLIENT_LISTENER);

        m.putObject(NOTIFICATION_MSGKEY_SMAFIT_WEBSOCKET_CLOSE, null);
        NotificationManager2.getInstance().send(m);
    }

    /**
     * Marks every pending entry ERROR, which keeps it out of both the resend on open and the
     * reconnect on close. Such an entry then ends only by a reply or its timeout.
     */
    private void webSocketClientOnError() {
        for (Map.Entry<String, SmafitWebSocketRequestDataInfo> requestData: smafitWebSocketRequestDataInfoMap.entrySet()) {
            String uuid = requestData.getKey();
            SmafitWebSocketRequestDataInfo webSocketRequestDataInfo = requestData.getValue();
            webSocketRequestDataInfo.webSocketRequestDataStatus = SmafitWebSocketRequestDataInfo.WebSocketRequestDataStatus.WEB_SOCKET_REQUEST_DATA_STATUS_ERROR;
            smafitWebSocketRequestDataInfoMap.replace(uuid, webSocketRequestDataInfo);
        }

        NotificationManager2.NotificationMessage msg = new NotificationManager2.NotificationMessage(NOTIFICATION_NAME_SMAFIT_WEBSOCKET_CLIENT_LISTENER);

        msg.putObject(NOTIFICATION_MSGKEY_SMAFIT_WEBSOCKET_ERROR, null);
        NotificationManager2.getInstance().send(msg);
    }

    /**
     * The uuid stays "" until the reply's message type and uuid are parsed. For an empty message,
     * or a parse failure before that point, no entry is completed here, and the request ends
     * through its timeout.
     */
    private void webSocketClientResponseData(String responseData) {
        String uuid = "";
        JSONObject jsonResponseData;
        HashMap<String, Object> responseMap = new HashMap<String, Object>();

        try {
            if (responseData == null || StringUtils.isNullOrEmpty(responseData)) {
                log.error("webSocketClientResponseData: response message is empty.");
                responseMap.put("responsstatus", WebSocketResponseStatus.WEB_SOCKET_RESPONSE_FORWARDER_STATUS_EMPTY);
            } else {
                jsonResponseData = new JSONObject(responseData);
                int messageTypeIndex = jsonResponseData.getInt("messagetype");
                WebSocketMessageType[] messageTypes = WebSocketMessageType.values();
                // An out-of-range index is turned into a JSONException, so it takes the same catch
                // as other malformed replies.
                if (messageTypeIndex < 0 || messageTypeIndex >= messageTypes.length) {
                    throw new JSONException("messagetype out of range: " + messageTypeIndex);
                }
                WebSocketMessageType messageType = messageTypes[messageTypeIndex];
                // The uuid is read before the fields that follow. A JSONException thrown later
                // still lets the tail complete the matching entry, with whatever responseMap holds
                // by then (at least "messagetype").
                uuid = jsonResponseData.getString("messageuuid");

                responseMap.put("messagetype", messageType);
                // Server-initiated messages go straight to ForwarderController and return before
                // the pending-entry lookup. They never complete a request, and server types other
                // than these two are ignored.
                if (jsonResponseData.getString("servermessageflag").equals(String.valueOf(true))) {
                    if (messageType.equals(WebSocketMessageType.WEB_SOCKET_MESSAGE_TYPE_NOTIFY_UPLOAD_CANCEL)) {
                        responseMap.put("uploadcancelfile", getUploadCancelFile(responseData));
                        // "senderuploadcancel" is the text "true" and goes to cancelUpload in the
                        // same map as the cancelled file name.
                        responseMap.put("senderuploadcancel", String.valueOf(true));
                        ForwarderController.getInstance().cancelUpload(responseMap);
                    } else if (messageType.equals(WebSocketMessageType.WEB_SOCKET_MESSAGE_TYPE_NOTIFY_DTS_SETTINGS_CHANGE)) {
                        ForwarderController.getInstance().notifyDstSettingChange();
                    }
                    return;
                }
                responseMap.put("dstipaddress", jsonResponseData.getString("dstipaddress"));

                // Import replies carry "messagevalue" as an object, not an array, so the array
                // read is skipped here and the object is read below.
                if (!messageType.equals(WebSocketMessageType.WEB_SOCKET_MESSAGE_TYPE_IMPORT_DST_SETTINGS)) {
                    responseMap.put("messagevalue", jsonResponseData.getJSONArray("messagevalue"));
                }

                if (messageType.equals(WebSocketMessageType.WEB_SOCKET_MESSAGE_TYPE_REQUEST_NEXT_FILE)) {
                    String nextForwardFile = getNextForwardFile(responseData);
                    // null means no element had "nextfile", which gives NEXT_FILE_EMPTY with an
                    // empty name. A present value, even "", gives OK.
                    if (nextForwardFile != null) {
                        responseMap.put("nextfile", nextForwardFile);
                        responseMap.put("responsstatus", WebSocketResponseStatus.WEB_SOCKET_RESPONSE_STATUS_OK);
                    } else {
                        responseMap.put("nextfile", "");
                        responseMap.put("responsstatus", WebSocketResponseStatus.WEB_SOCKET_RESPONSE_NEXT_FILE_EMPTY);
                    }
                } else if (messageType.equals(WebSocketMessageType.WEB_SOCKET_MESSAGE_TYPE_NOTIFY_FORWARDER_STATUS)) {
                    responseMap.put("responsstatus", WebSocketResponseStatus.WEB_SOCKET_RESPONSE_STATUS_OK);
                } else if (messageType.equals(WebSocketMessageType.WEB_SOCKET_MESSAGE_TYPE_NOTIFY_FORWARD_COMPLETE)) {
                    responseMap.put("responsstatus", WebSocketResponseStatus.WEB_SOCKET_RESPONSE_STATUS_OK);
                    String uploadedFile = getUploadedFile(responseData);
                    log.debug("messageType.equals(WEB_SOCKET_MESSAGE_TYPE_NOTIFY_FORWARD_COMPLETE) getUploadedFile: {}", uploadedFile);
                    responseMap.put("uploadedfile", uploadedFile);
                } else if (messageType.equals(WebSocketMessageType.WEB_SOCKET_MESSAGE_TYPE_IMPORT_DST_SETTINGS)) {
                    try {
                        // If "messagevalue" is not an object, the key is stored with a null value,
                        // and the status is still set to OK.
                        responseMap.put("messagevalue", jsonResponseData.getJSONObject("messagevalue"));
                    } catch (Exception e) {
                        responseMap.put("messagevalue", null);
                        e.printStackTrace();
                    }
                    responseMap.put("responsstatus", WebSocketResponseStatus.WEB_SOCKET_RESPONSE_STATUS_OK);
                } else if (messageType.equals(WebSocketMessageType.WEB_SOCKET_MESSAGE_TYPE_NOTIFY_UPLOAD_CANCEL)) {
                    String uploadCancelFile = getUploadCancelFile(responseData);
                    log.debug("messageType.equals(WEB_SOCKET_MESSAGE_TYPE_NOTIFY_UPLOAD_CANCEL) uploadCancelFile: {} uuid: {}", uploadCancelFile, uuid);
                    responseMap.put("uploadcancelfile", uploadCancelFile);
                    responseMap.put("responsstatus", WebSocketResponseStatus.WEB_SOCKET_RESPONSE_STATUS_OK);
                }
            }
        } catch (JSONException e) {
            log.error(e.getMessage(), e);
            e.printStackTrace();
        }

        // A reply is delivered only while its entry is still pending. After a timeout or clear it
        // is dropped. The notification has no TIMEOUT key, which lets receivers tell a reply from
        // a timeout.
        if (!uuid.isEmpty()) {
            SmafitWebSocketRequestDataInfo webSocketRequestDataInfo = smafitWebSocketRequestDataInfoMap.get(uuid);
            if (webSocketRequestDataInfo != null) {
                mHandler.removeCallbacks(webSocketRequestDataInfo.runnable);
                smafitWebSocketRequestDataInfoMap.remove(uuid);
                NotificationManager2.NotificationMessage m = new NotificationManager2.NotificationMessage(NOTIFICATION_NAME_SMAFIT_WEBSOCKET_CLIENT_LISTENER);

                m.putObject(NOTIFICATION_MSGKEY_SMAFIT_WEBSOCKET_UUID, uuid);
                m.putObject(NOTIFICATION_MSGKEY_SMAFIT_WEBSOCKET_RESPONSE_DATA, responseMap);
                m.putObject(NOTIFICATION_MSGKEY_SMAFIT_WEBSOCKET_DESTINATION, webSocketRequestDataInfo.destination);
                NotificationManager2.getInstance().send(m);

                // When an import reply completes, another import entry still in the map is removed
                // with its timeout cancelled and without a notification. If several exist, only
                // the last one iterated is removed. With none, both variables stay null and the
                // condition is false.
                if (webSocketRequestDataInfo.messageType.equals(WebSocketMessageType.WEB_SOCKET_MESSAGE_TYPE_IMPORT_DST_SETTINGS)) {
                    String wsUuid = null;
                    Runnable runnable = null;
                    for (Map.Entry<String, SmafitWebSocketRequestDataInfo> requestData : smafitWebSocketRequestDataInfoMap.entrySet()) {
                        SmafitWebSocketRequestDataInfo wsWebSocketRequestDataInfo = requestData.getValue();
                        if (wsWebSocketRequestDataInfo.messageType.equals(WebSocketMessageType.WEB_SOCKET_MESSAGE_TYPE_IMPORT_DST_SETTINGS)) {
                            wsUuid = requestData.getKey();
                            runnable = wsWebSocketRequestDataInfo.runnable;
                        }
                    }

                    if (!StringUtils.isNullOrEmpty(wsUuid) || runnable != null) {
                        mHandler.removeCallbacks(runnable);
                        smafitWebSocketRequestDataInfoMap.remove(wsUuid);
                    }
                }
            }
        }
    }
}
