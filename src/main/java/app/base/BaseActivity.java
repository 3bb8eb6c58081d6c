/*
 * Base activity for the app's screens. It inflates a drawer layout with a content frame and three
 * dialog frames, and passes each ITaskCallback event on to the screen currently set as
 * currentFragment. It also reacts to camera disconnects, storage alerts, websocket logout, token
 * timeout and Bluetooth state changes. onCreate installs the drawer, a notification receiver and
 * callbacks on process-wide singletons; onDestroy removes the receiver and the Bluetooth listener.
 * A static connect status saved in onStop and checked in onStart catches a camera loss that
 * happened while the activity was stopped. Logout, restart and storage-critical paths stop
 * copying, disconnect the camera, then run an all-abort task whose callback finishes the job.
 */
package app.base;

import app.dialog.AppFinishNotifyDialog;
import app.dialog.BaseDialogController;
import app.dialog.CameraReconnectDialogController;
import app.dialog.ConfirmDialog;
import app.dialog.NoOpControllerListener;

import app.bridge.FeatureProvider;
import app.bridge.LocationHandler;

import app.camera.ConnectionMethod;
import app.camera.GlobalData;
import app.camera.ScreenId;

import app.eltevio.ElteVioFragment;

import app.binding.MainActivityBinding;

import app.drawer.NavigationDrawerController;

import app.bluetooth.BluetoothConnector;

import app.bluetooth2.BluetoothConnectionManager;

import app.broadcast.BluetoothStateReceiver;

import app.resources2.AnimationResIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import app.ui.screen.ScreenFactory;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.JsonSyntaxException;
import com.draratro.promobile.ccpmobile.activity.AccountActivity;
import com.draratro.promobile.ccpmobile.activity.AddEndpointFlutterViewActivity;
import com.draratro.promobile.ccpmobile.activity.ApplicationInfoActivity;
import com.draratro.promobile.ccpmobile.activity.AutoConnectActivity;
import com.draratro.promobile.ccpmobile.activity.C3PXLoginFlutterViewActivity;
import com.draratro.promobile.ccpmobile.activity.ElteVioActivity;
import com.draratro.promobile.ccpmobile.activity.ClipListActivity;
import com.draratro.promobile.ccpmobile.activity.LanmeLixFlutterViewActivity;
import com.draratro.promobile.ccpmobile.activity.CountrySelectFlutterViewActivity;
import com.draratro.promobile.ccpmobile.activity.EulaActivity;
import com.draratro.promobile.ccpmobile.activity.EulaFlutterViewActivity;
import com.draratro.promobile.ccpmobile.activity.FileRequestCodeIndicateActivity;
import com.draratro.promobile.ccpmobile.activity.FileRequestCodeInputActivity;
import com.draratro.promobile.ccpmobile.activity.FlutterViewActivity;
import com.draratro.promobile.ccpmobile.activity.GroupActivity;
import com.draratro.promobile.ccpmobile.activity.HomeFlutterViewActivity;
import com.draratro.promobile.ccpmobile.activity.InputTenantIdActivity;
import com.draratro.promobile.ccpmobile.activity.JobListActivity;
import com.draratro.promobile.ccpmobile.activity.LoginSelectFlutterViewActivity;
import com.draratro.promobile.ccpmobile.activity.MMLTActivity;
import com.draratro.promobile.ccpmobile.activity.MenuListActivity;
import com.draratro.promobile.ccpmobile.activity.MetaActivity;
import com.draratro.promobile.ccpmobile.activity.PlayerFlutterViewActivity;
import com.draratro.promobile.ccpmobile.activity.RestartActivity;
import com.draratro.promobile.ccpmobile.activity.SettingsActivity;
import com.draratro.promobile.ccpmobile.bluetooth.StartupReceiver;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.ClipDirData;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.fragment.ConnectionFragment;
import com.draratro.promobile.ccpmobile.common.managers.ClipFileManager;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.managers.DefaultMetaManager;
import com.draratro.promobile.ccpmobile.common.managers.MetaListManagerImpl;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2;
import com.draratro.promobile.ccpmobile.common.managers.ProgressDialogManager;
import com.draratro.promobile.ccpmobile.common.managers.StorageMonitor;
import com.draratro.promobile.ccpmobile.common.managers.TokenTimer;
import com.draratro.promobile.ccpmobile.common.models.CameraModel;
import com.draratro.promobile.ccpmobile.common.models.HttpResponseData;
import com.draratro.promobile.ccpmobile.common.models.websocket.CreateNotifyData;
import com.draratro.promobile.ccpmobile.common.utilities.AppConfig;
import com.draratro.promobile.ccpmobile.common.utilities.AppMode;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.NotificationHelper;
import com.draratro.promobile.ccpmobile.common.utilities.StoragePaths;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.database.unify.CameraInfo;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.fragment.cliplist.BluetoothConnectingCameraFragment;
import com.draratro.promobile.ccpmobile.fragment.cliplist.tabs.ConnectReadyListFragment;
import com.draratro.promobile.ccpmobile.fragment.cliplist.BluetoothConnectFragment;
import com.draratro.promobile.ccpmobile.fragment.player.ElteVioPlayerFragment;
import com.draratro.promobile.ccpmobile.fragment.qr.ConnectingCameraFragment;
import com.draratro.promobile.ccpmobile.fragment.qr.QrConnectFragment;
import com.draratro.promobile.ccpmobile.task.AsyncHttpRequest;
import com.draratro.promobile.ccpmobile.task.FileUploadAllAbortTask;
import com.draratro.promobile.ccpmobile.task.TaskManager;
import com.draratro.promobile.ccpmobile.task.UCMDisconnectTask;
import com.draratro.promobile.ccpmobile.task.module.UCMData;
import com.draratro.promobile.ccpmobile.task.module.UCMManagerGetModule;
import com.draratro.promobile.ccpmobile.task.module.device.CameraDataManager;
import com.draratro.promobile.ccpmobile.task.module.filereception.FileDumper;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferListener;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferNotifyData;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferTaskStatus;
import com.draratro.promobile.ccpmobile.task.module.task.IAllAbortCallback;
import com.draratro.promobile.ccpmobile.task.module.task.ITaskCallback;
import com.draratro.promobile.ccpmobile.task.module.task.ITaskController;
import com.draratro.promobile.ccpmobile.task.module.task.IWebApiCallback;
import com.draratro.promobile.ccpmobile.task.module.websocket.CCPWebSocketClientListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * Subclasses can override isNotificationRegistered to skip the notification receiver and
 * isBackPressHandled to report their own back handling. Every other hook runs the same way for
 * each subclass.
 */
public abstract class BaseActivity extends AppCompatActivity implements ITaskCallback, GlobalData.GlobalDataListener, BluetoothStateReceiver.StateListener {
	/**
	 * Listeners added through addActivityResultListener get each result that reaches
	 * onActivityResult, after the super call, in the order they were added.
	 */
	public interface ActivityResultListener {
		void onActivityResult(int requestCode, int resultCode, Intent data);
	}

	/**
	 * A fragment swap asked for while the activity was paused. onResume replays it through
	 * setFragmentWithTag. Only one is held, so a second request made while paused replaces the
	 * first.
	 */
	public static class PendingFragment {
		private final BaseFragment fragment;
		private final Map params;
		private final String tag;

		public PendingFragment(
				BaseFragment fragment,
				Map params,
				String tag) {
			this.fragment = fragment;
			this.params = params;
			this.tag = tag;
		}

		public BaseFragment getFragment() {
			return fragment;
		}

		public Map getParams() {
			return params;
		}

		public String getTag() {
			return tag;
		}
	}

	private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(BaseActivity.class);

	/**
	 * State of the camera (UCM) link that decides, across a stop and start, whether a disconnect
	 * happened in between.
	 */
	protected enum ConnectStatus {
		DISCONNECTED,
		CONNECTING,
		CONNECTED
	}

	/**
	 * Static, so every instance of every subclass in the process shares it. It is written by
	 * onStop, onStart, onUCMDisconnect, updateConnectStatus and resetConnectStatus, and starts as
	 * DISCONNECTED.
	 */
	private static ConnectStatus connectStatus = ConnectStatus.DISCONNECTED;

	/**
	 * Dialog handed to autoConnectCamera. onStop dismisses it and clears the field, so it never
	 * outlives a stop.
	 */
	private BaseDialogController autoConnectDialog;

	/**
	 * Assigned from the binding in onCreate and null before that. The top, middle and bottom
	 * frames go to every ScreenFactory, so dialogs are built inside them. mainFrame receives
	 * window insets and the touch-blocking view added by finishApp.
	 */
	FrameLayout mainFrame;
	FrameLayout sideFrame;
	FrameLayout topFrame;
	FrameLayout middleFrame;
	FrameLayout bottomFrame;
	Toolbar toolbar;
	DrawerLayout drawerLayout;

	/**
	 * Set in onPause and cleared in onResume. While it is true, setFragmentWithTag stores the swap
	 * in pendingFragment instead of committing it.
	 */
	private boolean paused = false;
	private PendingFragment pendingFragment;
	private List<ActivityResultListener> activityResultListeners;
	/**
	 * Each dialog is kept in a field so dismissAllDialogs can refresh its texts after a
	 * configuration change, and so the visibility checks can reach it.
	 */
	private BaseDialogController storageWarningDialog;
	private BaseDialogController exitDialog;
	private BaseDialogController authErrorDialog;
	private BaseDialogController ucmDisconnectDialog;
	private BaseDialogController errorMessageDialog;
	private BaseDialogController logoutDialog;
	private BaseDialogController overUsedLogoutDialog;
	private BaseDialogController restartDialog;
	private CameraReconnectDialogController cameraConnectController;
	private BaseDialogController tetherSettingsDialog;
	private BaseDialogController errorNotifyDialog;

	/**
	 * Created in onCreate. The menu state, relay mode and title setters below need it, so they
	 * must not run before onCreate.
	 */
	private NavigationDrawerController mainMenu;

	/**
	 * Non-null from onCreate on. The notification receiver's isCallableReceiver reports true only
	 * once it is set.
	 */
	private androidx.viewbinding.ViewBinding binding;

	/**
	 * Every task callback is forwarded to this fragment. It starts as a bare BaseFragment, so
	 * callbacks that arrive before a screen calls setCurrentFragment still have a target.
	 */
	private BaseFragment currentFragment;

	/**
	 * Set by showErrorMessage and cleared by that dialog's OK button. While it is true, the
	 * receiver skips new illegal-clip and out-of-space dialogs, so only one such dialog shows at a
	 * time. showErrorDialog does not touch it.
	 */
	boolean errorDialogShowing = false;

	{
		// The instance initializer runs before any constructor body, so these defaults are in
		// place before onCreate and before any callback.
		pendingFragment = null;
		activityResultListeners = new LinkedList<>();
		currentFragment = new BaseFragment();
	}

