/*
 * Runs an Android service that hosts a WebSocket server and a loopback WebSocket client, starts
 * file upload control and drives the forwarder's FTP uploads while the service is started.
 * onCreate opens the sockets and broadcasts an OK or NG status, and onStartCommand then starts
 * forwarding and puts the service in the foreground. Upload failures and FTP connection results
 * arrive through two callbacks that share retryCount and notifyFailed. While forwarding is active,
 * each failure waits two seconds and reconnects. Once five retries have been counted, the transfer
 * is reported failed and downloads are cleared, and the next file is requested after a later
 * successful connection. A notification listener passes upload cancellations to the server and
 * reports forwarder device counts, and onDestroy stops every component and resets the connect
 * mode.
 */
package com.draratro.promobile.ccpmobile.service;

import app.camera.GlobalData;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import forwarder.ForwarderController;

import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2;
import com.draratro.promobile.ccpmobile.common.models.websocket.CreateNotifyData;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.NotificationHelper;
import com.draratro.promobile.ccpmobile.common.utilities.StoragePaths;
import com.draratro.promobile.ccpmobile.smafit.file.FileListController;
import com.draratro.promobile.ccpmobile.smafit.file.FileUploadControl;
import com.draratro.promobile.ccpmobile.task.module.websocket.SmafitWebSocketClient;
import com.draratro.promobile.ccpmobile.task.module.websocket.SmafitWebSocketClientListener;
import com.draratro.promobile.ccpmobile.task.module.websocket.SmafitWebSocketServer;

import discovery.DeviceDiscoveryManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Service of Operating for SMAFIT or NLFT 分散実行処理間連携 Service class
 *
 */
public class DistributorOperatingService extends Service {
    /**
     * ロガー
     */
    private static final Logger logger = LoggerFactory.getLogger(DistributorOperatingService.class);
    /**
     * Local Binder.
     */
    private final IBinder binder = new LocalBinder();
    /**
     * WebSocket server.
     */
    private SmafitWebSocketServer server;

    /**
     * WebSocket client.
     */
    private SmafitWebSocketClient client;

    /**
     * フォワーダー対象の端末リスト
     */
    private ArrayList forwarderDevices = new ArrayList();

    private Map pendingRequests = new HashMap();

    /**
     * フォワーダーデータアップロードのリトライ回数
     */
    private int retryCount = 0;

    /**
     * フォワーダー送信終了ステータス通知の失敗可否
     */
    private boolean notifyFailed = false;

    /**
     * サービス停止中フラグ
     */
    private boolean stopping = false;

