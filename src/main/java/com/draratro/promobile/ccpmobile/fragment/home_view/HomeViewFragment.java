/*
 * Runs the home screen, whose UI is drawn by Flutter, and acts as the native half of its method
 * channels: it routes log, Home and HomeUI calls to logging, dialogs, navigation and the
 * auto-upload setting. Screen state (app info, camera, auto-upload and auto-delete flags, upload
 * jobs, metadata, enabled components) goes to the Home channel as protobuf bytes or primitives,
 * and each payload is also cached in extraParams so onEngineReady can replay it to a fresh engine.
 * onViewCreated reads GlobalData, registers one notification receiver and starts a background
 * thread that loads database settings and then posts UI work through mainHandler2. Upload progress
 * is rebuilt on a separate HandlerThread from ClipFileManager counters whenever the upload status
 * changes. Subclasses supply the abstract hooks for presets, stories, settings persistence and
 * user info.
 */
package com.draratro.promobile.ccpmobile.fragment.home_view;

import app.bluetooth2.BluetoothConnectionManager;
import app.bridge.FeatureProvider;
import app.bridge.LocationHandler;
import app.camera.GlobalData;
import app.camera.ProxyMode;
import app.camera.ScreenId;
import app.channel.MethodCall;
import app.channel.MethodChannel;
import app.dialog.BaseDialogController;
import app.dialog.CameraReconnectDialogController;
import app.dialog.CheckBoxDialog;
import app.dialog.ConfirmDialog;
import app.dialog.NoOpControllerListener;
import app.dialog.TwoButtonDialogController;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import navigation.StartupNavigator;
import app.device.PreferenceStore;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds2;
import app.ui.screen.ScreenFactory;
import app.startup.StartupFragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Pair;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.protobuf.ByteString;
import com.draratro.promobile.ccpmobile.activity.FlutterViewActivity;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.CameraConnectionType;
import com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFlutterViewFragment;
import com.draratro.promobile.ccpmobile.common.managers.ClipFileManager;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.managers.DefaultMetaManager;
import com.draratro.promobile.ccpmobile.common.managers.MetaListManagerImpl;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2;
import com.draratro.promobile.ccpmobile.common.managers.TokenTimer;
import com.draratro.promobile.ccpmobile.common.models.CameraModel;
import com.draratro.promobile.ccpmobile.common.models.api.filerequest.MetaDataFields;
import com.draratro.promobile.ccpmobile.common.protobuf.AppInfoProto;
import com.draratro.promobile.ccpmobile.common.protobuf.CameraProto;
import com.draratro.promobile.ccpmobile.common.protobuf.DisableComponentProto;
import com.draratro.promobile.ccpmobile.common.protobuf.JobsInfoProto;
import com.draratro.promobile.ccpmobile.common.protobuf.MetadataProto;
import com.draratro.promobile.ccpmobile.common.utilities.AppMode;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.DrawableBitmapUtils;
import com.draratro.promobile.ccpmobile.common.utilities.FileUtils;
import com.draratro.promobile.ccpmobile.common.utilities.FlutterViewUtil;
import com.draratro.promobile.ccpmobile.common.utilities.MethodChannelStringArg;
import com.draratro.promobile.ccpmobile.common.utilities.Screen;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.common.utilities.VideoThumbnailUtils;
import com.draratro.promobile.ccpmobile.database.unify.AutoSettings;
import com.draratro.promobile.ccpmobile.database.unify.CameraInfo;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.fragment.camera_select.CameraSelectFragment3;
import com.draratro.promobile.ccpmobile.fragment.cliplist.ClipListFragment;
import com.draratro.promobile.ccpmobile.lib.nrtMeta.ClipDataType;
import com.draratro.promobile.ccpmobile.prot.StatusProvider;
import com.draratro.promobile.ccpmobile.task.FileUploadAllAbortTask;
import com.draratro.promobile.ccpmobile.task.TaskManager;
import com.draratro.promobile.ccpmobile.task.UCMDisconnectTask;
import com.draratro.promobile.ccpmobile.task.module.filereception.FileDumper;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferNotifyData;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferTaskStatus;
import com.draratro.promobile.ccpmobile.task.module.storage.StorageManager;
import com.draratro.promobile.ccpmobile.task.module.task.ITaskCallback;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Base class for the concrete home fragments, which must provide the abstract hooks. Through
 * ITaskCallback it receives upload-status, refresh, exit and camera-disconnect callbacks that
 * drive the Home channel updates below.
 */
abstract public class HomeViewFragment extends BaseFlutterViewFragment implements ITaskCallback {

    /** Log */
    private static final Logger logger = LoggerFactory.getLogger(HomeViewFragment.class);
    /** ダイアログ */
    private BaseDialogController sdCardDialog;
    /**
     * Camera-disconnect confirmation; each call to showDisconnectCameraDialog replaces the
     * previous reference.
     */
    private BaseDialogController disconnectDialog;
    /**
     * Auto-upload turn-off confirmation, built as a two-button dialog and cast so its second
     * button and checkbox can be set.
     */
    private TwoButtonDialogController autoUploadDialog;
    /**
     * Stays null until showCameraReconnectDialog gets a non-null camera entity; the reconnect OK
     * handler, the tether dialog and onConfigurationChanged all read it.
     */
    private CameraReconnectDialogController cameraReconnectDialog;
    /**
     * Loaded on the background thread by loadUnifyDatabaseSettings; until then sendAutoUploadState
     * and notifyAutoDeleted return early. enabledFlagOne is sent as the auto-upload state and
     * enabledFlagTwo as the auto-delete state.
     */
    private AutoSettings homeSettings;
    /**
     * Copied from GlobalData in onViewCreated and can be null when no token is stored.
     */
    protected String accessToken;
    /**
     * Passed unchanged as the flags argument of ContentResolver.notifyChange in checkSetupDone.
     */
    private final int defaultFlags = 32768;
    /**
     * Worker thread for upload-progress computation; started lazily on the first
     * scheduleUploadInfoUpdate and quit in onDestroy.
     */
    private final HandlerThread homePartsHandlerThread = new HandlerThread("home_parts_handler_thread");
    /**
     * Posts onto homePartsHandlerThread; stays null until that thread is started and is reset to
     * null in onDestroy, which updateUploadClipInfo checks before sending.
     */
    private Handler homePartsHandler = null;
    /**
     * Remaining upload time in seconds, as formatEstimateTime reads it; 0 means no estimate yet.
     */
    private double mEstimateRemainingTime;
    /**
     * Throughput last reported by the current transfer and shown as Mbps; 0 until a positive value
     * arrives.
     */
    private double mMbpsThroughput;
    /**
     * Estimate restored from GlobalData in onViewCreated, used only while the live estimate and
     * throughput are both still zero.
     */
    private double mTentativeEstimateRemainingTime;
    /**
     * Throughput restored from GlobalData at view creation, the partner of the tentative estimate.
     */
    private double mTentativeMbpsThroughput;
    /**
     * Pair of ClipFileData and FileTransferNotifyData for the job being uploaded, or null when
     * there is none.
     */
    private Pair mCurrentUploadClip = null;
    /**
     * Shaped as (total jobs, (completed jobs, error jobs)); uploads count as finished when total
     * equals completed plus errors.
     */
    private Pair mJobCounts = Pair.create(0, Pair.create(0, 0));
    /**
     * Shaped as (total size, transferred size), both longs; progress is second divided by first.
     */
    private Pair mTransferSizes = Pair.create(0L, 0L);
    /**
     * Set by notifyShowSnackBar and cleared only when notifyHideSnackBar finds no clips still
     * being received; onFtpIngestStart checks it to avoid showing the message twice.
     */
    boolean snackBarVisible = false;
    /**
     * True when the FTP setting saves to external storage; it makes sendAppInfo report
     * removable-storage sizes.
     */
    private boolean useExternalStorage = false;
    /**
     * Refreshed from the CCP_INGEST_TYPE entry on most notifications; an empty value is treated as
     * no ingest running.
     */
    String ingestType;

    /**
     * Forwards log lines from the Flutter side to slf4j at the matching level. Unknown method
     * names are ignored and no result is ever sent back.
     */
    @SuppressWarnings({"SwitchIntDef", "ConstantConditions"})
    protected MethodChannel.MethodCallHandler logChannelHandler = new MethodChannel.MethodCallHandler() {
        @Override
        public void onMethodCall(MethodCall call, MethodChannel.Result result) {
            switch (call.method) {
                // ログ関連
                case "outputInfo":
                    // Formatting with %s turns a null argument into the text "null" rather than
                    // throwing.
                    logger.info(String.format("%s", call.arguments));
                    break;
                case "outputDebug":
                    logger.debug(String.format("%s", call.arguments));
                    break;
                case "outputError":
                    logger.error(String.format("%s", call.arguments));
                    break;
                case "outputWarning":
                    logger.warn(String.format("%s", call.arguments));
                    break;
            }
        }
    };

