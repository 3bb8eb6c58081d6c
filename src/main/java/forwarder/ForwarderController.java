/*
 * Relays files from a forwarder device to a receiver: each file is downloaded over a Wi‑Fi FTP
 * session, then uploaded over a cellular FTP session. With no forwarder connection set
 * (distributor mode), the download step is skipped and local files are uploaded directly.
 * startForwarding registers the WebSocket listener and asks for the next file. The reply either
 * starts the FTP logins (Wi‑Fi first, then cellular) or starts a download. A finished download is
 * queued in downloadedFiles and uploaded. A finished upload is reported first through a status
 * message and then through a forward-complete message; the OK reply to the latter removes the
 * queue head and asks for more. configureConnection must run before startForwarding.
 */
package forwarder;

import android.os.Handler;

import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2;
import com.draratro.promobile.ccpmobile.common.managers.ThreadManager;
import com.draratro.promobile.ccpmobile.common.utilities.FileUtils;
import com.draratro.promobile.ccpmobile.common.utilities.StoragePaths;
import com.draratro.promobile.ccpmobile.smafit.file.FileListController;
import com.draratro.promobile.ccpmobile.smafit.ftp.SmaFtpClient;
import com.draratro.promobile.ccpmobile.task.module.websocket.SmafitWebSocketClientListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("SameParameterValue")
public class ForwarderController {

	private static final Logger LOG = LoggerFactory.getLogger(ForwarderController.class);

	/**
	 * Map keys for the running total reported by the FTP client and for the still-transferring
	 * flag; both are filled by sendTransferStatus.
	 */
	private final static String WEB_SOCKET_KEY_FORWARDER_UPLOADED_TOTAL_SIZE =
			"WEB_SOCKET_KEY_FORWARDER_UPLOADED_TOTAL_SIZE";
	private final static String WEB_SOCKET_KEY_FORWARDER_UPLOADED_IS_TRANSFERRING =
			"WEB_SOCKET_KEY_FORWARDER_UPLOADED_IS_TRANSFERRING";

	/**
	 * Base directory for files in distributor mode. Upload paths are built as this directory plus
	 * the separator plus the name, and the prefix is stripped again before a name is reported.
	 */
	private static final String distributorDirectory = StoragePaths.getGuestWorkDir();
	/**
	 * Base directory for files in forwarder mode, used the same way as distributorDirectory.
	 */
	private static final String forwarderDirectory = StoragePaths.getGuestSubdirectory();

	/**
	 * Null selects distributor mode. That mode skips the download, reads files from
	 * distributorDirectory and sends WebSocket requests to the loopback address.
	 */
	private ForwarderDevice forwarderConnection;
	/**
	 * Upload target, logged in to through the cellular client.
	 */
	private ForwarderDevice receiverConnection;

	/**
	 * Client that holds the Wi‑Fi login and is later used to log out of wifiFtpSession.
	 */
	private SmaFtpClient wifiFtpClient;
	/**
	 * Client for the cellular login. It is replaced on every login, and the previous client's
	 * network callback is torn down first.
	 */
	private SmaFtpClient cellularFtpClient;
	/**
	 * Created fresh for each upload; cancelUpload asks the latest one to cancel a path.
	 */
	private SmaFtpClient uploadFtpClient;

	private ConnectingCallback connectingCallback;
	private ForwardingCallback forwardingCallback;
	private ConnectionListener connectionListener;

	/**
	 * Each handler runs one kind of delayed task: next-file timeout, the 100 ms next-file poll,
	 * the 3 s progress report and the 20 s upload timeout.
	 */
	Handler nextFileTimeoutHandler = ThreadManager.getInstance().getOrCreateHandler("next_forward_file_timeOut");
	Handler requestNextFileHandler = ThreadManager.getInstance().getOrCreateHandler("request_next_forward_file");
	Handler uploadingNotifyHandler = ThreadManager.getInstance().getOrCreateHandler("notify_ftp_uploading");
	Handler uploadTimeoutHandler = ThreadManager.getInstance().getOrCreateHandler("upload_timeout");

	/**
	 * Upload and download flags, each guarded by its own lock object and accessed only through the
	 * setters and getters at the end of the class.
	 */
	private boolean uploading;
	private boolean downloading;
	private Object uploadingLock;
	private Object downloadingLock;
	private volatile String downloadFileName;
	private volatile String uploadFileName;
	/**
	 * Last name returned by a REQUEST_NEXT_FILE reply; an empty string means there is nothing to
	 * fetch.
	 */
	private volatile String nextFile;
	/**
	 * Set when a next-file request is sent and cleared on its reply or timeout, so requestNextFile
	 * keeps only one request outstanding.
	 */
	private boolean waitingNextFile;
	/**
	 * Set when an upload completes; the next OK status reply consumes it and sends the
	 * forward-complete notification.
	 */
	private boolean statusReportPending;
	/**
	 * Set by cancelUpload while a cancel is in progress. It stops the periodic progress task and
	 * the 100 ms re-polls, and a cellular login that succeeds during a cancel finishes the cancel.
	 */
	private boolean uploadCanceling;
	/**
	 * Set when the cancel message carried senderuploadcancel; completeFileUpload then also runs
	 * finishCanceledUpload and forgets nextFile.
	 */
	private boolean senderCancelled;
	private boolean forwarding;
	/**
	 * True from the start of an upload until its complete, cancel or failure callback; while it is
	 * set, a failed cellular login does not reach the connecting callback.
	 */
	private boolean cellularUploading;
	/**
	 * The reconnect flags make getConnectingStatus report RECONNECTING. The Wi‑Fi flag is cleared
	 * by a completed download; the cellular flag is cleared by the first upload progress callback.
	 */
	private boolean wifiReconnecting;
	private boolean cellularReconnecting;

	/**
	 * Relative names of downloaded files waiting to be uploaded; index 0 is the file being
	 * uploaded. The list wrapper makes each single call synchronized, but check-then-act pairs
	 * such as contains then add are not atomic.
	 */
	private List downloadedFiles;
	/**
	 * Guards uploadedBytes, the sum of per-callback increments since the last report, and
	 * totalUploadedBytes, the latest total from the client. sendTransferStatus reads both and
	 * zeroes them.
	 */
	private Object byteCountLock;
	private long uploadedBytes;
	private long totalUploadedBytes;
	/**
	 * Bits per second: either estimated over the 3 s report window or taken from the client's
	 * throughput callback.
	 */
	private double throughput;

	/**
	 * アップロード中通知（定期）
	 */
	private final Runnable uploadingNotifyTask = new Runnable() {
		@Override
		public void run() {
			// Re-posts itself every 3 s until the upload ends or a cancel starts. Completion,
			// cancel and failure also remove it from the handler explicitly.
			if (isUploading() && !uploadCanceling) {
				getLogger().debug("Send uploading notification.");
				sendTransferStatus(true);
				uploadingNotifyHandler.postDelayed(this, 3000);
			}
		}
	};