    /**
     * フォワーダーのファイルアップロード結果に応じたイベントリスナ
     */
    private ForwarderController.ForwardingCallback ftpTransferListener = new ForwarderController.ForwardingCallback() {
        // Called with the result of each forwarded upload; error types not named in the switch are
        // ignored.
        @Override
        public void onForwardingResult(ForwarderController.ForwardingCallbackErrorType errorType) {
            super.onForwardingResult(errorType);
            final ForwarderController forwarder = ForwarderController.getInstance();

            switch (errorType) {
                case FORWARDING_CALLBACK_ERROR_TYPE_UPLOAD_OK:
                    // Only a successful upload resets the counter; a successful reconnect leaves
                    // it as it is.
                    retryCount = 0;
                    break;

                case FORWARDING_CALLBACK_ERROR_TYPE_DST_UPLOAD_DATA_CONNECTION_ERROR:
                case FORWARDING_CALLBACK_ERROR_TYPE_DST_UPLOAD_ERROR:
                    logger.error("File upload error.");
                    // The counter is shared with the connection callback, so upload and connect
                    // failures add up together. Example: five failures raise it from 0 to 5, and
                    // the sixth sees 5 <= 5 and gives up.
                    if (5 <= retryCount) {
                        retryCount = 0;
                        // The reported fail status tells a data-socket error apart from any other
                        // upload error.
                        if (ForwarderController.ForwardingCallbackErrorType.FORWARDING_CALLBACK_ERROR_TYPE_DST_UPLOAD_DATA_CONNECTION_ERROR == errorType) {
                            // FTPのデータ用ソケット関連エラー
                            forwarder.sendForwardingFailure(
                                    StoragePaths.ForwarderStatus.FORWARDER_STATUS_TRANSFER_FAIL,
                                    StoragePaths.ForwarderFailStatus.FORWARDER_FAIL_STATUS_DST_UPLOAD_DATA_CONNECTION_ERROR);
                        } else {
                            forwarder.sendForwardingFailure(
                                    StoragePaths.ForwarderStatus.FORWARDER_STATUS_TRANSFER_FAIL,
                                    StoragePaths.ForwarderFailStatus.FORWARDER_FAIL_STATUS_DST_UPLOAD_ERROR);
                        }
                        // アップロード情報のクリア
                        forwarder.clearDownloads();
                        // 通知プロセスの失敗を記録
                        notifyFailed = true;
                    } else {
                        // リトライ回数を加算
                        ++retryCount;
                    }
                    // Both branches fall through to a reconnect, so a reconnect is attempted even
                    // after giving up. No break is needed because this is the last case.
                    logger.debug("FTP connection retry (" + retryCount + ")");
                    retryFtpConnection();
            }
        }
    };

    /**
     * FTPリトライ結果に応じたイベントリスナ
     */
    private ForwarderController.ConnectingCallback ftpConnectListener = new ForwarderController.ConnectingCallback() {
        // Receives the outcome of each reconnectCellular call made by retryFtpConnection.
        @Override
        public void onConnectingError(ForwarderController.FtpConnectingCallbackErrorType errorType) {
            super.onConnectingError(errorType);
            if (ForwarderController.FtpConnectingCallbackErrorType.FTP_CONNECTING_CALLBACK_ERROR_TYPE_OK == errorType) {
                // After giving up on a file, a good connection moves on to the next file and
                // clears the flag so this happens once per failure.
                if (notifyFailed) {
                    logger.error("After Notify Fail. Restart Request Next File.");
                    ForwarderController.getInstance().requestNextFileSoon();
                    notifyFailed = false;
                } else {
                    // A positive counter means an upload was interrupted, so the upload resumes.
                    // With a zero counter nothing is restarted.
                    if (0 < retryCount) {
                        logger.debug("Restart file uploading.");
                        ForwarderController.getInstance().resumeUpload();
                    }
                }
            } else {
                // The same five-retry limit as for uploads, with the fail status chosen by
                // connection error type. Unrecognised types are reported as a receive-side connect
                // error.
                if (5 <= retryCount) {
                    final ForwarderController forwarder = ForwarderController.getInstance();
                    retryCount = 0;
                    if (ForwarderController.FtpConnectingCallbackErrorType.FTP_CONNECTING_CALLBACK_ERROR_TYPE_DST_CONNECT_ERROR == errorType) {
                        forwarder.sendForwardingFailure(
                                StoragePaths.ForwarderStatus.FORWARDER_STATUS_TRANSFER_FAIL,
                                StoragePaths.ForwarderFailStatus.FORWARDER_FAIL_STATUS_DST_CONNECT_ERROR);
                    } else if (ForwarderController.FtpConnectingCallbackErrorType.FTP_CONNECTING_CALLBACK_ERROR_TYPE_DST_CERTIFICATION_ERROR == errorType) {
                        forwarder.sendForwardingFailure(
                                StoragePaths.ForwarderStatus.FORWARDER_STATUS_TRANSFER_FAIL,
                                StoragePaths.ForwarderFailStatus.FORWARDER_FAIL_STATUS_DST_CERTIFICATION_ERROR);
                    } else {
                        forwarder.sendForwardingFailure(
                                StoragePaths.ForwarderStatus.FORWARDER_STATUS_TRANSFER_FAIL,
                                StoragePaths.ForwarderFailStatus.FORWARDER_FAIL_STATUS_RCV_CONNECT_ERROR);
                    }
                    forwarder.clearDownloads();

                    // Unlike the upload path, giving up here also marks the file list as not
                    // transferring.
                    FileListController.getInstance().setTransferring(false);
                    notifyFailed = true;
                } else {
                    // リトライ回数を加算
                    ++retryCount;
                }

                // Runs after both the give-up and the count-up branches, so this callback and
                // retryFtpConnection keep calling each other until a connection succeeds or
                // forwarding stops.
                retryFtpConnection();
            }
        }
    };