	/**
	 * Registered in onCreate under four notification names. Bluetooth connection and GATT messages
	 * go to their own handlers; all others, the file dumper and FTP server names, go to
	 * handleDumperError. Dialog work is posted to the main-looper handler instead of running in
	 * the receiving call.
	 */
	private final NotificationManager2.NotificationReceiver notificationListener = new NotificationManager2.NotificationReceiver() {
		// Nothing is shown while ConnectingCameraFragment is the current screen. The keys are
		// tested in a fixed order, illegal clip, then chunk transfer limit, then out of space, and
		// only the first key present is handled.
		private void handleDumperError(NotificationManager2.NotificationMessage msg) {
			if (currentFragment instanceof ConnectingCameraFragment) {
				logger.debug("ConnectingCameraFragment not show error dialog.");
			} else {
				logger.debug("not ConnectingCameraFragment show error dialog.");
				Set<String> keyList = msg.keys();
				if (keyList.contains("NOTIFICATION_MSGKEY_FILE_DUMPER_ILLEGAL_CLIP")) {
					logger.info("不正クリップ通知受信");
					int messageId;
					// The int is an ordinal of FileDumper.illegalStatus and must lie within
					// values(). A missing key gives 0, the first constant.
					int pos = msg.getIntOr("NOTIFICATION_MSGKEY_FILE_DUMPER_ILLEGAL_CLIP", 0);
					FileDumper.illegalStatus status = FileDumper.illegalStatus.values()[pos];
					// NOT_ELIGIBLE and FILE_MISSING lead to the same message. Any constant not
					// listed falls to the generic illegal-clip message.
					switch (status) {
						case ILLEGAL_STATUS_NOT_ELIGIBLE:
							logger.debug("Receive unmanaged files.");
							messageId = ResourceIds2.msgIllegalClipFileMissing;
							break;
						case ILLEGAL_STATUS_NLFT:
							messageId = ResourceIds2.msgIllegalClipNlft;
							break;
						case ILLEGAL_STATUS_DUPLICATE:
							messageId = ResourceIds2.msgIllegalClipDuplicate;
							break;
						case ILLEGAL_STATUS_OFFLINE:
							messageId = ResourceIds2.msgChunkNotSupportedOffline;
							logger.debug("C3P Offline is not supported Chunk.");
							break;
						case ILLEGAL_STATUS_FILE_MISSING:
							messageId = ResourceIds2.msgIllegalClipFileMissing;
							break;
						case ILLEGAL_STATUS_CI:
							messageId = ResourceIds2.msgChunkNotSupportedCi;
							logger.debug("CI is not supported Chunk.");
							break;
						case ILLEGAL_STATUS_CI_CARD_READER:
							messageId = ResourceIds2.msgChunkNotSupportedCiCardReader;
							logger.debug("CI is not supported Chunk from CardReader.");
							break;
						case ILLEGAL_STATUS_CARD_READER_ERROR:
							messageId = ResourceIds2.msgClipCopyFailed;
							logger.debug("Clip copy failed. Retry to import clips.");
							break;
						default:
							messageId = ResourceIds2.msgIllegalClip;
							break;
					}
					// QrConnectFragment suppresses the dialog. Other screens get it only when no
					// error-message dialog is already up.
					if (currentFragment instanceof QrConnectFragment) {
						logger.debug("QrConnectFragment does not show error dialog.");
					} else if (!errorDialogShowing) {
						handler.post(() -> this.showErrorMessageLater(messageId));
					}
				} else {
					FileDumper.chunkTransferLimitStatus status;
					if (keyList.contains("NOTIFICATION_MSGKEY_FILE_DUMPER_CHUNK_TRANSFER_LIMIT")) {
						logger.info("Chunkクリップ 分割転送上限警告");
						// Same ordinal rule as above, here for
						// FileDumper.chunkTransferLimitStatus, with 0 used when the key is
						// missing.
						int pos = msg.getIntOr("NOTIFICATION_MSGKEY_FILE_DUMPER_CHUNK_TRANSFER_LIMIT", 0);
						status = FileDumper.chunkTransferLimitStatus.values()[pos];
						logger.debug("Limit Status: {}", status.toString());
						int messageId;
						// COMPLETED closes any open limit dialog. APPROACHING, REACHED and any
						// other status close it and open a fresh one. Unlike the illegal-clip
						// path, errorDialogShowing does not gate this, so a repeat warning
						// replaces the old dialog instead of being dropped.
						if (status == FileDumper.chunkTransferLimitStatus.LIMIT_STATUS_COMPLETED) {
							handler.post(() -> this.dismissErrorNotify());
						} else {
							if (status == FileDumper.chunkTransferLimitStatus.LIMIT_STATUS_APPROACHING) {
								messageId = ResourceIds2.msgChunkLimitApproaching;
							} else if (status == FileDumper.chunkTransferLimitStatus.LIMIT_STATUS_REACHED) {
								messageId = ResourceIds2.msgChunkLimitReached;
							} else {
								// Any status other than APPROACHING, REACHED or COMPLETED shows
								// the approaching warning.
								messageId = ResourceIds2.msgChunkLimitApproaching;
							}
							handler.post(() -> this.dismissAndShowError(messageId));
						}
					} else {
						// Out of space produces two alerts: an in-app dialog posted to the main
						// thread, and a local system notification built right away on the
						// receiving thread. Both are skipped while an error-message dialog is up.
						if (keyList.contains("NOTIFICATION_MSGKEY_CCPFTPSERVER_UPLOADED_OUT_OF_SPACE")) {
							logger.debug("File reception error due to insufficient capacity.");
							if (!errorDialogShowing) {
								handler.post(this::showOutOfSpaceError);
								msg.getString("NOTIFICATION_MSGKEY_CCPFTPSERVER_UPLOADED_OUT_OF_SPACE");
								Class<BaseActivity> cls = BaseActivity.class;
								String message = StringUtils.getStringResource(ResourceIds2.msgOutOfSpace);
								String title = StringUtils.getStringResource(ResourceIds2.msgStorageLow);
								NotificationHelper.showLocalNotification(cls, NotificationHelper.RequestCode.LOCAL_NOTIFICATION_REQUEST_CODE_START_OUT_OF_SPACE, message, title);
							}
						}
					}
				}
			}
		}

		// Target of handler.post, so the dialog is built on the main thread.
		private void showErrorMessageLater(int messageId) {
			showErrorMessage(messageId);
		}

		// Only a visible limit dialog is closed. A null or hidden one is left alone.
		private void dismissErrorNotify() {
			if (errorNotifyDialog != null && errorNotifyDialog.isVisible()) {
				errorNotifyDialog.dismissDialog();
			}
		}

		// The old dialog is closed first; showErrorDialog then stores the new one in
		// errorNotifyDialog, so a later COMPLETED closes the right dialog.
		private void dismissAndShowError(int messageId) {
			if (errorNotifyDialog != null && errorNotifyDialog.isVisible()) {
				errorNotifyDialog.dismissDialog();
			}
			showErrorDialog(messageId);
		}

		private void showOutOfSpaceError() {
			showErrorMessage(ResourceIds2.msgOutOfSpace);
		}

		// The notification manager asks this before delivering. It stays false until onCreate has
		// inflated the binding.
		@Override
		public boolean isCallableReceiver() {
			return binding != null;
		}

		// Dispatch by notification name. Anything that is not Bluetooth connection or GATT,
		// including the FTP server name, goes to the dumper handler.
		@Override
		public void onReceiveNotifyMessage(NotificationManager2.NotificationMessage msg) {
			logger.debug("onReceiveNotifyMessage: messageId={}", msg.messageId);
			if (msg.messageId.equals("NOTIFICATION_NAME_BLUETOOTH_CONNECTION")) {
				doHandleBluetoothLocationMessage(msg);
			} else if (msg.messageId.equals("NOTIFICATION_NAME_BLUETOOTH_GATT_AGENT")) {
				doHandleBluetoothGattMessage(msg);
			} else {
				this.handleDumperError(msg);
			}
		}
	};

	/**
	 * Installed on the websocket listener in onCreate unless the guest service is selected or no
	 * service is chosen. Every path shows a one-button dialog whose OK closes it and runs
	 * resetApplication, which leads on to onAllAbort and the logout request.
	 */
	private final CCPWebSocketClientListener.IWebSocketLogoutCallback logoutCallback =
			new CCPWebSocketClientListener.IWebSocketLogoutCallback() {
				@Override
				public void logout(boolean allDevice) {
					// The screen hears of the logout before any dialog appears.
					currentFragment.onLogout(allDevice);
					if (allDevice) {
						// The all-devices dialog is kept in logoutDialog, so dismissAllDialogs
						// refreshes its text on a configuration change. The single-device dialog
						// below is not kept in any field.
						logoutDialog = createDialogBuilder(getSupportFragmentManager()).createConfirmDialog().setIdMessage(ResourceIds2.msgLoggedOutAllDevices).setPositiveButtonRes(ResourceIds2.buttonOk).setPositiveVisibility(0).setNegativeVisibility(4).setControllerListener(new NoOpControllerListener() {
							@Override
							public void onPositiveClick(BaseDialogController controller) {
								controller.dismissDialog();
								resetApplication();
							}
						});
						logoutDialog.showDialog();
					} else {
						createDialogBuilder(getSupportFragmentManager()).createConfirmDialog().setIdMessage(ResourceIds2.msgLoggedOut).setPositiveButtonRes(ResourceIds2.buttonOk).setPositiveVisibility(0).setNegativeVisibility(4).setControllerListener(new NoOpControllerListener() {
							@Override
							public void onPositiveClick(BaseDialogController controller) {
								controller.dismissDialog();
								resetApplication();
							}
						}).showDialog();
					}
				}

				@Override
				public void overUsedLogout() {
					// A separate message for the over-used case. It is stored so dismissAllDialogs
					// can refresh it.
					overUsedLogoutDialog = createDialogBuilder(getSupportFragmentManager())
							.createConfirmDialog().setIdMessage(ResourceIds2.msgOverUsedLogout)
							.setPositiveButtonRes(ResourceIds2.buttonOk).setPositiveVisibility(0)
							.setNegativeVisibility(4).setControllerListener(new NoOpControllerListener() {
								@Override
								public void onPositiveClick(BaseDialogController controller) {
									controller.dismissDialog();
									resetApplication();
								}
							});
					overUsedLogoutDialog.showDialog();
				}
			};

	/**
	 * Token timeout path: stop copying, disconnect the camera synchronously if it is connected,
	 * then abort all uploads. Registering allAbortCallback before execute makes onAllAbort, and so
	 * the logout, run when the abort finishes. Unlike resetApplication it shows no progress dialog
	 * and does not stop chunk reception.
	 */
	private final TokenTimer.TimeoutListener copyStopCallback = new TokenTimer.TimeoutListener() {
		@Override
		public void onTokenTimeout() {
			FileDumper.doCopyStop();
			TaskManager taskManager = TaskManager.getInstance();
			if (BaseApplication.getInstance().getCameraModel().isConnected()) {
				taskManager.createTask(UCMDisconnectTask.class).executeSync();
			}
			taskManager.setAllAbortCallback(allAbortCallback);
			taskManager.createTask(FileUploadAllAbortTask.class).execute();
		}
	};

	/**
	 * The lambda reads onAllAbort only when it runs, so being declared after copyStopCallback does
	 * not matter. The TaskManager calls it once FileUploadAllAbortTask completes.
	 */
	private final IAllAbortCallback allAbortCallback = () -> this.onAllAbort();

	/**
	 * Cast to IWebApiCallback to give the lambda a target type. deleteAccessToken passes it to
	 * AsyncHttpRequest.delete, and the reply goes to onLogoutResponse.
	 */
	private final ITaskCallback apiCallback = (IWebApiCallback) (response, params) -> this.onLogoutResponse(response, params);

	/**
	 * Websocket storage-over handler. Transfers that failed with ERROR_LOGIN are relabelled
	 * ERROR_STORAGE_OVER. For example, jobs A (ERROR_LOGIN), B (any other status) and C
	 * (ERROR_LOGIN) give the list [A, C], and only those two change. Nothing happens when there is
	 * no ClipFileManager instance.
	 */
	private final CCPWebSocketClientListener.IWebSocketStorageOverCallback storageOverCallback = () -> {
		if (ClipFileManager.getInstance() == null) {
			return;
		}

		List jobIdList = ClipFileManager.getTransfers()
				.stream()
				.filter(data -> data.getStatus() == FileTransferTaskStatus.ERROR_LOGIN)
				.map(FileTransferNotifyData::getJobId)
				.collect(Collectors.toList());

		ClipFileManager.updateJobStatus(jobIdList, FileTransferTaskStatus.ERROR_STORAGE_OVER);

		// The status-change notice to the transfer service runs on its own thread, not the
		// caller's.
		new Thread(() -> {
			TaskManager.getInstance().getFileTransferManagerService().notifyStatusChanged();
		}).start();
	};

	/**
	 * Installed on StorageMonitor in onCreate. Critical storage starts the restart abort; low
	 * storage shows a one-time warning.
	 */
	private final StorageMonitor.StorageCallback storageCallback = new StorageWarningCallback();

	/**
	 * Captured by abortAllTasks before the abort starts, so the restart dialog that follows can
	 * pick the card-reader wording.
	 */
	private boolean cardReaderIngest = false;
	/**
	 * Used only by abortAllTasks. The abort it waits for ends in the restart dialog instead of a
	 * logout.
	 */
	private final IAllAbortCallback allAbortCallbackForRestart = this::onAllAbortForRestart;