	private SmaFtpClient.LoginCallback wifiConnectCallback = new SmaFtpClient.LoginCallback() {

		@Override
		public void onResult(SmaFtpClient.LoginStatus loginStatus, SmaFtpClient.FtpClientInfo ftpClientInfo) {

			super.onResult(loginStatus, ftpClientInfo);

			// On OK the Wi‑Fi session is stored and the cellular login is chained. In forwarder
			// mode both sessions therefore exist before getConnectingStatus can report CONNECTING.
			switch (loginStatus) {
				case LOGIN_CALLBACK_STATUS_OK:
					ForwarderController.this.getLogger().debug("FTP server connecting success. (Download)");
					wifiFtpSession = ftpClientInfo;
					connectCellularFtp(receiverConnection);
					break;

				case LOGIN_CALLBACK_STATUS_CERTIFICATION_ERROR:
					ForwarderController.this.getLogger().error("FTPS server authentication failed. (Download)");
					connectingCallback.onConnectingError(FtpConnectingCallbackErrorType.FTP_CONNECTING_CALLBACK_ERROR_TYPE_DST_CERTIFICATION_ERROR);
					break;

				default:
					// Only the enum ordinal of the failed status is logged.
					ForwarderController.this.getLogger().error("FTP server connection failed. (Download) : " + loginStatus.ordinal());
					connectingCallback.onConnectingError(FtpConnectingCallbackErrorType.FTP_CONNECTING_CALLBACK_ERROR_TYPE_DST_CONNECT_ERROR);
					break;
			}
		}
	};

	private SmaFtpClient.LoginCallback cellularConnectCallback = new SmaFtpClient.LoginCallback() {
		@Override
		public void onResult(SmaFtpClient.LoginStatus loginStatus, SmaFtpClient.FtpClientInfo ftpClientInfo) {

			super.onResult(loginStatus, ftpClientInfo);

			// Any non-OK login releases the new client's network callback before the result is
			// handled below.
			if (SmaFtpClient.LoginStatus.LOGIN_CALLBACK_STATUS_OK != loginStatus) {
				cellularFtpClient.teardownNetworkCallback();
			}

			switch (loginStatus) {
				case LOGIN_CALLBACK_STATUS_OK:

					getLogger().debug("FTP server connecting success. (Upload)");

					cellularFtpSession = ftpClientInfo;

					// A cancel path calls connectCellularFtp after UPLOAD_STATUS_CANCEL_UPLOAD.
					// When that login succeeds, it finishes the cancel by completing the head file
					// as canceled instead of reporting OK. The flag is cleared only after
					// completeFileUpload returns.
					if (uploadCanceling) {
						completeFileUpload(true);
						uploadCanceling = false;
					} else {
						// Success is reported through onConnectingError with the OK type; the
						// callback has one method for every outcome.
						connectingCallback.onConnectingError(FtpConnectingCallbackErrorType.FTP_CONNECTING_CALLBACK_ERROR_TYPE_OK);
					}

					// Resumes uploading the queued head and asks for another file only while fewer
					// than two are held. With [a] queued this requests one more; with [a, b]
					// queued it does not.
					if (!downloadedFiles.isEmpty()) {
						getLogger().debug("DL file is exist. upload start.");
						startUploadInBackground();
						if (downloadedFiles.size() < 2) {
							getLogger().debug("DL list is not full. Request next file.");
							requestNextFile();
						}
					} else {
						getLogger().debug("DL file is not exist. no upload.");
					}

					// Starts a known next file that is neither queued nor being downloaded, unless
					// a Wi‑Fi reconnect is still pending. This covers a next-file reply that
					// arrived before the logins finished.
					if (!nextFile.isEmpty()
							&& !downloadedFiles.contains(nextFile)
							&& !isDownloading()
							&& !wifiReconnecting) {
						getLogger().debug("NextFile\u306f\u3042\u308b\u304cDL\u958b\u59cb\u3057\u3066\u3044\u306a\u3044\u6642");
						setDownloading(true);
						startDownload(nextFile);
					}

					break;

				case LOGIN_CALLBACK_STATUS_CERTIFICATION_ERROR:
					getLogger().error("FTPS server authentication failed. (Upload)");
					connectingCallback.onConnectingError(FtpConnectingCallbackErrorType.FTP_CONNECTING_CALLBACK_ERROR_TYPE_RCV_CERTIFICATION_ERROR);
					break;

				default:
					// During an active upload a failed relogin is only logged; the connecting
					// callback is not told.
					if (!cellularUploading) {
						getLogger().error("FTP server connection failed. (Upload) : " + loginStatus.ordinal());
						connectingCallback.onConnectingError(FtpConnectingCallbackErrorType.FTP_CONNECTING_CALLBACK_ERROR_TYPE_RCV_CONNECT_ERROR);
					} else {
						getLogger().error("FTP server connection failed. (Upload) is uploading : " + loginStatus.ordinal());
					}
					break;
			}
		}
	};

	/**
	 * FTPコールバック
	 */
	private SmaFtpClient.DownloadCallback downloadCallback = new SmaFtpClient.DownloadCallback() {

		@Override
		public void onDownloadResult(SmaFtpClient.DownloadStatus downloadStatus) {

			super.onDownloadResult(downloadStatus);

			// The flag is cleared first so the isDownloading checks reached through
			// requestNextFile below see the idle state.
			setDownloading(false);

			if (downloadStatus.equals(SmaFtpClient.DownloadStatus.DOWNLOAD_STATUS_COMPLETE)) {
				// This is the name recorded by startDownload.
				String downloadedFileName = getDownloadFileName();
				addDownloadedFile(downloadedFileName);
				wifiReconnecting = false;
				getLogger().debug("Connected Server. Start FTP Upload.");
				// Does nothing while an upload is running, so the new file waits in the list.
				startUploadInBackground();

				// Chains straight to a pending next file; otherwise it requests one while fewer
				// than two are held. Example: after adding "a" with nextFile "a", contains is true
				// and size 1 < 2, so a request is sent.
				if ((!nextFile.isEmpty()) && (!downloadedFiles.contains(nextFile))) {
					getLogger().debug("ftpDownloadCallBackTask: NextFile\u306f\u3042\u308b\u304cDL\u958b\u59cb\u3057\u3066\u3044\u306a\u3044\u6642");
					setDownloading(true);
					startDownload(nextFile);
				} else if (downloadedFiles.size() < 2) {
					requestNextFile();
				}

				forwardingCallback.onForwardingResult(ForwardingCallbackErrorType.FORWARDING_CALLBACK_ERROR_TYPE_DOWNLOAD_OK);
			} else if (downloadStatus.equals(SmaFtpClient.DownloadStatus.DOWNLOAD_STATUS_UNKNOWN_ERROR)) {
				getLogger().debug("FTP download unknown error.");
				forwardingCallback.onForwardingResult(ForwardingCallbackErrorType.FORWARDING_CALLBACK_ERROR_TYPE_DST_UNKNOWN_ERROR);

			} else {
				getLogger().debug("FTP download failed error.");
				forwardingCallback.onForwardingResult(ForwardingCallbackErrorType.FORWARDING_CALLBACK_ERROR_TYPE_DST_DOWNLOAD_ERROR);
			}
		}
	};