    /**
     * メソッドコールハンドラ
     */
    protected MethodChannel.MethodCallHandler homeChannelHandler = new MethodChannel.MethodCallHandler() {
        // Handles the Home channel: screen-info requests, auto-upload toggles and story-status
        // changes; every other method name is ignored.
        @SuppressWarnings("SwitchIntDef")
        @Override
        public void onMethodCall(MethodCall call, MethodChannel.Result result) {
            logger.debug("com.draratro.promobile.ccpmobile/Home call method = "
                    + call.method + ", argument = " + call.arguments);

            // Only changeAutoUpload answers the caller; the other cases leave the result
            // unanswered.
            switch (call.method) {
                case "requestHomeScreenInfo":
                    logger.debug("Home画面情報通知要求");
                    logger.debug("------------------------------------------------------------------");
                    // 画面反映
                    onEngineReady();
                    break;
                case "changeAutoUpload":
                    logger.debug("自動アップロード設定変更");
                    logger.debug("------------------------------------------------------------------");
                    // Replies false at once, before the change runs; the real outcome reaches the
                    // Flutter side later through updateAutoUpload.
                    result.success(false);
                    // The argument must be a Boolean; null fails on unboxing and any other type
                    // throws ClassCastException.
                    boolean enable = (boolean) call.arguments;
                    changeAutoUpload(enable);
                    break;
                case "changeCurrentStoryStatus":
                    String storyStatus = (String) call.arguments;
                    logger.debug("StoryStatus設定変更: {}", storyStatus);
                    logger.debug("------------------------------------------------------------------");
                    // The subclass decides how the status is applied and whether it is sent back.
                    updateCurrentStoryStatus(storyStatus);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Delegates HomeUI channel calls to handleHomeUiMethodCall; none of them answer the caller.
     */
    @SuppressWarnings({"SwitchIntDef", "ConstantConditions"})
    protected MethodChannel.MethodCallHandler homeUiChannelHandler = new MethodChannel.MethodCallHandler() {
        @Override
        public void onMethodCall(MethodCall call, MethodChannel.Result result) {
            handleHomeUiMethodCall(call, result);
        }
    };

    /**
     * Home UIチャンネルのメソッドコールを処理します。
     */
    private void handleHomeUiMethodCall(MethodCall call, MethodChannel.Result result) {
        // Each case opens a dialog or navigates; the SD card and camera connect actions are
        // skipped when checkFreeSpaceLimit returns true.
        switch (call.method) {
            case "changeTransferPreset":
                logger.debug("転送先プリセット変更");
                changeTransferPreset();
                break;
            case "selectCloud":
                // While FileDumper reports an NLFT reception, cloud selection is blocked and an
                // information dialog is shown instead.
                boolean nlft = FileDumper.getInstance().isNLFTReceived();
                logger.debug("selectCloudService: nlft={}", nlft);
                if(nlft) {
                    logger.debug("NLFT");
                    showNlftDialog();
                    // Leaves the switch early so the cloud selection dialog is not opened on top
                    // of the NLFT dialog.
                    break;
                }
                // Confirming this dialog aborts all uploads before the subclass callback runs.
                showLanmeLixDialog();
                logger.debug("クラウド選択画面へ遷移");
                logger.debug("------------------------------------------------------------------");
                break;
            case "disconnectCamera":
                showDisconnectCameraDialog();
                logger.debug("カメラ切断");
                logger.debug("------------------------------------------------------------------");
                break;
            case "openSdCard":
                // Navigation happens only when checkFreeSpaceLimit returns false; the separator
                // line is logged either way.
                if(!checkFreeSpaceLimit()) {
                    clickCardReaderIcon();
                    logger.debug("SDカード選択画面へ遷移");
                }
                logger.debug("------------------------------------------------------------------");
                break;
            case "navigateToMetadataListScreen":
                navigateToMetadataList();
                logger.debug("メタデータリスト画面へ遷移");
                logger.debug("------------------------------------------------------------------");
                break;
            case "navigateToCameraConnectScreen":
                // Same free-space gate as openSdCard, here guarding the camera connection screen.
                if(!checkFreeSpaceLimit()) {
                    navigateToCameraHistoryScreen();
                    logger.debug("カメラ接続画面へ遷移");
                }
                logger.debug("------------------------------------------------------------------");
                break;
            default:
                break;
        }
    }

    /** カメラ選択画面へ遷移 */
    private void navigateToCameraHistoryScreen() {
        // Kept as a separate step so the screen switch sits in one place,
        // openCameraHistoryFragment.
        openCameraHistoryFragment();
    }

    /** カメラ選択画面を開く */
    private void openCameraHistoryFragment() {
        ((FlutterViewActivity) requireActivity()).setFragment(
                new CameraSelectFragment3(), null, "CameraHistoryFragment");
    }

    /**
     * SD選択画面へ遷移
     */
    protected void clickCardReaderIcon() {
        // While the SD-card caution flag is still shown the caution dialog comes first; otherwise
        // the clip list opens at once with the "fragment params" map taken from this fragment's
        // arguments, so the arguments bundle must be present.
        logger.debug("clickCardReaderIcon called");
        // ダイアログの注意文表示チェック
        if (AppPreferences.isMessageShown(AppPreferences.MessageFlag.SdCardCaution)) {
            showSdCardSelectDialog();
            return;
        }
        ((FlutterViewActivity) getActivity()).setFragment(
                new ClipListFragment(), (Map) getArguments().getSerializable("fragment params"), "CardReaderFileFragment");

    }

    /** メタデータ一覧画面を開く */
    protected void navigateToMetadataList() {
        // Hands the switch to the base class with the metadata screen id.
        navigate(ScreenId.META);
    }

    /**
     * Sends two lists to the Home channel: components the subclass wants disabled, and every other
     * enum value as enabled. Example: values A, B, C plus UNRECOGNIZED with {B} disabled gives
     * enabled {A, C}. Both byte arrays are cached for replay.
     */
    protected void updateDisableComponents() {

        // 非活性にするコンポーネント一覧
        DisableComponentProto.ProtobufDisableEnableList.Builder list = getDisableComponentList();

        // 活性にすべきコンポーネント一覧
        DisableComponentProto.ProtobufDisableEnableList.Builder enabledList = DisableComponentProto.ProtobufDisableEnableList.newBuilder();

        // 非活性リストを更新
        final byte[] disableComponents = list.build().toByteArray();
        // Cached before sending so onEngineReady can repeat it to a recreated engine.
        extraParams.put("disableComponent", disableComponents);
        FlutterViewUtil.Companion.invokeMethodByteArray("com.draratro.promobile.ccpmobile/Home", "disableComponent", disableComponents);

        // 活性リストをセット
        for (DisableComponentProto.ProtobufDisableComponent component : DisableComponentProto.ProtobufDisableComponent.values()) {
            // UNRECOGNIZED is the protobuf placeholder for unknown numbers and has no number of
            // its own, so it is kept out of the enabled list.
            if (!list.getComponentsList().contains(component)
                    && component != DisableComponentProto.ProtobufDisableComponent.UNRECOGNIZED) {
                enabledList.addComponents(component);
            }
        }

        // 活性リストを更新
        final byte[] enableComponents = enabledList.build().toByteArray();
        // Cached the same way as the disabled list so both are replayed together.
        extraParams.put("enableComponent", enableComponents);
        FlutterViewUtil.Companion.invokeMethodByteArray("com.draratro.promobile.ccpmobile/Home", "enableComponent", enableComponents);
    }

    /**
     * SDカードを開く ダイアログ
     */
    private void showSdCardSelectDialog() {
        //SDカード 本当に選択しますか？ダイアログ情報
        sdCardDialog = getDialogBuilder()
                .createCheckBoxDialog()
                .setMessageRes(ResourceIds2.sdcard_select_caution_msg) // テキスト
                .setOkButtonRes(ResourceIds2.common_button_ok)
                .setCheckBoxChecked(false)
                .setControllerListener(new NoOpControllerListener() {
                    // Cancelボタン 処理
                    @Override
                    public void onNegativeClick(BaseDialogController controller) {
                        logger.debug("##### homePartsListener selectSdCardDialog onNegativeClick");
                    }

                    // OKボタン 処理
                    @Override
                    public void onPositiveClick(BaseDialogController controller) {
                        // Ticking the checkbox turns the caution flag off, so the next
                        // clickCardReaderIcon skips this dialog; leaving it unticked clears the
                        // flag again. Either way the clip list then opens.
                        logger.debug("##### homePartsListener selectSdCardDialog onPositiveClick");
                        // 注意文表示のチェックボックスがチェックされているかチェック
                        if (((CheckBoxDialog) controller).isCheckBoxChecked()) {
                            // 次回からダイアログを表示しない
                            AppPreferences.setMessageFlag(AppPreferences.MessageFlag.SdCardCaution, false);
                        } else {
                            // 次回からダイアログを表示する
                            AppPreferences.clearMessageFlag(AppPreferences.MessageFlag.SdCardCaution);
                        }
                        Map params = (Map) getArguments().getSerializable("fragment params");
                        ((FlutterViewActivity) getActivity()).setFragment(
                                new ClipListFragment(), (Map) getArguments().getSerializable("fragment params"), "CardReaderFileFragment");
                        // The dialog is dismissed only after the fragment switch has been
                        // requested.
                        controller.dismissDialog();
                    }

                    // 非ダイアログ部分をタッチ
                    @Override
                    public void onCancel(BaseDialogController controller) {
                        logger.debug("##### homePartsListener selectSdCardDialog onOutsideClick");
                    }
                });
        // Shown without an explicit dismiss on Cancel; only the OK path closes it.
        sdCardDialog.showDialog();
    }

    /**
     * 転送先プリセット変更
     */
    abstract void changeTransferPreset();

    /** 全アップロードを中断します。 */
    private void abortAllUploads() {

        // 処理中ダイアログ表示
        showLogoutProgress();

        // タスクのアボートを開始する
        TaskManager taskManager = TaskManager.getInstance();

        // トークンタイマー停止
        TokenTimer.getInstance().stopTimer();

        // 全中断完了コールバックを設定する
        taskManager.setAllAbortCallback(this::onAllAbortCallback);

        // 全ファイル中断タスクを実行する
        taskManager.createTask(FileUploadAllAbortTask.class).execute();

    }

    /** 全中断完了コールバックを処理します。 */
    abstract void onAllAbortCallback();

    // region タブメニュー関連
    /** ステータス部分初期化処理を実装する */
    abstract void initHomeParts();

    // endregion

    // region 自動アップロード設定変更関連
    /**
     * 自動アップロード変更 注意で既に表示ずみかチェック
     */
    private void changeAutoUpload(boolean isChange) {
        // Read before the guest check but used only for an ON-to-OFF change; turning auto upload
        // on always saves straight away.
        boolean homeAutoUploadShown = AppPreferences.isMessageShown(AppPreferences.MessageFlag.HomeAutoUpload);
        // With guest selected nothing is saved and nothing is sent back, so the Flutter toggle
        // keeps whatever it displayed.
        if (CloudServiceManager.isGuestSelected()) {
            logger.debug("cloud services is offline");
        } else {
            // 自動アップロード設定変更ダイアログを出す条件
            // ・自動アップロードがON → OFFに変更するとき
            if (isChange == false && homeAutoUploadShown) {
                // 自動アップロード変更ダイアログ表示
                showAutoUploadDialog();
            } else {
                // Example: isChange true, or false with the warning already turned off, saves
                // directly without a dialog.
                saveToDatabaseAsync(isChange);
            }
        }
    }

    /** 自動アップロードダイアログ */
    private void showAutoUploadDialog() {
        // The cast is needed because the builder chain returns the base controller type while the
        // second-button and checkbox setters belong to TwoButtonDialogController.
        autoUploadDialog = (TwoButtonDialogController) getDialogBuilder()
                .createTwoButtonDialog()
                .setMessageRes(ResourceIds2.home_autoupload_turnoff_dialog_msg1) // テキスト
                .setOkButtonRes(ResourceIds2.common_button_ok); // OKボタン
        // The first button is labelled OK and the second Cancel, yet onFirst leaves the setting
        // unchanged and onSecond saves it as off.
        autoUploadDialog
                .setSecondTextRes(ResourceIds2.common_button_cancel)
                .setCheckBoxChecked(false)
                .setDialogListener(new BaseDialogController.DialogListener() {
                    // Cancelボタン 処理
                    @Override
                    public void onFirst(BaseDialogController controller) {
                        logger.debug("##### homePartsListener autoUploadDialog onNegativeClick");
                        controller.dismissDialog();
                        // Re-sends the stored setting so the Flutter toggle, already flipped by
                        // the user, goes back to the saved value.
                        sendAutoUploadState();
                    }

                    // OKボタン 処理
                    @Override
                    public void onSecond(BaseDialogController controller) {
                        // Records the checkbox choice for HomeAutoUpload before saving, so the
                        // next turn-off decides whether to ask again.
                        logger.debug("##### homePartsListener autoUploadDialog onPositiveClick");
                        // 注意文表示のチェックボックスがチェックされているかチェック
                        if (((CheckBoxDialog) controller).isCheckBoxChecked()) {
                            // 次回からダイアログを表示しない
                            AppPreferences.setMessageFlag(AppPreferences.MessageFlag.HomeAutoUpload, false);
                        } else {
                            // 次回からダイアログを表示する
                            AppPreferences.clearMessageFlag(AppPreferences.MessageFlag.HomeAutoUpload);
                        }
                        controller.dismissDialog();
                        // Always saves false, since this dialog only appears for an ON-to-OFF
                        // change.
                        saveToDatabaseAsync(false);
                    }
                });
        autoUploadDialog.showDialog();
    }

    /**
     * DBへの保存
     * @param isChange DBに保存する自動アップロード設定
     */
    private void saveToDatabaseAsync(boolean isChange) {
        // The progress dialog opened here is closed by refreshAfterSave once the background save
        // ends.
        showLogoutProgress();

        // Each change gets its own thread; two quick toggles can save in either order.
        new Thread(() -> saveToDatabase(isChange)).start();
    }

    /**
     * DBへ自動アップロード設定を保存します。
     * @param isMove true：自動アップロード設定を ON　 false：自動アップロード設定を OFF
     */
    private void saveToDatabase(boolean isMove) {
        // The finally block always posts refreshAfterSave, so the progress dialog closes and the
        // state is re-sent even when saving throws.
        try {
            saveToDatabaseInternal(isMove, homeSettings);
        } catch (Exception e) {
            // Only the exception message is logged, not its stack trace.
            logger.error(e.getMessage());
        } finally {
            logger.debug("SaveToDatabase run finally.");
            // Posted to the main handler because refreshAfterSave calls the Flutter channel and
            // closes a dialog.
            mainHandler2.post(this::refreshAfterSave);
        }
    }

    /**
     * Runs on a background thread and receives homeSettings, which is null if the background
     * database load has not finished yet.
     */
    abstract void saveToDatabaseInternal(boolean isMove, AutoSettings settings);

    // endregion

    /**
     * 保存後に自動アップロード状態を送信し、処理中表示を閉じます。
     */
    private void refreshAfterSave() {
        // Sends whatever homeSettings holds after the save, so the Flutter toggle shows the stored
        // value rather than the requested one.
        sendAutoUploadState();
        dismissLogoutProgress();
    }

    /**
     * Thin forwarder used by the lambda posted at the end of initializeBackground.
     */
    private void showCameraReconnect(CameraInfo entity) {
        showCameraReconnectDialog(entity);
    }

    // region ClipProviderへの登録関連
    /**
     * アップロードステータス変更通知
     */
    @Override
    public void onFileUploadStatusChanged() {
        // The base class handles the change first; the refresh is then posted to the main thread,
        // which checks that the fragment is attached before handing the work to the worker thread.
        logger.debug("##### HomeViewFragment onFileUploadStatusChanged");
        super.onFileUploadStatusChanged();
        // アップロード情報更新
        mainHandler2.post(this::refreshUploadInfoIfAttached);
    }

    /**
     * アップロードステータス更新通知
     * @param notifyDataList 通知するアップロードステータスリスト
     */
    @Override
    public void onFileUploadStatusGet(List notifyDataList) {
        logger.debug("##### homePartsListener onFileUploadStatusGet");
        // Unchecked cast: each element must be a FileTransferNotifyData or the loop throws
        // ClassCastException.
        for(FileTransferNotifyData fileTransferNotifyData : (List<FileTransferNotifyData>) notifyDataList) {
            logger.debug("##### homePartsListener notifyData " + fileTransferNotifyData.getJobId() + " status" + fileTransferNotifyData.getStatus().toString()
                    + " destFileName = " + fileTransferNotifyData.getDestFileName()
                    + " destinationName = " + fileTransferNotifyData.getDestinationName()
                    + " thumbnailCashKey = " + fileTransferNotifyData.getThumbnailCashKey());
        }
        // Only logging happens here before passing the list on to the base class.
        super.onFileUploadStatusGet(notifyDataList);
    }

    /** アップロードジョブ情報を取得します。 */
    private void refreshUploadJobInfo() {
        // Home画面に表示する内容を取得する
        mJobCounts = ClipFileManager.getInstance().getJobCounts();
        // Read straight after the job counts so both come from the same moment as closely as the
        // manager allows.
        mTransferSizes = ClipFileManager.getInstance().getTransferSizes();
        try {
            String jobId = ClipFileManager.getInstance().getCurrentJobId();
            // With no current job id, mCurrentUploadClip keeps its previous value.
            if (!StringUtils.isNullOrEmpty(jobId)) {
                // An NLFT clip whose job id is part of this id replaces it, so both lookups use
                // that clip's id.
                String resolvedJobId = resolveJobId(jobId);
                ClipFileData clipFileData = ClipFileManager.getClipFileData(resolvedJobId);
                FileTransferNotifyData transferNotifyData = ClipFileManager.getNotifyData(resolvedJobId);
                // Both lookups must succeed; if either returns null the previous clip stays in
                // place.
                if(clipFileData != null && transferNotifyData != null) {
                    mCurrentUploadClip = Pair.create(clipFileData, transferNotifyData);
                }
            }
        } catch (Exception e) {
            // Any failure, including a cast problem in resolveJobId, clears the current clip so an
            // empty job is sent.
            logger.warn("[{}] Exception during updateUploadJobInfo: {}", "HomeViewFragment", e.getMessage());
            // アップロード情報取得に失敗した場合はクリアする
            mCurrentUploadClip = null;
        }
    }

    /** NLFTクリップのjobIdを含む場合はそのjobIdを、なければ引数のjobIdを返す */
    private String resolveJobId(String jobId) {
        // Scans the uploading clips in order and stops at the first NLFT clip whose job id appears
        // inside the given id; example: given "AB12" and an NLFT clip with job id "AB", the result
        // is "AB".
        String currentUploadFirstJobId = "";
        // Each item is taken as a Pair of ClipFileData and FileTransferNotifyData; other shapes
        // throw ClassCastException.
        for (Object item : ClipFileManager.getUploadingClips()) {
            Pair clipFilePair = (Pair) item;
            if(((ClipFileData) clipFilePair.first).isNLFTClip() && jobId.contains((((FileTransferNotifyData) clipFilePair.second).getJobId()))) {
                currentUploadFirstJobId = ((FileTransferNotifyData) clipFilePair.second).getJobId();
                logger.debug("##### hit thumbnailcashkey jobid = {}", currentUploadFirstJobId);
                break;
            }
        }
        // With no match the given id is returned unchanged.
        return currentUploadFirstJobId.isEmpty() ? jobId : currentUploadFirstJobId; // 見つからない場合は引数のjobIdを返す
    }

    /**
     * 画面に追加されている場合のみアップロード情報を更新する
     */
    private void refreshUploadInfoIfAttached() {
        // Skips the update once the fragment is detached, since the work would talk to a screen
        // that is gone.
        if (isAdded()) {
            scheduleUploadInfoUpdate();
        }
    }

    /** アップロード情報更新を予定します。 */
    private void scheduleUploadInfoUpdate() {
        // Runs from setupListeners and from the posted status-change refresh.
        logger.debug("[{}] updateUploadClipInfo", "HomeViewFragment");
        // The thread is started only once; later calls reuse the existing handler.
        if(homePartsHandler == null) {
            homePartsHandlerThread.start();
            homePartsHandler = new Handler(homePartsHandlerThread.getLooper());
        }
        // Posting onto one looper runs the updates one after another, so the m* fields are never
        // written by two updates at once.
        homePartsHandler.post(this::updateUploadClipInfo);
    }

    /** アップロード情報予定処理部分 */
    private void updateUploadClipInfo() {

        // アップロードジョブ情報更新
        refreshUploadJobInfo();

        // アップロード完了
        boolean isAllCompleted = (int) mJobCounts.first == ((int) ((Pair) mJobCounts.second).first + (int) ((Pair) mJobCounts.second).second);
        // True when the current clip is NLFT and still being received; its progress percent is
        // then forced to 0.
        boolean isCurrentUploadNLFTAndRequired = mCurrentUploadClip != null && ((ClipFileData) mCurrentUploadClip.first).isNLFTReceiveStatus();

        // Defaults when there is no current clip: 0 percent, -1 shown as "- : - : -", and 0 Mbps.
        double percent = 0;
        int estimateTime = -1;
        double mbps = 0;

        // Returns false only when there is no current clip, which leaves the defaults above.
        if (updateEstimateFromTransfer()) {
            // Example: a previous instance stored 30 s and 4 Mbps, and no live value has come yet,
            // so both show until the transfer reports its own throughput.
            if(((mTentativeEstimateRemainingTime > 0) || (mTentativeMbpsThroughput > 0))
                    && (mEstimateRemainingTime == 0) && (mMbpsThroughput == 0)) {
                // 推定時間がまだ計算されていないので仮の値を利用する
                mEstimateRemainingTime = mTentativeEstimateRemainingTime;
                mMbpsThroughput = mTentativeMbpsThroughput;
                logger.debug("use tentative value. mTentativeEstimateRemainingTime:{}, mTentativeMbpsThroughput:{}",
                        mTentativeEstimateRemainingTime, mTentativeMbpsThroughput);
            }
            // Taken after the tentative step so the displayed speed matches the estimate used
            // below.
            mbps = mMbpsThroughput;

            // NLFT判定
            if (isCurrentUploadNLFTAndRequired) {
                // NLFT転送時は 0 とする
                percent = 0;
            } else {
                // 0除算を避けるため先にチェックする
                if ((long) mTransferSizes.first == 0) {
                    // A total of zero would divide by zero, so progress is pinned at 0.
                    percent = 0;
                } else {
                    // total に対する転送済み量の割合を算出する
                    percent = (double) (long) mTransferSizes.second / (long) mTransferSizes.first;

                }
                // Shows "estimating" when work remains, speed is 0, and either nothing has moved
                // or no estimate exists. Example: 3 of 5 jobs done, 0 bytes transferred, 0 Mbps
                // gives -2.
                if (!isAllCompleted && mbps == 0
                            && (((long) mTransferSizes.second == 0)
                                || (mTentativeEstimateRemainingTime == 0
                                        && mTentativeMbpsThroughput == 0 && mEstimateRemainingTime == 0))) {
                    // スループットが 0.0 Mbps の場合は残り時間推定中とする
                    estimateTime = -2;  // -2:推定中
                    // -2 is later turned into the re-estimating text by formatEstimateTime.
                    logger.debug("display estimating_upload_time");
                } else {
                    // Rounds up to whole seconds; example: 12.1 becomes 13, so the display never
                    // understates the wait.
                    estimateTime = new BigDecimal(mEstimateRemainingTime)
                            .setScale(0, RoundingMode.UP).intValue();
                }
            }
        }
        // The handler is null after onDestroy; returning here keeps a late run from sending to a
        // destroyed screen.
        if(homePartsHandler == null) {
            logger.debug("mHomePartsHandler is null");
            return;
        }

        // jobsInfo更新
        JobsInfoProto.ProtobufJobsInfo.Builder builder = JobsInfoProto.ProtobufJobsInfo.newBuilder();
        // The counts come from mJobCounts: total first, then completed and error from the nested
        // pair.
        builder.setNumberOfJob((int)mJobCounts.first);
        builder.setCompletedJob((int)((Pair)mJobCounts.second).first);
        builder.setErrorJob((int)((Pair)mJobCounts.second).second);
        // -1 and -2 become placeholder text; anything else becomes hh:mm:ss.
        builder.setEsimateTime(formatEstimateTime(estimateTime));
        builder.setThroughput(mbps);
        // Sent as a fraction between 0 and 1, not as a percentage.
        builder.setPercent(percent);
        builder.setIsCompleted(isAllCompleted);
        // Caches the bytes for replay and sends them to the Home channel.
        invokeUpdateJobsInfo(builder);

        // job更新
        if (mCurrentUploadClip != null) {
            logger.debug("[{}] update current clip", "HomeViewFragment");
            // Resolved again at send time, since the NLFT clip list may have changed since
            // refreshUploadJobInfo ran.
            String resolveJobId = resolveJobId(((ClipFileData) mCurrentUploadClip.first).getJobId());
            // When the id still resolves to itself the pair already held is sent.
            if(((ClipFileData) mCurrentUploadClip.first).getJobId().equals(resolveJobId)) {
                // IDが同じであればそのまま更新
                invokeUpdateJob(mCurrentUploadClip);
            }
            else {
                // IDが変わっていれば取得し直して渡す
                ClipFileData clipFileData = ClipFileManager.getClipFileData(resolveJobId);
                // Either lookup can return null here; invokeUpdateJob sends an empty job when the
                // clip data is null.
                FileTransferNotifyData transferNotifyData = ClipFileManager.getNotifyData(resolveJobId);
                if(transferNotifyData != null) {
                    logger.debug("##### homeparts notifydata jobid = {}, status = {}", transferNotifyData.getJobId(), transferNotifyData.getStatus());
                } else {
                    logger.debug("##### homeparts notifydata empty jobid = {}", resolveJobId);
                }
                // The pair is rebuilt from the resolved id, so the Flutter side sees the NLFT clip
                // instead.
                invokeUpdateJob(Pair.create(clipFileData, transferNotifyData));
            }
        } else {
            if (mCurrentUploadClip == null) {
                logger.debug("[{}] mCurrentUploadClip is null", "HomeViewFragment");
                // A null job tells the Flutter side that no upload is in progress.
                invokeUpdateJob(null);
            }
        }

    }

    /** 推定残り時間と転送速度を更新します。 */
    private boolean updateEstimateFromTransfer() {

        // Without a current clip there is nothing to estimate, and the caller keeps its defaults.
        if(mCurrentUploadClip == null) {
            return false;
        }

        // アップロード完了
        if((int)mJobCounts.first == (int)((Pair)mJobCounts.second).first + (int)((Pair)mJobCounts.second).second) {
            // アップロード完了の場合は初期化
            mEstimateRemainingTime = 0;
            // Resets every estimate once all jobs are finished, so the next batch does not start
            // from stale numbers.
            mMbpsThroughput = 0;
            logger.debug("getUploadClipInfo : is done. Throughput set 0 Mbps.");
            mTentativeEstimateRemainingTime = 0;
            mTentativeMbpsThroughput = 0;
            // Zero is written to GlobalData too, so a later fragment instance does not restore
            // these values as tentative ones.
            GlobalData.putData(Key.HOME_ESTIMATE_REMAINING_TIME, (double)0);
            GlobalData.putData(Key.HOME_MBPS_THROUGHPUT, (double)0);
        }
        else {
            // The longs from mTransferSizes are widened to double so the later division keeps
            // fractions.
            double progressSize = (long)mTransferSizes.second;
            double totalSize = (long)mTransferSizes.first;
            double throughput = ((FileTransferNotifyData)mCurrentUploadClip.second).getThroughput();
            // A throughput of zero or less leaves the previous estimate and speed in place.
            if(throughput > 0) {
                double remakingSize = totalSize - progressSize;
                // Example: 5,242,880 remaining with throughput 2 gives 5,242,880 × 8 / (1,048,576
                // × 2) = 20 seconds.
                if (remakingSize > 0) {
                    // 残り時間 = (残りサイズ * 8) / (1024 * 1024 * スループット)
                    mEstimateRemainingTime = (remakingSize * 8) / (1024.0 * 1024.0 * throughput);
                } else {
                    // 残り転送サイズが無い場合
                    mEstimateRemainingTime = 0;
                }

                // 表示は実際のスループット
                mMbpsThroughput = throughput;

                // Stored so a new fragment instance can start from these as tentative values.
                GlobalData.putData(Key.HOME_ESTIMATE_REMAINING_TIME, mEstimateRemainingTime);
                GlobalData.putData(Key.HOME_MBPS_THROUGHPUT, mMbpsThroughput);
            }
            logger.debug("getUploadClipInfo : progressSize = {}, totalSize = {}, throughput = {}, estimateRemainingTime = {}",
                        progressSize, totalSize, mMbpsThroughput, mEstimateRemainingTime);
        }
        // True whenever a current clip exists, including after the finished-uploads reset.
        return true;
    }

    // endregion

    /** カメラ再接続ダイアログのOKボタンを処理します */
    protected void onPositiveClickCameraReconnect(BaseDialogController controller) {
        // Runs from the reconnect dialog's Yes handler after it dismissed the dialog. Any
        // countdown is cancelled first; if an automatic connect is still running the dialog comes
        // back, otherwise the tether settings dialog opens.
        logger.debug("onPositiveClickCameraReconnectDialog start");

        //既存のカウントダウン、自動接続を停止する
        cameraReconnectDialog.cancelReconnect();

        //カメラ再接続自動処理中
        if (cameraReconnectDialog.checkAutoConnecting()) {

            //カメラ再接続ダイアログ表示処理を継続
            showDialog(controller);
            // Returning here leaves CAMERA_AUTO_CONNECTING untouched while the automatic connect
            // is still running.
            return;
        }

        // Cleared before the tether dialog so other code no longer sees an automatic connect in
        // progress.
        GlobalData.putData(Key.CAMERA_AUTO_CONNECTING, Boolean.FALSE);

        // USBテザリング設定ダイアログを表示
        showTetherSettingsDialog();

    }

    /** Bluetooth切断 */
    @Override
    public void onPrepareExit() {
        // The callback thread is not fixed, so the tab and channel updates are posted to the main
        // thread.
        logger.debug("onBtDisconnect");
        mainHandler2.post(() -> {
            // The camera browser tab is disabled only when no UCM connection remains; the camera
            // info is re-sent in both cases.
            if (!BaseApplication.getInstance().getCameraModel().isUCMConnected()) { // USB接続していない場合
                // Cameraタブの非活性化
                setTabActive(AppMode.Mode.CAMERA_BROWSER, false);
            }
            // カメラ情報送信
            sendCameraInfo();
        });
    }

    /** 状態取得コールバック */
    @Override
    public void onRefreshed() {
        // Re-sends camera info on the main thread after the state refresh finishes.
        mainHandler2.post(this::sendCameraInfo);
    }

    /**
     * 「カメラを切断」リストを処理します。
     */
    protected void showDisconnectCameraDialog() {
        // カメラ切断ダイアログを表示
        disconnectDialog = getDialogBuilder().createConfirmDialog()
                .setIdMessage(ResourceIds2.camera_disconnect_modal_msg)
                .setPositiveButtonRes(ResourceIds2.camera_disconnect_modal_button_disconnect)
                .setNegativeButtonRes(ResourceIds2.common_button_cancel)
                .setControllerListener(new BaseDialogController.ControllerListener() {
                    // Cancelボタン 処理
                    @Override
                    public void onNegativeClick(BaseDialogController controller) {
                        controller.dismissDialog();
                    }

                    // OKボタン 処理
                    @Override
                    public void onPositiveClick(BaseDialogController controller) {
                        // The disconnect task runs synchronously on the calling thread, so the
                        // dialog stays open until it returns.
                        TaskManager.getInstance().createTask(UCMDisconnectTask.class).executeSync();
                        controller.dismissDialog();
                        // Chunk reception from the camera is stopped after the disconnect so no
                        // partial clip keeps arriving.
                        FileDumper.getInstance().stopReceiveChunkClip();

                        // The tab is disabled before the camera info is resent, so the Flutter
                        // side sees both changes together.
                        setTabActive(AppMode.Mode.CAMERA_BROWSER, false);
                        // カメラ情報の更新
                        sendCameraInfo();
                    }

                    @Override
                    public void onCancel(BaseDialogController controller) {
                        // Cancel by touching outside behaves the same as the Cancel button.
                        controller.dismissDialog();
                    }
                });
        // Keeps the reference so the dialog can be reached later through disconnectDialog.
        disconnectDialog.showDialog();
    }

    /**
     * クラウド選択ダイアログ
     */
    protected void showLanmeLixDialog() {

        // Only the buttons are set here; the message comes from the subclass through
        // configureLanmeLixDialog.
        ConfirmDialog dialog = getDialogBuilder().createConfirmDialog()
                .setPositiveButtonRes(ResourceIds2.common_button_ok)
                .setNegativeButtonRes(ResourceIds2.common_button_cancel);

        // Called before the listener is attached, so the subclass cannot override the button
        // handling.
        configureLanmeLixDialog(dialog);

        dialog.setControllerListener(new BaseDialogController.ControllerListener() {
                    // Cancelボタン 処理
                    @Override
                    public void onNegativeClick(BaseDialogController controller) {
                        controller.dismissDialog();
                    }

                    // OKボタン 処理
                    @Override
                    public void onPositiveClick(BaseDialogController controller) {
                        controller.dismissDialog();
                        // Shows the progress dialog, stops the token timer and starts the
                        // abort-all task; the subclass's onAllAbortCallback runs when it finishes.
                        abortAllUploads();
                    }

                    // Touching outside leaves the dialog open with no action taken.
                    @Override
                    public void onCancel(BaseDialogController controller) {
                    }
                });
        dialog.showDialog();
    }

    /** クラウド選択ダイアログの設定 */
    abstract void configureLanmeLixDialog(ConfirmDialog dialog);

    /** 必須メタデータが含まれるかをチェック */
    public boolean hasRequiredMetaData(List metaDataFields) {
        // Returns true at the first field marked required. Example: [optional, required] gives
        // true on the second element; an empty list gives false.
        try {
            // Elements must be MetaDataFields; a different type throws ClassCastException, which
            // is not caught.
            for (Object field : metaDataFields) {
                if(((MetaDataFields)field).getIsRequired()) {
                    logger.debug("Required MetaData exist. ");
                    return true;
                }
            }
        } catch (NullPointerException e) {
            // A null list or a null element ends in the NullPointerException handler and counts as
            // having no required field.
            logger.debug("Metadata is null.");
            return false;
        }
        return false;
    }

    /** USBテザリング設定へ遷移 */
    private void showTetherSettingsDialog() {
        // ダイアログの生成
        getDialogBuilder().createConfirmDialog()
                .setIdMessage(ResourceIds2.common_modal_msg_usb_tethering)
                .setPositiveButtonRes(ResourceIds2.common_button_setting)
                .setNegativeButtonRes(ResourceIds2.common_button_cancel)
                .setControllerListener(new BaseDialogController.ControllerListener() {
                    // Cancelボタン 処理
                    @Override
                    public void onNegativeClick(BaseDialogController controller) {
                        // Cancelling still leaves the reconnect dialog open, except in a camera
                        // bridge launch.
                        controller.dismissDialog();

                        // カメラブリッジ起動かつカメラ再接続ダイアログある場合、ダイアログを閉じる
                        if (cameraReconnectDialog != null &&
                                BaseApplication.launchType == BaseApplication.LaunchType.LAUNCHED_CAMERA_BRIDGE) {
                            logger.debug("Launch type is camera bridge, CameraReconnectDialog dismiss");
                            // In a camera bridge launch there is nothing left to retry, so the
                            // reconnect dialog closes together with this one.
                            cameraReconnectDialog.dismissDialog();
                        }
                    }

                    // OKボタン 処理
                    @Override
                    public void onPositiveClick(BaseDialogController controller) {
                        // Dismissed before the settings screen starts so the dialog is gone when
                        // the user returns.
                        controller.dismissDialog();
                        // USBテザリング設定画面を起動する
                        Intent intent = new Intent("android.intent.action.MAIN");
                        intent.setClassName("com.android.settings", "com.android.settings.TetherSettings");
                        // A new task is needed because the settings activity is launched outside
                        // this app's stack.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        // The component may be absent on some devices; failures are only logged
                        // and the user sees nothing.
                        try {
                            startActivity(intent);
                        } catch (Exception ex) {
                            logger.warn(ex.getMessage(), ex);
                        }
                        // カメラ再接続ダイアログのタイムアウト時間をリセット
                        cameraReconnectDialog.disableTimer();
                    }

                    @Override
                    public void onCancel(BaseDialogController controller) {
                    }
                }).showDialog();
    }

    /** NLFT受信中ダイアログを表示します。 */
    private void showNlftDialog() {
        // The virtual service gets its own offline wording of the same NLFT notice.
        int messageId = CloudServiceManager.isVirtual()
                ? ResourceIds2.common_modal_msg_nlft_receiving_offline
                : ResourceIds2.common_modal_msg_nlft_receiving;
        // A single-button notice: only OK is set and the negative button visibility is changed.
        getDialogBuilder().createConfirmDialog()
                .setIdMessage(messageId)
                .setPositiveButtonRes(ResourceIds2.common_button_ok)
                .setNegativeVisibility(8)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onPositiveClick(BaseDialogController controller) {
                        // OK just closes the notice; NLFT reception keeps running.
                        controller.dismissDialog();
                    }
                }).showDialog();
    }

    /** カメラ再接続ダイアログを表示 */
    protected void showCameraReconnectDialog(CameraInfo entity) {
        // Entry point for reconnecting to the last camera; initializeBackground posts it with
        // whatever camera, possibly null, its auto-connect lookup found.
        logger.debug("showCameraReconnectDialog");

        // A null entity is the usual case when no reconnect was attempted, so no dialog appears.
        if(entity == null) {
            logger.debug("showCameraReconnectDialog: entity is null to reconnect");
            return; // カメラ再接続不要
        }

        // Takes the current orientation; onConfigurationChanged updates it while the dialog is
        // shown.
        cameraReconnectDialog = getDialogBuilder()
                .createCameraReconnectDialog(entity)
                .setOrientation(getResources().getConfiguration().orientation);
        cameraReconnectDialog.setControllerListener(new NoOpControllerListener() {

                    // Noボタン 処理
                    @Override
                    public void onNegativeClick(BaseDialogController controller) {
                        // Dismissed before cancelling, so the countdown stops with the dialog
                        // already closed.
                        controller.dismissDialog();
                        cameraReconnectDialog.cancelReconnect();
                    }

                    // Yesボタン 処理
                    @Override
                    public void onPositiveClick(BaseDialogController controller) {
                        // Dismissed first; onPositiveClickCameraReconnect may show it again if an
                        // automatic connect is still running.
                        controller.dismissDialog();
                        onPositiveClickCameraReconnect(controller);
                    }
                });

        // カメラブリッジ起動ならカウントダウン不要で自動接続
        if (BaseApplication.launchType == BaseApplication.LaunchType.LAUNCHED_CAMERA_BRIDGE) {
            // Camera bridge launches connect at once instead of counting down.
            cameraReconnectDialog.setSkipCountdown();
        }
        cameraReconnectDialog.showDialog();
    }

    /**
     * onResume
     */
    @Override
    public void onResume() {
        // Only rechecks location permissions when a settings dialog sent the user away.
        logger.debug("[{}] onResume", "HomeViewFragment");
        super.onResume();

        // アプリの権限変更時の処理（ACCESS_BACKGROUND_LOCATION）
        if (permissionCheckPending) {
            // Cleared first, so returning from settings triggers a single recheck.
            permissionCheckPending = false;

            // パーミッション有効化を確認する
            int fineLocation = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION);
            // Background location must be granted as well as fine location before tracking starts.
            int backGroundLocation = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            if (fineLocation == PackageManager.PERMISSION_GRANTED && backGroundLocation == PackageManager.PERMISSION_GRANTED) {
                // Both granted: tracking starts, and startLocationTracking still checks the device
                // location switch itself.
                startLocationTracking();
            } else {
                // Still missing: the dialog appears again, and its OK sets the pending flag once
                // more.
                showAppPermissionSettingsDialog();
            }
        }
    }