	/**
	 * The reply to logoutForRestart's DELETE goes to onRestartLogoutResponse.
	 */
	private final ITaskCallback logoutApiCallback = (IWebApiCallback) (response, params) -> this.onRestartLogoutResponse(response, params);
	/**
	 * Main-looper handler. Every handler.post in this class lands on the UI thread, whichever
	 * thread the callback came from.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * True from onStreamStart until onStreamStop or onStop. It is only logged in onUCMConnect.
	 */
	private boolean isStreaming;

	public BaseFragment getCurrentFragment() {
		return currentFragment;
	}

	/**
	 * Main-thread target posted by reconnectFromDatabase once the stored camera is known.
	 */
	private void reconnectUsbLater(CameraInfo entity, Runnable postAction) {
		doReConnectUsb(entity, postAction);
	}

	/**
	 * showUcmDisconnectDialog posts the dialog again, while postAction runs at once. A null entity
	 * shows no dialog but still runs the action.
	 */
	private void showUcmDisconnectAndRun(CameraInfo entity, Runnable postAction) {
		showUcmDisconnectDialog(entity);
		postAction.run();
	}

	/**
	 * The reconnect dialog takes the current orientation. It is stored in cameraConnectController,
	 * which handleAutoConnect, the tether dialog and isDialogShowing rely on.
	 */
	private void connectAndRun(CameraInfo entity, Runnable postAction) {
		cameraConnectController = createDialogBuilder(getSupportFragmentManager())
				.createCameraReconnectDialog(entity)
				.setOrientation(getResources().getConfiguration().orientation);

		cameraConnectController
				.setControllerListener(new CameraReconnectDialogCallback(entity))
				.showDialog();

		// The deferred disconnect work, such as telling the fragment and stopping chunk reception,
		// runs after the dialog is requested and without waiting for the user.
		postAction.run();
	}

	/**
	 * Login settings are reloaded, the task is finished and the process is killed. Nothing placed
	 * after killProcess runs.
	 */
	private void exitApp() {
		logger.info("C3P App FINISHED...");
		GlobalData.reloadLoginSetting();

		finishAndRemoveTask();

		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * The FTP server service is always stopped. For guest, C3pX or C3p the transfer services stop
	 * and a logout DELETE goes out, answered in onLogoutResponse. For CI the CI transfer service
	 * stops and a dialog leads to file-request-code input. Under any other selection only the FTP
	 * server stops.
	 */
	private void onAllAbort() {
		logger.debug("allAbortCallback");
		TaskManager taskManager = TaskManager.getInstance();
		taskManager.stopCameraFtpServerService(getApplicationContext());
		if (CloudServiceManager.isGuestSelected() || CloudServiceManager.isC3pXSelected() || CloudServiceManager.isC3pSelected()) {
			taskManager.stopFileTransferManagerService(getApplicationContext());
			taskManager.stopGuestTransferManagerService(getApplicationContext());

			deleteAccessToken();

		} else if (CloudServiceManager.isCiSelected()) {
			taskManager.stopCiTransferManagerService(getApplicationContext());
			logoutDialog =
					createDialogBuilder(getSupportFragmentManager()).createConfirmDialog()
							.setIdMessage(ResourceIds2.msgFileRequestLoggedOut)
							.setPositiveButtonRes(ResourceIds2.buttonOk)
							.setPositiveVisibility(0).setNegativeVisibility(4)
							.setControllerListener(new FileRequestDialogCallback());

			logoutDialog.showDialog();
		}
	}


	/**
	 * Errors are shown for a null response (network error) or any code other than 200 or 201. For
	 * example, a 401 goes to handleHttpErrorAlways. Either way the local cleanup below still runs,
	 * so the user is logged out locally even if the server call failed. A JsonSyntaxException is
	 * logged and cleanup continues.
	 */
	private void onLogoutResponse(HttpResponseData response, Object params) {
		logger.debug("logoutCallback");
		try {
			if (response == null) {
				currentFragment.showError(ResourceIds2.titleGeneralError,
						ResourceIds2.msgNetworkError);
			} else {
				if (200 != response.getCode() && 201 != response.getCode()) {
					this.currentFragment.handleHttpErrorAlways(response.getCode(),
							response.getErrorCode(),
							ResourceIds2.titleGeneralError);
				}
			}
		} catch (JsonSyntaxException e) {
			logger.warn("returned not JSON. access failed.", e);
		}

		// C3p clears the tenant alias, both tokens, the auth domain and auto-login. C3pX clears
		// its own domain, token, password, endpoint settings id and auto-login. Login id and
		// filters are cleared for every service.
		if (CloudServiceManager.isC3pSelected()) {
			GlobalData.removeData(Key.TENANT_ALIAS);
			AppPreferences.clearAccessToken();
			AppPreferences.clearRefreshToken();
			AppPreferences.clearAuthDomain();
			AppPreferences.clearAutoLogin();
		} else if (CloudServiceManager.isC3pXSelected()) {
			AppPreferences.clearC3pxAuthDomain();
			AppPreferences.clearC3pxAccessToken();
			AppPreferences.clearPassword();
			AppPreferences.clearEndpointSettingsId();
			AppPreferences.clearC3pxAutoLogin();
		}

		AppPreferences.clearLoginId();
		AppPreferences.clearFilters();

		// Global data is reset before the login settings are reloaded, so the reload starts from a
		// fresh state.
		GlobalData.initialize(BaseApplication.getContext());

		GlobalData.reloadLoginSetting();

		// Dismisses the progress dialog that resetApplication opened.
		currentFragment.dismissProgress();

		// C3pX returns to its own login screen and every other service to the login selection
		// screen. "need new login" is passed along in both cases.
		String screenId = "LoginSelectScreen";
		if (CloudServiceManager.isC3pXSelected()) {
			screenId = "C3PXLoginScreen";
		}
		BaseFragment.FragmentParam[] fragmentParams = new BaseFragment.FragmentParam[]{
			new BaseFragment.FragmentParam("need new login", Boolean.TRUE),
			new BaseFragment.FragmentParam("ScreenId", screenId)};
		currentFragment.navigate(ScreenId.FLUTTER_VIEW, fragmentParams);
	}

	/**
	 * Runs when the abort started by abortAllTasks finishes. No logout happens yet: the user
	 * confirms a restart dialog, whose OK leads to logoutForRestart, then onRestartLogoutResponse,
	 * then RestartActivity.
	 */
	private void onAllAbortForRestart() {
		logger.debug("allAbortCallbackForReStart");
		TaskManager taskManager = TaskManager.getInstance();
		taskManager.stopCameraFtpServerService(getApplicationContext());
		taskManager.stopFileTransferManagerService(getApplicationContext());
		taskManager.stopGuestTransferManagerService(getApplicationContext());
		// Example: when the card-reader ingest flag was true at abort time, the card-reader
		// wording is used; otherwise the plain restart message.
		int message = this.cardReaderIngest ? ResourceIds2.msgRestartCardReader : ResourceIds2.msgRestart;
		restartDialog = createDialogBuilder(getSupportFragmentManager()).createConfirmDialog().setIdMessage(message).setPositiveButtonRes(ResourceIds2.buttonRestart).setPositiveVisibility(0).setNegativeVisibility(4).setControllerListener(new RestartDialogCallback());
		restartDialog.showDialog();
	}

	/**
	 * The server result is only reported. Unlike onLogoutResponse, no stored token or preference
	 * is cleared here; global data is reset and RestartActivity is started from the application
	 * context.
	 */
	private void onRestartLogoutResponse(HttpResponseData response, Object params) {
		logger.debug("logoutCallBackForReStart");
		try {
			if (response == null) {
				currentFragment.showError(ResourceIds2.titleGeneralError, ResourceIds2.msgNetworkError);
			} else if (200 != response.getCode() && 201 != response.getCode()) {
				this.currentFragment.handleHttpErrorAlways(response.getCode(), response.getErrorCode(), ResourceIds2.titleGeneralError);
			}
		} catch (JsonSyntaxException e) {
			logger.warn("returned not JSON. access failed.", e);
		}

		GlobalData.initialize(BaseApplication.getContext());
		GlobalData.reloadLoginSetting();
		Intent intent = RestartActivity.createIntent(this.getApplicationContext());
		this.getApplicationContext().startActivity(intent);
	}

	/**
	 * Runs on the main thread after NLFT_TRANSFER_STATUS changes. Without the MMLT licence the
	 * item is disabled. With NLFT on, the relay mode is NLFT and the item is enabled only in
	 * distributor mode. setMenuState also forces DISABLE whenever isNlftOrIngest is true. For
	 * example, licence on, NLFT on, not distributor, on MMLTActivity gives DISABLE.
	 */
	private void updateMmltForNlft() {
		if ((Boolean) GlobalData.getData(Key.CCP_MMLT_LICENSE, Boolean.FALSE)) {
			if ((Boolean) GlobalData.getData(Key.NLFT_TRANSFER_STATUS, Boolean.FALSE)) {
				// setRelayMode turns this into NLFT anyway whenever NLFT status is true.
				this.setRelayMode(NavigationDrawerController.RelayMode.NLFT);

				// On MMLTActivity itself the item shows as SELECTED; on other screens as NORMAL.
				if (this.getClass() == MMLTActivity.class) {
					this.setMenuState(NavigationDrawerController.MenuId.MMLT, StoragePaths.isDistributorMode() ? NavigationDrawerController.MenuState.SELECTED : NavigationDrawerController.MenuState.DISABLE);
				} else {
					this.setMenuState(NavigationDrawerController.MenuId.MMLT, StoragePaths.isDistributorMode() ? NavigationDrawerController.MenuState.NORMAL : NavigationDrawerController.MenuState.DISABLE);
				}
			} else {
				this.setRelayMode(StoragePaths.isDistributorMode() ? NavigationDrawerController.RelayMode.DISTRIBUTOR : NavigationDrawerController.RelayMode.OFF);

				if (this.getClass() == MMLTActivity.class) {
					this.setMenuState(NavigationDrawerController.MenuId.MMLT, NavigationDrawerController.MenuState.SELECTED);
				} else {
					this.setMenuState(NavigationDrawerController.MenuId.MMLT, NavigationDrawerController.MenuState.NORMAL);
				}
			}
		} else {
			this.setMenuState(NavigationDrawerController.MenuId.MMLT, NavigationDrawerController.MenuState.DISABLE);
		}
	}

	/**
	 * Runs on the main thread after CCP_INGEST_TYPE changes, and once from onCreate. An empty
	 * ingest type means no ingest: the relay mode follows distributor mode and the item is
	 * enabled. A non-empty type enables it only in distributor mode.
	 */
	private void updateMmltForIngest() {
		if ((Boolean) GlobalData.getData(Key.CCP_MMLT_LICENSE, Boolean.FALSE)) {
			if (((String) GlobalData.getData(Key.CCP_INGEST_TYPE, "")).isEmpty()) {
				// NLFT status is not read here, but setRelayMode still switches to NLFT when it is
				// true.
				this.setRelayMode(StoragePaths.isDistributorMode() ? NavigationDrawerController.RelayMode.DISTRIBUTOR : NavigationDrawerController.RelayMode.OFF);

				if (this.getClass() == MMLTActivity.class) {
					this.setMenuState(NavigationDrawerController.MenuId.MMLT, NavigationDrawerController.MenuState.SELECTED);
				} else {
					this.setMenuState(NavigationDrawerController.MenuId.MMLT, NavigationDrawerController.MenuState.NORMAL);
				}
			} else {
				if (this.getClass() == MMLTActivity.class) {
					this.setMenuState(NavigationDrawerController.MenuId.MMLT, StoragePaths.isDistributorMode() ? NavigationDrawerController.MenuState.SELECTED : NavigationDrawerController.MenuState.DISABLE);
				} else {
					this.setMenuState(NavigationDrawerController.MenuId.MMLT, StoragePaths.isDistributorMode() ? NavigationDrawerController.MenuState.NORMAL : NavigationDrawerController.MenuState.DISABLE);
				}
			}
		} else {
			this.setMenuState(NavigationDrawerController.MenuId.MMLT, NavigationDrawerController.MenuState.DISABLE);
		}
	}

	/**
	 * Posted from onUCMDisconnect. The screen is checked again when the post runs, so if the
	 * screen changed in between, nothing happens.
	 */
	private void dismissConnectingDialog() {
		if (this.currentFragment instanceof ConnectingCameraFragment) {
			((ConnectingCameraFragment) this.currentFragment).showConnectFailedDialog();
		}
	}

	/**
	 * Same recheck as above, for the Bluetooth connecting screen. A screen already replaced is
	 * only logged.
	 */
	private void closeBluetoothConnecting() {
		BaseFragment fragment = currentFragment;
		if (fragment instanceof BluetoothConnectingCameraFragment) {
			((BluetoothConnectingCameraFragment) fragment).showAlternateRetryDialog();
		} else {
			logger.debug("already switched to another fragment: fragment={}", fragment);
		}
	}

	/**
	 * Deferred action of the generic branch of onUCMDisconnect. The fragment is told first, then
	 * chunk reception stops on a new thread.
	 */
	private void onUcmDisconnectFragment(boolean forceFinish) {
		currentFragment.onUCMDisconnect(forceFinish);

		new Thread(() -> FileDumper.getInstance().stopReceiveChunkClip()).start();
	}

	/**
	 * Default inset handling runs first. If the insets are not consumed, they go to every child of
	 * mainFrame; the loop does not stop at the first consumer. If any child consumed them, the
	 * system window insets are marked consumed in the returned result.
	 */
	private WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
		WindowInsetsCompat result = ViewCompat.onApplyWindowInsets(v, insets);

		// Pass the insets on to the children of the main frame as well
		if (!result.isConsumed()) {
			int childCount = this.getMainFrame().getChildCount();
			boolean consumed = false;
			for (int i = 0; i < childCount; i++) {
				if (ViewCompat.dispatchApplyWindowInsets(this.getMainFrame().getChildAt(i), result).isConsumed()) {
					consumed = true;
				}
			}

			if (consumed) {
				return result.consumeSystemWindowInsets();
			}
		}

		return result;
	}