	private SmaFtpClient.UploadCallback uploadCallback = new SmaFtpClient.UploadCallback() {

		@Override
		public void onUploadResult(SmaFtpClient.UploadStatus uploadStatus, Object o) {

			super.onUploadResult(uploadStatus, o);

			// Every callback, progress included, removes the 20 s timeout. The timeout therefore
			// fires only if the client gives no callback within 20 s of startUpload.
			ForwarderController.this.uploadTimeoutHandler.removeCallbacks(ForwarderController.this.uploadTimeoutTask);

			if (uploadStatus.equals(SmaFtpClient.UploadStatus.UPLOAD_STATUS_COMPLETE)) { //アップロード完了
				getLogger().debug("File upload complete. " + uploadFileName);

				// Stops the periodic reports and sends one final status with the transferring flag
				// false. It then marks the report pending so the reply to that status triggers
				// notifyUploadComplete. The uploading flag stays set until completeFileUpload.
				cellularUploading = false;
				uploadingNotifyHandler.removeCallbacksAndMessages(null);
				sendTransferStatus(false);
				setStatusReportPending(true);

			} else if (uploadStatus.equals(SmaFtpClient.UploadStatus.UPLOAD_STATUS_UPLOADING)) {
				cellularReconnecting = false;

				Map uploadingInfo = (Map) o;
				// The casts assume the client stores Long values under these keys.
				long fileTransferedSize = (Long) uploadingInfo.get("UPLOADING_STATUS_OPTION_KEY_FILE_TRANSFERRED_SIZE");
				long totalTransferedSize = (Long) uploadingInfo.get("UPLOADING_STATUS_OPTION_KEY_FILE_TOTAL_TRANSFERRED_SIZE");

				synchronized (byteCountLock) {
					// Per-file increments add up between the 3 s reports, while the total is
					// overwritten with the client's latest figure.
					uploadedBytes += fileTransferedSize;
					totalUploadedBytes = totalTransferedSize;
				}

			} else if (uploadStatus.equals(SmaFtpClient.UploadStatus.UPLOAD_STATUS_CANCEL_UPLOAD)) { //アップロードキャンセル

				getLogger().debug("Cancel upload");

				cellularUploading = false;
				uploadingNotifyHandler.removeCallbacksAndMessages(null);
				// Strips either base directory to report the bare name. Example: base "/w/sub" and
				// path "/w/sub/a.dat" give "a.dat".
				String cancelledFileName = getUploadFileName().replace(forwarderDirectory + File.separator, "").replace(distributorDirectory + File.separator, "");
				sendCancelStatus(StoragePaths.ForwarderStatus.FORWARDER_STATUS_COMPLETE_UPLOAD_CANCEL, cancelledFileName);
				// Logs in again; cellularConnectCallback sees uploadCanceling still set and
				// completes the head as canceled.
				connectCellularFtp(receiverConnection);

			} else if (uploadStatus.equals(SmaFtpClient.UploadStatus.UPLOAD_STATUS_CANCEL_FILE_UPLOADED_ALREADY)) { //アップロード既に完了済み

				getLogger().debug("Cancel file has already been uploaded.");

				cellularUploading = false;
				// The file finished before the cancel took effect, so the cancel flag is dropped
				// and the list is left as it is.
				uploadCanceling = false;
				sendCancelStatus(StoragePaths.ForwarderStatus.FORWARDER_STATUS_CANCEL_FILE_UPLOADED_ALREADY, "");

			} else if (uploadStatus.equals(SmaFtpClient.UploadStatus.UPLOAD_STATUS_UPDATE_THROUGHPUT)) {
				// The cast assumes a Double. The value is also broadcast, and the next uploading
				// report in sendTransferStatus replaces it with its own estimate.
				throughput = (Double) o;

				NotificationManager2.NotificationMessage message = new NotificationManager2.NotificationMessage("NOTIFICATION_NAME_FORWARDER_CONTROLLER");
				message.putObject("NOTIFICATION_MSGKEY_FORWARDER_UPDATE_UPLOAD_THROUGHPUT", throughput);
				NotificationManager2.getInstance().send(message);

			} else {
				//アップロード失敗（タイムアウト含む）

				cellularUploading = false;
				uploadingNotifyHandler.removeCallbacksAndMessages(null);
				getLogger().debug("File upload failed. " + uploadFileName);

				ForwardingCallbackErrorType forwardingError;
				// A data-connection failure gets its own type; every other failure, including a
				// timeout, maps to the generic upload error. The uploading flag stays set on this
				// path.
				switch (uploadStatus) {
					case UPLOAD_STATUS_FAILED_DATA_CONNECTION:
						forwardingError = ForwardingCallbackErrorType.FORWARDING_CALLBACK_ERROR_TYPE_DST_UPLOAD_DATA_CONNECTION_ERROR;
						break;
					default:
						forwardingError = ForwardingCallbackErrorType.FORWARDING_CALLBACK_ERROR_TYPE_DST_UPLOAD_ERROR;
				}

				forwardingCallback.onForwardingResult(forwardingError);
			}
		}
	};

	private final Runnable requestNextFileTask = new Runnable() {
		@Override
		public void run() {
			requestNextFile();
		}
	};

	private final Runnable uploadTimeoutTask = new Runnable() {
		@Override
		public void run() {
			// Only reports the error; the transfer is not cancelled and no flags are cleared.
			getLogger().error("upload timeout.");
			uploadTimeoutHandler.removeCallbacks(uploadTimeoutTask);
			forwardingCallback.onForwardingResult(ForwardingCallbackErrorType.FORWARDING_CALLBACK_ERROR_TYPE_DST_UPLOAD_ERROR);
		}
	};

	final Runnable nextFileTimeoutTask = new Runnable() {
		@Override
		public void run() {
			// Acts only while a reply is still awaited. It then clears the wait so requestNextFile
			// is allowed to resend.
			if (isWaitingNextFile()) {
				getLogger().error("Next forwarding requesting timeout.");

				if (forwarderConnection != null) {
					sendForwardingFailure(StoragePaths.ForwarderStatus.FORWARDER_STATUS_TRANSFER_FAIL, StoragePaths.ForwarderFailStatus.FORWARDER_FAIL_STATUS_DST_TIMEOUT);
				}

				setWaitingNextFile(false);
				requestNextFile();
			}
		}
	};

	/**
	 * WebSocket通知リスナ
	 */
	private NotificationManager2.NotificationReceiver websocketListener = new NotificationManager2.NotificationReceiver() {
		@Override
		public void onReceiveNotifyMessage(NotificationManager2.NotificationMessage message) {

			Set messageKeys = message.keys();

			// Messages addressed to another class are dropped; messages without a destination key
			// are processed.
			if (messageKeys.contains("NOTIFICATION_MSGKEY_SMAFIT_WEBSOCKET_DESTINATION")) {
				String destination = message.getString("NOTIFICATION_MSGKEY_SMAFIT_WEBSOCKET_DESTINATION");
				if (destination == null || !destination.equals(ForwarderController.class.getName())) {
					return;
				}
			}

			HashMap webSocketMessage = new HashMap<String, Object>();

			// The empty map is replaced at once; if no response data is present, the message is
			// ignored.
			webSocketMessage = (HashMap) message.getValueOrNull("NOTIFICATION_MSGKEY_SMAFIT_WEBSOCKET_RESPONSE_DATA");

			if (webSocketMessage != null) {

				//繋がらない/例外発生時の処理
				if (messageKeys.contains("NOTIFICATION_MSGKEY_SMAFIT_WEBSOCKET_RESPONSE_TIMEOUT")) {

					StoragePaths.WebSocketMessageType messageType = (StoragePaths.WebSocketMessageType) webSocketMessage.get("messagetype");

					if (null != messageType) {
						if (messageType.equals(StoragePaths.WebSocketMessageType.WEB_SOCKET_MESSAGE_TYPE_REQUEST_NEXT_FILE)) {
							if (isWaitingNextFile()) {
								String uuid = message.getString("NOTIFICATION_MSGKEY_SMAFIT_WEBSOCKET_UUID");
								getLogger().error("Next forwarding requesting timeout. uuid=" + uuid);

								if (forwarderConnection != null) {
									sendForwardingFailure(StoragePaths.ForwarderStatus.FORWARDER_STATUS_TRANSFER_FAIL, StoragePaths.ForwarderFailStatus.FORWARDER_FAIL_STATUS_DST_TIMEOUT);
								}

								setWaitingNextFile(false);

								requestNextFile();
							}
						} else if (messageType.equals(StoragePaths.WebSocketMessageType.WEB_SOCKET_MESSAGE_TYPE_NOTIFY_FORWARD_COMPLETE)) { //WebSocket例外
							forwardingCallback.onForwardingResult(ForwardingCallbackErrorType.FORWARDING_CALLBACK_ERROR_TYPE_DST_FORWARD_COMPLETE_ERROR);
						}
					}

				} else {
					handleWebSocketResponse(webSocketMessage);
				}
			}
		}
	};