    /**
     * An empty subclass that overrides nothing; onStartCommand installs it as the file list
     * listener.
     */
    private FileListController.Listener smafitFileListener = new FileListController.Listener() {
    };

    /**
     * 受信した通知情報を処理するリスナ
     */
    private NotificationManager2.NotificationReceiver notifyListener = new NotificationManager2.NotificationReceiver() {
        // Registered in onCreate for both the file list controller and device discovery
        // notifications. Messages carrying neither key are ignored.
        @Override
        public void onReceiveNotifyMessage(NotificationManager2.NotificationMessage message) {
            Set set = message.keys();
            if (set.contains("NOTIFICATION_MSGKEY_FILELIST_CONTROLLER")) {
                if (message.getString("NOTIFICATION_MSGKEY_FILELIST_CONTROLLER").equals("NOTIFICATION_MSG_UPDATE_SENDER_FAIL")) {
                    String cancelFileName = message.getString("SENDER_FAIL_KEY_CANCEL_FILE");
                    String forwarderAddress = message.getString("FORWARDER_FAIL_KEY_FORWARDER_ADDRESS");
                    logger.debug("Notify upload cancel., cancelFileName: " + cancelFileName + " forwarderAddress: " + forwarderAddress);
                    // Passes the failed sender's address and cancelled file name to the server;
                    // the server must have been created in onCreate.
                    server.cancelForwarderUpload(forwarderAddress, cancelFileName);
                }
            } else if (set.contains("NOTIFICATION_MSGKEY_DEVICE_DISCOVERY")) {
                String action = message.getString("NOTIFICATION_MSGKEY_DEVICE_DISCOVERY");
                if (action.equals("NOTIFICATION_MSG_UPDATE_FORWARDER_DEVICE_LIST")) {
                    // フォワーダー対象の端末情報を格納
                    DistributorOperatingService.this.forwarderDevices = (ArrayList) DeviceDiscoveryManager.getInstance().getForwarderDevices().clone();
                    int count = DeviceDiscoveryManager.getInstance().getTransferDeviceCount();
                    logger.debug("Forwarder端末の追加　端末数：" + count);
                    // Broadcasts the current transfer device count after a device is added.
                    CreateNotifyData.notifyMmltLinkNum(count);
                } else if (action.equals("NOTIFICATION_MSG_UPDATE_FORWARDER_FAIL_STATUS")) {
                    // On a fail status only the count is reported; the stored device list is not
                    // refreshed.
                    int count = DeviceDiscoveryManager.getInstance().getTransferDeviceCount();
                    logger.debug("Forwarder端末の削除　端末数：" + count);
                    CreateNotifyData.notifyMmltLinkNum(count);
                }
            }
        }
    };

