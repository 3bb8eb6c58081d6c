/*
 * Runs forwarding as a foreground Android service. It starts the singleton ForwarderController and
 * answers its transfer-result and FTP-connection callbacks with limited retries. Download, upload
 * and completion-notice failures each keep a separate counter. When a counter runs out, the
 * service reports a transfer failure, clears the download paths, sets restartPending, broadcasts
 * the status through NotificationManager2 and stops forwarding. The next successful connection
 * callback then picks its action from restartPending and the counters. When completion-notice
 * retries run out, distributor discovery is also restarted, and notifyObserver retargets the
 * connection before retrying.
 */
package com.draratro.promobile.ccpmobile.service;

import app.camera.GlobalData;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import discovery.DeviceDiscoveryManager;

import forwarder.ForwarderController;
import forwarder.ForwarderDevice;

import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.data.classes.SearchMode;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2;
import com.draratro.promobile.ccpmobile.common.utilities.NotificationHelper;
import com.draratro.promobile.ccpmobile.common.utilities.StoragePaths;
import com.draratro.promobile.ccpmobile.smafit.file.FileListController;
import com.draratro.promobile.ccpmobile.task.module.websocket.SmafitWebSocketClient;
import com.draratro.promobile.ccpmobile.task.module.websocket.SmafitWebSocketClientListener;

import org.java_websocket.client.WebSocketClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;

/**
 * Forwarder動作サービス
 */
public class ForwarderOperatingService extends Service {
    /**
     * Assigned in onStartCommand. Both callbacks and retryForwarding dereference it without a null
     * check, so they depend on onStartCommand having run first.
     */
    ForwarderController forwardingManager;
    /**
     * Assigned only when completion-notice retries run out, and read later by notifyObserver.
     */
    private DeviceDiscoveryManager deviceSearcher;

    /**
     * Each counter counts consecutive failures of one kind and goes back to 0 on the matching OK
     * result or when it gives up. For example, five failures raise the count from 0 to 5; the
     * sixth failure sees 5 <= 5 and gives up, so five retries are made.
     */
    private int downloadRetryCount = 0;
    private int uploadRetryCount = 0;
    private int completeRetryCount = 0;

    /**
     * Set true when retries run out. It is consumed by the next OK connection callback, which then
     * requests the next file instead of retrying the failed one.
     */
    private boolean restartPending = false;
    /**
     * Set only in onTaskRemoved. Once set, forwardingCallback ignores every result and onDestroy
     * skips its own stopSelf call.
     */
    private boolean stopped = false;

    // バインド用
    private final IBinder binder = new LocalBinder();

    /**
     * Chooses which link retryForwarding reconnects: UPLOAD uses reconnectCellular and DOWNLOAD
     * uses reconnectWifi.
     */
    private enum RetryType {
        RETRY_FORWARDING_TYPE_DOWNLOAD,
        RETRY_FORWARDING_TYPE_UPLOAD,
    }
    private static final Logger logger = LoggerFactory.getLogger(ForwarderOperatingService.class);