	/**
	 * A non-null session means that login succeeded. getConnectingStatus derives the state from
	 * these; they are reset by startForwarding, stopForwarding and reconnects.
	 */
	private SmaFtpClient.FtpClientInfo wifiFtpSession = null;
	private SmaFtpClient.FtpClientInfo cellularFtpSession = null;


	/**
	 * The holder's static field is initialized on the first getInstance call, and class
	 * initialization runs once under the JVM's lock.
	 */
	private abstract static class InstanceHolder {
		private static final ForwarderController instance = new ForwarderController();

		static ForwarderController getInstance() {
			return instance;
		}
	}

	/**
	 * コンストラクタ
	 */
	private ForwarderController() {

		uploading = false;
		downloading = false;
		uploadingLock = new Object();
		downloadingLock = new Object();
		downloadFileName = "";
		uploadFileName = "";
		nextFile = null;
		waitingNextFile = false;
		statusReportPending = false;
		uploadCanceling = false;
		senderCancelled = false;
		forwarding = false;
		cellularUploading = false;

		wifiReconnecting = false;
		cellularReconnecting = false;

		// The synchronized wrapper lets the FTP callbacks, the upload thread and the WebSocket
		// listener touch the list from different threads.
		downloadedFiles = Collections.synchronizedList(new ArrayList<String>());
		byteCountLock = new Object();
		uploadedBytes = 0;
		totalUploadedBytes = 0;
		throughput = 0;
	}

	public static ForwarderController getInstance() {
		return InstanceHolder.getInstance();
	}

	/**
	 * ログ取得
	 *
	 * @return ログ
	 */
	static Logger getLogger() {
		return LOG;
	}

	// ***** Transfer Child Class ***** //

	public abstract static class ConnectingCallback {

		public void onConnectingError(FtpConnectingCallbackErrorType errorType) {

		}
	}

	public abstract static class ForwardingCallback {

		public void onForwardingResult(ForwardingCallbackErrorType downloadError) {
		}
	}

	public abstract static class ConnectionListener {

		public void onConnectionChanged() {

		}
	}

	public enum ForwardingCallbackErrorType {
		FORWARDING_CALLBACK_ERROR_TYPE_DOWNLOAD_OK,
		FORWARDING_CALLBACK_ERROR_TYPE_UPLOAD_OK,
		FORWARDING_CALLBACK_ERROR_TYPE_COMPLETE_OK,
		FORWARDING_CALLBACK_ERROR_TYPE_DST_DOWNLOAD_ERROR,
		FORWARDING_CALLBACK_ERROR_TYPE_DST_UNKNOWN_ERROR,
		FORWARDING_CALLBACK_ERROR_TYPE_DST_UPLOAD_ERROR,
		FORWARDING_CALLBACK_ERROR_TYPE_DST_UPLOAD_DATA_CONNECTION_ERROR,
		FORWARDING_CALLBACK_ERROR_TYPE_DST_FORWARD_COMPLETE_ERROR,
		FORWARDING_CALLBACK_ERROR_TYPE_DST_ERROR_RETRY_MAX,
	}

	public enum FtpConnectingCallbackErrorType {
		FTP_CONNECTING_CALLBACK_ERROR_TYPE_OK,
		FTP_CONNECTING_CALLBACK_ERROR_TYPE_DST_CERTIFICATION_ERROR,
		FTP_CONNECTING_CALLBACK_ERROR_TYPE_DST_CONNECT_ERROR,
		FTP_CONNECTING_CALLBACK_ERROR_TYPE_RCV_CERTIFICATION_ERROR,
		FTP_CONNECTING_CALLBACK_ERROR_TYPE_RCV_CONNECT_ERROR,
	}

	public void setConnectionListener(ConnectionListener connectionListener) {
		this.connectionListener = connectionListener;
	}

	// ***** Connect Methods ***** //

	public void configureConnection(ForwarderDevice distributorConnection,
	                                ForwarderDevice receiverConnection,
	                                ConnectingCallback callback) {

		LOG.debug("setConnectFtpServer");
		this.forwarderConnection = distributorConnection;
		this.receiverConnection = receiverConnection;
		this.connectingCallback = callback;
	}

	/**
	 * Notifies connectionListener, so setConnectionListener must have been called first.
	 */
	public synchronized void setForwarderConnection(ForwarderDevice forwarderConnection) {
		this.forwarderConnection = forwarderConnection;
		connectionListener.onConnectionChanged();
	}

	public synchronized ForwarderDevice getForwarderConnection() {
		return forwarderConnection;
	}

	public void setConnectingCallback(ConnectingCallback connectingCallback) {
		this.connectingCallback = connectingCallback;
	}

	 // ***** Transfer Thread Task ***** //

	private void startDownload(String nextFile) {

		LOG.info("Start download. " + nextFile);
		setDownloadFileName(nextFile);

		if (forwarderConnection != null) {
			new SmaFtpClient().startDownload(wifiFtpSession, nextFile, downloadCallback);
		} else {
			downloadCallback.onDownloadResult(SmaFtpClient.DownloadStatus.DOWNLOAD_STATUS_COMPLETE);
		}

	}