	/**
	 * A new factory for each call, bound to the three dialog frames. It must not be called before
	 * onCreate has assigned them.
	 */
	public final ScreenFactory createDialogBuilder(final FragmentManager fm) {
		return new ScreenFactory(topFrame, middleFrame, bottomFrame, fm);
	}

	/**
	 * super runs first, then each listener in order, all with the same arguments.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		for (ActivityResultListener listener : activityResultListeners) {
			listener.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The new locales are copied into the base context's configuration before super. The drawer is
	 * then refreshed, and dismissAllDialogs re-sets the texts of visible dialogs; it closes none
	 * of them.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		logger.debug("onConfigurationChanged");
		Configuration config = getBaseContext().getResources().getConfiguration();
		config.setLocales(newConfig.getLocales());

		getBaseContext().createConfigurationContext(config);

		super.onConfigurationChanged(newConfig);
		if (mainMenu != null) {
			mainMenu.refreshAndDismissDialogs();
		}
		dismissAllDialogs();
	}

	/**
	 * Font scale is fixed at 1.0, and density is replaced by the application default when that
	 * default is positive. For example, a default of 420 on a 480-dpi device gives 420; a default
	 * of 0 keeps 480.
	 */
	@Override
	protected void attachBaseContext(Context context) {
		Object[] args = new Object[3];
		Configuration configuration = new Configuration(context.getResources().getConfiguration());
		configuration.fontScale = 1.0F;
		int defaultDpi = BaseApplication.getDefaultDensityDpi();
		args[0] = getClass().getSimpleName();
		args[1] = defaultDpi;
		args[2] = configuration.densityDpi;
		logger.debug("[{}] defaultDpi:{}, densityDpi:{}", args);
		if (defaultDpi > 0) {
			configuration.densityDpi = defaultDpi;
		}
		super.attachBaseContext(context.createConfigurationContext(configuration));
	}

	/**
	 * The Bluetooth state listener is added before super.onCreate; onDestroy removes it. The
	 * frames must be assigned before any createDialogBuilder call, and mainMenu must exist before
	 * updateMmltForIngest.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		BluetoothStateReceiver.getInstance().addListener(this);
		super.onCreate(savedInstanceState);

		binding = MainActivityBinding.inflate(this.getLayoutInflater());
		setContentView(binding.getRoot());
		// The screen stays on while this activity lives; onDestroy clears the flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		logger.info(getClass().getSimpleName() + " onCreate.");
		logger.info("intent = " + getIntent());

		// The binding's frame names differ from the fields they fill. For example, profileFrame
		// fills sideFrame and settingsFrame fills topFrame.
		mainFrame = ((MainActivityBinding) binding).mainFrame;
		sideFrame = ((MainActivityBinding) binding).profileFrame;
		topFrame = ((MainActivityBinding) binding).settingsFrame;
		middleFrame = ((MainActivityBinding) binding).favoritesFrame;
		bottomFrame = ((MainActivityBinding) binding).searchFrame;
		toolbar = ((MainActivityBinding) binding).toolbar;
		drawerLayout = ((MainActivityBinding) binding).drawerLayout;
		mainMenu = new NavigationDrawerController();
		mainMenu.setUpDrawer(this, this, drawerLayout, toolbar);
		mainMenu.updateRelayMode(NavigationDrawerController.RelayMode.OFF);
		// The MMLT item's state follows the licence from the start, not only on a later change.
		updateMmltForIngest();

		// The drawer title shows the user name for guest, C3pX and C3p, the file request code for
		// CI, and is empty otherwise.
		if (CloudServiceManager.isGuestSelected() || CloudServiceManager.isC3pXSelected() || CloudServiceManager.isC3pSelected()) {
			mainMenu.setTitleText((String) GlobalData.getData(Key.CCP_USER_NAME, ""));
		} else if (CloudServiceManager.isCiSelected()) {
			mainMenu.setTitleText(AppPreferences.getFileRequestCode());
		} else {
			mainMenu.setTitleText("");
		}

		// Each created activity hands its own builder to the progress singleton, so progress
		// dialogs appear in the newest activity's frames.
		ProgressDialogManager.getInstance().setDialogBuilder(createDialogBuilder(getSupportFragmentManager()));

		logger.debug(getClass().getSimpleName() + " isRegisterNotification: " + this.isNotificationRegistered());
		// A subclass returning false skips registration. onDestroy's unregisterAll runs in both
		// cases.
		if (this.isNotificationRegistered()) {
			NotificationManager2 notificationManager = NotificationManager2.getInstance();

			notificationManager.register("NOTIFICATION_NAME_FILE_DUMPER", notificationListener);
			notificationManager.register("NOTIFICATION_NAME_CCPFTP_SERVER", notificationListener);
			notificationManager.register("NOTIFICATION_NAME_BLUETOOTH_CONNECTION", notificationListener);
			notificationManager.register("NOTIFICATION_NAME_BLUETOOTH_GATT_AGENT", notificationListener);
		}

		// In guest mode, and before a service is chosen, the websocket logout and storage callbacks are not installed
		// (the listener, one per process, is made once a service is chosen, so it listens to the socket).
		if (!CloudServiceManager.isGuestSelected() && !CloudServiceManager.isLoggedOut()) {
			CCPWebSocketClientListener.getInstance().setLogoutCallback(logoutCallback);
			CCPWebSocketClientListener.getInstance().setStorageOverCallback(storageOverCallback);
		}

		// Set again on every create, so the storage and token-timeout callbacks act on the
		// activity created last.
		StorageMonitor.getInstance().setCallback(storageCallback);
		TokenTimer.getInstance().setListener(copyStopCallback);
	}

	@Override
	protected void onDestroy() {
		// Mirrors onCreate. The pending swap is dropped, because it can no longer be committed.
		BluetoothStateReceiver.getInstance().removeListener(this);
		super.onDestroy();
		pendingFragment = null;
		NotificationManager2 notificationManager = NotificationManager2.getInstance();
		notificationManager.unregisterAll(notificationListener);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		logger.info(getClass().getSimpleName() + " onDestroy.");
	}

	@Override
	public void onEnterAnimationComplete() {
		super.onEnterAnimationComplete();
		currentFragment.onDismissed();
	}

	/**
	 * This and the other ITaskCallback methods that only forward pass their arguments to
	 * currentFragment unchanged. Before a screen registers, the call goes to the placeholder
	 * BaseFragment.
	 */
	@Override
	public void onFTPSettingReceived(UCMData.FTPSetting ftPSetting) {
		currentFragment.onFTPSettingReceived(ftPSetting);
	}

	@Override
	public void onFileDeleteStarted(int total) {
		currentFragment.onFileDeleteStarted(total);
	}

	@Override
	public void onFileUploadAborted() {
		logger.debug("BaseActivity onFileUploadAborted");
		currentFragment.onFileUploadAborted();
	}

	@Override
	public void onFileUploadStatusChanged() {
		currentFragment.onFileUploadStatusChanged();
	}

	@Override
	public void onFileUploadStatusGet(List list) {
		currentFragment.onFileUploadStatusGet(list);
	}

	@Override
	public void onFinishClipMetaSave(boolean isSuccess) {
		currentFragment.onFinishClipMetaSave(isSuccess);
	}

	@Override
	public void onFinishGetCameraCapability() {
		currentFragment.onFinishGetCameraCapability();
	}

	/**
	 * Each element is logged through a cast to UCMData.Job, so every element of the list must be
	 * one. The list is sent to CreateNotifyData and to the manager's transfer listener when one is
	 * set.
	 */
	@Override
	public void onFinishGetJobList(List result) {
		logger.debug("####################################");
		logger.debug(" GET JOB LISt CALLBACK");
		logger.debug("####################################");
		result.forEach((Consumer<UCMData.Job>) item -> logger.debug(item.toString()));
		CreateNotifyData.notifyTransferJob(result, false);
		FileTransferListener fileTransferListener = UCMManagerGetModule.getManager().getFileTransferListener();
		if (fileTransferListener != null) {
			fileTransferListener.notifyTransferJob(result, false);
		}
	}

	/**
	 * Left empty. HTTP replies started here come back through apiCallback and logoutApiCallback
	 * instead.
	 */
	@Override
	public void onFinishHttpRequest(HttpResponseData response, Object params) {
	}

	@Override
	public void onGetClipDirData(ClipDirData data) {
		currentFragment.onGetClipDirData(data);
	}

	@Override
	public void onLogSaved(String name) {
		currentFragment.onLogSaved(name);
	}

	@Override
	protected void onPause() {
		logger.debug("[{}] onPause", getClass().getSimpleName());
		super.onPause();
		// Set after super. From then on, fragment swaps are deferred until onResume.
		paused = true;
	}

	@Override
	public void onProgress(String message, int completed, int total) {
		currentFragment.onProgress(message, completed, total);
	}

	@Override
	public void onRateEstStart(UCMData.RateEstSetting rateEstSetting) {
		currentFragment.onRateEstStart(rateEstSetting);
	}

	@Override
	public void onRateEstStop() {
		currentFragment.onRateEstStop();
	}

	@Override
	protected void onResume() {
		logger.debug("[{}] onResume", getClass().getSimpleName());
		super.onResume();
		// Cleared before the replay, so setFragmentWithTag commits at once instead of storing the
		// swap again.
		paused = false;

		if (pendingFragment != null) {
			BaseFragment fragment = pendingFragment.getFragment();
			Map params = pendingFragment.getParams();
			String tag = pendingFragment.getTag();
			logger.debug("onResume start into setFragment(). tag = {}", tag);
			// The field is cleared before the call, so a failure inside the commit does not leave
			// the swap pending.
			pendingFragment = null;
			setFragmentWithTag(fragment, params, tag);
		}
		// A Bluetooth service start that was postponed earlier is carried out here, and its flag
		// is reset first so it runs only once.
		if (StartupReceiver.isPendingBluetoothStart(this)) {
			logger.info("Pending BluetoothService start detected. Starting now from foreground.");
			// Reset flag
			StartupReceiver.setPendingBluetoothStart(this, false);
			// Start the service directly in the foreground
			TaskManager.getInstance().startBluetoothService(getApplicationContext());
		}
	}