    /**
     * 送信に失敗した場合にFTPのリトライ処理を行う
     */
    private void retryFtpConnection() {
        ForwarderController forwarder = ForwarderController.getInstance();
        // Stops the retry loop once forwarding has ended, with no wait and no reconnect.
        if (!forwarder.isForwarding()) {
            logger.debug("Forwarder機能停止中はリトライ処理を行わない");
            return;
        }

        logger.debug("Retry FTP connection.");
        // Blocks the calling callback thread for two seconds before each reconnect.
        waitForRetry();

        try {
            forwarder.reconnectCellular(ftpConnectListener);
        } catch (Exception e) {
            logger.error("FTP connecting retry error.");
            e.printStackTrace();
            // An exception from reconnectCellular ends retrying at once, with the same cleanup as
            // the five-retry limit.
            retryCount = 0;
            forwarder.sendForwardingFailure(
                    StoragePaths.ForwarderStatus.FORWARDER_STATUS_TRANSFER_FAIL,
                    StoragePaths.ForwarderFailStatus.FORWARDER_FAIL_STATUS_RCV_CONNECT_ERROR);
            forwarder.clearDownloads();
            FileListController.getInstance().setTransferring(false);
            notifyFailed = true;
        }
    }

    /**
     * リトライ処理前の待ち合わせ
     */
    private synchronized void waitForRetry() {
        try {
            // Synchronized on the service, so concurrent retries wait one after another. An
            // interrupt only ends the wait early, and the retry still goes ahead.
            Thread.sleep(2000L);
            logger.debug("2 seconds wait by retry");
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * onCreate処理
     */
    @Override
    public void onCreate() {
        super.onCreate();
        logger.debug("onCreate");
        // Collects the startup status and is sent once after both sockets have been attempted.
        NotificationManager2.NotificationMessage message = new NotificationManager2.NotificationMessage("NOTIFICATION_NAME_DISTRIBUTOR_OPERATING_SERVICE");
        try {
            server = new SmafitWebSocketServer();
            // Allows the listening address to be bound again, for example when the service is
            // recreated soon after a stop.
            server.setReuseAddr(true);
            server.start();
        } catch (Exception e) {
            logger.error("onCreate Exception");
            // Status values are sent as enum ordinals: OK is 0 and NG is 1.
            message.putObject("NOTIFICATION_MSGKEY_DISTRIBUTOR_OPERATING_SERVICE_STATUS",
                    WebSocketStatus.WEB_SOCKET_STATUS_NG.ordinal());
            e.printStackTrace();
        }
        try {
            // Connects to a WebSocket endpoint on the loopback address, port 8081. Only a
            // malformed URI is caught here.
            client = SmafitWebSocketClient.createInstance(new URI("ws://127.0.0.1:8081/"));
            client.connect();
        } catch (URISyntaxException e) {
            logger.error("onCreate URISyntaxException");
            message.putObject("NOTIFICATION_MSGKEY_DISTRIBUTOR_OPERATING_SERVICE_STATUS",
                    WebSocketStatus.WEB_SOCKET_STATUS_NG.ordinal());
            e.printStackTrace();
        }
        FileUploadControl.getInstance().start();

        // 起動モードの反映
        GlobalData.putData(Key.MMLT_CONNECT_MODE, StoragePaths.ConnectMode2.CONNECT_MODE_DISTRIBUTOR.ordinal());
        // 前回のアプリ状態の保存
        AppPreferences.setLastBootMmltConnectMode(true);

        // OK is added only if neither socket step recorded NG, so a single failure leaves the
        // status NG.
        if (!message.keys().contains("NOTIFICATION_MSGKEY_DISTRIBUTOR_OPERATING_SERVICE_STATUS")) {
            message.putObject("NOTIFICATION_MSGKEY_DISTRIBUTOR_OPERATING_SERVICE_STATUS",
                    WebSocketStatus.WEB_SOCKET_STATUS_OK.ordinal());
        }
        NotificationManager2.getInstance().send(message);

        NotificationManager2 manager = NotificationManager2.getInstance();
        // The listener is registered after the status is sent, and the same instance serves both
        // notification names. onDestroy removes both registrations with unregisterAll.
        manager.register("NOTIFICATION_NAME_FILELIST_CONTROLLER", notifyListener);
        manager.register("NOTIFICATION_NAME_DEVICE_DISCOVERY", notifyListener);
    }

    /**
     * onDestroy処理
     */
    @Override
    public void onDestroy() {
        logger.debug("onDestroy");
        // 起動モードの反映
        GlobalData.putData(Key.MMLT_CONNECT_MODE, StoragePaths.ConnectMode2.CONNECT_MODE_NONE.ordinal());
        CreateNotifyData.notifyMmltStatus(false);
        // Overwrites any stored receiving error with an empty string.
        GlobalData.putData(Key.NLFT_RECEIVING_ERROR, "");
        FileUploadControl.getInstance().stop();

        FileListController.getInstance().stop();

        // Forwarder機能停止
        if (ForwarderController.getInstance() != null) {
            // Stops forwarding before the sockets close, so no retry loop keeps running against a
            // closed service.
            ForwarderController.getInstance().stopForwarding();
        }

        SmafitWebSocketClientListener clientListener = SmafitWebSocketClientListener.getInstance();
        if (clientListener != null) {
            // Drops the request data the client listener holds, if a listener exists.
            clientListener.clearSmafitWebSocketRequestDataInfoMap();
        }

        // SmafitWebSocketServer停止
        try {
            if (server != null) {
                server.stop();
            }
            // The client is closed only while its connection is open.
            if (client != null && client.isOpen()) {
                client.close();
            }
        } catch (InterruptedException e) {
            logger.error("onDestroy InterruptedException");
            e.printStackTrace();
        }

        FileListController.getInstance().setTransferring(false);
        NotificationManager2.getInstance().unregisterAll(notifyListener);

        // Skipped when onTaskRemoved has already called stopSelf.
        if (!stopping) {
            stopSelf();
        }

        super.onDestroy();
    }

    /**
     * onStartCommand処理
     * @param intent intent to execute
     * @param flags Flag number for execution
     * @param startId The ID of the request to start execution
     * @return Service flag number
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        logger.debug("onStartCommand");

        // フォワーダー機能の開始
        ForwarderController forwarder = ForwarderController.getInstance();
        // Registers the upload callback when forwarding starts, and the connection callback that
        // the retry path relies on. Each start command registers them again.
        forwarder.startForwarding(ftpTransferListener);
        forwarder.setConnectingCallback(ftpConnectListener);
        FileListController.setListener(smafitFileListener);

        // 常駐メッセージの表示
        Notification notification = NotificationHelper.createNotification(
                DistributorOperatingService.class,
                NotificationHelper.RequestCode.LOCAL_NOTIFICATION_REQUEST_CODE_START_SERVICE);
        // Goes to the foreground only when the helper returns a notification, and uses the request
        // code's ordinal as the notification id.
        if (null != notification) {
            startForeground(NotificationHelper.RequestCode.LOCAL_NOTIFICATION_REQUEST_CODE_START_SERVICE.ordinal(), notification);
        }

        // Android does not recreate the service after the process is killed unless start intents
        // are still pending.
        return Service.START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intents) {
        logger.debug("onUnbind");
        return super.onUnbind(intents);
    }

    @Override
    public IBinder onBind(Intent intent) {
        logger.debug("onBind");
        // Returns the same LocalBinder to every client that binds.
        return binder;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        logger.debug("onTaskRemoved");
        // The stopping flag makes this run once and tells onDestroy not to call stopSelf again.
        // Removing the foreground notification here takes it away together with the task.
        if (!stopping) {
            stopForeground(Service.STOP_FOREGROUND_REMOVE);
            stopSelf();
            stopping = true;
        }
    }

    /**
     * WebSocket status.
     */
    public enum WebSocketStatus {
        /**
         * 正常
         */
        WEB_SOCKET_STATUS_OK,
        /**
         * 異常
         */
        WEB_SOCKET_STATUS_NG
    }

    /**
     * Local binder class
     */
    public class LocalBinder extends Binder {

    }
}