	/**
	 * The isUploading guard keeps a second upload from starting; the upload itself runs on a new
	 * thread so the calling callback returns at once.
	 */
	private void startUploadInBackground() {

		if (!isUploading()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					startCellularUpload();
				}
			}).start();
		}
	}

	/**
	 * Uploads the head of downloadedFiles, so callers must ensure the list is not empty. Only
	 * forwarder mode marks the file list as transferring.
	 */
	private void startCellularUpload() {

		String file = (String) downloadedFiles.get(0);

		String fullPath;
		if (forwarderConnection != null) {
			LOG.debug("Start cellular upload. (Forwarder)");
			fullPath = forwarderDirectory + File.separator + file;
			FileListController.getInstance().setTransferring(true);
		} else {
			LOG.debug("Start cellular upload. (Distributor)");
			fullPath = distributorDirectory + File.separator + file;
		}

		setUploading(true);
		cellularUploading = true;

		setUploadFileName(fullPath);

		LOG.debug("Uploading file : " + fullPath);

		uploadFtpClient = new SmaFtpClient();

		// The timeout is armed before startUpload so that a callback arriving immediately can
		// remove it.
		uploadTimeoutHandler.postDelayed(uploadTimeoutTask, 20 * 1000);
		uploadFtpClient.startUpload(cellularFtpSession, fullPath, uploadCallback);

		uploadingNotifyHandler.removeCallbacksAndMessages(null);
		uploadingNotifyHandler.postDelayed(uploadingNotifyTask, 3000);
	}

	/**
	 * Skips the isUploading guard and uploads on the calling thread, so it can restart after a
	 * failure that left the uploading flag set.
	 */
	public void resumeUpload() {
		if (0 != downloadedFiles.size()) {
			startCellularUpload();
		}
	}

	// ***** FTP(1) ***** //

	/**
	 * FTP接続開始
	 */
	private void startFtpConnecting() {

		if (forwarderConnection != null) {
			LOG.debug("Start FTP server connecting. Connect FTP Server:Distributor");
			connectWifiFtp(forwarderConnection);
		} else {
			LOG.debug("Start FTP server connecting. Connect FTP Server:Receiver");
			connectCellularFtp(receiverConnection);
		}
	}

	private void connectWifiFtp(ForwarderDevice forwarderConnection) {

		// A device without an address is passed to login as an empty host.
		String wifiHost;
		InetAddress wifiAddress = forwarderConnection.getAddress();
		if (wifiAddress != null) {
			wifiHost = wifiAddress.getHostAddress();
		} else {
			wifiHost = "";
		}
		int wifiPort = forwarderConnection.getPort();
		String wifiUsername = forwarderConnection.getUsername();
		String wifiPassword = forwarderConnection.getPassword();
		boolean wifiPassiveMode = forwarderConnection.isPassiveMode();
		boolean wifiUseSsl = forwarderConnection.isUseSsl();
		boolean wifiAnyTrust = forwarderConnection.isTrustAllCerts();

		wifiFtpClient = new SmaFtpClient();
		wifiFtpClient.login(SmaFtpClient.ComPathType.COM_PATH_TYPE_WIFI, wifiHost, wifiPort, wifiUsername, wifiPassword, wifiPassiveMode, wifiUseSsl, wifiAnyTrust, "", wifiConnectCallback);
	}

	private void connectCellularFtp(ForwarderDevice receiverConnection) {

		String cellularHost = receiverConnection.getHost();

		int cellularPort = receiverConnection.getPort();
		String cellularUsername = receiverConnection.getUsername();
		String cellularPassword = receiverConnection.getPassword();
		boolean cellularPassiveMode = receiverConnection.isPassiveMode();
		boolean cellularUseSsl = receiverConnection.isUseSsl();
		boolean cellularAnyTrust = receiverConnection.isTrustAllCerts();
		String comExtraInfo = receiverConnection.getExtraInfo();

		// Releases the previous client's network callback before the field is replaced.
		if (null != cellularFtpClient) {
			LOG.debug("\u30a2\u30c3\u30d7\u30ed\u30fc\u30c0\u30fc\u30ed\u30b0\u30a4\u30f3\u524d\u306b\u524d\u56de\u63a5\u7d9a\u6642\u306e\u30bb\u30eb\u30e9\u30fc\u30bd\u30b1\u30c3\u30c8\u306e\u767b\u9332\u3092\u89e3\u9664");
			cellularFtpClient.teardownNetworkCallback();
		}

		cellularFtpClient = new SmaFtpClient();
		cellularFtpClient.login(SmaFtpClient.ComPathType.COM_PATH_TYPE_CELLULAR, cellularHost, cellularPort, cellularUsername, cellularPassword, cellularPassiveMode, cellularUseSsl, cellularAnyTrust, comExtraInfo, cellularConnectCallback);
	}

	// ***** File control Methods ***** //

	/**
	 * ダウンロード完了ファイルのダウンロード済みリストへの追加
	 */
	private void addDownloadedFile(String nextFile) {

		if (!downloadedFiles.contains(nextFile)) {
			downloadedFiles.add(nextFile);
			LOG.debug("Download complete, add Downloaded List. " + nextFile + " Downloaded list cnt:" + downloadedFiles.size());
		} else {
			LOG.debug("Download file have already been added to downloaded list. " + nextFile + " " + downloadedFiles);
		}
	}

	/**
	 * Synchronized, and skipped while a download runs or a reply is awaited, so at most one
	 * request is outstanding. The current download name is sent as the value and is empty after a
	 * reset.
	 */
	private synchronized void requestNextFile() {

		boolean isDLNow = isDownloading();
		boolean isWaitingNext = isWaitingNextFile();

		LOG.debug("Request next forwarding file. isDownloading:" + isDLNow + " isWaitingForNextFileResponse:" + isWaitingNext);

		if (!isDLNow && !isWaitingNext) {
			setWaitingNextFile(true);
			sendWebSocketRequest(StoragePaths.WebSocketMessageType.WEB_SOCKET_MESSAGE_TYPE_REQUEST_NEXT_FILE, downloadFileName);
		}
	}

	/**
	 * WebsocketRequest生成
	 */
	private HashMap buildWebSocketMessage(String address, StoragePaths.WebSocketMessageType messageType, Object value) {

		HashMap<String, Object> message = new HashMap<String, Object>();

		message.put("dstipaddress", address);
		message.put("messagetype", messageType);
		message.put("messagevalue", value);
		return message;
	}

	/**
	 * WebSocketリクエスト送信
	 * 送信先 接続先あり：接続先のアドレス 接続先なし：自分自身
	 */
	private void sendWebSocketRequest(StoragePaths.WebSocketMessageType messageType, Object value) {
		// Host selection: in forwarder mode the forwarder's address, or "" when it has none; in
		// distributor mode the loopback address.
		SmafitWebSocketClientListener.getInstance();
		String host;

		HashMap message;

		if (forwarderConnection != null) {
			InetAddress address = forwarderConnection.getAddress();
			if (address != null) {
				host = address.getHostAddress();
			} else {
				host = "";
			}
			message = buildWebSocketMessage(host, messageType, value);
		} else {
			message = buildWebSocketMessage("127.0.0.1", messageType, value);
		}

		LOG.debug("Web Socket requesting info. messageType=" + messageType);

		NotificationManager2.NotificationMessage clientMsg = new NotificationManager2.NotificationMessage("NOTIFICATION_NAME_FORWARDER_CONTROLLER");
		clientMsg.putObject("NOTIFICATION_MSGKEY_SMAFIT_WEBSOCKET_SEND_REQUEST", message);
		// Tags the request with this class name, the same value websocketListener accepts as a
		// destination.
		clientMsg.putObject("NOTIFICATION_MSGKEY_SMAFIT_WEBSOCKET_DESTINATION", ForwarderController.class.getName());
		NotificationManager2.getInstance().send(clientMsg);
	}

	/**
	 * Websocketレスポンス処理
	 *
	 * @param message Websocketレスポンス
	 */
	@SuppressWarnings("unchecked")
	private void handleWebSocketResponse(HashMap message) {

		StoragePaths.WebSocketMessageType messageType = (StoragePaths.WebSocketMessageType) message.get("messagetype");
		StoragePaths.WebSocketResponseStatus status = (StoragePaths.WebSocketResponseStatus) message.get("responsstatus");

		if (null != messageType) {
			if (messageType.equals(StoragePaths.WebSocketMessageType.WEB_SOCKET_MESSAGE_TYPE_REQUEST_NEXT_FILE)) {
				setWaitingNextFile(false);
				nextFileTimeoutHandler.removeCallbacks(nextFileTimeoutTask);
				nextFile = String.valueOf(message.get("nextfile"));

				// A name that resolves outside the transfer directory is treated as no file.
				String transferDirectory = (forwarderConnection != null) ? forwarderDirectory : distributorDirectory;
				if (!nextFile.equals("") && !isInsideDirectory(transferDirectory, nextFile)) {
					LOG.error("Next forwarding file is outside of the transfer directory. " + nextFile);
					nextFile = "";
				}

				if (nextFile.equals("")) { //すでにダウンロード済みかそもそも何もない場合

					LOG.debug("Next forwarding file is none. " + nextFile);

					boolean isDLNow = isDownloading();

					if ((StoragePaths.FtpConnectingStatus.FTP_SERVER_CONNECTING_STATUS_NOT_CONNECTED != getConnectingStatus()) &&
							!isDLNow) {
						// Forwarder mode with nothing queued: the transfer is over, so the
						// reconnect flags are cleared and the file list is told it is idle.
						if (null != forwarderConnection && 0 == downloadedFiles.size()) {
							LOG.debug("Next forwarding file is none. Not in transfer.");
							cellularReconnecting = false;
							wifiReconnecting = false;
							FileListController.getInstance().setTransferring(false);
						}
						setDownloadFileName("");
						if (!uploadCanceling) {
							// Polls again after 100 ms unless a cancel is in progress.
							requestNextFileHandler.postDelayed(requestNextFileTask, 100);
						}
					}

					// This block repeats the reset and the poll for every idle case, including
					// NOT_CONNECTED, so polling continues before any login.
					if (!isDLNow) {
						setDownloadFileName("");
						if (!uploadCanceling) {
							requestNextFileHandler.postDelayed(requestNextFileTask, 100);
						}
					}
				} else { //転送対象ファイルあり

					LOG.info("Next forwarding file. " + nextFile);

					if (null != forwarderConnection) {
						FileListController.getInstance().setTransferring(true);
					}

					// A real file cancels any pending poll.
					requestNextFileHandler.removeCallbacks(requestNextFileTask);

					//サーバと接続済みかチェック
					if (StoragePaths.FtpConnectingStatus.FTP_SERVER_CONNECTING_STATUS_NOT_CONNECTED == getConnectingStatus()) {
						setDownloading(false);
						getLogger().debug("Yet Connect Server. Start FTP Server Connecting.");
						startFtpConnecting();
					} else {
						if (!isDownloading()) { //ダウンロードが開始されていないときのみ開始
							setDownloading(true);
							startDownload(nextFile);
						}
					}
				}
			} else if (messageType.equals(StoragePaths.WebSocketMessageType.WEB_SOCKET_MESSAGE_TYPE_NOTIFY_FORWARD_COMPLETE)) {

				// Only an OK reply completes the upload; any other status is reported as a
				// forward-complete error.
				if (status.equals(StoragePaths.WebSocketResponseStatus.WEB_SOCKET_RESPONSE_STATUS_OK)) {
					String uploadedFile = String.valueOf(message.get("uploadedfile"));

					getLogger().debug("Upload complete notification response is OK. {}", uploadedFile);

					if (null != forwarderConnection) { /* Forwarder */
						String forwarderUploadingFile = getUploadFileName();

						getLogger().debug("forwarderUploadingFile {}", forwarderUploadingFile);

						// Forwarder mode completes only if the reported name ends the uploading
						// path, for example "/w/sub/a.dat".endsWith("a.dat"); otherwise the reply
						// is ignored.
						if (forwarderUploadingFile.endsWith(uploadedFile)) {
							forwardingCallback.onForwardingResult(ForwardingCallbackErrorType.FORWARDING_CALLBACK_ERROR_TYPE_COMPLETE_OK);
							completeFileUpload(false);
						}
					} else {
						forwardingCallback.onForwardingResult(ForwardingCallbackErrorType.FORWARDING_CALLBACK_ERROR_TYPE_COMPLETE_OK);
						completeFileUpload(false);
					}

				} else {
					forwardingCallback.onForwardingResult(ForwardingCallbackErrorType.FORWARDING_CALLBACK_ERROR_TYPE_DST_FORWARD_COMPLETE_ERROR);
				}
			} else if (messageType.equals(StoragePaths.WebSocketMessageType.WEB_SOCKET_MESSAGE_TYPE_NOTIFY_FORWARDER_STATUS)) {

				if (status.equals(StoragePaths.WebSocketResponseStatus.WEB_SOCKET_RESPONSE_STATUS_OK)) {

					getLogger().debug("Status notification response is OK.");

					// Only an OK status reply that arrives while the completion report is pending
					// leads to the forward-complete notification.
					if (isStatusReportPending()) { //アップロード完了報告
						getLogger().debug("\u8ee2\u9001\u5b8c\u4e86\u524d\u306e\u9032\u6357\u66f4\u65b0\u901a\u77e5\u306e\u5fdc\u7b54\u53d7\u4fe1\u3001\u8ee2\u9001\u5b8c\u4e86\u3092\u901a\u77e5\u3057\u307e\u3059");
						setStatusReportPending(false);
						notifyUploadComplete();
						forwardingCallback.onForwardingResult(ForwardingCallbackErrorType.FORWARDING_CALLBACK_ERROR_TYPE_UPLOAD_OK);
					}
				}
			} else if (messageType.equals(StoragePaths.WebSocketMessageType.WEB_SOCKET_MESSAGE_TYPE_NOTIFY_UPLOAD_CANCEL)) {

				if (status.equals(StoragePaths.WebSocketResponseStatus.WEB_SOCKET_RESPONSE_STATUS_OK)) {
					cancelUpload(message);
				}
			}

			switch (status) {
				case WEB_SOCKET_RESPONSE_NEXT_FILE_EMPTY:
					LOG.error("Next forwarding response is invalid format.");
					break;

				case WEB_SOCKET_RESPONSE_FORWARDER_STATUS_EMPTY:
					LOG.error("Forwarder status response is invalid format.");
					break;

				case WEB_SOCKET_RESPONSE_FORWARDING_COMP_EMPTY:
					LOG.error("Forwarding complete response is invalid format.");
					break;
			}
		}

	}

	/**
	 * Both paths are canonicalized, which resolves ".." and symlinks, and the target must lie
	 * strictly under the base. With base "/w/sub", "../x" resolves to "/w/x" and fails; an empty
	 * name resolves to the base itself and fails the length check. An IOException counts as
	 * outside.
	 */
	private static boolean isInsideDirectory(String directory, String fileName) {
		try {
			String base = new File(directory + File.separator).getCanonicalPath();
			String target = new File(directory + File.separator + fileName).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix) && target.length() > prefix.length();
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Acts only while canceling and with files queued. It drops the head (deleting its file in
	 * forwarder mode) and clears the download name unless a download is running.
	 */
	private void finishCanceledUpload() {

		if ((downloadedFiles.size() != 0) && uploadCanceling) {
			String deleteFilePath;
			if (forwarderConnection != null) {
				deleteFilePath = forwarderDirectory + File.separator + ((String) downloadedFiles.get(0));
			} else {
				deleteFilePath = distributorDirectory + File.separator + ((String) downloadedFiles.get(0));
			}
			removeDownloadedFile(deleteFilePath, true);

			if (!isDownloading()) {
				setDownloadFileName("");
			}
		}
	}

	/**
	 * Drops the head of the list; files are deleted only in forwarder mode, inside
	 * removeDownloadedFile. Then it resets the upload state, handles a sender cancel, continues
	 * with the next queued file and requests more.
	 */
	private synchronized void completeFileUpload(boolean isUploadCanceled) {

		getLogger().debug("completeFileUpload({}) {}, isUploadCancel: {}", (forwarderConnection == null), uploadFileName, isUploadCanceled);

		if (downloadedFiles.size() != 0) {
			String completedFile = getUploadFileName();
			if (isUploadCanceled && (forwarderConnection == null)) {
				removeDownloadedFile(completedFile, false);
			} else {
				removeDownloadedFile(completedFile, true);
			}
		}

		setUploadFileName("");

		setUploading(false);

		if ((forwarderConnection != null) && !isDownloading()) {
			FileListController.getInstance().setTransferring(false);
		}

		// finishCanceledUpload acts only while uploadCanceling is still set;
		// cellularConnectCallback clears that flag only after this call returns. In that case a
		// second queued entry is dropped and the pending name is forgotten.
		if (senderCancelled) {
			finishCanceledUpload();
			senderCancelled = false;
			nextFile = "";
			setDownloading(false);
		}

		// The next queued file uploads on the current thread; requestNextFile afterwards does
		// nothing while a download or reply is pending.
		if (downloadedFiles.size() != 0) {
			getLogger().debug("Continue upload for downloaded file.");
			startCellularUpload();
		}

		requestNextFile();
	}

	/**
	 * アップロード完了通知
	 */
	private void notifyUploadComplete() {
		int listSize = downloadedFiles.size();
		if (0 != listSize) {
			String uploadedFile = (String) downloadedFiles.get(0);
			String nextFile = "";

			if (2 == listSize) {
				nextFile = (String) downloadedFiles.get(1);
			}

			Map uploadedInfo = new HashMap<String, String>();

			uploadedInfo.put("forwardedfile", uploadedFile);
			uploadedInfo.put("nextfile", nextFile);
			getLogger().debug("Notify upload complete status. Uploaded:" + uploadedFile + " Next Upload:" + nextFile);
			sendWebSocketRequest(StoragePaths.WebSocketMessageType.WEB_SOCKET_MESSAGE_TYPE_NOTIFY_FORWARD_COMPLETE, uploadedInfo);
		}
	}

	/**
	 * Always removes index 0 whatever filePath names; the path is used only for the deletion, and
	 * the list must not be empty.
	 */
	private void removeDownloadedFile(String filePath, boolean isFileDelete) {
		LOG.debug("Remove to file from downloaded list. remove file:" + (String) downloadedFiles.get(0) + " isFileDelete:" + isFileDelete);

		if (forwarderConnection != null) {
			if (isFileDelete) {
				FileUtils.deleteFile(filePath);
			}
		}

		downloadedFiles.remove(0);
	}

	/**
	 * Runs under the instance lock so it does not interleave with the synchronized upload and
	 * cancel methods. Resetting the names broadcasts empty values.
	 */
	public void clearDownloads() {
		// クリアする前にファイルを削除
		synchronized (this) {
			for (int index = 0; index < downloadedFiles.size(); index++) {
				String filePath;
				if (forwarderConnection != null) {
					filePath = forwarderDirectory + File.separator + ((String) downloadedFiles.get(index));
					FileUtils.deleteFile(filePath);
				}
			}
			downloadedFiles.clear();
			setDownloadFileName("");
			setUploadFileName("");
			setDownloading(false);
			setUploading(false);
			getLogger().debug("Remove downloading file.");
		}
	}

	/**
	 * Forwardingを開始する。
	 * @param callback Callback
	 */
	public void startForwarding(ForwardingCallback callback) {
		getLogger().debug("Start forwarding.");
		setForwarding(true);

		// Notification登録
		NotificationManager2.getInstance().register(
				"NOTIFICATION_NAME_SMAFIT_WEBSOCKET_CLIENT_LISTENER",
				websocketListener);

		setForwardingCallback(callback);

		requestNextFile();

		wifiFtpSession = null;
		cellularFtpSession = null;
	}

	/**
	 * Forwardingを終了する。
	 */
	public void stopForwarding() {
		getLogger().debug("Stop forwarding.");
		setForwarding(false);

		// Unregisters first so no late reply restarts work, then cancels both timers.
		NotificationManager2.getInstance().unregisterAll( websocketListener );
		nextFileTimeoutHandler.removeCallbacks(nextFileTimeoutTask);
		requestNextFileHandler.removeCallbacks(requestNextFileTask);

		setWaitingNextFile(false);

		clearDownloads();

		wifiReconnecting = false;
		cellularReconnecting = false;

		// Logs out only the sessions that exist and clears them, so getConnectingStatus reports
		// NOT_CONNECTED afterwards.
		if (null != wifiFtpSession) {
			wifiFtpClient.logout(wifiFtpSession);
			wifiFtpSession = null;
		}

		if (null != cellularFtpSession) {
			cellularFtpClient.logout(cellularFtpSession);
			cellularFtpSession = null;
		}
	}

	// 転送キャンセル

	public synchronized void cancelUpload(HashMap webSocketMessage) {

		String uploadCancelFile = String.valueOf(webSocketMessage.get("uploadcancelfile"));

		//キャンセルファイル存在し
		if (!uploadCancelFile.equals("") && !uploadCanceling) {
			uploadCanceling = true;
			if (webSocketMessage.containsKey("senderuploadcancel")) {
				senderCancelled = true;
			}

			LOG.debug("Start upload canceling. " + uploadCancelFile);

			String fullPath;
			if (forwarderConnection != null) {
				fullPath = forwarderDirectory + File.separator + uploadCancelFile;
			} else {
				fullPath = distributorDirectory + File.separator + uploadCancelFile;
			}

			uploadingNotifyHandler.removeCallbacksAndMessages(null);
			requestNextFileHandler.removeCallbacks(requestNextFileTask);
			uploadTimeoutHandler.removeCallbacks(uploadTimeoutTask);

			// キャンセルファイルがアップロード中の場合のみアップロードキャンセルを実行。（アップロード済み、もしくは別ファイルだった場合は処理を実行しない）
			if (uploadFtpClient != null) {
				uploadFtpClient.cancelUploadFile(fullPath);
			} else { // キャンセルファイルを現状keepしているのみだったり、ディストリなど、FTP connectionが出来ていない状態はアップロードキャンセルコールバックが戻ってこないので終了処理
				finishCanceledUpload();
				uploadCanceling = false;
				senderCancelled = false;
				nextFile = "";
				setDownloading(false);
			}
		}
	}

	/**
	 * Replaces any pending poll with a single one 100 ms later, so rapid calls collapse into one
	 * request.
	 */
	public synchronized void requestNextFileSoon() {
		requestNextFileHandler.removeCallbacks(requestNextFileTask);
		requestNextFileHandler.postDelayed(requestNextFileTask, 100);
	}

	/**
	 * The reconnect flags take precedence. Forwarder mode needs both sessions: a Wi‑Fi session
	 * with no cellular session gives NOT_CONNECTED. Distributor mode checks only the cellular
	 * session.
	 */
	public StoragePaths.FtpConnectingStatus getConnectingStatus() {

		StoragePaths.FtpConnectingStatus ret;

		if (null != forwarderConnection) {
			if (cellularReconnecting || wifiReconnecting) {
				ret = StoragePaths.FtpConnectingStatus.FTP_SERVER_CONNECTING_STATUS_RECONNECTING;
			} else {
				if ((null == cellularFtpSession) || (null == wifiFtpSession)) {
					ret = StoragePaths.FtpConnectingStatus.FTP_SERVER_CONNECTING_STATUS_NOT_CONNECTED;
				} else {
					ret = StoragePaths.FtpConnectingStatus.FTP_SERVER_CONNECTING_STATUS_CONNECTING;
				}
			}
		} else {
			if (cellularReconnecting) {
				ret = StoragePaths.FtpConnectingStatus.FTP_SERVER_CONNECTING_STATUS_RECONNECTING;
			} else {
				if (null == cellularFtpSession) {
					ret = StoragePaths.FtpConnectingStatus.FTP_SERVER_CONNECTING_STATUS_NOT_CONNECTED;
				} else {
					ret = StoragePaths.FtpConnectingStatus.FTP_SERVER_CONNECTING_STATUS_CONNECTING;
				}
			}
		}

		getLogger().debug("connectingFtpServerStatus: " + ret);

		return ret;
	}

	/**
	 * Reports RECONNECTING until a download completes; the old session is disconnected and a
	 * successful login chains into a cellular login as well. This method requires a forwarder
	 * connection.
	 */
	public void reconnectWifi(ConnectingCallback callback) {

		setConnectingCallback(callback);

		wifiReconnecting = true;

		if (null != wifiFtpSession) { //既に接続済みだったらログアウト
			SmaFtpClient.disconnect(wifiFtpSession);
			wifiFtpSession = null;
		}

		connectWifiFtp(forwarderConnection);
	}

	/**
	 * Reports RECONNECTING until the first upload progress callback after the new login.
	 */
	public void reconnectCellular(ConnectingCallback callback) {

		setConnectingCallback(callback);

		cellularReconnecting = true;

		if (null != cellularFtpSession) { //既に接続済みだったらログアウト
			SmaFtpClient.disconnect(cellularFtpSession);
			cellularFtpSession = null;
		}

		connectCellularFtp(receiverConnection);
	}

	/**
	 * Downloads the last recorded name again without touching the downloading flag.
	 */
	public void retryDownload() {
		startDownload(downloadFileName);
	}

	public void resendUploadComplete() {
		notifyUploadComplete();
	}

	/**
	 * Sent as a forwarder-status message carrying the overall status and the failure reason.
	 */
	public void sendForwardingFailure(StoragePaths.ForwarderStatus forwarderStatus, StoragePaths.ForwarderFailStatus failStatus) {
		HashMap failInfo = new HashMap();

		failInfo.put("forwarderstatus", forwarderStatus);
		failInfo.put("forwarderfailstatus", failStatus);

		sendWebSocketRequest(StoragePaths.WebSocketMessageType.WEB_SOCKET_MESSAGE_TYPE_NOTIFY_FORWARDER_STATUS, failInfo);
	}

	/**
	 * The counters are snapshotted and zeroed under the lock, so each byte appears in exactly one
	 * report. Throughput assumes the 3 s interval: 375000 bytes gives 375000*8/3 = 1000000 bits/s.
	 * The final report keeps the previous value.
	 */
	private void sendTransferStatus(boolean uploadingFlag) {
		long bytes;
		long totalBytes;
		synchronized (byteCountLock) {
			bytes = uploadedBytes;
			totalBytes = totalUploadedBytes;
			uploadedBytes = 0;
			totalUploadedBytes = 0;
		}

		// 進捗のレポートをする。
		HashMap status = new HashMap();
		status.put("forwarderstatus", StoragePaths.ForwarderStatus.FORWARDER_STATUS_TRANSFERRING);
		status.put("forwarderuploadingfile", getUploadFileName().replace(forwarderDirectory + File.separator, "").replace(distributorDirectory + File.separator, ""));
		status.put("forwarderuploadedsize", bytes);
		status.put(WEB_SOCKET_KEY_FORWARDER_UPLOADED_TOTAL_SIZE, totalBytes);
		if (uploadingFlag) {  // アップロード中のみスループットを更新
			throughput = bytes * 8 / (double) 3;
		}
		status.put("forwarderuploadthroughput", throughput);
		status.put(WEB_SOCKET_KEY_FORWARDER_UPLOADED_IS_TRANSFERRING, uploadingFlag);

		sendWebSocketRequest(StoragePaths.WebSocketMessageType.WEB_SOCKET_MESSAGE_TYPE_NOTIFY_FORWARDER_STATUS, status);
	}

	/**
	 * Reports the cancel outcome with the bare file name, or "" when the file had already been
	 * uploaded.
	 */
	private void sendCancelStatus(StoragePaths.ForwarderStatus status, String fileName) {

		Map statusInfo = new HashMap<String, String>();

		statusInfo.put("forwarderstatus", status);
		statusInfo.put("uploadcancelfile", fileName);

		sendWebSocketRequest(StoragePaths.WebSocketMessageType.WEB_SOCKET_MESSAGE_TYPE_NOTIFY_FORWARDER_STATUS, statusInfo);
	}

	/**
	 * Only broadcasts the change to notification listeners; no state is altered here.
	 */
	public synchronized void notifyDstSettingChange() {
		NotificationManager2.NotificationMessage message = new NotificationManager2.NotificationMessage("NOTIFICATION_NAME_FORWARDER_CONTROLLER");
		message.putObject("NOTIFICATION_MSGKEY_FORWARDER_DST_SETTING_CHANGE", 0);
		NotificationManager2.getInstance().send(message);
	}

	/**
	 * The upload and download flags use their own lock objects rather than the instance monitor.
	 */
	private void setDownloading(boolean downloading) {
		synchronized (downloadingLock) {
			this.downloading = downloading;
		}
	}

	private boolean isDownloading() {
		synchronized (downloadingLock) {
			return downloading;
		}
	}

	private void setUploading(boolean uploading) {

		synchronized (uploadingLock) {
			this.uploading = uploading;
		}
	}

	private boolean isUploading() {
		synchronized (uploadingLock) {
			return uploading;
		}
	}

	private synchronized void setWaitingNextFile(boolean waitingNextFile) {
		this.waitingNextFile = waitingNextFile;
	}

	private synchronized boolean isWaitingNextFile() {
		return waitingNextFile;
	}

	public synchronized void setForwarding(boolean forwarding)   {
		this.forwarding = forwarding;
	}

	public synchronized boolean isForwarding()   {
		return forwarding;
	}

	private void setForwardingCallback(ForwardingCallback forwardingCallback) 	{
		this.forwardingCallback = forwardingCallback;
	}

	/**
	 * Every change, including a reset to "", is broadcast to listeners.
	 */
	private synchronized void setDownloadFileName(String downloadFileName)   {
		this.downloadFileName = downloadFileName;

		NotificationManager2.NotificationMessage msg = new NotificationManager2.NotificationMessage("NOTIFICATION_NAME_FORWARDER_CONTROLLER");
		msg.putObject("NOTIFICATION_MSGKEY_FORWARDER_UPDATE_DLFILE", this.downloadFileName);
		NotificationManager2.getInstance().send(msg);
	}

	private synchronized String getDownloadFileName()   {
		return downloadFileName;
	}

	/**
	 * Every change, including a reset to "", is broadcast to listeners.
	 */
	private synchronized void setUploadFileName(String uploadFileName)   {
		this.uploadFileName = uploadFileName;

		NotificationManager2.NotificationMessage msg = new NotificationManager2.NotificationMessage("NOTIFICATION_NAME_FORWARDER_CONTROLLER");
		msg.putObject("NOTIFICATION_MSGKEY_FORWARDER_UPDATE_UPFILE", this.uploadFileName);
		NotificationManager2.getInstance().send(msg);
	}

	private synchronized String getUploadFileName()   {
		return uploadFileName;
	}

	private synchronized void setStatusReportPending(boolean statusReportPending)   {
		this.statusReportPending = statusReportPending;
	}

	private synchronized boolean isStatusReportPending()  {
		return statusReportPending;
	}
}