    /**
     * onStart
     */
    @Override
    public void onStart() {
        // The readiness check runs on every start, not only the first one.
        super.onStart();
        // Missing cloud selection, token, credentials or permissions make the home screen
        // unusable, so only a restart prompt is shown.
        if (!isHomeReady()) {
            dismissProgress();
            // OK restarts through the activity, which must implement StartupNavigator or the cast
            // throws.
            getDialogBuilder().createConfirmDialog()
                    .setIdMessage(ResourceIds2.home_not_ready_msg)
                    .setPositiveButtonRes(ResourceIds2.common_button_ok)
                    .setNegativeVisibility(4)
                    .setControllerListener(new NoOpControllerListener() {
                        @Override
                        public void onPositiveClick(BaseDialogController controller) {
                            ((StartupNavigator) requireActivity()).restartApp();
                        }
                    }).showDialog();
            // One second later every progress dialog is closed, in case one from
            // startInitialization is still showing.
            mainHandler2.postDelayed(this::forceDismissProgressDialog, 1000L);
        }
    }

    /**
     * StorageManagerにより利用可能サイズを取得する
     * useExternalStorageがtrue時に外部ストレージの利用可能サイズを取得する。
     * それ以外はデフォルトのストレージサイズを取得する。
     */
    protected void sendAppInfo(Context context) {
        // Sizes are scaled down by 1024³ and the used amount is total minus available; example:
        // total 64 and available 40 gives 24. The message goes to the Home channel and is cached
        // for replay.
        UserInfo userInfo = getUserInfo();
        double useSize = StorageManager.getAvailableSize() / 1073741824.0;
        double systemSize = StorageManager.getTotalSize() / 1073741824.0;
        boolean useExternal = false;
        // External sizes replace internal ones only when a removable storage path exists, and then
        // only the first path is used.
        if (useExternalStorage) {
            List<String> paths = FileUtils.getRemovableStoragePaths(BaseApplication.getAppContext());
            // An empty path list leaves the internal figures in place and useExternal false.
            String externalStoragePath = paths.size() == 0 ? null : paths.get(0);
            if(externalStoragePath != null) {
                useExternal = true;
                useSize = StorageManager.getExternalAvailableSize(externalStoragePath) / 1073741824.0d;
                systemSize = StorageManager.getExternalTotalSize(externalStoragePath) / 1073741824.0d;
            }
        }
        // Used space, sent below as the use-storage value.
        double userSize = systemSize - useSize;
        logger.info("userName: " + userInfo.userName + " serviceType: " + userInfo.serviceType + " isImport: " + userInfo.importMode + " userSize: " + userSize + " totalSize: " + systemSize + " useExternal: " + useExternalStorage);

        AppInfoProto.ProtobufAppInfo.Builder builder = AppInfoProto.ProtobufAppInfo.newBuilder();
        builder.setUserName(userInfo.userName);
        builder.setIsImportMode(userInfo.importMode);
        builder.setUseStorage(userSize);
        builder.setSystemStorage(systemSize);
        builder.setUseExternalStorage(useExternal);
        builder.setServiceType(userInfo.serviceType);

        // Cached before sending so a later engine gets the same app info.
        final byte[] protBuilder = builder.build().toByteArray();
        extraParams.put("updateAppInfo", protBuilder);
        FlutterViewUtil.Companion.invokeMethodByteArray("com.draratro.promobile.ccpmobile/Home", "updateAppInfo", protBuilder);
    }