	/**
	 * Listens for NLFT and ingest-type changes until onStop. A status of CONNECTED here means the
	 * camera was connected at the last onStop. If it is no longer connected,
	 * onUCMDisconnect(false) handles the drop that happened while stopped. If it is still
	 * connected, the status goes back to DISCONNECTED.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		logger.debug("### BaseActivity: onStart###");
		List<Key> keyList = new ArrayList<Key>();
		keyList.add(Key.NLFT_TRANSFER_STATUS);
		keyList.add(Key.CCP_INGEST_TYPE);
		GlobalData.registerListener(this, keyList);
		boolean isUCMConnected;
		logger.debug("前: " + connectStatus.toString());
		if (ConnectStatus.CONNECTED == connectStatus) {
			logger.debug("### UcmConnectStatus.CONNECTED == mUcmConnectStatus is true###");

			isUCMConnected = BaseApplication.getInstance().getCameraModel().isUCMConnected();
			if (!isUCMConnected) {
				logger.debug("### (Boolean)createTask(UCMIsConnectedTask.class).executeSync().getResult() is false###");
				this.onUCMDisconnect(false);
			} else {
				connectStatus = ConnectStatus.DISCONNECTED;
			}
		}
		logger.debug("後: " + connectStatus.toString());
	}

	@Override
	public void onStartClipMetaSave() {
		currentFragment.onStartClipMetaSave();
	}

	@Override
	public void onStartGetClipDirData() {
		currentFragment.onStartGetClipDirData();
	}

	@Override
	public void onStartUCMConnect() {
		logger.debug("onStartUCMConnect");
		currentFragment.onStartUCMConnect();
	}

	@Override
	public void onStartUCMDisconnect() {
		currentFragment.onStartUCMDisconnect();
	}

	/**
	 * The auto-connect dialog is dismissed before super. If the camera is UCM-connected, CONNECTED
	 * is saved for the next onStart; if not, the status is left as it is.
	 */
	@Override
	protected void onStop() {
		if (autoConnectDialog != null) {
			autoConnectDialog.dismissDialog();
			autoConnectDialog = null;
		}
		super.onStop();
		logger.debug("onStop");
		logger.debug("### BaseActivity.onStop###");
		isStreaming = false;
		GlobalData.removeListener(this);
		boolean connectFlag = BaseApplication.getInstance().getCameraModel().isUCMConnected();
		if (connectFlag) {
			logger.debug("### (Boolean)createTask(UCMIsConnectedTask.class).executeSync().getResult() is true###");
			connectStatus = ConnectStatus.CONNECTED;
		}
	}

	@Override
	public void onStreamChange(UCMData.StreamChangeSetting streamChangeSetting) {
		currentFragment.onStreamChange(streamChangeSetting);
	}

	/**
	 * The retry setting is stored for onUCMConnect to reset and for onStreamStop to remove.
	 */
	@Override
	public void onStreamStart(UCMData.StreamSetting streamSetting) {
		GlobalData.putData(Key.UCM_CONNECT_RETRY, streamSetting.getConnectRetrySetting());
		currentFragment.onStreamStart(streamSetting);
		isStreaming = true;
	}

	@Override
	public void onStreamStartRequestFinished(boolean isSuccess) {
		currentFragment.onStreamStartRequestFinished(isSuccess);
	}

	@Override
	public void onStreamStartRequestStarted(boolean isSuccess) {
		currentFragment.onStreamStartRequestStarted(isSuccess);
	}

	@Override
	public void onStreamStop() {
		// Removing the retry setting means a later onUCMConnect works on a new default object.
		GlobalData.removeData(Key.UCM_CONNECT_RETRY);
		currentFragment.onStreamStop();
		logger.debug("onStreamStop");
		isStreaming = false;
	}

	@Override
	public void onStreamStopRequestFinished(boolean isSuccess) {
		currentFragment.onStreamStopRequestFinished(isSuccess);
	}

	@Override
	public void onStreamStopRequestStarted(boolean isSuccess) {
		currentFragment.onStreamStopRequestStarted(isSuccess);
	}

	@Override
	public void onThumbnailStart(UCMData.ThumbnailSetting setting) {
		currentFragment.onThumbnailStart(setting);
	}

	@Override
	public void onThumbnailStop() {
		currentFragment.onThumbnailStop();
	}

	/**
	 * The retry setting is reset in place. When none is stored, a new default is reset but not
	 * stored. The connection interface is recorded, and the status becomes CONNECTED through
	 * updateConnectStatus.
	 */
	@Override
	public void onUCMConnect() {
		logger.debug("######## BaseActivity onUCMConnect ########");
		currentFragment.onUCMConnect();

		UCMData.ConnectRetrySetting connectRetrySetting = (UCMData.ConnectRetrySetting) GlobalData.getData(Key.UCM_CONNECT_RETRY, new UCMData.ConnectRetrySetting());
		connectRetrySetting.reset();
		GlobalData.putData(Key.CONNECTION_INTERFACE, CameraDataManager.getConnectionData());

		this.updateConnectStatus(BaseActivity.ConnectStatus.CONNECTED);

		logger.debug("onUCMConnect IsStreaming " + isStreaming);
	}

	/**
	 * Only an AUTHENTICATION failure shows a dialog; other factors are only logged. The status
	 * becomes DISCONNECTED in both cases.
	 */
	@Override
	public void onUCMConnectFail(UCMData.ConnectFailFactor failFactor) {
		logger.info("onUCMConnectFail:factor:" + failFactor);
		currentFragment.onUCMConnectFail(failFactor);
		if (failFactor == UCMData.ConnectFailFactor.AUTHENTICATION) {
			authErrorDialog = createDialogBuilder(getSupportFragmentManager()).createConfirmDialog().setIdMessage(ResourceIds2.msgAuthenticationFailed).setPositiveButtonRes(ResourceIds2.buttonOk).setPositiveVisibility(0).setNegativeVisibility(4).setControllerListener(new NoOpControllerListener() {
				@Override
				public void onPositiveClick(BaseDialogController controller) {
					controller.dismissDialog();
				}
			});
			authErrorDialog.showDialog();
		} else {
			logger.info(failFactor.name());
		}


		this.updateConnectStatus(BaseActivity.ConnectStatus.DISCONNECTED);
	}


	/**
	 * UCM切断が発行された際に呼び出される.
	 */
	@Override
	public void onUCMDisconnect(boolean isForced) {
		// The status and the UCM manager are cleared first. With the savona flag set, the fragment
		// is told and the flag is consumed, with no dialog. Otherwise the action depends on the
		// screen: connecting screens get their failure dialog; list and QR screens end the
		// Bluetooth connect and offer a reconnect for the history camera; any other screen goes to
		// a reconnect attempt with the fragment notice deferred. notifyDisconnectCamera always
		// runs last.
		logger.debug("### BaseActivity.onUCMDisconnect ###");
		currentFragment.setTabActive(AppMode.Mode.CAMERA_BROWSER, false);
		connectStatus = BaseActivity.ConnectStatus.DISCONNECTED;
		Runnable postRunnable = null;
		UCMManagerGetModule.setManager(null);
		if ((Boolean) GlobalData.getData(Key.CCP_SAVONA_DISCONNECT_ACTION_FLAG, Boolean.FALSE)) {
			logger.debug("### BaseActivity.onUCMDisconnect CCP_SAVONA_DISCONNECT_ACTION_FLAG is true###");
			currentFragment.onUCMDisconnect(isForced);
			GlobalData.removeData(Key.CCP_SAVONA_DISCONNECT_ACTION_FLAG);
		} else {
			logger.debug("### BaseActivity.onUCMDisconnect CCP_SAVONA_DISCONNECT_ACTION_FLAG is false###");
			if (currentFragment instanceof ConnectingCameraFragment) {
				logger.debug("### BaseActivity.onUCMDisconnect is ConnectingCameraFragment###");
				handler.post(this::dismissConnectingDialog);
			} else if (currentFragment instanceof BluetoothConnectingCameraFragment) {
				logger.debug("### BaseActivity.onUCMDisconnect is BluetoothConnectingCameraFragment###");
				handler.post(this::closeBluetoothConnecting);
			} else if (currentFragment instanceof ConnectReadyListFragment
					|| currentFragment instanceof QrConnectFragment
					|| currentFragment instanceof BluetoothConnectFragment) {
				logger.debug("### BaseActivity.onUCMDisconnect fragment: {}", currentFragment.getClass().getSimpleName());
				BluetoothConnector.finishConnect();
				// Among the list screens, only ConnectionFragment subclasses have a history
				// camera. The others are only logged, and no null history shows no dialog.
				if (currentFragment instanceof ConnectionFragment) {
					CameraInfo historyInfo = ((ConnectionFragment) currentFragment).getHistoryInfo();
					logger.debug("onUCMDisconnect: history={}", historyInfo);
					if (historyInfo != null) {
						showUcmDisconnectDialog(historyInfo);
					}
				} else {
					logger.debug("unknown fragment");
				}
			} else {
				logger.debug("### BaseActivity.onUCMDisconnect is not onnectingCameraFragment###");
				// Only this branch sets postRunnable. The fragment notice waits for
				// connectCameraOrRun's dialog step instead of running below.
				postRunnable = () -> onUcmDisconnectFragment(isForced);
				connectCameraOrRun(postRunnable);
			}

			// In the first three branches the fragment is told immediately and chunk reception
			// stops on a new thread.
			if (postRunnable == null) {
				currentFragment.onUCMDisconnect(isForced);
				new Thread(() -> FileDumper.getInstance().stopReceiveChunkClip()).start();
			}
		}

		CreateNotifyData.notifyDisconnectCamera();
	}

	public FrameLayout getTopFrame() {
		return this.topFrame;
	}

	public ArrayList getMenuItems() {
		return this.mainMenu.getItems();
	}

	public FrameLayout getMainFrame() {
		return this.mainFrame;
	}

	public BaseDialogController getUcmDisconnectDialog() {
		return ucmDisconnectDialog;
	}

	/**
	 * Returns the first BaseFragment in the manager's list that passes isVisible(), or null when none
	 * does.
	 */
	public BaseFragment findVisibleFragment() {
		for (Fragment fragment : (List<Fragment>) getSupportFragmentManager().getFragments()) {
			if (fragment == null) {
				continue;
			}
			// Null entries are skipped. A visible fragment that is not a BaseFragment is passed
			// over.
			if (fragment.isVisible() && fragment instanceof BaseFragment) {
				return (BaseFragment) fragment;
			}
		}
		return null;
	}

	/**
	 * Always false in distributor mode. Otherwise true when NLFT is on or the ingest type is any
	 * non-empty string. For example, NLFT off with an empty ingest type gives false.
	 */
	public Boolean isNlftOrIngest() {
		Boolean nlft = (Boolean) GlobalData.getData(Key.NLFT_TRANSFER_STATUS, Boolean.FALSE);
		String ingestType = (String) GlobalData.getData(Key.CCP_INGEST_TYPE, "");
		return !StoragePaths.isDistributorMode() && (nlft || !ingestType.isEmpty());
	}

	public boolean isPaused() {
		return paused;
	}

	protected boolean isNotificationRegistered() {
		return true;
	}

	/**
	 * Whether this activity handles back presses itself. Screens whose fragments register their own
	 * back callbacks return false.
	 */
	public boolean isBackPressHandled() {
		return true;
	}

