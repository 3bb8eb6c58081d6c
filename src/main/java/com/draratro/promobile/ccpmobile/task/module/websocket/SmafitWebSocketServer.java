/*
 * Runs a WebSocket server that forwarder devices connect to, and answers their JSON messages about
 * distributing files. Each text message goes from onMessage into analyzePostData, which reads the
 * integer "messagetype" as an index into WebSocketMessageType, updates the shared
 * FileListController singleton and DeviceDiscoveryManager, and builds the reply with one of three
 * create...Json methods. Most replies echo the request with a new type and "servermessageflag" set
 * to "false". cancelForwarderUpload pushes a cancel message that the server makes itself to one
 * connected address, and onClose clears file list and device state for any known forwarder whose
 * address no longer has a connection. Forwarders are identified by remote host address alone, so
 * the port plays no part in matching.
 */
package com.draratro.promobile.ccpmobile.task.module.websocket;

import app.camera.GlobalData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draratro.promobile.ccpmobile.common.models.api.ftp.Info;
import com.draratro.promobile.ccpmobile.common.utilities.KeyStoreCipher;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.smafit.file.FileListController;
import com.draratro.promobile.ccpmobile.smafit.file.FileUploadControl;
import com.draratro.promobile.ccpmobile.common.utilities.StoragePaths.ForwarderFailStatus;
import com.draratro.promobile.ccpmobile.common.utilities.StoragePaths.ForwarderStatus;
import com.draratro.promobile.ccpmobile.common.utilities.StoragePaths.WebSocketMessageType;

import static com.draratro.promobile.ccpmobile.common.data.classes.Key.CCP_FTP_SERVER_SETTINGS;
import static com.draratro.promobile.ccpmobile.common.data.classes.Key.CCP_OWN_FTP_SERVER_PASS;
import static com.draratro.promobile.ccpmobile.common.data.classes.Key.CCP_OWN_FTP_SERVER_PORT;
import static com.draratro.promobile.ccpmobile.common.data.classes.Key.CCP_OWN_FTP_SERVER_USER;
import static com.draratro.promobile.ccpmobile.common.utilities.StoragePaths.ForwarderStatus.FORWARDER_STATUS_CANCEL_FILE_UPLOADED_ALREADY;
import static com.draratro.promobile.ccpmobile.common.utilities.StoragePaths.ForwarderStatus.FORWARDER_STATUS_COMPLETE_UPLOAD_CANCEL;
import static com.draratro.promobile.ccpmobile.common.utilities.StoragePaths.ForwarderStatus.FORWARDER_STATUS_TRANSFERRING;
import static com.draratro.promobile.ccpmobile.common.utilities.StoragePaths.ForwarderStatus.FORWARDER_STATUS_TRANSFER_FAIL;
import static com.draratro.promobile.ccpmobile.common.utilities.StoragePaths.WebSocketMessageType.WEB_SOCKET_MESSAGE_TYPE_IMPORT_DST_SETTINGS;
import static com.draratro.promobile.ccpmobile.common.utilities.StoragePaths.WebSocketMessageType.WEB_SOCKET_MESSAGE_TYPE_NOTIFY_FORWARDER_STATUS;
import static com.draratro.promobile.ccpmobile.common.utilities.StoragePaths.WebSocketMessageType.WEB_SOCKET_MESSAGE_TYPE_NOTIFY_FORWARD_COMPLETE;
import static com.draratro.promobile.ccpmobile.common.utilities.StoragePaths.WebSocketMessageType.WEB_SOCKET_MESSAGE_TYPE_NOTIFY_UPLOAD_CANCEL;
import static com.draratro.promobile.ccpmobile.common.utilities.StoragePaths.WebSocketMessageType.WEB_SOCKET_MESSAGE_TYPE_REQUEST_NEXT_FILE;