    /**
     * Supplies name, service type and import mode for sendAppInfo; it is called on the background
     * init thread.
     */
    abstract UserInfo getUserInfo();

    /** 自動削除状態を送信します。 */
    protected void notifyAutoDeleted() {
        // Returns silently until the database settings have loaded.
        if (homeSettings == null) { return; }

        boolean isAutoDelete = homeSettings.enabledFlagTwo;

        // Cached and sent; onEngineReady replays the boolean as is.
        extraParams.put("updateAutoDeleted", isAutoDelete);
        FlutterViewUtil.Companion.invokeMethodBoolean("com.draratro.promobile.ccpmobile/Home", "updateAutoDeleted", isAutoDelete);
    }

    /** 自動アップロード状態を送信します。 */
    protected void sendAutoUploadState() {

        // Same guard as notifyAutoDeleted; settings still being loaded mean nothing is sent.
        if (homeSettings == null) { return; }

        boolean isAutoUpload = homeSettings.enabledFlagOne;

        // This cached boolean also reverts the toggle after a cancelled change.
        extraParams.put("updateAutoUpload", isAutoUpload);
        FlutterViewUtil.Companion.invokeMethodBoolean("com.draratro.promobile.ccpmobile/Home", "updateAutoUpload", isAutoUpload);
    }