	/**
	 * True when a child of the container in the top, middle or bottom frame is not GONE, so
	 * INVISIBLE children count. A missing frame or container is skipped.
	 */
	public final boolean hasVisibleChild() {
		boolean result = false;
		if (this.topFrame != null) {
			ViewGroup container = (ViewGroup) this.topFrame.findViewById(ResourceIds.containerId);
			if (container != null) {
				if (container.getChildCount() > 0) {
					for (int i = 0; i < container.getChildCount(); i++) {
						if (container.getChildAt(i).getVisibility() != View.GONE) {
							result = true;
							break;
						}
					}
				}
			}
		}
		if (this.middleFrame != null) {
			ViewGroup container = (ViewGroup) this.middleFrame.findViewById(ResourceIds.containerId);
			if (container != null) {
				if (container.getChildCount() > 0) {
					for (int i = 0; i < container.getChildCount(); i++) {
						if (container.getChildAt(i).getVisibility() != View.GONE) {
							result = true;
							break;
						}
					}
				}
			}
		}
		if (this.bottomFrame != null) {
			ViewGroup container = (ViewGroup) this.bottomFrame.findViewById(ResourceIds.containerId);
			if (container != null) {
				if (container.getChildCount() > 0) {
					for (int i = 0; i < container.getChildCount(); i++) {
						if (container.getChildAt(i).getVisibility() != View.GONE) {
							return true;
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * True when ScreenFactory reports another dialog, or when the reconnect or disconnect dialog
	 * is visible. The other stored dialogs are not checked.
	 */
	public boolean isDialogShowing() {
		if (BaseDialogController.isShowingOtherDialog(getSupportFragmentManager())) {
			return true;
		}
		if (this.cameraConnectController != null && this.cameraConnectController.isVisible()) {
			return true;
		}
		if (this.ucmDisconnectDialog != null && this.ucmDisconnectDialog.isVisible()) {
			return true;
		}
		return false;
	}

	/**
	 * Requires cameraConnectController, which connectAndRun sets before this callback can fire.
	 * The reconnect is cancelled first; if the controller still reports auto-connecting, the app
	 * moves to the auto-connect screen. Otherwise the flag is cleared and the tether settings
	 * dialog appears.
	 */
	private void handleAutoConnect(BaseDialogController dialogFragment, CameraInfo entity) {
		this.cameraConnectController.cancelReconnect();
		if (this.cameraConnectController.checkAutoConnecting()) {
			autoConnectCamera(dialogFragment, entity);
			return;
		}
		GlobalData.putData(Key.CAMERA_AUTO_CONNECTING, Boolean.FALSE);
		showTetherSettingsDialog();
	}

	private void doHandleBluetoothGattMessage(NotificationManager2.NotificationMessage msg) {
		String action = msg.getString("NOTIFICATION_KEY_ACTION");
		logger.debug("doHandleBluetoothGattMessage: action={}", action);
		// Only the GATT error action does anything. With no visible screen the message is dropped;
		// a screen that allows back navigation prepares to exit; any other screen triggers a
		// Bluetooth rescan.
		if (action.equals("NOTIFICATION_ACTION_GATT_ERROR")) {
			BaseFragment fragment = findVisibleFragment();
			if (fragment == null) {
				logger.debug("fragment is null: ignore");
				return;
			}
			if (fragment.allowBackNavigation()) {
				logger.debug("bt connecting");
				fragment.onPrepareExit();
			} else {
				doRescanBluetooth();
			}
		}
	}

	private void doHandleBluetoothLocationMessage(NotificationManager2.NotificationMessage msg) {
		String action = msg.getString("NOTIFICATION_KEY_ACTION");
		logger.debug("doHandleBluetoothLocationMessage: action={}", action);
		// Only the Bluetooth error action acts, by rescanning. The location-start action is only
		// logged.
		switch (action) {
			case "NOTIFICATION_ACTION_BLUETOOTH_ERROR":
				doRescanBluetooth();
				break;

			case "NOTIFICATION_ACTION_LOCATION_START":
				logger.debug("START");
				break;

			default:
				break;
		}
	}

	private void doReConnectUsb(CameraInfo entity, Runnable postConnectionTask) {
		logger.debug(
			"doReConnectUSB: model={}, bt={}", entity.cameraModel, entity.cameraModel.connection);
		// The camera and Bluetooth are reset when the model connection is USB or wireless, when
		// the connection type lacks Bluetooth GPS, or when GPS is disabled. Each true condition
		// resets again. For example, USB with Bluetooth GPS and GPS enabled resets once.
		if (entity.cameraModel.connection.isUsb() || entity.cameraModel.connection.isWireless()) {
			resetCamera();
			BluetoothConnectionManager.getInstance().resetConnection();
		}

		logger.debug("doReConnectUSB: connType={}", entity.cameraConnType);
		if (!entity.cameraConnType.includes(ConnectionMethod.Bluetooth_GPS.mask)) {
			resetCamera();
			BluetoothConnectionManager.getInstance().resetConnection();
		}
		if (!entity.enableGps) {
			resetCamera();
			BluetoothConnectionManager.getInstance().resetConnection();
		}

		// Without auto-connect, the auto-connect start flag is cleared and the plain disconnect
		// dialog is offered. postAtFrontOfQueue puts the dialog ahead of messages already queued.
		if (!entity.enableAutoConnect) {
			GlobalData.removeData(Key.CAMERA_AUTO_CONNECTION_START_ENABLE);
			handler.postAtFrontOfQueue(() -> showUcmDisconnectAndRun(entity, postConnectionTask));
			return;
		}

		handler.postAtFrontOfQueue(() -> connectAndRun(entity, postConnectionTask));
	}

	/**
	 * The camera comes from the in-memory model first. Only when that has none is the database
	 * read, on a worker thread.
	 */
	private void connectCameraOrRun(Runnable postAction) {
		CameraInfo entity = null;
		CameraModel.CameraInfo cameraInfo = BaseApplication.getInstance().getCameraModel().getCameraInfo();
		if (cameraInfo != null) {
			entity = cameraInfo.entity;
		}
		if (entity == null) {
			new Thread(() -> reconnectFromDatabase(postAction)).start();
		} else {
			doReConnectUsb(entity, postAction);
		}
	}

	private void reconnectFromDatabase(Runnable postAction) {
		// Runs on the thread started by connectCameraOrRun. The result goes back to the main
		// thread through the post below.
		CameraInfo entity = UnifyDatabase.getDatabase(BaseApplication.getContext()).cameraInfoDao().getLatest();
		// Without a stored auto-connect camera there is nothing to reconnect to: no dialog (a null
		// entity shows none), and the fragment is still told of the disconnect.
		handler.post(entity == null ? () -> showUcmDisconnectAndRun(null, postAction) : () -> reconnectUsbLater(entity, postAction));
	}

	/**
	 * Location transfer and the Bluetooth connect always stop. A rescan aimed at the camera's MAC
	 * address starts only when camera info exists, the camera supports GPS, and GPS is enabled.
	 */
	private void doRescanBluetooth() {
		logger.debug("doRescanBluetooth");
		BluetoothConnectionManager.getInstance().stopLocationTransfer();
		BluetoothConnector.finishConnect();
		CameraModel.CameraInfo cameraInfo = BaseApplication.getInstance().getCameraModel().getCameraInfo();
		if (cameraInfo == null) {
			logger.debug("camera info is null may be usb disconnected");
			return;
		}
		if (!BaseApplication.getInstance().getCameraModel().cameraSupportGps()) {
			logger.debug("camera not support gps: ignore disconnect");
			return;
		}
		if (!cameraInfo.gpsEnable()) {
			logger.debug("gps is not enabled. ignore retry");
			return;
		}

		BluetoothConnectionManager.getInstance().startBluetoothDeviceScan(cameraInfo.macAddress(), false);
	}

	/**
	 * A null entity shows nothing. Otherwise the dialog is built in a later main-thread message.
	 */
	private void showUcmDisconnectDialog(CameraInfo entity) {
		if (entity == null) {
			logger.debug("showUCMDisconnectDialog: entity is null");
			return;
		}
		handler.post(() -> showCameraDisconnectDialog(entity));
	}

	private void showCameraDisconnectDialog(CameraInfo entity) {
		logger.debug("カムコ切断ダイアログ表示");
		// A confirm dialog with Reconnect and Cancel. Its callback keeps the entity, so Reconnect
		// goes to auto-connect for that camera.
		ucmDisconnectDialog = createDialogBuilder(getSupportFragmentManager()).createConfirmDialog().requestClose().setIdMessage(ResourceIds2.msgCameraDisconnected).setPositiveButtonRes(ResourceIds2.buttonReconnect).setPositiveVisibility(0).setNegativeButtonRes(ResourceIds2.buttonCancel).setNegativeVisibility(0).setControllerListener(new UcmDisconnectDialogCallback(entity));
		logger.debug("### mUCMDisconnectDialog.show###");
		ucmDisconnectDialog.showDialog();
	}

	/**
	 * Clears the camera model, tells the home screen's location feature that GPS is off,
	 * unvalidated and unsupported, and stores the GPS transfer setting as off.
	 */
	private void resetCamera() {
		BaseApplication.getInstance().getCameraModel().clear();
		LocationHandler locationHandler = (LocationHandler) BaseApplication.getInstance().getFeatureProvider(BaseApplication.ScreenType.HOME).provideFeature(FeatureProvider.Feature.LOCATION);
		locationHandler.notifyEnable(false);
		locationHandler.notifyValidation(false);
		locationHandler.notifySupport(false);
		AppPreferences.setGpsTransferSetting(false);
	}

	/**
	 * Critical-storage path. The card-reader flag is read first, for the restart wording. Copying
	 * and the token timer stop, the camera disconnects synchronously if connected, chunk reception
	 * stops, and the restart callback is registered before the abort task runs.
	 */
	private void abortAllTasks() {
		cardReaderIngest = (Boolean) GlobalData.getData(Key.CCP_CARD_READER_INGEST, Boolean.FALSE);
		FileDumper.doCopyStop();

		TaskManager taskManager = TaskManager.getInstance();
		TokenTimer.getInstance().stopTimer();

		if (BaseApplication.getInstance().getCameraModel().isConnected()) {
			taskManager.createTask(UCMDisconnectTask.class).executeSync();
		}
		FileDumper.getInstance().stopReceiveChunkClip(true);
		taskManager.setAllAbortCallback(allAbortCallbackForRestart);
		taskManager.createTask(FileUploadAllAbortTask.class).execute();
	}

	/**
	 * Called after a configuration change so visible dialogs pick up new texts. The casts assume
	 * exitDialog came from createAppFinishNotifyDialog and the others from createConfirmDialog, as
	 * the builders in this class do.
	 */
	private void dismissAllDialogs() {
		if (exitDialog != null && exitDialog.isVisible()) {
			((AppFinishNotifyDialog) exitDialog).setTexts();
		}
		if (authErrorDialog != null && authErrorDialog.isVisible()) {
			((ConfirmDialog) authErrorDialog).refresh();
		}
		if (ucmDisconnectDialog != null && ucmDisconnectDialog.isVisible()) {
			((ConfirmDialog) ucmDisconnectDialog).refresh();
		}
		if (errorMessageDialog != null && errorMessageDialog.isVisible()) {
			((ConfirmDialog) errorMessageDialog).refresh();
		}
		if (logoutDialog != null && logoutDialog.isVisible()) {
			((ConfirmDialog) logoutDialog).refresh();
		}
		if (overUsedLogoutDialog != null && overUsedLogoutDialog.isVisible()) {
			((ConfirmDialog) overUsedLogoutDialog).refresh();
		}
		if (storageWarningDialog != null && storageWarningDialog.isVisible()) {
			((ConfirmDialog) storageWarningDialog).refresh();
		}
		if (restartDialog != null && restartDialog.isVisible()) {
			((ConfirmDialog) restartDialog).refresh();
		}
		if (cameraConnectController != null && cameraConnectController.isVisible()) {
			cameraConnectController.resetTexts();
		}
		if (tetherSettingsDialog != null && tetherSettingsDialog.isVisible()) {
			((ConfirmDialog) tetherSettingsDialog).refresh();
		}
		if (errorNotifyDialog != null && errorNotifyDialog.isVisible()) {
			((ConfirmDialog) errorNotifyDialog).refresh();
		}
	}

	/**
	 * Static, so code without an activity instance can clear the shared status, and onStart then
	 * skips its disconnect check.
	 */
	public static void resetConnectStatus() {
		connectStatus = ConnectStatus.DISCONNECTED;
	}

	private void showTetherSettingsDialog() {
		// Settings opens the system tether settings screen, and any failure to start it is only
		// logged. Cancel sends ElteVio screens to the home screen and leaves other screens where
		// they are. onCancel does nothing.
		tetherSettingsDialog = createDialogBuilder(getSupportFragmentManager()).createConfirmDialog().setIdMessage(ResourceIds2.msgTetherSettings).setPositiveButtonRes(ResourceIds2.buttonSettings).setNegativeButtonRes(ResourceIds2.buttonCancel).setControllerListener(new BaseDialogController.ControllerListener() {
			@Override
			public void onNegativeClick(BaseDialogController dialogController) {
				dialogController.dismissDialog();
				if (!(currentFragment instanceof ElteVioFragment) && !(currentFragment instanceof ElteVioPlayerFragment)) {
					return;
				}
				BaseFragment.FragmentParam[] params = new BaseFragment.FragmentParam[]{
						new BaseFragment.FragmentParam("need new login", Boolean.TRUE),
						new BaseFragment.FragmentParam("ScreenId", "HomeScreen")
				};
				currentFragment.navigate(ScreenId.FLUTTER_VIEW, params);
			}

			@Override
			public void onPositiveClick(BaseDialogController dialogController) {
				dialogController.dismissDialog();
				Intent intent = new Intent("android.intent.action.MAIN");
				intent.setClassName("com.android.settings", "com.android.settings.TetherSettings");
				intent.setFlags(402653184);
				try {
					startActivity(intent);
				} catch (Exception e) {
					logger.warn(e.getMessage(), e);
				}
				// Set, because this dialog is only reached through handleAutoConnect, which needs
				// the controller.
				cameraConnectController.disableTimer();
			}

			@Override
			public void onCancel(BaseDialogController dialogController) {
			}
		});
		tetherSettingsDialog.showDialog();
	}

	/**
	 * Resets the camera and stops location transfer, then opens the auto-connect screen. The
	 * dialog is kept so onStop can close it. Only an entity with auto-connect disabled is passed
	 * as the designated camera; a null entity or an auto-connect one gives empty params.
	 */
	public void autoConnectCamera(BaseDialogController dialog, CameraInfo entity) {
		resetCamera();
		BluetoothConnectionManager.getInstance().stopLocationTransfer();
		autoConnectDialog = dialog;
		Map params = new HashMap<>();
		if (entity != null && !entity.enableAutoConnect) {
			params.put("MSG_DESIGNATED_ENTITY", entity);
		}
		currentFragment.navigateWithArgs(ScreenId.AUTO_CONNECT, params);
	}

	@Override
	public void onStateChanged(int prevState, int newState) {
		logger.debug("onBluetoothStateChange: new={}, prev={}", Integer.valueOf(newState), Integer.valueOf(prevState));
		CameraModel model = BaseApplication.getInstance().getCameraModel();
		if (!model.isConnected()) {
			logger.debug("onBluetoothStateChange: camera not connected ignore rescan");
			return;
		}
		// getCameraInfo is dereferenced without a check, so it must be set whenever the model
		// reports connected.
		CameraInfo entity = model.getCameraInfo().entity;
		boolean isBluetooth = entity.cameraConnType.includes(ConnectionMethod.Bluetooth_GPS.mask);
		logger.debug("onBluetoothStateChange: connType={}, isBt={}", entity.cameraConnType, Boolean.valueOf(isBluetooth));
		if (!isBluetooth) {
			logger.debug("onBluetoothStateChange: bt not connected ignore");
			return;
		}
		// 12: Bluetooth turned on, 10: Bluetooth turned off
		if (newState == 12) {
			doRescanBluetooth();
			return;
		}
		if (newState == 10) {
			logger.debug("stop bluetooth");
			BluetoothConnectionManager.getInstance().stopLocationTransfer();
			BluetoothConnectionManager.getInstance().stopScan();
		}
	}

	public void setFragment(BaseFragment fragment, Map params, String tag) {
		setFragmentWithTag(fragment, params, tag);
	}

	/**
	 * Does nothing before mainFrame exists. requestApplyInsets starts a pass that reaches
	 * onApplyWindowInsets.
	 */
	public void setupWindowInsets() {
		if (getMainFrame() != null) {
			ViewCompat.setOnApplyWindowInsetsListener(getMainFrame(), (view, insets) -> onApplyWindowInsets(view, insets));
			ViewCompat.requestApplyInsets(getMainFrame());
		}
	}

	@Override
	public void onDataChanged(Key key) {
		logger.debug("onChangeData  key = " + key);
		// Registered in onStart for these two keys. The menu updates are posted to the main-thread
		// handler; other keys are ignored.
		switch (key) {
			case NLFT_TRANSFER_STATUS:
				handler.post(() -> updateMmltForNlft());
				return;
			case CCP_INGEST_TYPE:
				handler.post(() -> updateMmltForIngest());
				return;
			default:
				return;
		}
	}

	public void logoutForRestart() {
		AppConfig appConfig = AppConfig.getInstance();
		String url = appConfig.getBaseUrl() + appConfig.getLogoutApi();
		// The list order is positional for AsyncHttpRequest.delete: URL, a null second entry, then
		// the access token, which is null when none is stored.
		List<String> collection = new ArrayList<String>();
		collection.add(url);
		collection.add(null);
		collection.add((String) GlobalData.getData(Key.CCP_ACCESS_TOKEN, null));
		AsyncHttpRequest.delete(collection, logoutApiCallback);
	}

	/**
	 * The logout request of onAllAbort: DELETE of the access token, answered in onLogoutResponse.
	 */
	public void deleteAccessToken() {
		AppConfig appConfig = AppConfig.getInstance();
		String url = appConfig.getBaseUrl() + appConfig.getLogoutApi();
		// Same request as logoutForRestart. Only the callback differs, so the reply reaches
		// onLogoutResponse instead of the restart flow.
		List<String> collection = new ArrayList<String>();
		collection.add(url);
		collection.add(null);
		collection.add((String) GlobalData.getData(Key.CCP_ACCESS_TOKEN, null));
		AsyncHttpRequest.delete(collection, apiCallback);
	}

	/**
	 * The logout teardown of the websocket logout dialogs, also for a screen that can't go on (its
	 * data is missing): stop copying, disconnect the camera synchronously if connected, stop chunk
	 * reception, then abort every transfer. The callback is registered before execute, so onAllAbort
	 * (which then logs out) is in place when the task finishes.
	 */
	public void resetApplication() {
		// onLogoutResponse dismisses this progress dialog on the guest, C3pX and C3p paths. The CI
		// path shows its own dialog instead.
		currentFragment.showProgress("Logout Progress Dialog");
		FileDumper.doCopyStop();
		TaskManager taskManager = TaskManager.getInstance();
		if (BaseApplication.getInstance().getCameraModel().isConnected()) {
			taskManager.createTask(UCMDisconnectTask.class).executeSync();
		}
		FileDumper.getInstance().stopReceiveChunkClip(true);
		taskManager.setAllAbortCallback(allAbortCallback);
		taskManager.createTask(FileUploadAllAbortTask.class).execute();
	}

	public boolean hasBackStackEntries() {
		// True when the support fragment manager holds at least one back-stack entry.
		return getSupportFragmentManager().getBackStackEntryCount() > 0;
	}

	public void popBackStack() {
		getSupportFragmentManager().popBackStack();
	}

	public void resetViewState() {
		// Puts the drawer back to its signed-in look: the user name, or an empty title when none
		// is stored, and relay mode OFF.
		mainMenu.setTitleText((String) GlobalData.getData(Key.CCP_USER_NAME, ""));
		mainMenu.updateRelayMode(NavigationDrawerController.RelayMode.OFF);
	}

	/**
	 * Maps a ScreenId to an activity by ordinal and starts it for a result. Ordinals not listed
	 * keep ClipListActivity. The params map must be mutable and Serializable, because "finish
	 * activity" is removed from it and the map goes into the intent. For example, "finish
	 * activity"=false starts the target and keeps this activity alive; without the key, this
	 * activity finishes.
	 */
	protected final void setContentsFragment(ScreenId screen, int requestCode, Map params) {
		logger.info("setContentsFragment: contents = " + screen + ", requestCode =" + requestCode + "  params = " + params);
		logger.info(getClass().getSimpleName() + " -> " + screen);
		Class activityClass = ClipListActivity.class;
		// cases are the ordinals of ScreenId
		switch (screen.ordinal()) {
			// Matching is by position, so reordering ScreenId constants changes which activity
			// each case opens.
			case 0:
				activityClass = EulaActivity.class;
				break;
			case 15:
				activityClass = InputTenantIdActivity.class;
				break;
			case 2:
				activityClass = GroupActivity.class;
				break;
			case 4:
				activityClass = MetaActivity.class;
				break;
			case 14:
				activityClass = JobListActivity.class;
				break;
			case 6:
				activityClass = ElteVioActivity.class;
				break;
			case 7:
				activityClass = MMLTActivity.class;
				break;
			case 18:
				activityClass = MenuListActivity.class;
				break;
			case 8:
				activityClass = SettingsActivity.class;
				break;
			case 9:
				activityClass = AccountActivity.class;
				break;
			case 10:
				activityClass = ApplicationInfoActivity.class;
				break;
			case 12:
				activityClass = FileRequestCodeInputActivity.class;
				break;
			case 13:
				activityClass = FileRequestCodeIndicateActivity.class;
				break;
			case 19:
				activityClass = AutoConnectActivity.class;
				break;
			case 17: {
				// Ordinal 17 chooses by the "ScreenId" string in params. Both login screens tear
				// down the meta managers first, and unknown strings open the generic
				// FlutterViewActivity.
				String screenId = (String) params.get("ScreenId");
				switch (screenId) {
					case "LoginSelectScreen":
						MetaListManagerImpl.getInstance().tearDown();
						DefaultMetaManager.getInstance().tearDown();
						activityClass = LoginSelectFlutterViewActivity.class;
						break;
					case "HomeScreen":
						activityClass = HomeFlutterViewActivity.class;
						break;
					case "PlayerScreen":
						activityClass = PlayerFlutterViewActivity.class;
						break;
					case "EulaScreen":
						activityClass = EulaFlutterViewActivity.class;
						break;
					case "AddEndpointScreen":
						activityClass = AddEndpointFlutterViewActivity.class;
						break;
					case "LanmeLixScreen":
						activityClass = LanmeLixFlutterViewActivity.class;
						break;
					case "C3PXLoginScreen":
						MetaListManagerImpl.getInstance().tearDown();
						DefaultMetaManager.getInstance().tearDown();
						activityClass = C3PXLoginFlutterViewActivity.class;
						break;
					case "CountrySelectScreen":
						activityClass = CountrySelectFlutterViewActivity.class;
						break;
					default:
						activityClass = FlutterViewActivity.class;
						break;
				}
				break;
			}
			default:
				break;
		}
		Boolean finishActivity;
		// The key is consumed, so the started activity never sees it.
		if (params.containsKey("finish activity")) {
			finishActivity = (Boolean) params.get("finish activity");
			params.remove("finish activity");
		} else {
			finishActivity = Boolean.TRUE;
		}
		Intent intent = new Intent(this, activityClass);
		intent.putExtra("current contents", screen.toString());
		// The remaining params travel in the intent under "fragment params", with the screen name
		// under "current contents".
		intent.putExtra("fragment params", (Serializable) params);
		intent.addFlags(67108864);
		startActivityForResult(intent, requestCode);
		if (Boolean.TRUE.equals(finishActivity)) {
			logger.debug("Finish");
			finish();
		}
	}

	/**
	 * The params are turned into a map by toParamMap, then routed by setContentsFragment.
	 */
	public final void startContentsForResult(ScreenId screen, int requestCode, BaseFragment.FragmentParam... params) {
		setContentsFragment(screen, requestCode, toParamMap(params));
	}

	/**
	 * Listeners are never removed here, so each one stays for the life of the activity.
	 */
	public void addActivityResultListener(ActivityResultListener listener) {
		activityResultListeners.add(listener);
	}

	/**
	 * Uses request code 0, the same as the other shortcuts below.
	 */
	public final void changeContents(ScreenId screen, Map params) {
		setContentsFragment(screen, 0, params);
	}

	public final void setContentsFragment(ScreenId screen, Map params) {
		setContentsFragment(screen, 0, params);
	}

	/**
	 * Null entries are skipped, and with a duplicate key the last value wins. For example, a=1
	 * then a=2 gives {a=2}. The returned HashMap is mutable, as setContentsFragment needs.
	 */
	protected final Map toParamMap(BaseFragment.FragmentParam... params) {
		HashMap map = new HashMap<>();
		for (BaseFragment.FragmentParam param : params) {
			if (param != null) {
				map.put(param.getKey(), param.getValue());
			}
		}
		return map;
	}

	public final void changeContentsWithParams(ScreenId screen, BaseFragment.FragmentParam... params) {
		startContentsForResult(screen, 0, params);
	}

	public void setCurrentFragment(BaseFragment fragment) {
		currentFragment = fragment;
		// The drawer's items act on the screen that shows it.
		setMenuFragment(fragment);
	}

	public void closeMenu() {
		mainMenu.closeDrawer();
	}

	/**
	 * While paused, the swap is stored for onResume. Otherwise params go into the arguments
	 * bundle, which needs a HashMap or null, and the fragment replaces the container's content
	 * with the same animations both ways. It is not added to the back stack. Any exception from
	 * the commit is logged and the swap is dropped.
	 */
	protected void setFragmentWithTag(BaseFragment fragment, Map params, String tag) {
		logger.debug("tag = {}, mPaused = {}", tag, Boolean.valueOf(paused));
		if (paused) {
			logger.debug("setFragment pending move fragment");
			pendingFragment = new PendingFragment(fragment, params, tag);
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("fragment params", (HashMap) params);
		fragment.setArguments(bundle);
		try {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			int enterAnim = AnimationResIds.enterAnim;
			int exitAnim = AnimationResIds.exitAnim;
			transaction.setCustomAnimations(enterAnim, exitAnim, enterAnim, exitAnim);
			transaction.replace(ResourceIds.fragmentContainer, fragment, tag);
			transaction.commit();
		} catch (Exception e) {
			logger.warn(e.getMessage(), e);
		}
	}

	/**
	 * Tests one flag bit of the intent that launched this activity.
	 */
	protected boolean isBroughtToFront() {
		return (getIntent().getFlags() & 0x400000) != 0;
	}

	public void setMenuFragment(BaseFragment fragment) {
		// The drawer's selection follows the given screen.
		mainMenu.setSelectedFragment(fragment);
	}

	public ITaskController createTask(Class taskClass) {
		// Goes through the TaskManager singleton, like the tasks created elsewhere in this class.
		return TaskManager.getInstance().createTask(taskClass);
	}

	public void setMenuState(NavigationDrawerController.MenuId menuId, NavigationDrawerController.MenuState state) {
		// MMLT is forced to DISABLE while isNlftOrIngest is true; other menu ids take the
		// requested state unchanged.
		NavigationDrawerController.MenuState newState = NavigationDrawerController.MenuId.MMLT == menuId && isNlftOrIngest().booleanValue() ? NavigationDrawerController.MenuState.DISABLE : state;
		mainMenu.applyMenuState(menuId, newState);
	}

	public void setRelayMode(NavigationDrawerController.RelayMode relayMode) {
		// NLFT status overrides any requested relay mode. For example, DISTRIBUTOR becomes NLFT
		// while the transfer is on.
		NavigationDrawerController.RelayMode newMode = ((Boolean) GlobalData.getData(Key.NLFT_TRANSFER_STATUS, Boolean.FALSE)).booleanValue() ? NavigationDrawerController.RelayMode.NLFT
				: relayMode;
		mainMenu.updateRelayMode(newMode);
	}

	@Override
	public void onDataRemoved(Key key) {
	}

	public void setMenuListView(ListView view) {
		mainMenu.setListView(view);
	}

	protected void updateConnectStatus(ConnectStatus targetStatus) {
		// A target equal to the current status stops at this check.
		if (targetStatus.equals(connectStatus)) {
			return;
		}
		// DISCONNECTED and CONNECTED are always taken. CONNECTING is taken only from CONNECTED.
		// For example, DISCONNECTED to CONNECTING is ignored, while CONNECTED to CONNECTING is
		// recorded.
		switch (targetStatus) {
			case CONNECTING:
				if (ConnectStatus.DISCONNECTED.equals(connectStatus)) {
					return;
				}
				logger.info(getClass().getSimpleName() + " UCM ConnectStatus " + connectStatus + "->" + targetStatus);
				logger.info(getClass().getSimpleName() + " UCM ConnectStatus " + connectStatus + "->" + targetStatus);
				connectStatus = targetStatus;
				return;
			case DISCONNECTED:
			case CONNECTED:
				logger.info(getClass().getSimpleName() + " UCM ConnectStatus " + connectStatus + "->" + targetStatus);
				connectStatus = targetStatus;
				return;
			default:
				return;
		}
	}

	/**
	 * Stored in errorNotifyDialog so a chunk-limit COMPLETED notice can close it. It does not set
	 * errorDialogShowing.
	 */
	public void showErrorDialog(int messageId) {
		errorNotifyDialog = createDialogBuilder(getSupportFragmentManager()).createConfirmDialog().setIdMessage(messageId).setPositiveButtonRes(ResourceIds2.buttonOk).setPositiveVisibility(0).setNegativeVisibility(4).setControllerListener(new NoOpControllerListener() {
			@Override
			public void onPositiveClick(BaseDialogController controller) {
				controller.dismissDialog();
			}
		});
		errorNotifyDialog.showDialog();
	}

	/**
	 * When the AppFinish message flag is off, the app exits at once. Otherwise a dialog asks
	 * first; its checkbox turns the flag off so the next finish skips the dialog.
	 */
	public void requestFinish() {
		if (!AppPreferences.isMessageShown(AppPreferences.MessageFlag.AppFinish)) {
			finishApp();
			return;
		}
		exitDialog = createDialogBuilder(getSupportFragmentManager()).createAppFinishNotifyDialog().setControllerListener(new NoOpControllerListener() {
			@Override
			public void onNegativeClick(BaseDialogController controller) {
				controller.dismissDialog();
			}

			@Override
			public void onPositiveClick(BaseDialogController controller) {
				if (((AppFinishNotifyDialog) controller).isCheckBoxChecked()) {
					AppPreferences.setMessageFlag(AppPreferences.MessageFlag.AppFinish, false);
				}
				finishApp();
			}
		});
		exitDialog.showDialog();
	}

	/**
	 * The flag is set before the dialog is built and cleared only by its OK button.
	 */
	public void showErrorMessage(int messageId) {
		errorDialogShowing = true;
		errorMessageDialog = createDialogBuilder(getSupportFragmentManager()).createConfirmDialog().setIdMessage(messageId).setPositiveButtonRes(ResourceIds2.buttonOk).setPositiveVisibility(0).setNegativeVisibility(4).setControllerListener(new NoOpControllerListener() {
			@Override
			public void onPositiveClick(BaseDialogController controller) {
				errorDialogShowing = false;
				controller.dismissDialog();
			}
		});
		errorMessageDialog.showDialog();
	}

	/**
	 * A full-size view that consumes every touch covers mainFrame, so nothing can be tapped during
	 * shutdown. exitApp then runs 10 ms later on the main looper, through a local handler that
	 * shadows the field.
	 */
	public void finishApp() {
		//コンテキストの取得
		Context ctx = getApplicationContext();
		//終了処理中としてタッチ操作を破棄するViewを追加する
		View blockView = new View(ctx);
		blockView.setOnTouchListener((view, motionEvent) -> true);
		// Add to FrameLayout
		FrameLayout fl = mainFrame;
		fl.addView(blockView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(() -> {
			exitApp();
		}, 10L);
	}

	/**
	 * Posts both storage actions to the main thread. Critical storage starts the restart abort;
	 * low storage shows a warning only if the user has not acknowledged one and none is showing.
	 */
	class StorageWarningCallback implements StorageMonitor.StorageCallback {
		private void abortForRestart() {
			abortAllTasks();
		}

		private void showStorageWarning() {
			storageWarningDialog = createDialogBuilder(getSupportFragmentManager()).createConfirmDialog().setIdMessage(ResourceIds2.msgStorageLow).setPositiveButtonRes(ResourceIds2.buttonStorageWarningOk).setPositiveVisibility(0).setNegativeVisibility(4).setControllerListener(new StorageWarningDialogCallback());
			storageWarningDialog.showDialog();
		}

		@Override
		public void onStorageCritical() {
			logger.debug("lessThanOneGiga");
			handler.post(() -> abortForRestart());
		}

		@Override
		public void onStorageLow() {
			logger.debug("lessThanTenPer");
			// The warning is skipped once acknowledged, or while a previous warning's dialog is
			// still on screen.
			if (!(Boolean) GlobalData.getData(Key.CCP_STORAGE_WARNING_VIEW_FLAG, Boolean.FALSE)
					&& (storageWarningDialog == null || storageWarningDialog.getDialog() == null || !storageWarningDialog.getDialog().isShowing())) {
				handler.post(() -> showStorageWarning());
			}
		}

		/**
		 * OK records the acknowledgement in global data, which silences later low-storage
		 * warnings.
		 */
		class StorageWarningDialogCallback extends NoOpControllerListener {
			@Override
			public void onPositiveClick(BaseDialogController controller) {
				controller.dismissDialog(true);
				GlobalData.putData(Key.CCP_STORAGE_WARNING_VIEW_FLAG, Boolean.TRUE);
			}
		}
	}

	/**
	 * OK starts the restart logout; the reply leads to RestartActivity.
	 */
	class RestartDialogCallback extends NoOpControllerListener {
		@Override
		public void onPositiveClick(BaseDialogController controller) {
			controller.dismissDialog();
			logoutForRestart();
		}
	}

	/**
	 * Cancel stops the reconnect, clears the auto-connect start flag and resets the camera and
	 * Bluetooth. It then sends ElteVio screens home and lets other screens react through
	 * onReconnectCanceled. OK goes through handleAutoConnect.
	 */
	class CameraReconnectDialogCallback extends NoOpControllerListener {
		final CameraInfo entity;

		CameraReconnectDialogCallback(CameraInfo entity) {
			this.entity = entity;
		}

		@Override
		public void onNegativeClick(BaseDialogController controller) {
			controller.dismissDialog();
			cameraConnectController.cancelReconnect();
			GlobalData.removeData(Key.CAMERA_AUTO_CONNECTION_START_ENABLE);
			resetCamera();
			BluetoothConnectionManager.getInstance().resetConnection();
			// A null currentFragment fails both instanceof tests, so it reaches the null check
			// instead of navigate.
			if (!(currentFragment instanceof ElteVioFragment) && !(currentFragment instanceof ElteVioPlayerFragment)) {
				if (currentFragment != null) {
					currentFragment.onReconnectCanceled();
				}
				return;
			}
			BaseFragment.FragmentParam[] params = {new BaseFragment.FragmentParam("need new login", Boolean.TRUE), new BaseFragment.FragmentParam("ScreenId", "HomeScreen")};
			currentFragment.navigate(ScreenId.FLUTTER_VIEW, params);
		}

		@Override
		public void onPositiveClick(BaseDialogController controller) {
			logger.debug("CameraReconnectDialog: onPositiveClick");
			handleAutoConnect(controller, entity);
		}
	}

	/**
	 * Cancel resets the camera and Bluetooth like the reconnect dialog, but cancels no reconnect
	 * and leaves the auto-connect flag alone. OK goes straight to the auto-connect screen for the
	 * stored camera.
	 */
	class UcmDisconnectDialogCallback extends NoOpControllerListener {
		final CameraInfo entity;

		UcmDisconnectDialogCallback(CameraInfo entity) {
			this.entity = entity;
		}

		@Override
		public void onNegativeClick(BaseDialogController controller) {
			controller.dismissDialog();
			resetCamera();
			BluetoothConnectionManager.getInstance().resetConnection();
			if (!(currentFragment instanceof ElteVioFragment) && !(currentFragment instanceof ElteVioPlayerFragment)) {
				if (currentFragment != null) {
					currentFragment.onReconnectCanceled();
				}
				return;
			}
			BaseFragment.FragmentParam[] params = {new BaseFragment.FragmentParam("need new login", Boolean.TRUE), new BaseFragment.FragmentParam("ScreenId", "HomeScreen")};
			currentFragment.navigate(ScreenId.FLUTTER_VIEW, params);
		}

		@Override
		public void onPositiveClick(BaseDialogController controller) {
			autoConnectCamera(controller, entity);
		}
	}

	/**
	 * Resets global data and filters, then opens file-request-code input with "need new login".
	 * The dialog is dismissed after the navigation starts.
	 */
	class FileRequestDialogCallback extends NoOpControllerListener {
		@Override
		public void onPositiveClick(BaseDialogController controller) {
			GlobalData.initialize(getApplicationContext());
			GlobalData.reloadLoginSetting();
			AppPreferences.clearFilters();
			BaseFragment.FragmentParam[] params = {new BaseFragment.FragmentParam("need new login", Boolean.TRUE)};
			currentFragment.navigate(ScreenId.FILE_REQUEST_CODE_INPUT, params);
			controller.dismissDialog();
		}
	}
}