    /**
     * Passed to startForwarding in onStartCommand. Its counters share state with
     * ftpConnectingCallback, which decides between retry and restart from the same fields.
     */
    private ForwarderController.ForwardingCallback forwardingCallback = new ForwarderController.ForwardingCallback() {
        /**
         * Forward処理結果受信
         *
         * @param resultType
         *            Forward処理結果
         */
        @Override
        public void onForwardingResult(ForwarderController.ForwardingCallbackErrorType resultType) {
            super.onForwardingResult(resultType);

            // After the task has been removed, results are dropped so that no retry or failure
            // report starts.
            if (stopped == true) {
                return;
            }

            switch (resultType)
            {
                // A success clears only its own counter, so a download success does not reset
                // pending upload retries.
                case FORWARDING_CALLBACK_ERROR_TYPE_DOWNLOAD_OK:
                {
                    downloadRetryCount = 0;
                }
                break;

                case FORWARDING_CALLBACK_ERROR_TYPE_UPLOAD_OK:
                {
                    uploadRetryCount = 0;
                }
                break;

                case FORWARDING_CALLBACK_ERROR_TYPE_COMPLETE_OK:
                {
                    completeRetryCount = 0;
                }
                break;

                case FORWARDING_CALLBACK_ERROR_TYPE_DST_DOWNLOAD_ERROR:
                {
                    // Download transfer errors share downloadRetryCount with destination
                    // connection errors in ftpConnectingCallback, so a mix of both kinds counts
                    // toward the same limit of five.
                    if(5 <= downloadRetryCount) {
                        logger.debug("download error retry max.");
                        downloadRetryCount = 0;

                        forwardingManager.sendForwardingFailure(StoragePaths.ForwarderStatus.FORWARDER_STATUS_TRANSFER_FAIL,
                                StoragePaths.ForwarderFailStatus.FORWARDER_FAIL_STATUS_DST_DOWNLOAD_ERROR);
                        // ダウンロードパスクリア
                        forwardingManager.clearDownloads();

                        // With this set, the next OK connection callback calls requestNextFileSoon
                        // instead of retryDownload or resumeUpload.
                        restartPending = true;

                        // This message carries the ordinal of the specific error. stopForwarding
                        // then sends a second message on the same key with the DST_ERROR_RETRY_MAX
                        // ordinal, so listeners receive both in that order.
                        NotificationManager2.NotificationMessage notification = new NotificationManager2.NotificationMessage("NOTIFICATION_NAME_FORWARDER_OPERATING_SERVICE");
                        notification.putObject("NOTIFICATION_MSGKEY_FORWARDER_OPERATING_FORWARDING_STATUS", resultType.ordinal());
                        NotificationManager2.getInstance().send(notification);

                        stopForwarding(ForwarderController.ForwardingCallbackErrorType.FORWARDING_CALLBACK_ERROR_TYPE_DST_ERROR_RETRY_MAX);
                        return;
                    }

                    // retryForwarding sleeps two seconds on this callback's thread before it
                    // reconnects.
                    ++downloadRetryCount;
                    logger.debug("FTP downloader connection retry (" + downloadRetryCount + ")");
                    retryForwarding(RetryType.RETRY_FORWARDING_TYPE_DOWNLOAD);
                }
                break;

                case FORWARDING_CALLBACK_ERROR_TYPE_DST_UPLOAD_ERROR:
                // Both upload error kinds share one counter. The failure status sent at the limit
                // is chosen from which of the two arrived last.
                case FORWARDING_CALLBACK_ERROR_TYPE_DST_UPLOAD_DATA_CONNECTION_ERROR:
                {
                    if(5 <= uploadRetryCount) {
                        logger.debug("upload error retry max.");
                        uploadRetryCount = 0;

                        if(ForwarderController.ForwardingCallbackErrorType.FORWARDING_CALLBACK_ERROR_TYPE_DST_UPLOAD_DATA_CONNECTION_ERROR == resultType) {
                            forwardingManager.sendForwardingFailure(StoragePaths.ForwarderStatus.FORWARDER_STATUS_TRANSFER_FAIL,
                                    StoragePaths.ForwarderFailStatus.FORWARDER_FAIL_STATUS_DST_UPLOAD_DATA_CONNECTION_ERROR);
                        }
                        else{
                            forwardingManager.sendForwardingFailure(StoragePaths.ForwarderStatus.FORWARDER_STATUS_TRANSFER_FAIL,
                                    StoragePaths.ForwarderFailStatus.FORWARDER_FAIL_STATUS_DST_UPLOAD_ERROR);
                        }
                        // ダウンロードパスクリア
                        forwardingManager.clearDownloads();

                        restartPending = true;

                        NotificationManager2.NotificationMessage notification = new NotificationManager2.NotificationMessage("NOTIFICATION_NAME_FORWARDER_OPERATING_SERVICE");
                        notification.putObject("NOTIFICATION_MSGKEY_FORWARDER_OPERATING_FORWARDING_STATUS", resultType.ordinal());
                        NotificationManager2.getInstance().send(notification);

                        stopForwarding(ForwarderController.ForwardingCallbackErrorType.FORWARDING_CALLBACK_ERROR_TYPE_DST_ERROR_RETRY_MAX);
                        return;
                    }

                    ++uploadRetryCount;
                    logger.debug("FTP uploader connection retry (" + uploadRetryCount + ")");
                    retryForwarding(RetryType.RETRY_FORWARDING_TYPE_UPLOAD);
                }
                break;
                case FORWARDING_CALLBACK_ERROR_TYPE_DST_FORWARD_COMPLETE_ERROR:
                {
                    // リトライ回数超えた場合は再度デバイスサーチしてからリトライ
                    if(5 <= completeRetryCount) {
                        logger.debug("No response from Distributor Reconnect.");
                        completeRetryCount = 0;

                        forwardingManager.sendForwardingFailure(StoragePaths.ForwarderStatus.FORWARDER_STATUS_TRANSFER_FAIL,
                                StoragePaths.ForwarderFailStatus.FORWARDER_FAIL_STATUS_DST_FORWARD_COMPLETE_ERROR);

                        // ダウンロードパスクリア
                        forwardingManager.clearDownloads();

                        // デバイスサーチ
                        deviceSearcher = DeviceDiscoveryManager.getInstance();

                        // 通知先登録
                        NotificationManager2.getInstance().register("NOTIFICATION_NAME_DEVICE_DISCOVERY_RECONNECT", notifyObserver);
                        // The receiver is registered before the search restarts, so a list update
                        // produced by the new search can reach it. Stopping first makes the
                        // distributor search begin afresh with reconnect enabled.
                        deviceSearcher.stopSearch();
                        deviceSearcher.enableReconnect();
                        deviceSearcher.startSearch(SearchMode.SEARCH_MODE_DISTRIBUTOR);

                        // notifyObserver later calls a download retry, and because this flag is
                        // set, that retry's successful connection goes to requestNextFileSoon.
                        restartPending = true;

                        logger.debug("Research device.");

                        NotificationManager2.NotificationMessage notification = new NotificationManager2.NotificationMessage("NOTIFICATION_NAME_FORWARDER_OPERATING_SERVICE");
                        notification.putObject("NOTIFICATION_MSGKEY_FORWARDER_OPERATING_FORWARDING_STATUS", resultType.ordinal());
                        NotificationManager2.getInstance().send(notification);

                        stopForwarding(ForwarderController.ForwardingCallbackErrorType.FORWARDING_CALLBACK_ERROR_TYPE_DST_ERROR_RETRY_MAX);
                        return;
                    }

                    // No two-second wait happens here. The notice is resent right away on the
                    // callback thread.
                    ++completeRetryCount;
                    logger.debug("FTP upload complete notification retry (" + completeRetryCount + ")");
                    forwardingManager.resendUploadComplete();
                }
                break;
                // Unknown errors stop forwarding at once, with no counter, no failure report and
                // no restartPending.
                case FORWARDING_CALLBACK_ERROR_TYPE_DST_UNKNOWN_ERROR:
                    // 処理停止通知
                    stopForwarding(ForwarderController.ForwardingCallbackErrorType.FORWARDING_CALLBACK_ERROR_TYPE_DST_UNKNOWN_ERROR);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Registered only when the complete-notice retries run out, and deviceSearcher is assigned
     * just before that registration. It stays registered until a non-empty distributor list
     * arrives or the service is destroyed.
     */
    private NotificationManager2.NotificationReceiver notifyObserver = new NotificationManager2.NotificationReceiver() {
        /**
         * 通知メッセージ受信
         *
         * @param message
         *            メッセージ情報
         */
        @Override
        public void onReceiveNotifyMessage(NotificationManager2.NotificationMessage message) {

            logger.debug("notifyReceiver.");
            String messageValue = message.getString("NOTIFICATION_MSGKEY_DEVICE_DISCOVERY");

            // Only distributor list updates are acted on. Any other discovery message is just
            // logged, and the receiver stays registered.
            if (messageValue.equals("NOTIFICATION_MSG_UPDATE_DISTRIBUTOR_DEVICE_LIST")) {
                // 検出デバイス一覧取得
                ArrayList<ForwarderDevice> deviceList = (ArrayList<ForwarderDevice>)deviceSearcher.getDistributorDevices().clone();
                // An empty list returns without unregistering, so the receiver waits for the next
                // update.
                if(0 == deviceList.size()) {
                    logger.debug("Device list size 0.");
                    return;
                }

                // 検出したデバイス情報
                ForwarderDevice deviceInfo = deviceList.get(0);
                // The first discovered distributor is compared with the current target. The
                // current object is changed in place and then handed back through
                // setForwarderConnection.
                ForwarderDevice currentDeviceInfo = forwardingManager.getForwarderConnection();

                // 現在登録されている情報と差異が発生したら更新
                if(currentDeviceInfo.getIpAddress().equals(deviceInfo.getIpAddress())
                        && (currentDeviceInfo.getName().equals(deviceInfo.getName()))
                        && (currentDeviceInfo.getPort() == deviceInfo.getPort())) {
                    logger.debug("Same device.");
                }else {
                    currentDeviceInfo.setIpAddress(deviceInfo.getIpAddress());
                    currentDeviceInfo.setName(deviceInfo.getName());
                    currentDeviceInfo.setPort(deviceInfo.getPort());

                    forwardingManager.setForwarderConnection(currentDeviceInfo);

                    logger.debug("Update device parameter.");
                }

                // 再接続しないように設定
                deviceSearcher.disableReconnect();

                // 通知登録解除
                NotificationManager2.getInstance().unregisterAll(notifyObserver);

                // 再接続実施
                retryForwarding(RetryType.RETRY_FORWARDING_TYPE_DOWNLOAD);
                // Before this retry, reconnect was disabled and the receiver unregistered, so
                // later list updates cannot start another one. The retry reconnects over Wi-Fi.
                logger.debug("RetryForwarding. notifyReceiver end.");
            }
            else {
                logger.debug("notifyReceiver end.");
            }
        }
    };

    // Forwarding接続コールバック生成
    private ForwarderController.ConnectingCallback ftpConnectingCallback = new ForwarderController.ConnectingCallback() {
        /**
         * 接続処理結果受信
         *
         * @param resultType
         *            接続処理結果
         */
        @Override
        public void onConnectingError(
                ForwarderController.FtpConnectingCallbackErrorType resultType) {
            // Unlike forwardingCallback, this callback does not check stopped.
            super.onConnectingError(resultType);

            switch (resultType)
            {
                case FTP_CONNECTING_CALLBACK_ERROR_TYPE_OK:
                {
                    // The order of checks sets priority: restartPending first, then downloads,
                    // then uploads. If both counters are nonzero, only the download is retried.
                    // The counters are not reset here; they clear on OK transfer results or at the
                    // limit.
                    if(restartPending == true) {
                        // 再起動
                        logger.debug("Restart request next forward file.");
                        forwardingManager.requestNextFileSoon();
                        // Auto-unboxed to false, so the restart is requested only once per
                        // give-up.
                        restartPending = Boolean.FALSE;
                    }else  if(0 < downloadRetryCount)
                    {
                        logger.debug("Start download retry.");
                        forwardingManager.retryDownload();
                    }else  if(0 < uploadRetryCount)
                    {
                        logger.debug("Start upload retry.");
                        forwardingManager.resumeUpload();
                    }
                }
                break;

                case FTP_CONNECTING_CALLBACK_ERROR_TYPE_DST_CONNECT_ERROR:
                // Destination connection and certificate errors use downloadRetryCount and
                // reconnect over Wi-Fi through retryForwarding.
                case FTP_CONNECTING_CALLBACK_ERROR_TYPE_DST_CERTIFICATION_ERROR:
                {
                    if(5 <= downloadRetryCount) {
                        logger.debug("FTP download connection retry max, notify error.");
                        downloadRetryCount = 0;

                        if(ForwarderController.FtpConnectingCallbackErrorType.FTP_CONNECTING_CALLBACK_ERROR_TYPE_DST_CONNECT_ERROR == resultType) {
                            forwardingManager.sendForwardingFailure(StoragePaths.ForwarderStatus.FORWARDER_STATUS_TRANSFER_FAIL,
                                    StoragePaths.ForwarderFailStatus.FORWARDER_FAIL_STATUS_DST_CONNECT_ERROR);
                        }    else {
                            forwardingManager.sendForwardingFailure(StoragePaths.ForwarderStatus.FORWARDER_STATUS_TRANSFER_FAIL,
                                    StoragePaths.ForwarderFailStatus.FORWARDER_FAIL_STATUS_DST_CERTIFICATION_ERROR);
                        }
                        // ダウンロードパスクリア
                        forwardingManager.clearDownloads();

                        // Only the connection-error give-ups clear the transferring flag; the
                        // transfer-error give-ups in forwardingCallback leave it unchanged.
                        FileListController.getInstance().setTransferring(Boolean.FALSE);

                        // 次回接続成功時に再開
                        restartPending = Boolean.TRUE;

                        NotificationManager2.NotificationMessage notification = new NotificationManager2.NotificationMessage("NOTIFICATION_NAME_FORWARDER_OPERATING_SERVICE");
                        // This uses the FTP status key and an FtpConnectingCallbackErrorType
                        // ordinal, while stopForwarding then sends a ForwardingCallbackErrorType
                        // ordinal under the forwarding status key.
                        notification.putObject("NOTIFICATION_MSGKEY_FORWARDER_OPERATING_FTP_STATUS", resultType.ordinal());
                        NotificationManager2.getInstance().send(notification);

                        stopForwarding(ForwarderController.ForwardingCallbackErrorType.FORWARDING_CALLBACK_ERROR_TYPE_DST_ERROR_RETRY_MAX);
                        return;
                    }

                    ++downloadRetryCount;
                    logger.debug("FTP download connection retry (" + downloadRetryCount + ")");
                    retryForwarding(RetryType.RETRY_FORWARDING_TYPE_DOWNLOAD);
                }
                break;

                case FTP_CONNECTING_CALLBACK_ERROR_TYPE_RCV_CONNECT_ERROR:
                // Receiver-side connection and certificate errors use uploadRetryCount and
                // reconnect over cellular.
                case FTP_CONNECTING_CALLBACK_ERROR_TYPE_RCV_CERTIFICATION_ERROR:
                {
                    if(5 <= uploadRetryCount) {
                        logger.debug("FTP upload connection retry max, notify error.");
                        uploadRetryCount = 0;

                        if(ForwarderController.FtpConnectingCallbackErrorType.FTP_CONNECTING_CALLBACK_ERROR_TYPE_RCV_CONNECT_ERROR == resultType) {
                            forwardingManager.sendForwardingFailure(StoragePaths.ForwarderStatus.FORWARDER_STATUS_TRANSFER_FAIL,
                                    StoragePaths.ForwarderFailStatus.FORWARDER_FAIL_STATUS_RCV_CONNECT_ERROR);
                        }
                        else {
                            forwardingManager.sendForwardingFailure(StoragePaths.ForwarderStatus.FORWARDER_STATUS_TRANSFER_FAIL,
                                    StoragePaths.ForwarderFailStatus.FORWARDER_FAIL_STATUS_RCV_CERTIFICATION_ERROR);
                        }
                        // ダウンロードパスクリア
                        forwardingManager.clearDownloads();

                        FileListController.getInstance().setTransferring(Boolean.FALSE);

                        // 次回接続成功時に再開
                        restartPending = Boolean.TRUE;

                        NotificationManager2.NotificationMessage notification = new NotificationManager2.NotificationMessage("NOTIFICATION_NAME_FORWARDER_OPERATING_SERVICE");
                        notification.putObject("NOTIFICATION_MSGKEY_FORWARDER_OPERATING_FTP_STATUS", resultType.ordinal());
                        NotificationManager2.getInstance().send(notification);

                        stopForwarding(ForwarderController.ForwardingCallbackErrorType.FORWARDING_CALLBACK_ERROR_TYPE_DST_ERROR_RETRY_MAX);
                        return;
                    }

                    ++uploadRetryCount;
                    logger.debug("FTP upload connection retry (" + uploadRetryCount + ")");
                    retryForwarding(RetryType.RETRY_FORWARDING_TYPE_UPLOAD);
                }
                break;

                default:
                    break;
            }
        }
    };


    /**
     * Synchronized on the service, so it cannot run during a waitForRetry sleep. It resets the
     * connect mode, stops the controller, closes the WebSocket singleton and broadcasts the given
     * result. It neither sets stopped nor stops the service.
     */
    private synchronized void stopForwarding(ForwarderController.ForwardingCallbackErrorType forwardingResult)
    {
        GlobalData.putData(Key.MMLT_CONNECT_MODE, StoragePaths.ConnectMode2.CONNECT_MODE_NONE.ordinal());

        if (null != forwardingManager) {
            // 処理停止要求
            forwardingManager.stopForwarding();

        }
        // WebSocket切断
        WebSocketClient webSocketClient = SmafitWebSocketClient.getInstance();
        if (null != webSocketClient) {
            webSocketClient.close();
        }

        NotificationManager2.NotificationMessage notification = new NotificationManager2.NotificationMessage("NOTIFICATION_NAME_FORWARDER_OPERATING_SERVICE");
        notification.putObject("NOTIFICATION_MSGKEY_FORWARDER_OPERATING_FORWARDING_STATUS", forwardingResult.ordinal());
        NotificationManager2.getInstance().send(notification);
    }

    // FTP接続をリトライする
    private void retryForwarding(RetryType type)
    {
        // 停止要求中の場合処理しない
        if(!forwardingManager.isForwarding())
        {
            logger.debug("Forwarder機能停止中はリトライ処理を行わない");
            return;
        }
        // リトライ
        logger.debug("Retry FTP connection.");

        // リトライ前に2秒待機
        waitForRetry();
        // result becomes false only if a reconnect call throws. The exception is caught here and
        // reported as a status broadcast, not passed to the calling callback. The counter keeps
        // the value it was raised to.
        boolean result = true;
        try {
            switch(type)
            {
                // Upload retries reconnect the cellular link and download retries reconnect Wi-Fi;
                // the outcome arrives later through ftpConnectingCallback.
                case RETRY_FORWARDING_TYPE_UPLOAD:
                {
                    forwardingManager.reconnectCellular(ftpConnectingCallback);
                }
                break;
                case RETRY_FORWARDING_TYPE_DOWNLOAD:
                {
                    forwardingManager.reconnectWifi(ftpConnectingCallback);
                }
                break;

                default:
                    break;

            }
        }
        catch (Exception e) {
            logger.error("FTP retry connection is fail.");
            e.printStackTrace();
            result = false;
        }
        if(result == false) {
            NotificationManager2.NotificationMessage notification = new NotificationManager2.NotificationMessage("NOTIFICATION_NAME_FORWARDER_OPERATING_SERVICE");
            // This failure broadcast always carries the upload-error ordinal, whatever the retry
            // type.
            notification.putObject("NOTIFICATION_MSGKEY_FORWARDER_OPERATING_FORWARDING_STATUS", ForwarderController.ForwardingCallbackErrorType.FORWARDING_CALLBACK_ERROR_TYPE_DST_UPLOAD_ERROR.ordinal());
            NotificationManager2.getInstance().send(notification);
        }
    }
    /**
     * Sleeps 2000 ms while holding the service monitor, so a stopForwarding call on another thread
     * waits until the sleep ends. An interrupt ends the wait early and the retry still goes ahead.
     */
    private synchronized  void waitForRetry() {
        try {
            Thread.sleep(2000);
            logger.debug("2 seconds wait by retry");
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    /**
     * サービスアクセス用クラス.
     *
     */
    public class LocalBinder extends Binder {
    }
    /**
     * Returns the same LocalBinder instance on every bind.
     */
    @Override
    public IBinder onBind(Intent intent) {
        logger.debug("onBind");
        return binder;
    }
    @Override
    public void onCreate() {

        super.onCreate();
        logger.debug("onCreate");
    }
    /**
     * Tears down what onStartCommand set up: the connect mode, the controller, the queued
     * WebSocket requests, the socket and the discovery receiver. Each singleton is null-checked,
     * so destroying a service that was never started does not fail on them.
     */
    @Override
    public void onDestroy() {
        logger.debug("onDestroy");

        GlobalData.putData(Key.MMLT_CONNECT_MODE, StoragePaths.ConnectMode2.CONNECT_MODE_NONE.ordinal());

        // 処理停止要求
        if (null != forwardingManager) {
            // 処理停止要求
            forwardingManager.stopForwarding();

        }
        // 保持リクエスト用キューを廃棄
        SmafitWebSocketClientListener listener = SmafitWebSocketClientListener.getInstance();
        if (null != listener) {
            listener.clearSmafitWebSocketRequestDataInfoMap();
        }

        // WebSocket切断
        WebSocketClient webSocketClient = SmafitWebSocketClient.getInstance();
        if (null != webSocketClient) {
            webSocketClient.close();
        }
        // デバイスサーチ通知登録解除
        NotificationManager2.getInstance().unregisterAll(notifyObserver);

        // Taskから削除されていなければサービスを停止
        if(false == stopped) {
            // Skipped after onTaskRemoved, because that method has already called stopSelf.
            stopSelf();
        }

        super.onDestroy();
    }
    /**
     * Each start call takes the singleton again and calls startForwarding again. The forwarding
     * callback is installed before the connecting callback.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        logger.debug("onStartCommand");

        // 通信開始リクエスト
        forwardingManager =	ForwarderController.getInstance();

        // Forward処理開始
        forwardingManager.startForwarding(forwardingCallback);

        // FTP接続状態取得
        forwardingManager.setConnectingCallback(ftpConnectingCallback);

        // Marks the app as being in forwarder mode. stopForwarding and onDestroy set the mode back
        // to NONE.
        GlobalData.putData(Key.MMLT_CONNECT_MODE, StoragePaths.ConnectMode2.CONNECT_MODE_FORWARDER.ordinal());

        // 通知作成
        Notification notification =
                NotificationHelper.createNotification(
                        ForwarderOperatingService.class,
                        NotificationHelper.RequestCode.LOCAL_NOTIFICATION_REQUEST_CODE_START_SERVICE);

        // If the helper returns null, the service keeps running without being promoted to
        // foreground.
        if(null != notification) {
            startForeground(NotificationHelper.RequestCode.LOCAL_NOTIFICATION_REQUEST_CODE_START_SERVICE.ordinal(), notification);
        }

        // START_NOT_STICKY: if the system kills the service, it is not recreated until a new start
        // request arrives.
        return Service.START_NOT_STICKY;
    }
    /**
     * サービスがTask上から削除された際に呼び出される.
     *
     * @param rootIntent
     *            サービス起動要求
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        logger.debug("onTaskRemoved");

        // The guard makes a repeated task removal do nothing. Setting stopped makes later
        // forwarding results be ignored and keeps onDestroy from calling stopSelf again.
        if(!stopped) {
            // 通知を削除
            stopForeground(Service.STOP_FOREGROUND_REMOVE);

            stopSelf();
            stopped = true;
        }
    }
    @Override
    public boolean onUnbind(Intent intent)
    {
        logger.debug("onUnbind");
        return super.onUnbind(intent);
    }
}