    /** カメラ情報を送信します。 */
    private void sendCameraInfo() {

        String modelName;
        String displayName;
        String serialNum;
        // Reads the shared camera model held by the application.
        CameraModel model = BaseApplication.getInstance().getCameraModel();
        CameraModel.CameraInfo info = model.getCameraInfo();

        // When connected, the camera info and its entity must both be non-null, since their fields
        // are read directly.
        if (model.isConnected()) {
            CameraInfo entity = info.entity;
            displayName = entity.displayName;
            modelName = info.modelName;
            serialNum = entity.serialNo;
        } else {
            // A disconnected camera is reported with empty strings, never null, so the protobuf
            // setters accept them.
            displayName = "";
            serialNum = "";
            modelName = "";
        }

        // ログ出力や他の処理で使用するために格納
        GlobalData.putData(Key.DEVICE_DISPLAY_NAME, displayName);
        // Stored in GlobalData so logging and other screens can read the current device.
        GlobalData.putData(Key.DEVICE_MODEL_NAME, modelName);
        GlobalData.putData(Key.DEVICE_SERIAL, serialNum);

        final boolean isConnected = model.isConnected();
        // The info may be null here; a missing info counts as not portable.
        final boolean isBTCamera = info != null && info.isPortable();
        // Falls back to Undefined so getProtoType always has a value.
        final CameraConnectionType camConnType = (info != null) ? info.type : CameraConnectionType.Undefined;

        // camera info
        CameraProto.ProtobufCamera.Builder builder = CameraProto.ProtobufCamera.newBuilder();
        builder.setDisplayName(displayName);
        builder.setModelName(modelName);
        builder.setSerialNumber(serialNum);
        builder.setIsConnected(isConnected);
        builder.setIsBTCamera(isBTCamera);
        builder.setCameraConnType(camConnType.getProtoType());

        logger.debug("cameraName: " + displayName + " modelName: " + modelName + " serialNum: " + serialNum + " isConnected: " + isConnected + " isPortable: " + isBTCamera);

        // flutter communication
        final byte[] protobuf = builder.build().toByteArray();
        // Cached for replay on engine recreation.
        extraParams.put("updateCameraInfo", protobuf);
        FlutterViewUtil.Companion.invokeMethodByteArray("com.draratro.promobile.ccpmobile/Home", "updateCameraInfo", protobuf);
    }

    /**
     * 画面初期化処理
     */
    abstract void refreshHomeUi();

    /**
     * ログ初期化
     */
    private void createMethodChannelLogger() {
        logger.debug("HomeViewFragment createMethodChannelLogger");
        // The deprecated constructor is still in use, so its warning is suppressed.
        @SuppressWarnings("deprecation") MethodChannelStringArg methodChannelArg = new MethodChannelStringArg("", logChannelHandler);
        // Binds the log handler to the Log channel so Flutter-side messages reach slf4j.
        FlutterViewUtil.Companion.setMethodChannel("com.draratro.promobile.ccpmobile/Log", "", methodChannelArg);
    }

    /**
     * Home画面初期化
     */
    private void createMethodChannelHome() {
        logger.debug("HomeViewFragment createMethodChannelHome");
        @SuppressWarnings("deprecation") MethodChannelStringArg methodChannelArg = new MethodChannelStringArg("", homeChannelHandler);
        FlutterViewUtil.Companion.setMethodChannel("com.draratro.promobile.ccpmobile/Home", "", methodChannelArg);
        // The handler is registered before this ready signal, so calls the Flutter side makes
        // after seeing it find a handler.
        FlutterViewUtil.Companion.invokeMethodBoolean("com.draratro.promobile.ccpmobile/Home", "homeNativeReady", true);
    }

    /**
     * Home tab 初期化
     */
    private void createMethodChannelHomeUI() {
        logger.debug("HomeViewFragment createMethodChannelHomeUI");
        @SuppressWarnings("deprecation")
        MethodChannelStringArg methodChannelArg = new MethodChannelStringArg("", homeUiChannelHandler);
        // The HomeUI channel carries user actions such as disconnect, SD card and cloud selection.
        FlutterViewUtil.Companion.setMethodChannel("com.draratro.promobile.ccpmobile/HomeUI", "", methodChannelArg);
    }

    /** 非活性にするコンポーネントのリストを取得します。 */
    abstract DisableComponentProto.ProtobufDisableEnableList.Builder getDisableComponentList();

    /**
     * UI, Channel 初期化
     */
    @Override
    protected void setupViews() {
        // Sets up the three channel bindings in order: log first, then Home with its ready signal,
        // then HomeUI.
        createMethodChannelLogger();
        createMethodChannelHome();
        createMethodChannelHomeUI();
    }

    /**
     * onViewCreated
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        logger.debug("[{}] onViewCreated", "HomeViewFragment");

        // Restores the estimate and throughput a previous instance stored; 0.0 is used when
        // nothing was saved.
        mTentativeEstimateRemainingTime = (double)GlobalData.getData(Key.HOME_ESTIMATE_REMAINING_TIME, 0.0);
        mTentativeMbpsThroughput = (double)GlobalData.getData(Key.HOME_MBPS_THROUGHPUT, 0.0);
        // Read before super.onViewCreated, together with the estimates, so the fields are set
        // before anything the base class starts.
        accessToken = (String) GlobalData.getData(Key.CCP_ACCESS_TOKEN, null);

        super.onViewCreated(view, savedInstanceState);

        // ClipListのエラー状態を設定
        if((boolean)GlobalData.getData(Key.EXIST_UNCHECKED_CLIPLIST_ERROR, false)) {
            // A clip-list error nobody has looked at yet keeps the badge on the clip tab.
            showBadgeOnTabs(AppMode.Mode.CLIP);
        }
        else {
            hideBadgeOnTabs(AppMode.Mode.CLIP);
        }

        // A GPS request in the arguments resumes location transfer whether or not a camera is
        // connected.
        final boolean reqSendGPS = (boolean) getArgOrDefault("MSG_REQ_SEND_GPS", false);
        logger.debug("onViewCreated: reqSendGPS={}", reqSendGPS);
        if (reqSendGPS) {
            BluetoothConnectionManager.getInstance().resumeLocationTransfer();
        } else {
            // カメラ接続状態の場合はここから
            final CameraModel camera = BaseApplication.getInstance().getCameraModel();
            // Without that request, transfer resumes only for a connected camera that uses GPS
            // while the user's GPS transfer setting is on.
            if (camera.isConnected()) {
                final boolean isGpsEnabled = camera.getCameraInfo().useGps();
                final boolean isGpsTransferSetting = AppPreferences.isGpsTransferSetting();
                if (isGpsEnabled && isGpsTransferSetting) {
                    BluetoothConnectionManager.getInstance().resumeLocationTransfer();
                }
            }
        }

        // Starts the async load; the listeners and first UI refreshes follow on this thread.
        startInitialization();
    }

    /** 初期化を開始します。 */
    private void startInitialization() {
        // The progress dialog stays open until initializeBackground posts dismissProgress.
        showProgress("Progress Dialog");
        // Database access and auto-connect lookups run on this thread, off the UI thread.
        new Thread(this::initializeBackground).start();

        // Registered right away, while the background load may still be running.
        registerNotifyListeners();
        refreshMyStoriesUi();
        refreshTransferPresetUi();
    }

    /**
     * MyStories/DefaultMeta/ファイル転送の更新通知receiver
     */
    private final NotificationManager2.NotificationReceiver notifyListener = new NotificationManager2.NotificationReceiver() {

        /** 通知受信を処理します。 */
        @Override
        public void onReceiveNotifyMessage(NotificationManager2.NotificationMessage msg) {

            // UI更新処理アクセス用handler
            Handler handler = new Handler(Looper.getMainLooper());

            // The branches are checked in order and only the first matching key is handled for
            // each message.
            Set keys = msg.keys();

            // MyStories
            if (keys.contains(MetaListManagerImpl.metaListGetStatusNotificationId)) {

                // The notification carries the assign id, which is used to look up that group's
                // story state.
                String assignId = msg.getString(MetaListManagerImpl.metaListGetStatusNotificationId);
                MetaListManagerImpl.MetaListState metaStatus = MetaListManagerImpl.getInstance().getGroupStoriesMetaInfo(assignId);
                logger.info("[{}] MyStories状態変更通知受信 {}", "HomeViewFragment", metaStatus.status);
                // Only changes that belong to My Stories refresh the stories UI.
                if(metaStatus.isMyStories()) {
                    handler.post(this::onMyStoriesChanged);
                }
            }
            // Default Meta
            else if (keys.contains(DefaultMetaManager.defaultMetaGetStatusNotification)) {

                final DefaultMetaManager.DefaultMetaInfo info = DefaultMetaManager.getInstance().getDefaultMetaInfo();
                logger.info("[{}] デフォルトプラメタ状態変更通知受信 {}", "HomeViewFragment", info.status);
                // Any default-meta status change refreshes the transfer preset UI on the main
                // thread.
                handler.post(this::onDefaultMetaChanged);
            }
            // インジェスト完了
            else if (keys.contains("NOTIFICATION_MSGKEY_FILE_DUMPER_INGEST_COMPLETE")) {
                logger.info("インジェスト完了通知受信");
                // After an ingest completes, the snack bar is hidden only if no ingest type is
                // still recorded.
                ingestType = (String) GlobalData.getData(Key.CCP_INGEST_TYPE, "");
                if (ingestType.isEmpty()) {
                    handler.post(this::onIngestComplete);
                }
            }
            // インジェスト開始(FTPserver)
            else if (keys.contains("NOTIFICATION_MSGKEY_FILE_DUMPER_FTP_SERVER_RECEIVE")) {
                logger.info("FTPサーバーからのインジェスト開始通知受信");
                ingestType = (String) GlobalData.getData(Key.CCP_INGEST_TYPE, "");
                // Always posted; onFtpIngestStart shows the message only if it is not already
                // visible.
                handler.post(this::onFtpIngestStart);

            }
            // カードリーダーからインジェスト開始
            else if (keys.contains("NOTIFICATION_MSGKEY_FILE_DUMPER_ADD_CARD_READER")) {
                logger.info("カードリーダーからのインジェスト開始通知受信");
                ingestType = (String) GlobalData.getData(Key.CCP_INGEST_TYPE, "");
                // Shown straight away on the notifying thread; if no ingest type is recorded, the
                // posted handler then hides it again, subject to the receiving-clip count.
                notifyShowSnackBar(StringUtils.getStringResource(ResourceIds2.common_snackbar_started_receiving_from_cardreader));
                if (ingestType.isEmpty()) {
                    handler.post(this::onCardReaderAdded);
                }
            }
            // カードリーダーからインジェスト失敗
            else if (keys.contains("NOTIFICATION_MSGKEY_FILE_DUMPER_ADD_CARD_READER_ERROR")) {
                logger.info("カードリーダーからのインジェスト失敗通知受信");
                ingestType = (String) GlobalData.getData(Key.CCP_INGEST_TYPE, "");
                if (ingestType.isEmpty()) {
                    // A failed card-reader ingest hides the snack bar only when no ingest type is
                    // recorded.
                    handler.post(this::onCardReaderAddFailed);
                }
            }
            // インジェストキャンセル
            else if (keys.contains("NOTIFICATION_MSGKEY_FILE_DUMPER_CANCEL_RECEIVE")) {
                logger.info("インジェストキャンセル通知受信");
                ingestType = (String) GlobalData.getData(Key.CCP_INGEST_TYPE, "");
                // Cancel, illegal clip, out-of-space and upload-cancel all post a hide that
                // depends on the receiving-clip count.
                handler.post(this::onIngestCancel);
            }
            // 不正クリップ
            else if (keys.contains("NOTIFICATION_MSGKEY_FILE_DUMPER_ILLEGAL_CLIP")) {
                logger.info("不正クリップ通知受信");
                ingestType = (String) GlobalData.getData(Key.CCP_INGEST_TYPE, "");
                handler.post(this::onIllegalClip);
            }
            // 容量不足ファイル受信エラー
            else if (keys.contains("NOTIFICATION_MSGKEY_CCPFTPSERVER_UPLOADED_OUT_OF_SPACE")) {
                logger.debug("File reception error due to insufficient capacity.");
                ingestType = (String) GlobalData.getData(Key.CCP_INGEST_TYPE, "");
                handler.post(this::onOutOfSpace);
            }
            // FTPファイルアップロードキャンセル通知
            else if (keys.contains("NOTIFICATION_MSGKEY_CCPFTPSERVER_UPLOADED_CANCEL")) {
                logger.info("アップロードキャンセル通知受信");
                ingestType = (String) GlobalData.getData(Key.CCP_INGEST_TYPE, "");
                handler.post(this::onUploadCancel);
            }
            // アプリ権限
            else if(keys.contains("NOTIFICATION_VALUE_KEY_ACTION")) {
                // Location channel messages carry an action string instead of a key of their own.
                final String action = msg.getString("NOTIFICATION_VALUE_KEY_ACTION");
                if(action.equals("NOTIFICATION_ACTION_REQUEST_PERMISSION")) {
                    // Permission requests open the app settings dialog on the main thread.
                    handler.post(this::onPermissionRequest);
                } else if (action.equals("NOTIFICATION_ACTION_REQUEST_ENABLE")) {
                    // Enabling goes through startLocationTracking, which checks the device switch
                    // and camera type first.
                    final boolean enable = msg.getBoolean("NOTIFICATION_VALUE_KEY_ENABLE");

                    logger.debug("onReceiveNotifyMessage: enable={}", enable);
                    if (enable) {
                        startLocationTracking();
                    } else {
                        // Disabling stops the Bluetooth location transfer at once on the notifying
                        // thread.
                        BluetoothConnectionManager.getInstance().stopLocationTransfer();

                        // The LocationHandler update and the saved preference are handled on the
                        // main thread.
                        mainHandler2.post(() -> {
                            final LocationHandler handler2 = (LocationHandler)BaseApplication.getInstance()
                                    .getFeatureProvider(BaseApplication.ScreenType.HOME)
                                    .provideFeature(FeatureProvider.Feature.LOCATION);
                            handler2.notifyEnable(false);
                            AppPreferences.setGpsTransferSetting(false);
                        });
                    }
                }
            }
        } // end of onReceiveNotifyMessage

        /** マイストーリーの状態変更通知を処理します。 */
        private void onMyStoriesChanged() {
            // Subclass refresh of the stories area; runs on the main thread.
            refreshMyStoriesUi();
        }

        /** デフォルトメタの状態変更通知を処理します。 */
        private void onDefaultMetaChanged() {
            // Subclass refresh of the transfer preset area; runs on the main thread.
            refreshTransferPresetUi();
        }

        /** 容量不足ファイル受信エラー通知を処理します。 */
        private void onOutOfSpace() {
            // Like the other hide handlers below, this takes effect only when the receiving-clip
            // count is zero or less.
            notifyHideSnackBar();
        }

        /** アップロードキャンセル通知を処理します。 */
        private void onUploadCancel() {
            notifyHideSnackBar();
        }

        /** 不正クリップ通知を処理します。 */
        private void onIllegalClip() {
            notifyHideSnackBar();
        }

        /** インジェストキャンセル通知を処理します。 */
        private void onIngestCancel() {
            notifyHideSnackBar();
        }

        /** カードリーダーインジェスト失敗通知を処理します。 */
        private void onCardReaderAddFailed() {
            notifyHideSnackBar();
        }

        /** カードリーダーインジェスト開始通知を処理します。 */
        private void onCardReaderAdded() {
            notifyHideSnackBar();
        }

        /** FTPインジェスト開始通知を処理します。 */
        private void onFtpIngestStart() {
            // Skips when the message is already visible, so repeated FTP starts do not stack snack
            // bars.
            if (!snackBarVisible) {
                notifyShowSnackBar(StringUtils.getStringResource(ResourceIds2.common_snackbar_ingest_in_progress));
            }
        }

        /** インジェスト完了通知を処理します。 */
        private void onIngestComplete() {
            notifyHideSnackBar();
        }

        /** パーミッションリクエスト通知を処理します。 */
        private void onPermissionRequest() {
            // Opens the app settings dialog; a later onResume rechecks the permissions.
            showAppPermissionSettingsDialog();
        }
    };