import discovery.DeviceDiscoveryManager;
import forwarder.ForwarderDevice;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmafitWebSocketServer extends WebSocketServer {

    public static final String NOTIFICATION_NAME_SMAFIT_WEBSOCKET_SERVER = "NOTIFICATION_NAME_SMAFIT_WEBSOCKET_SERVER";
    public static final String NOTIFICATION_MSGKEY_SMAFIT_WEBSOCKET_FORWARDER_STATUS = "NOTIFICATION_MSGKEY_SMAFIT_WEBSOCKET_FORWARDER_STATUS";

    private static final Logger log = LoggerFactory.getLogger(SmafitWebSocketServer.class);

    /**
     * Captured once when the class loads; every handler here reads and writes distribution state
     * through this one instance, so lists and timers are shared with any other code using the
     * singleton.
     */
    private static final FileListController fileListController = FileListController.getInstance();

    public SmafitWebSocketServer() {
        // An InetSocketAddress built from only a port uses the wildcard address, so forwarders can
        // connect on any interface; listening begins only when the inherited start() is called.
        super(new InetSocketAddress(8081));
    }

    /**
     * Analyze the request.
     *
     * @param clientIpAddress
     *            the IP address of the client that sent the request
     * @param jsonString
     *            the string of Json to use when making an analysis of the request
     * @return the response result
     */
    private synchronized String analyzePostData(String clientIpAddress, String jsonString) {
        // Synchronized, so messages from different forwarders are applied one at a time to the
        // shared controller. resultXml stays null when the type matches none of the four branches,
        // or when an exception is thrown before it is set; onMessage sends whatever is returned.
        String resultXml = null;
        try {
            JSONObject messageJson = new JSONObject(jsonString);
            // An ordinal outside the enum's range throws ArrayIndexOutOfBoundsException, and a
            // missing key throws JSONException; the catch at the end handles both.
            final WebSocketMessageType messageType = WebSocketMessageType.values()[messageJson.getInt("messagetype")];
            // Read for every message type, so even a next-file request must carry a "messagevalue"
            // array whose first element is an object, or parsing fails before any branch runs.
            JSONObject messageValueJson = messageJson.getJSONArray("messagevalue").getJSONObject(0);

            if (messageType.equals(WEB_SOCKET_MESSAGE_TYPE_REQUEST_NEXT_FILE)) {
                log.debug("Received next file request." + clientIpAddress);

                // Called before the file list is queried, so anything it changes is already in
                // place when the next file is chosen.
                FileUploadControl.getInstance().checkNextFile();

                // Get the path name of the file to distribute from among the files that have been registered in the file list.
                String distributeFileName = fileListController.getNextDistributeFile();
                // Check if there is a file that has not been distributed yet
                if (!distributeFileName.equals("")) {
                    if (!fileListController.addForwarder(distributeFileName, clientIpAddress)) {
                        // If the forwarder could not be registered for the file, reply with no file.
                        distributeFileName = "";
                    }
                } else {
                    // If no unsent files are available, perform the timeout monitoring stop process.
                    fileListController.removeTimeoutTimer(clientIpAddress, "uploadtimeout");
                }

                // uploadLogFlag is always false from this caller; the chosen path, or "" when
                // there is none, goes back in the appended "nextfile" object.
                resultXml = createNextFileResponseJson(messageType, distributeFileName, false, jsonString);
                // A new next-file request clears any failure status that the transfer-fail branch
                // stored earlier for this address.
                DeviceDiscoveryManager.getInstance().removeForwarderFailStatus(clientIpAddress);

            } else if (messageType.equals(WEB_SOCKET_MESSAGE_TYPE_NOTIFY_FORWARDER_STATUS)) {
                // "forwarderstatus" is also an ordinal index, here into ForwarderStatus, with the
                // same out-of-range behaviour as "messagetype".
                ForwarderStatus forwarderStatus = ForwarderStatus.values()[messageValueJson.getInt("forwarderstatus")];

                if (forwarderStatus.equals(FORWARDER_STATUS_TRANSFER_FAIL)) {
                    log.debug("Received notification of transferring failed from forwarder. " + clientIpAddress);
                    // store the failure status of current forwarder.
                    ForwarderFailStatus forwarderFailStatus = ForwarderFailStatus.values()[messageValueJson.getInt("forwarderfailstatus")];
                    DeviceDiscoveryManager.addForwarderFailStatus(clientIpAddress, forwarderFailStatus);

                    // remove from registered forwarder list
                    fileListController.removeForwarderByAddress(clientIpAddress);
                    // Save 0 as the throughput value.
                    fileListController.updateForwarderThroughput(clientIpAddress, 0, false);

                    // Echoes the request with an empty "uploadcancelfile", which asks the
                    // forwarder to cancel nothing.
                    resultXml = createForwarderStatusResponseJson(messageType, "", jsonString);

                } else if (forwarderStatus.equals(FORWARDER_STATUS_TRANSFERRING)) {
                    // Received transferring status notification
                    String uploadingFilePath = messageValueJson.getString("forwarderuploadingfile");
                    log.debug("Received transferring status notification. uploadingFile:" + uploadingFilePath);

                    // Save the transferred data size that is notified by the forwarder.
                    long forwarderUploadedDataSize = messageValueJson.getLong("forwarderuploadedsize");
                    long forwarderUploadTotalSize = messageValueJson.getLong("forwarderuploadtotalsize");
                    boolean forwarderUploadIsTransferring = messageValueJson.getBoolean("forwarderuploadistransferring");
                    // All three size fields and the flag must be present; if one is missing, the
                    // getter throws and the catch at the end records zero throughput in place of
                    // these values.
                    fileListController.updateForwarderUploadedDataSize(clientIpAddress, uploadingFilePath, forwarderUploadedDataSize,
                            forwarderUploadTotalSize, forwarderUploadIsTransferring);

                    // Stop the timeout notification display.
                    fileListController.stopTransferDisplay(clientIpAddress);

                    double forwarderUploadThroughput = messageValueJson.getDouble("forwarderuploadthroughput");
                    log.debug("FORWARDER_STATUS_TRANSFERRING: clientIpAddress=" + clientIpAddress + " throughput=" + forwarderUploadThroughput);
                    // The third argument is true only on this path; every other call in this class
                    // passes false, together with a zero rate or on a cancel.
                    fileListController.updateForwarderThroughput(clientIpAddress, forwarderUploadThroughput, true);

                    // The slow-forwarder check runs only while the forwarder reports an active
                    // transfer; otherwise the status only renews the timeout registration.
                    if (forwarderUploadIsTransferring) {
                        // If the transfer to this forwarder has to be cancelled, explicitly notify the upload cancel
                        boolean isTransferCancelling = fileListController.checkSlowForwarder(clientIpAddress, uploadingFilePath);
                        if (isTransferCancelling) {
                            log.debug("Detects cancellation of target address. clientIpAddress: " + clientIpAddress + " uploadingFile: " +
                                    uploadingFilePath);
                            // The cancel goes back as the answer to the forwarder's own status
                            // message, re-typed NOTIFY_UPLOAD_CANCEL and naming the uploading
                            // file. The timeout is not re-registered on this path, and the rate is
                            // saved again with flag false.
                            String cancelResponse = createForwarderStatusResponseJson(WEB_SOCKET_MESSAGE_TYPE_NOTIFY_UPLOAD_CANCEL, uploadingFilePath, jsonString);
                            fileListController.updateForwarderThroughput(clientIpAddress, forwarderUploadThroughput, false);
                            resultXml = cancelResponse;
                        } else {
                            // Update the timeout maintenance time, and register again
                            fileListController.addRegisteredForwarder(clientIpAddress, uploadingFilePath, "uploadtimeout");
                            resultXml = createForwarderStatusResponseJson(messageType, "", jsonString);
                        }
                    } else {
                        // Update the timeout maintenance time, and register again
                        fileListController.addRegisteredForwarder(clientIpAddress, uploadingFilePath, "uploadtimeout");
                        resultXml = createForwarderStatusResponseJson(messageType, "", jsonString);
                    }

                } else if (forwarderStatus.equals(FORWARDER_STATUS_COMPLETE_UPLOAD_CANCEL)) {
                    // The forwarder sends this once it has acted on a cancel, whether the cancel
                    // came from the slow-forwarder reply above or from cancelForwarderUpload.
                    String uploadCancelFilePath = messageValueJson.getString("uploadcancelfile");
                    log.debug("Received upload cancel notification. cancelFile:" + uploadCancelFilePath);
                    // Cancel the upload for the notified file.
                    fileListController.cancelUploadRemoveSize(uploadCancelFilePath);

                    // Stop timeout maintenance for the currently active timer
                    fileListController.removeTimeoutTimer(clientIpAddress, "uploadtimeout");
                    // Remove the forwarder information of the cancelled file.
                    fileListController.removeForwarder(uploadCancelFilePath, false);
                    // Unlike the other status replies, this one echoes the cancelled path back in
                    // "uploadcancelfile".
                    resultXml = createForwarderStatusResponseJson(messageType, uploadCancelFilePath, jsonString);

                } else if (forwarderStatus.equals(FORWARDER_STATUS_CANCEL_FILE_UPLOADED_ALREADY)) {
                    // Notification that the specified file has already been transferred.
                    // Continue distribution.
                    log.debug("Upload cancel failed. File has already been uploaded. clientIpAddress:" + clientIpAddress);
                    // No controller or device state is touched here; the forwarder only gets an
                    // echo with an empty cancel path.
                    resultXml = createForwarderStatusResponseJson(messageType, "", jsonString);
                } else {
                    // Unknown forwarder status: reply with an empty response.
                    resultXml = "";
                }

            } else if (messageType.equals(WEB_SOCKET_MESSAGE_TYPE_NOTIFY_FORWARD_COMPLETE)) {
                // Start the transfer display interval
                fileListController.startTransferDisplayInterval(clientIpAddress);

                String filePathComplete = messageValueJson.getString("previousfile");
                String filePathNext = messageValueJson.getString("nextfile");
                log.debug("Received upload complete notification. Prev File:" + filePathComplete
                        + " Next File:" + filePathNext);

                boolean forwardContinue = false;
                // forwardContinue tells completeForward whether the forwarder has more to send;
                // for example, previousfile "a.mp4" with nextfile "" leads to
                // completeForward("a.mp4", address, false).
                if (!filePathNext.equals("")) {
                    forwardContinue = true;
                }

                // An empty "previousfile" skips completeForward, so such a notice only restarts
                // the display interval and is answered with an echo.
                if (!filePathComplete.equals("")) {
                    fileListController.completeForward(filePathComplete, clientIpAddress, forwardContinue);
                }

                resultXml = createForwarderStatusResponseJson(messageType, "", jsonString);
            } else if (messageType.equals(WEB_SOCKET_MESSAGE_TYPE_IMPORT_DST_SETTINGS)) {

                log.debug("Received distributor setting request. " + "clientIpAddress:" + clientIpAddress);

                // save forwarder device name
                String forwarderDeviceName = messageValueJson.getString("forwarderdevicename");
                // Records the device under this address; onClose later scans this device list to
                // find forwarders that have lost their connection.
                DeviceDiscoveryManager.getInstance().addForwarderDevice(forwarderDeviceName, clientIpAddress);

                resultXml = createDstFtpSettingsResponseJson(messageType, jsonString);
            }
        } catch (Exception e) {
            log.error( "Received command is JSON format error. clientIpAddress:" + clientIpAddress);
            e.printStackTrace();
            log.error(e.getMessage(), e);

            // Save 0 as the throughput value.
            fileListController.updateForwarderThroughput(clientIpAddress, 0, false);
        }

        return resultXml;
    }

    /**
     * Builds the reply to an import-settings request: the request echoed with "servermessageflag"
     * "false" and "messagevalue" replaced by one object of FTP settings, not an array. The request
     * is parsed outside the try, so a malformed one throws JSONException to the caller; failures
     * inside the try return "".
     */
    private String createDstFtpSettingsResponseJson(WebSocketMessageType messageType,
            String requestXmlString) throws JSONException {
        JSONObject messageJson = new JSONObject(requestXmlString);
        JSONObject replyMessageValueJson = new JSONObject();

        try {
            final boolean IS_SERVER_MESSAGE = false;

            messageJson.put("messagetype", messageType.ordinal());
            messageJson.put("servermessageflag", String.valueOf(IS_SERVER_MESSAGE));

            // Get CCP FTP server settings list json String.
            String ccpFtpSettingsJson = (String) GlobalData.getData(CCP_FTP_SERVER_SETTINGS, null);
            // Gson returns null for a null JSON string, which is why the list is null-checked
            // before it is searched.
            List<Info> ccpFtpServerList = new Gson().fromJson(ccpFtpSettingsJson, new TypeToken<List<Info>>() {}.getType());

            // find mmlt entry
            Info mmltEntry = null;
            if (ccpFtpServerList != null && !ccpFtpServerList.isEmpty()) {
                // The loop does not break, so when several entries have type "mmlt", the last one
                // wins.
                for (Info ftpServer : ccpFtpServerList) {
                    if (ftpServer.getType().equals("mmlt")) {
                        mmltEntry = ftpServer;
                    }
                }
            }

            // With no "mmlt" entry, "messagevalue" is an empty object and the forwarder receives
            // no settings keys.
            if (mmltEntry != null) {
                // Distributor's CCP FTP server
                replyMessageValueJson.put("DST_SAVE_STORE_KEY", mmltEntry.getName());
                // The DST values come from this device's own FTP server settings in GlobalData,
                // with the literal defaults used when a key is unset; the RCV values all come from
                // the chosen entry.
                replyMessageValueJson.put("DST_FTP_SERVER_PORT_STORE_KEY", GlobalData.getData(CCP_OWN_FTP_SERVER_PORT, 60153));
                replyMessageValueJson.put("DST_FTP_SERVER_USER_NAME_STORE_KEY", GlobalData.getData(CCP_OWN_FTP_SERVER_USER, ""));
                replyMessageValueJson.put("DST_FTP_SERVER_PASSWORD_STORE_KEY", GlobalData.getData(CCP_OWN_FTP_SERVER_PASS, ""));
                // Receiver's CCP FTP mmlt type server
                replyMessageValueJson.put("RCV_FTP_SERVER_IP_ADDRESS_STORE_KEY", mmltEntry.getHostname());
                replyMessageValueJson.put("RCV_FTP_SERVER_PORT_STORE_KEY", mmltEntry.getPort());
                // The entry stores its user name and password encrypted;
                // KeyStoreCipher.decryptCommon decodes them before they are put in the reply.
                replyMessageValueJson.put("RCV_FTP_SERVER_USER_NAME_STORE_KEY", KeyStoreCipher.decryptCommon(mmltEntry.getUserName()));
                replyMessageValueJson.put("RCV_FTP_SERVER_PASSWORD_STORE_KEY", KeyStoreCipher.decryptCommon(mmltEntry.getPassword()));
                replyMessageValueJson.put("RCV_FTP_SERVER_PASSIVE_MODE_STORE_KEY", mmltEntry.getUsePasv());
                replyMessageValueJson.put("RCV_FTP_SERVER_SECURE_PROTOCOL_STORE_KEY", mmltEntry.getUseFtpes());
                replyMessageValueJson.put("RCV_FTP_SERVER_CERTIFICATION_FILE_STORE_KEY", mmltEntry.getSslCertificate());
            }
            messageJson.put("messagevalue", replyMessageValueJson);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return messageJson.toString();
    }

    /**
     * Create a result of forwarder status response to the request.
     *
     * @param uploadCancelFilePath
     *            the file name to be requested to cancel forwarding if needed
     * @return the meta data to the value of the response result
     */
    private String createForwarderStatusResponseJson(WebSocketMessageType messageType, String uploadCancelFilePath, String requestXmlString)
            throws JSONException {

        JSONObject messageJson;

        if (requestXmlString.equals("")) {
            // Without a request, create a new JSON sent by the server itself.
            messageJson = new JSONObject();
            JSONArray messageValueArray = new JSONArray();
            JSONObject messageValueJson = new JSONObject();

            final boolean IS_SERVER_MESSAGE = true;
            final String MESSAGE_UUID = "";
            messageJson.put("messagetype", messageType.ordinal());
            messageJson.put("servermessageflag", String.valueOf(IS_SERVER_MESSAGE));
            messageJson.put("messageuuid", MESSAGE_UUID);

            messageValueJson.put("uploadcancelfile", uploadCancelFilePath);
            messageValueArray.put(messageValueJson);
            messageJson.put("messagevalue", messageValueArray);
        } else {
            // Parsing and reading the array happen outside the try, so a malformed request throws
            // JSONException to the caller; only failures in the puts return the fixed fallback.
            messageJson = new JSONObject(requestXmlString);

            JSONArray messageValueArray = new JSONArray();
            // Only the first element of the request's array survives, because a new one-element
            // array replaces it. For example, [{a},{b}] becomes [{a, "uploadcancelfile": ""}].
            JSONObject messageValueJson = messageJson.getJSONArray("messagevalue").getJSONObject(0);

            try {
                // We're going to return the request as-is, but we're going to change the values and response flags of the messagetype.
                final boolean IS_SERVER_MESSAGE = false;
                messageJson.put("messagetype", messageType.ordinal());
                messageJson.put("servermessageflag", String.valueOf(IS_SERVER_MESSAGE));

                messageValueJson.put("uploadcancelfile", uploadCancelFilePath);
                messageValueArray.put(messageValueJson);
                messageJson.put("messagevalue", messageValueArray);

            } catch (Exception e) {
                e.printStackTrace();
                return "{\"uploadcancelfile\":\"\"}";
            }
        }
        return messageJson.toString();
    }

    /**
     * Create a result of next file response to the specified file path.
     *
     * @param checkId
     *            the path of the next file to distribute
     * @return the response JSON string
     */
    private String createNextFileResponseJson(WebSocketMessageType messageType, String checkId, boolean uploadLogFlag,
            String requestXmlString) throws JSONException {

        // Unlike the status reply, every original "messagevalue" element is kept and two objects
        // are appended. For example, a request holding [{x}] is answered with [{x}, {"nextfile":
        // path}, {"uploadlogflag": false}].
        JSONObject messageJson = new JSONObject(requestXmlString);
        JSONArray messageValueArray = messageJson.getJSONArray("messagevalue");

        try {
            final boolean IS_SERVER_MESSAGE = false;

            // We're going to return the request as-is, but we're going to change the values and response flags of the messagetype.
            messageJson.put("messagetype", messageType.ordinal());
            messageJson.put("servermessageflag", String.valueOf(IS_SERVER_MESSAGE));

            JSONObject checkIdValueJosn = new JSONObject();
            checkIdValueJosn.put("nextfile", checkId);
            messageValueArray.put(checkIdValueJosn);

            JSONObject uploadLogValueJosn = new JSONObject();
            uploadLogValueJosn.put("uploadlogflag", uploadLogFlag);
            messageValueArray.put(uploadLogValueJosn);

            messageJson.put("messagevalue", messageValueArray);

        } catch (Exception e) {
            e.printStackTrace();
            log.error(e.getMessage(), e);
            return "{\"nextfile\":\"\"}";
        }
        return messageJson.toString();
    }

    /**
     * Runs only when onMessage's catch fires. It parses the raw message again and, for a next-file
     * request, removes this address's timeout and forwarder registration. Other types, and text
     * that is not JSON, change nothing.
     */
    private void responseErrorHandling(String clientIpAddress, String request) {

        if (request != null && !StringUtils.isNullOrEmpty(request)) {
            try {
                JSONObject messageJson = new JSONObject(request);
                final WebSocketMessageType messageType = WebSocketMessageType.values()[messageJson.getInt("messagetype")];

                if (messageType.equals(WEB_SOCKET_MESSAGE_TYPE_REQUEST_NEXT_FILE)) {
                    log.info("onMessage: disconnected forwarder = " + clientIpAddress);

                    fileListController.removeTimeoutTimer(clientIpAddress, "uploadtimeout");
                    fileListController.removeForwarderByAddress(clientIpAddress);
                }
            } catch (JSONException jsone) {
                jsone.printStackTrace();
            }
        }
    }

    /**
     * Sends a cancel that the server makes itself to the first connection whose host address
     * matches; break stops after one send. If no connection matches, nothing is sent or logged.
     * The forwarder's confirmation then arrives as FORWARDER_STATUS_COMPLETE_UPLOAD_CANCEL in
     * analyzePostData.
     */
    public void cancelForwarderUpload(String forwarderAddress, String uploadingFile) {
        log.debug("Request cancellation notice. forwarderAddress: " + forwarderAddress + " uploadingFile: " +
                uploadingFile);

        try {
            String responseJson = createForwarderStatusResponseJson(WEB_SOCKET_MESSAGE_TYPE_NOTIFY_UPLOAD_CANCEL, uploadingFile, "");

            for (WebSocket ws : getConnections()) {
                InetSocketAddress isa = ws.getRemoteSocketAddress();
                final String clientAddress = isa.getAddress().getHostAddress();
                if (forwarderAddress.equals(clientAddress)) {
                    ws.send(responseJson);
                    break;
                }
            }
        } catch (Exception e1) {
            log.error("Request command is JSON format error.");
            e1.printStackTrace();
        }
    }

    @Override
    public void onClose( WebSocket conn, int code, String reason, boolean remote ) {
        log.info( "onClose" );
        log.info( "code = " + code + ": reason = " + reason + ": remote = " + remote );
        ArrayList<ForwarderDevice> forwarderDevices = DeviceDiscoveryManager.getInstance().getForwarderDevices();
        for ( ForwarderDevice forwarderDevice : forwarderDevices ) {
            InetAddress inetAddress = forwarderDevice.getAddress();
            if ( null != inetAddress ) {
                final String forwarderAddress = inetAddress.getHostAddress();
                boolean isDisconnected = true;
                for ( WebSocket ws : getConnections() ) {
                    InetSocketAddress isa = ws.getRemoteSocketAddress();
                    final String clientAddress = isa.getAddress().getHostAddress();
                    if ( forwarderAddress.equals( clientAddress ) ) {
                        isDisconnected = false;
                        break;
                    }
                }
                if ( isDisconnected ) {
                    log.info( "disconnected forwarder = " + forwarderAddress );
                    fileListController.removeTimeoutTimer( forwarderAddress, "uploadtimeout" );
                    fileListController.removeForwarderByAddress( forwarderAddress );
                    DeviceDiscoveryManager.getInstance().removeForwarderDevice( forwarderAddress );
                } else {
                    log.info( "connect forwarder = " + forwarderAddress );
                }
            }
        }
    }

    @Override
    public void onError( WebSocket conn, Exception ex ) {
        log.info( "onError" );
        ex.printStackTrace();
    }

    @Override
    public void onMessage( WebSocket conn, String message ) {
        log.info( "onMessage=" + message );

        InetSocketAddress isa = conn.getRemoteSocketAddress();
        // Only the host address is kept, so the port is ignored and every connection from one host
        // counts as the same forwarder.
        final String clientAddress = isa.getAddress().getHostAddress();

        try {
            // The reply goes back on the same connection. An exception from here or from send
            // reaches the catch, which undoes a next-file registration and sends an empty string.
            String responseJson = analyzePostData( clientAddress, message );
            conn.send( responseJson );

        } catch ( Exception e ) {
            responseErrorHandling( clientAddress, message );
            e.printStackTrace();
            conn.send( "" );
        }

    }

    @Override
    public void onOpen( WebSocket conn, ClientHandshake handshake ) {
        log.info( "onOpen" );
    }

    @Override
    public void onStart() {
        log.debug( "onStart" );
        // In java_websocket, zero stops the lost-connection check and a positive value starts it
        // again with that interval in seconds. After this call, unresponsive connections are
        // closed, and onClose then clears their forwarders.
        setConnectionLostTimeout( 0 );
        setConnectionLostTimeout( 10 );
    }
}