    /** マイストーリー状態変更通知を受け取る */
    protected abstract void refreshMyStoriesUi();

    /** デフォルトメタ状態変更通知を受け取る */
    protected abstract void refreshTransferPresetUi();

    /** ファイル更新通知を登録します。 */
    private void registerNotifyListeners() {
        // One receiver listens on five notification names; onDestroy removes it from all of them
        // with unregisterAll.
        NotificationManager2 manager = NotificationManager2.getInstance();
        manager.register("NOTIFICATION_NAME_FILE_DUMPER", notifyListener);
        manager.register("NOTIFICATION_NAME_CCPFTP_SERVER", notifyListener);
        manager.register(DefaultMetaManager.defaultMetaGetStatusNotification, notifyListener);
        manager.register(MetaListManagerImpl.metaListGetStatusNotificationId, notifyListener);
        manager.register("NOTIFICATION_NAME_LOCATION_CHANNEL", notifyListener);

        // 表示更新と更新通知受け取りの開始
        String string = "";
        ingestType = (String) GlobalData.getData(Key.CCP_INGEST_TYPE, "");
        logger.debug("onCreate: progress :" + ingestType);
        // Restores the message for an ingest that started before this screen existed. Example: a
        // card-reader ingest in progress shows the card-reader text.
        if (ingestType.equals("INGEST_PROGRESS_FTP_SERVER_RECEIVE")) {
            string = StringUtils.getStringResource(ResourceIds2.common_snackbar_ingest_in_progress);
        } else if (ingestType.equals("INGEST_PROGRESS_ADD_CARD_READER")) {
            string = StringUtils.getStringResource(ResourceIds2.common_snackbar_started_receiving_from_cardreader);
        }
        // Any other non-empty ingest type still shows the snack bar, with empty text.
        if (!ingestType.isEmpty()) {
            notifyShowSnackBar(string);
        } else {
            // No ingest recorded: hidden, subject to the receiving-clip count.
            notifyHideSnackBar();
        }
    }

    /**
     * Home画面をリフレッシュ
     */
    protected void refreshHome() {
        // Sends an empty string as the argument; the Flutter side only needs the method name.
        FlutterViewUtil.Companion.invokeMethodString("com.draratro.promobile.ccpmobile/Home", "refresh", "");
    }

    /** home画面の準備が揃っているかを返す */
    protected boolean isHomeReady() {
        // Checks are ordered: a selected cloud service, then that service's credentials, then
        // runtime permissions; the first failure returns false.
        if (CloudServiceManager.isCloudServiceUnselected()) {
            logger.info("[{}] アプリに必要なデータが揃っていない", "HomeViewFragment");
            return false;
        }
        // C3P and C3PX both read the CCP access token entry.
        if (CloudServiceManager.CloudService.C3P == CloudServiceManager.getSelectedService()) {
            String accessToken = (String) GlobalData.getData(Key.CCP_ACCESS_TOKEN, null);
            if (StringUtils.isNullOrEmpty(accessToken)) {
                logger.info("[{}] Not Found CCP Access Token", "HomeViewFragment");
                return false;
            }
        } else if (CloudServiceManager.CloudService.C3PX == CloudServiceManager.getSelectedService()) {
            String c3pXAccessToken = (String) GlobalData.getData(Key.CCP_ACCESS_TOKEN, null);
            if (StringUtils.isNullOrEmpty(c3pXAccessToken)) {
                logger.info("[{}] Not Found C3PX Access Token", "HomeViewFragment");
                return false;
            }
        } else if (CloudServiceManager.CloudService.CI == CloudServiceManager.getSelectedService()) {
            String accessToken = (String) GlobalData.getData(Key.CI_ACCESS_TOKEN, null);
            if (StringUtils.isNullOrEmpty(accessToken)) {
                logger.info("[{}] Not Found CI Access Token", "HomeViewFragment");
                return false;
            }
        } else if (CloudServiceManager.CloudService.GUEST == CloudServiceManager.getSelectedService()) {
            // Guest mode fails only when both user and password are empty; one of them is enough.
            String user = (String) GlobalData.getData(Key.CCP_OWN_FTP_SERVER_USER, null);
            String pass = (String) GlobalData.getData(Key.CCP_OWN_FTP_SERVER_PASS, null);
            if (StringUtils.isNullOrEmpty(user) && StringUtils.isNullOrEmpty(pass)) {
                logger.info("[{}] Not Found CCP User / Password", "HomeViewFragment");
                return false;
            }
        }

        // From API level 33 the startup permission set is checked, on older versions the storage
        // set.
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                StartupFragment.STARTUP_PERMISSIONS :
                StartupFragment.STORAGE_PERMISSIONS;
        // Any single missing permission makes the screen not ready.
        for(String permission : permissions) {
            if(ContextCompat.checkSelfPermission(requireActivity(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                logger.info("[{}] 権限の有効化が必要: {}", "HomeViewFragment", permission);
                return false;
            }
        }
        logger.info("[{}] 権限は揃っている", "HomeViewFragment");

        return true;
    }

    /**
     * 保存済みのメタデータにストーリーステータスを反映する。
     */
    public void updateStoryStatus(String storyStatus) {

        // Needs a builder cached by an earlier invokeUpdateMetadata and a non-empty status;
        // otherwise nothing changes.
        if (!extraParams.containsKey("updateMetadataBuilder") ||
                StringUtils.isNullOrEmpty(storyStatus)) {
            return;
        }

        // The cached builder is changed in place, so later updates keep this status.
        MetadataProto.ProtobufMetadata.Builder builder = (MetadataProto.ProtobufMetadata.Builder) extraParams.get("updateMetadataBuilder");
        builder.setStoryStatus(storyStatus);
        logger.debug("[{}] updateStoryStatus: {}", "HomeViewFragment", builder.toString());

        final byte[] byteArray = builder.build().toByteArray();
        // Only the cache is refreshed; the new bytes reach the Flutter side on the next
        // onEngineReady.
        extraParams.put("updateMetadata", byteArray);
    }

    /**
     * 保存済みの情報をFlutterへ再送信する
     */
    @Override
    protected void onEngineReady() {
        // Replays each cached payload in a fixed order, skipping keys that were never stored.
        // Every value except updateJob must be non-null and of the type stored by its sender.
        if (extraParams.containsKey("updateAppInfo")) {
            Object value = extraParams.get("updateAppInfo");
            Objects.requireNonNull(value);
            FlutterViewUtil.Companion.invokeMethodByteArray("com.draratro.promobile.ccpmobile/Home", "updateAppInfo", (byte[]) value);
        }
        if (extraParams.containsKey("updateCameraInfo")) {
            Object value = extraParams.get("updateCameraInfo");
            Objects.requireNonNull(value);
            FlutterViewUtil.Companion.invokeMethodByteArray("com.draratro.promobile.ccpmobile/Home", "updateCameraInfo", (byte[]) value);
        }
        if (extraParams.containsKey("updateAutoUpload")) {
            Object value = extraParams.get("updateAutoUpload");
            Objects.requireNonNull(value);
            FlutterViewUtil.Companion.invokeMethodBoolean("com.draratro.promobile.ccpmobile/Home", "updateAutoUpload", (Boolean) value);
        }
        if (extraParams.containsKey("updateAutoDeleted")) {
            Object value = extraParams.get("updateAutoDeleted");
            Objects.requireNonNull(value);
            FlutterViewUtil.Companion.invokeMethodBoolean("com.draratro.promobile.ccpmobile/Home", "updateAutoDeleted", (Boolean) value);
        }
        // The story status list is replayed as a list of byte arrays.
        if (extraParams.containsKey("updateStoryStatus")) {
            Object value = extraParams.get("updateStoryStatus");
            Objects.requireNonNull(value);
            FlutterViewUtil.Companion.invokeMethodListOfByteArray("com.draratro.promobile.ccpmobile/Home", "updateStoryStatus", (ArrayList) value);
        }
        if (extraParams.containsKey("updateMetadata")) {
            Object value = extraParams.get("updateMetadata");
            Objects.requireNonNull(value);
            FlutterViewUtil.Companion.invokeMethodByteArray("com.draratro.promobile.ccpmobile/Home", "updateMetadata", (byte[]) value);
        }
        if (extraParams.containsKey("updateThumbnail")) {
            Object value = extraParams.get("updateThumbnail");
            Objects.requireNonNull(value);
            FlutterViewUtil.Companion.invokeMethodByteArray("com.draratro.promobile.ccpmobile/Home", "updateThumbnail", (byte[]) value);
        }
        if (extraParams.containsKey("disableComponent")) {
            Object value = extraParams.get("disableComponent");
            Objects.requireNonNull(value);
            FlutterViewUtil.Companion.invokeMethodByteArray("com.draratro.promobile.ccpmobile/Home", "disableComponent", (byte[]) value);
        }
        if (extraParams.containsKey("enableComponent")) {
            Object value = extraParams.get("enableComponent");
            Objects.requireNonNull(value);
            FlutterViewUtil.Companion.invokeMethodByteArray("com.draratro.promobile.ccpmobile/Home", "enableComponent", (byte[]) value);
        }
        if (extraParams.containsKey("updateJobsInfo")) {
            Object value = extraParams.get("updateJobsInfo");
            Objects.requireNonNull(value);
            FlutterViewUtil.Companion.invokeMethodByteArray("com.draratro.promobile.ccpmobile/Home", "updateJobsInfo", (byte[]) value);
        }
        if (extraParams.containsKey("updateJob")) {
            // A null updateJob means "no job" and is sent as a null string, matching
            // invokeUpdateJob.
            if (extraParams.get("updateJob") == null) {
                FlutterViewUtil.Companion.invokeMethodString("com.draratro.promobile.ccpmobile/Home", "updateJob", null);
            } else {
                Object value = extraParams.get("updateJob");
                Objects.requireNonNull(value);
                FlutterViewUtil.Companion.invokeMethodByteArray("com.draratro.promobile.ccpmobile/Home", "updateJob", (byte[]) value);
            }
        }
        if (extraParams.containsKey("updateTransferPreset")) {
            Object value = extraParams.get("updateTransferPreset");
            Objects.requireNonNull(value);
            // Transfer presets are replayed as a string list; they are cached by code outside this
            // class.
            FlutterViewUtil.Companion.invokeMethodStringList("com.draratro.promobile.ccpmobile/Home", "updateTransferPreset", (List) value);
        }
    }

    @Override
    protected Screen getEngineType() {
        return Screen.Home;
    }

    @Override
    protected int getLayoutResId() {
        // Layout that hosts the Flutter view for this screen.
        return LayoutIds.fragment_home_view;
    }

    /**
     * Home画面の表示内容を送信する
     */
    @Override
    protected void setupListeners() {
        // Pushes the full home state once the listeners are ready; the upload part runs later on
        // the worker thread.
        refreshHome();
        // Both settings sends do nothing until the database load finishes; initializeBackground
        // sends them again afterwards.
        sendAutoUploadState();
        notifyAutoDeleted();
        sendCameraInfo();
        scheduleUploadInfoUpdate();
        invokeUpdateThumbnail();
        // Disable and enable component lists are derived from the subclass's disable list.
        updateDisableComponents();
        // The subclass's own screen refresh runs last, after the shared state is sent.
        refreshHomeUi();
    }

    /** 現状のストーリーステータスリストを送信します。 */
    protected void invokeUpdateStoryStatus() {
        // Cached so onEngineReady can resend the same list.
        ArrayList<byte[]> list = getStoryStatusList();
        extraParams.put("updateStoryStatus", list);
        FlutterViewUtil.Companion.invokeMethodListOfByteArray("com.draratro.promobile.ccpmobile/Home", "updateStoryStatus", list);
    }

    /** ストーリーステータスリストを取得します。 */
    abstract ArrayList getStoryStatusList();

    /**
     * メタデータ情報を送信する。
     */
    protected void invokeUpdateMetadata(String assignId, String userName, String storyStatus) {
        // The builder itself is cached as well as its bytes, so updateStoryStatus can change the
        // status later without the other fields.
        MetadataProto.ProtobufMetadata.Builder builder = MetadataProto.ProtobufMetadata.newBuilder();
        builder.setAssignId(assignId);
        builder.setName(userName);
        builder.setStoryStatus(storyStatus);
        extraParams.put("updateMetadataBuilder", builder);
        logger.debug("[{}] invokeUpdateMetadata: {}", "HomeViewFragment", builder);

        final byte[] byteArray = builder.build().toByteArray();
        // Cached before sending for replay.
        extraParams.put("updateMetadata", byteArray);
        FlutterViewUtil.Companion.invokeMethodByteArray("com.draratro.promobile.ccpmobile/Home", "updateMetadata", byteArray);
    }

    protected void invokeUpdateThumbnail() {
        // The image list stays empty and is only logged.
        ArrayList<byte[]> image = new ArrayList<>();
        JobsInfoProto.Thumbnail.Builder builder = JobsInfoProto.Thumbnail.newBuilder();
        // Sends a thumbnail with this fixed cache key and no image data.
        builder.setCachedKey("cachedKey");
        logger.debug("image: " + image + " cachedKey: " + "cachedKey");

        final byte[] byteArray = builder.build().toByteArray();
        // Cached so a recreated engine gets the same placeholder.
        extraParams.put("updateThumbnail", byteArray);
        FlutterViewUtil.Companion.invokeMethodByteArray("com.draratro.promobile.ccpmobile/Home", "updateThumbnail", byteArray);
    }

    /** 現在のストーリーステータスを変更する。 */
    protected abstract void updateCurrentStoryStatus(String storyStatus);

    /** ジョブ表示を更新します。 */
    private void invokeUpdateJob(Pair uploadClipInfo) {
        Bitmap bitmap = null;

        // A missing pair or clip is cached as null and sent as a null job, which clears the job
        // shown.
        if(uploadClipInfo == null || uploadClipInfo.first == null) {
            logger.debug("[{}] send empty clip info", "HomeViewFragment");
            extraParams.put("updateJob", null);
            FlutterViewUtil.Companion.invokeMethodString("com.draratro.promobile.ccpmobile/Home", "updateJob", null);
            return;
        } else {
            // When the current status must not update the home screen, the first queued upload job
            // is shown in its place if that one is usable.
            if(((FileTransferNotifyData)uploadClipInfo.second).getStatus().disableUpdateHomeStatus()) {
                String uploadFirstJobId = ClipFileManager.getInstance().getUploadFirstJobId();
                boolean isInvalidUpdate = false;

                // No first job id, a failed lookup, or a first job whose status also blocks
                // updates all end in an empty job.
                if(!uploadFirstJobId.isEmpty()) {
                    String resolveJobId = resolveJobId(uploadFirstJobId);
                    ClipFileData uploadFirsrClipFileData = ClipFileManager.getClipFileData(resolveJobId);
                    FileTransferNotifyData transferNotifyData = ClipFileManager.getNotifyData(resolveJobId);
                    // The fallback job is rejected if its status blocks home updates too.
                    if(transferNotifyData != null && transferNotifyData.getStatus().disableUpdateHomeStatus()) {
                        isInvalidUpdate = true;
                    }
                    // Switches to the first upload job only when both its records exist and its
                    // status allows updates.
                    if(uploadFirsrClipFileData != null && transferNotifyData != null && !isInvalidUpdate) {
                        uploadClipInfo = Pair.create(uploadFirsrClipFileData, transferNotifyData);
                    }
                    else {
                        isInvalidUpdate = true;
                    }
                }
                else {
                    isInvalidUpdate = true;
                }

                if(isInvalidUpdate) {
                    // Logs the job that was in hand when giving up, before the null job is sent.
                    logger.debug("[{}] send empty clip info: id = {} status = {}", "HomeViewFragment", ((FileTransferNotifyData)uploadClipInfo.second).getJobId(), ((FileTransferNotifyData)uploadClipInfo.second).getStatus());
                    extraParams.put("updateJob", null);
                    FlutterViewUtil.Companion.invokeMethodString("com.draratro.promobile.ccpmobile/Home", "updateJob", null);
                    return;
                }
            }
        }

        // From here the pair holds usable data; building the job starts with its id.
        JobsInfoProto.ProtobufJob.Builder builder = JobsInfoProto.ProtobufJob.newBuilder();
        builder.setJobId(((ClipFileData) uploadClipInfo.first).getJobId());
        try {
            // For a main clip, the frame comes from the movie path of the main-clip map entry with
            // the same UMID when there is one.
            if(((ClipFileData) uploadClipInfo.first).getClipDataType() == ClipDataType.STORE_MAIN_CLIP) {
                if (ClipFileManager.getMainClipMap().containsKey(((ClipFileData) uploadClipInfo.first).getUmid() )) {
                    bitmap = VideoThumbnailUtils.extractVideoFrame(((ClipFileData) ClipFileManager.getMainClipMap().get(((ClipFileData) uploadClipInfo.first).getUmid())).getMovieFilePath());
                } else {
                    bitmap = VideoThumbnailUtils.extractVideoFrame(((ClipFileData) uploadClipInfo.first).getMovieFilePath());
                }
            } else {
                bitmap = VideoThumbnailUtils.extractVideoFrame(((ClipFileData) uploadClipInfo.first).getMovieFilePath());
            }
        }
        catch (Exception e) {
            // Extraction failures leave the bitmap null, and the placeholder image is used
            // instead.
            logger.debug("HomeView get Thumbnail Exception");
        }
        // This runs on the worker thread; once the fragment has lost its context nothing is sent,
        // and the cache keeps the previous job.
        if (getContext() == null) {
            logger.debug("getContext() is null");
            return;
        }
        if (bitmap == null) {
            // Falls back to the empty-image drawable so a thumbnail is always attached.
            bitmap = DrawableBitmapUtils.loadBitmap(requireContext(), DrawableIds.emptyimage);
        }
        // Bitmapデータを格納するためのByteArrayOutputStream
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // BitmapをJPEG形式に圧縮してByteArrayOutputStreamに書き込む
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        // ByteArrayOutputStreamからByteStringを取得
        ByteString image = ByteString.copyFrom(outputStream.toByteArray());
        // Without metadata the key is the movie path followed by the creation date; with metadata
        // it is the metadata file UUID.
        String cachedKey = "";
        if(((ClipFileData) uploadClipInfo.first).getMeta() == null) {
            cachedKey = ((ClipFileData) uploadClipInfo.first).getMovieFilePath() + ((ClipFileData) uploadClipInfo.first).getCreationDate();
        } else {
            cachedKey = ((ClipFileData) uploadClipInfo.first).getMetaFileUuid();
        }
        builder.setThumbnail(JobsInfoProto.Thumbnail.newBuilder().setImage(image).setCachedKey(cachedKey).build());

        // ファイル名
        String clipName = !StringUtils.isNullOrEmpty(((ClipFileData) uploadClipInfo.first).getClipName()) ? ((ClipFileData) uploadClipInfo.first).getClipName(): "";
        // ファイル名変換ルールテーブル
        Type type = new TypeToken<Map<String,Map<String,String>>>(){}.getType();
        // Rename rules are stored as JSON; the default empty string makes Gson return null, so no
        // rule applies.
        String string = (String)GlobalData.getData(Key.CCP_TRANSFER_INSTRUCTIONS, "");
        Map<String,Map<String,String>> transferInstructions = new Gson().fromJson(string, type);
        if (transferInstructions != null) {
            // Each key is replaced as literal text in the current name, and the entries are
            // applied one after another in map order. Every entry must carry a "clipName" value,
            // or requireNonNull throws.
            for (Map.Entry<String, Map<String, String>> entry : transferInstructions.entrySet()) {
                String pathRegex = entry.getKey();
                String newPath = entry.getValue().get("clipName");
                Objects.requireNonNull(newPath);
                // Example: key "_P" with clipName "_S" turns "C0001_P.MP4" into "C0001_S.MP4".
                clipName = clipName.replace(pathRegex, newPath);
                logger.debug("clipName: " + clipName);
            }
        }
        builder.setClipName(clipName);

        // NLFT status takes priority: receiving gives chunk, otherwise importChunk; then main
        // clips show highres, proxy clips proxy, and anything else other.
        JobsInfoProto.ProtobufClipIconType clipIconType = JobsInfoProto.ProtobufClipIconType.other;
        if(((ClipFileData) uploadClipInfo.first).isNLFTClip()) {
            clipIconType = ((ClipFileData) uploadClipInfo.first).isNLFTReceiveStatus() ? JobsInfoProto.ProtobufClipIconType.chunk : JobsInfoProto.ProtobufClipIconType.importChunk;
        } else if (((ClipFileData) uploadClipInfo.first).getClipDataType() == ClipDataType.STORE_MAIN_CLIP) {
            clipIconType = JobsInfoProto.ProtobufClipIconType.highres;
        } else if (((ClipFileData) uploadClipInfo.first).getClipDataType() == ClipDataType.STORE_PROXY_CLIP) {
            clipIconType = JobsInfoProto.ProtobufClipIconType.proxy;
        }
        builder.setClipIconType(clipIconType);
        // An NLFT clip still receiving shows as full; other clips turn progress into a fraction,
        // for example 42 becomes 0.42.
        builder.setPercentage(((ClipFileData) uploadClipInfo.first).isNLFTClip() && ((ClipFileData) uploadClipInfo.first).isNLFTReceiveStatus() ? 1.0 : ((FileTransferNotifyData) uploadClipInfo.second).getProgress() * 0.01);
        JobsInfoProto.InternalJobStatus status = ((FileTransferNotifyData) uploadClipInfo.second).getStatus().toProto();
        FileTransferTaskStatus taskStatus = ((FileTransferNotifyData) uploadClipInfo.second).getStatus();
        builder.setInternalJobStatus(status);
        // An error message is added only for the error status.
        if (status == JobsInfoProto.InternalJobStatus.error) {
            if (taskStatus == FileTransferTaskStatus.ERROR_CI) {
                // CI errors show the API number and the error code joined by a dash, for example
                // "3-500".
                builder.setErrorMessage(String.valueOf(((FileTransferNotifyData) uploadClipInfo.second).getErrorApi().getInt()) + "-" + String.valueOf(((FileTransferNotifyData) uploadClipInfo.second).getErrorCode()));
            } else {
                builder.setErrorMessage(((FileTransferNotifyData) uploadClipInfo.second).getStatus().getString());
            }
        }

        final byte[] byteArray = builder.build().toByteArray();
        // Cached before sending so replay shows the same job.
        extraParams.put("updateJob", byteArray);
        logger.debug("##### invokeMethodUpdateJob: {}",builder.toString());
        FlutterViewUtil.Companion.invokeMethodByteArray("com.draratro.promobile.ccpmobile/Home", "updateJob", byteArray);
    }

    /** ジョブ情報を更新します。 */
    private void invokeUpdateJobsInfo(JobsInfoProto.ProtobufJobsInfo.Builder builder) {
        // Cached before sending so onEngineReady can replay the totals.
        final byte[] byteArray = builder.build().toByteArray();
        extraParams.put("updateJobsInfo", byteArray);
        logger.debug("##### invokeMethodUpdateJobsInfo: {}", builder.toString());
        FlutterViewUtil.Companion.invokeMethodByteArray("com.draratro.promobile.ccpmobile/Home", "updateJobsInfo", byteArray);
    }

    /**
     * Turns seconds into zero-padded hh:mm:ss, with no cap on the hours. Example: 3725 gives
     * "01:02:05" and 36000 gives "10:00:00"; -1 and any unlisted negative give the dash
     * placeholder, and -2 the re-estimating text.
     */
    private String formatEstimateTime(int estimateTime) {
        String ret = "- : - : -";

        // Zero counts as a real time and shows "00:00:00".
        if (estimateTime >= 0) {
            int hour = estimateTime / 3600;
            String strHour = "";
            if (hour < 10) {
                strHour = "0" + hour;
            } else {
                strHour = String.valueOf(hour);
            }

            // Minutes are what remains after whole hours are taken out.
            int min = (estimateTime % 3600) / 60;
            String strMin = "";
            if (min < 10) {
                strMin = "0" + min;
            } else {
                strMin = String.valueOf(min);
            }

            int sec = estimateTime % 60;
            String strSec = "";
            if (sec < 10) {
                strSec = "0" + sec;
            } else {
                strSec = String.valueOf(sec);
            }

            ret = strHour + ":" + strMin + ":" + strSec;

        } else {
            // Only -2 changes the text; other negatives keep the placeholder set at the start.
            switch (estimateTime) {
                case -1: // 不定
                    ret = "- : - : -";
                    break;
                case -2: // 推定中
                    ret = StringUtils.getStringResource(ResourceIds2.common_estimateddelay_reestimate);
                    break;
                default:
                    break;
            }
        }
        return ret;
    }

    /**  FTPインジェスト中メッセージ表示 */
    public void notifyShowSnackBar(String message) {
        logger.debug("[{}] notifyShowSnackBar", "HomeViewFragment");
        // The flag is set even when detached, so a later FTP start still counts the message as
        // visible.
        snackBarVisible = true;
        if(isAdded()) {
            showSnackBar(message);
        }
    }

    /**  FTPインジェスト中メッセージ非表示 */
    public void notifyHideSnackBar() {
        logger.debug("[{}] notifyHideSnackBar", "HomeViewFragment");
        int receivingClipCount = (int)GlobalData.getData(Key.CCP_RECEIVING_CLIP_COUNT, 0);
        logger.debug("receivingClipCount dismissClipIngestMessage: {}", receivingClipCount);
        // Example: with 2 clips still being received nothing is hidden; a count of 0 or below
        // hides the message.
        if (receivingClipCount <= 0) {
            // Resets a negative count to 0 so later increments start from zero.
            GlobalData.putData(Key.CCP_RECEIVING_CLIP_COUNT, 0);
            snackBarVisible = false;
            if(isAdded()) {
                hideSnackBar();
            }
        }
    }

    /** UCM切断時の表示更新 */
    public void notifyOnUCMDisconnect() {
        // Disables the camera browser tab and re-sends the now disconnected camera info.
        logger.debug("[{}] notifyOnUCMDisconnect", "HomeViewFragment");
        setTabActive(AppMode.Mode.CAMERA_BROWSER, false);
        // カメラ情報の更新
        sendCameraInfo();
    }

    /** 画面に追加されている場合のみUCM切断時の表示更新を行う */
    private void notifyOnUCMDisconnectIfAdded() {
        if (isAdded()) {
            notifyOnUCMDisconnect();
        }
    }

    @Override
    public void onUCMDisconnect(boolean isShowConnectFailDialog) {
        // The base class handles the disconnect first; the screen update is posted to the main
        // thread and runs only while attached.
        logger.debug("[{}] onUCMDisconnect(isShowConnectFailDialog: {})}", "HomeViewFragment", isShowConnectFailDialog);
        super.onUCMDisconnect(isShowConnectFailDialog);
        mainHandler2.post(this::notifyOnUCMDisconnectIfAdded);
    }

    /** Snack Barを表示します。 */
    private void showSnackBar(String errorMessage) {
        // Passes the message text straight to the Flutter snack bar.
        FlutterViewUtil.Companion.invokeMethodString("com.draratro.promobile.ccpmobile/Home", "showSnackBar", errorMessage);
    }

    /**  Snack Barを非表示にします。 */
    private void hideSnackBar() {
        // Sends a fixed argument string; only the method name selects the action.
        FlutterViewUtil.Companion.invokeMethodString("com.draratro.promobile.ccpmobile/Home", "hideSnackBar", "showText");
    }

    /**
     * Location機能の状態を切り替える。
     */
    private void invokeLocation() {
        // Runs on the background init thread. Location is offered only for a connected camera that
        // supports GPS and can receive it; otherwise support, validation and enable are all turned
        // off and the status set to stop.
        logger.debug("invokeLocation");
        final LocationHandler locationHandler =
                (LocationHandler)BaseApplication.getInstance().getFeatureProvider(BaseApplication.ScreenType.HOME)
                .provideFeature(FeatureProvider.Feature.LOCATION);

        final CameraModel camera = BaseApplication.getInstance().getCameraModel();

        logger.debug("invokeLocation: connect={}, supportGps={}, canSend={}", camera.isConnected(), camera.cameraSupportGps(), camera.canSendGPS());

        if (camera.isConnected() && camera.cameraSupportGps() && camera.canSendGPS()) {
            locationHandler.notifySupport(true);
            locationHandler.notifyValidation(true);
            // Enable follows the user's saved GPS transfer setting, not simply true.
            locationHandler.notifyEnable(AppPreferences.isGpsTransferSetting());
        } else {
            locationHandler.notifyEnable(false);
            locationHandler.notifySupport(false);
            locationHandler.notifyValidation(false);
            locationHandler.notifyGpsStatus(LocationHandler.GpsStatus.stop);
        }
    }

    /** アプリ権限ダイアログ */
    private void showAppPermissionSettingsDialog() {
        ScreenFactory builder = getDialogBuilder();
        // Without a dialog builder nothing is shown.
        if (builder == null) { return; }

        builder.createConfirmDialog()
                .setIdMessage(ResourceIds2.common_modal_msg_usb_ccpmobile_permission)
                .setPositiveButtonRes(ResourceIds2.invite_button_setting_large)
                .setNegativeButtonRes(ResourceIds2.common_button_cancel)
                .setControllerListener(new BaseDialogController.ControllerListener() {
                    @Override
                    public void onPositiveClick(BaseDialogController controller) {
                        controller.dismissDialog();
                        // Set before leaving for settings so onResume rechecks the permissions on
                        // return.
                        permissionCheckPending = true;

                        // アプリ詳細設定画面を開く
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The package URI opens this app's own details page in system settings.
                        intent.setData(Uri.parse("package:" + BaseApplication.getInstance().getPackageName()));
                        startActivity(intent);
                    }

                    @Override
                    public void onNegativeClick(BaseDialogController controller) {
                        controller.dismissDialog();
                    }

                    @Override
                    public void onCancel(BaseDialogController controller) {

                    }
                }).showDialog();
    }

    /** 端末の位置情報が無効な場合の処理 */
    private void onLocationDisabled() {
        showLocationSettingsDialog();
    }

    /** 位置情報 有効化を促すメッセージ */
    private void showLocationSettingsDialog() {
        // ダイアログ生成
        ScreenFactory builder = getDialogBuilder();
        // Same missing-builder guard as the permission dialog.
        if (builder == null) { return; }

        builder.createConfirmDialog()
                .setIdMessage(ResourceIds2.common_modal_msg_location_disabled)
                .setPositiveButtonRes(ResourceIds2.invite_button_setting_large)
                .setNegativeButtonRes(ResourceIds2.common_button_cancel)
                .setControllerListener(new BaseDialogController.ControllerListener() {

                    // Cancelボタン 処理
                    @Override
                    public void onNegativeClick(BaseDialogController controller) {
                        controller.dismissDialog();
                    }

                    // OKボタン 処理
                    @Override
                    public void onPositiveClick(BaseDialogController controller) {
                        controller.dismissDialog();
                        // Also sets the pending flag, so the return from location settings runs
                        // the permission recheck and may start tracking.
                        permissionCheckPending = true;
                        // 位置情報の設定画面
                        Intent intent = new Intent();
                        intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
                        startActivity(intent);
                    }

                    @Override
                    public void onCancel(BaseDialogController controller) {
                    }

                }).showDialog();
    }

    /** 位置情報送信開始処理 */
    private void startLocationTracking() {
        // Checks only the GPS provider; a device with location on but GPS off counts as disabled.
        final LocationManager locationManager = (LocationManager)BaseApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
        final boolean locationEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // 端末側の位置情報設定をチェック
        if (!locationEnabled) {
            // The dialog needs the main thread, and tracking does not start until the user tries
            // again.
            mainHandler2.post(this::onLocationDisabled);
            return;
        }

        // カメラ側のGPS設定をチェック
        CameraConnectionType type = BaseApplication.getInstance().getCameraModel().getCameraInfo().type;

        // Only Bluetooth and GPS connection types can receive location; others are only logged.
        if (type == CameraConnectionType.Bluetooth
                || type == CameraConnectionType.GPS
                || type == CameraConnectionType.Bluetooth_GPS) {

            // 位置情報送信開始
            BluetoothConnectionManager.getInstance().resumeLocationTransfer();

            // The LocationHandler update and the saved preference run on the main thread after
            // transfer has resumed.
            mainHandler2.post(() -> {
                final LocationHandler handler = (LocationHandler) BaseApplication.getInstance()
                        .getFeatureProvider(BaseApplication.ScreenType.HOME)
                        .provideFeature(FeatureProvider.Feature.LOCATION);

                handler.notifyEnable(true);
                AppPreferences.setGpsTransferSetting(true);
            });
        } else {
            logger.debug("cameraConnectionType:{}", type);
        }
    }

    /**
     * Shared by the two settings dialogs and onResume; true only between launching settings and
     * the next resume.
     */
    private boolean permissionCheckPending = false;

    /** 処理中ダイアログを強制的に閉じる。 */
    private void forceDismissProgressDialog() {
        // The activity's fragment manager is needed, so nothing happens once the fragment is
        // detached.
        if (getActivity() != null) {
            logger.debug("[{}] forceDismissProgressDialog", "HomeViewFragment");
            BaseDialogController.dismissAllProgress(getActivity().getSupportFragmentManager());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        logger.debug("[{}] onConfigurationChanged(newConfig: {})", "HomeViewFragment", configuration);
        super.onConfigurationChanged(configuration);
        BaseDialogController dialog = cameraReconnectDialog;
        // Only a reconnect dialog that is showing follows the new orientation.
        if (dialog != null && dialog.isShowing()) {
            cameraReconnectDialog.setOrientation(configuration.orientation);
        }
    }

    @Override
    public void onDestroy() {
        logger.debug("[{}] onDestroy {}", "HomeViewFragment", homePartsHandlerThread.isAlive());
        // quitSafely lets messages already due finish and drops later ones; the handler is then
        // emptied and dropped so updateUploadClipInfo sees null.
        homePartsHandlerThread.quitSafely();
        if (homePartsHandler != null) {
            homePartsHandler.removeCallbacksAndMessages(null);
            homePartsHandler = null;
        }
        releaseResources();
        // Removes the receiver from every notification name it was registered on.
        NotificationManager2.getInstance().unregisterAll(notifyListener);
        super.onDestroy();
    }

    /**
     * バックグラウンドでの初期化処理
     */
    private void initializeBackground() {
        // Must come first: the auto-upload, auto-delete and app-info sends below read the settings
        // loaded here.
        loadUnifyDatabaseSettings(); // runs on bg thread

        // AutoConnection設定ON時の自動接続
        CameraInfo cameraEntity = null;
        // Auto-connect runs only when the preference is on and the start flag is set; the flag is
        // consumed either way once the branch is taken.
        if (AppPreferences.isAutoConnect() && (boolean) GlobalData.getData(Key.CAMERA_AUTO_CONNECTION_START_ENABLE, false)) {
            boolean isFreeSpace = (boolean) GlobalData.getData(Key.FREE_SPACE_LIMIT_DELETE_MODE, false);
            // Free-space-limit mode drops the flag without reconnecting.
            if (isFreeSpace) {
                // 容量なしモードの場合自動接続が走らないように遮断
                GlobalData.removeData(Key.CAMERA_AUTO_CONNECTION_START_ENABLE);

            } else if (!BaseApplication.getInstance().getCameraModel().isConnected()) {
                // 再接続処理
                GlobalData.removeData(Key.CAMERA_AUTO_CONNECTION_START_ENABLE);
                // Looks up the last camera; a null result means no reconnect dialog later.
                cameraEntity = CameraReconnectDialogController.findAndSaveCamera(requireContext());
            }
        }
        // Runs before the cloud check, so the first-launch signal goes out even when setup stops
        // there.
        checkSetupDone();

        // クラウドサービスの未選択を確認
        if(CloudServiceManager.isCloudServiceUnselected()) {
            // With no cloud service selected, only the progress dialog is closed and the rest of
            // setup is skipped.
            logger.warn("[{}] illegal state", "HomeViewFragment");
            try {
                mainHandler2.post(this::dismissProgress);
            } catch (Exception e) {
                // ignore
            }
            return;
        }
        // These calls run on this background thread, not on the main thread.
        invokeLocation();
        sendAutoUploadState();
        notifyAutoDeleted();
        sendAppInfo(requireContext());
        invokeAutoUploadTarget();
        // The parts set the header title and call the Home engine, so they run on the main thread.
        mainHandler2.post(this::initHomeParts);
        // Posted after initHomeParts so the progress dialog closes once the parts are queued.
        mainHandler2.post(this::dismissProgress);
        // The false argument is passed on to the story fetch; results arrive later through the
        // stories notification.
        MetaListManagerImpl.getInstance().startGetMyStories(false);

        // Copied into a final local so the lambda can capture it.
        CameraInfo finalCameraEntity = cameraEntity;
        mainHandler2.post(() -> {
            showCameraReconnect(finalCameraEntity);
        });
    }

    /**
     * Inner, non-static value holder built by subclasses in getUserInfo.
     */
    public class UserInfo {
        public final String userName;
        public final AppInfoProto.ServiceType serviceType;
        public final boolean importMode;

        public UserInfo(String name, AppInfoProto.ServiceType type, boolean importMode) {
            userName = name;
            serviceType = type;
            this.importMode = importMode;
        }
    }

    /**
     * Drops the main-thread work still queued by this fragment, so none of it runs after
     * onDestroy.
     */
    private void releaseResources() {
        // Also drops a pending dismissProgress or initHomeParts posted by a background init that
        // has not run yet.
        mainHandler2.removeCallbacksAndMessages(null);
    }

    private void loadUnifyDatabaseSettings() {
        // Runs on the background thread; requireContext throws if the fragment is already
        // detached.
        UnifyDatabase database = UnifyDatabase.getDatabase(requireContext());
        homeSettings = database.autoSettingsDao().loadSettings();
        // External storage is used only when the saved destination is exactly "EXTERNAL_STORAGE";
        // the saveTo value must be non-null.
        useExternalStorage = database.ftpSettingDao().loadFtpSetting().saveTo.equals("EXTERNAL_STORAGE");
    }

    private void checkSetupDone() {
        SharedPreferences preferences = PreferenceStore.getInstance(getContext()).getPreferences();
        // A one-time first-launch signal guarded by a stored boolean.
        boolean setupDone = preferences.getBoolean("setup_done", false);
        logger.debug("ProT setUpStatusChange setupDone = {}", setupDone);
        if(!setupDone) {
            Uri proTStatusUri = StatusProvider.SETUP_DONE_URI;
            logger.debug("ProT firstTime SETUP_DONE_URI = {}", proTStatusUri);
            // The flag is written before the change is announced, so later launches skip the
            // notification.
            preferences.edit().putBoolean("setup_done", true).apply();
            // Tells observers of the setup-done URI that setup has finished.
            requireActivity().getContentResolver().notifyChange(proTStatusUri, null, defaultFlags);
        }
    }

    private void invokeAutoUploadTarget() {
        logger.debug("invokeAutoUploadTarget");
        final ProxyMode target = AppPreferences.getUploadTarget();

        // PROXY_ONLY maps to 0, HIRES_ONLY to 1, and any other target, null included, to 2.
        int type = 0;
        if (target == ProxyMode.PROXY_ONLY) {
            type = 0;
        } else if (target == ProxyMode.HIRES_ONLY) {
            type = 1;
        } else {
            type = 2;
        }
        FlutterViewUtil.Companion.invokeMethodInt("com.draratro.promobile.ccpmobile/Home", "updateAutoUploadTarget", type);
    }
}
