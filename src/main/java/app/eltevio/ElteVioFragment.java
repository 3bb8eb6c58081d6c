/*
 * Shows the clips on a connected camera, filtered by the device and slot chosen in a tab bar, and
 * lets the user select clips, start or stop their transfer, and open a preview player. The
 * selected umids live in one copy-on-write list that is shared with the list adapter and saved to
 * GlobalData as a comma-joined string, so the selection outlives the view. Transfer, cancel and
 * preview lookups run one after another on a worker HandlerThread, while every view change is
 * posted to the main thread through mainHandler. Transfer job callbacks from the UCM manager
 * update each clip's FileTransferNotifyData and then refresh single rows, and the
 * ClipListManager's clicked-name count decides when the browse-downloading flag and the ingest
 * state are reset. onViewCreated must start the worker thread and bind the views before anything
 * else here runs, and onDestroyView undoes that setup in roughly reverse order.
 */
package app.eltevio;

import app.binding.DeviceTabPanelBinding;

import app.dialog.BaseDialogController;
import app.dialog.NoOpControllerListener;

import tabitems.ClipListener;

import app.camera.GlobalData;

import app.camera.ScreenId;

import app.camera.prop.ResultCode;

import app.contextmenu.ContextMenuFragment;

import app.drawer.NavigationDrawerController;

import resources.AnimRes;
import app.resources2.DimenRes;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import app.swipe.SwipeButtonCallback;

import tabs.DeviceTabHelper;

import android.util.Pair;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.gson.Gson;
import com.draratro.promobile.ccpmobile.activity.ElteVioActivity;
import com.draratro.promobile.ccpmobile.adapter.ClipListAdapter4;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData;
import com.draratro.promobile.ccpmobile.common.data.classes.ClipListData;
import com.draratro.promobile.ccpmobile.common.data.classes.JobInfoData;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.managers.ClipFileManager;
import com.draratro.promobile.ccpmobile.common.managers.ClipListManager;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2;
import com.draratro.promobile.ccpmobile.common.models.ClipPack;
import com.draratro.promobile.ccpmobile.common.models.HttpResponseData;
import com.draratro.promobile.ccpmobile.common.models.websocket.CreateNotifyData;
import com.draratro.promobile.ccpmobile.common.ui.parts.devicetab.DeviceTab;
import com.draratro.promobile.ccpmobile.common.utilities.AppConfig;
import com.draratro.promobile.ccpmobile.common.utilities.AppMode;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.JobListUtility;
import com.draratro.promobile.ccpmobile.common.utilities.StoragePaths;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.common.utilities.XmlDataParser;
import com.draratro.promobile.ccpmobile.fragment.player.ElteVioPlayerFragment;
import com.draratro.promobile.ccpmobile.lib.nrtMeta.ClipDataType;
import com.draratro.promobile.ccpmobile.task.AsyncHttpRequest;
import com.draratro.promobile.ccpmobile.task.ClipListGetTask;
import com.draratro.promobile.ccpmobile.task.FileDownloadAbortPtpIpTask;
import com.draratro.promobile.ccpmobile.task.FileDownloadAbortTask;
import com.draratro.promobile.ccpmobile.task.TaskManager;
import com.draratro.promobile.ccpmobile.task.UploadFilesTask;
import com.draratro.promobile.ccpmobile.task.module.UCMData;
import com.draratro.promobile.ccpmobile.task.module.UCMManager;
import com.draratro.promobile.ccpmobile.task.module.UCMManagerGetModule;
import com.draratro.promobile.ccpmobile.task.module.clip.Clip;
import com.draratro.promobile.ccpmobile.task.module.clip.ClipListResult;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferListener;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferNotifyData;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferTaskStatus;
import com.draratro.promobile.ccpmobile.task.module.task.IAllAbortCallback;
import com.draratro.promobile.ccpmobile.task.module.task.ITaskCallback;
import com.draratro.promobile.ccpmobile.task.module.task.IWebApiCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Registered as the device tab's callback in setupViews, as the UCM manager's file transfer
 * listener in onViewCreated, and as the ClipListManager callback passed to loadClipList, so its
 * overrides can be called by those objects as well as by the fragment lifecycle.
 */
public class ElteVioFragment extends BaseFragment implements SwipeButtonCallback.SwipeListener,
        ClipListManager.ClipListCallback, ClipListener, FileTransferListener {
    private static final Logger logger = LoggerFactory.getLogger(ElteVioFragment.class);
    private UCMManager ucmManager;
    ContextMenuFragment extraMenu;
    private ClipListAdapter4 adapter;
    private ClipListData clipListData;
    private DeviceTabPanelBinding binding;
    private DeviceTab deviceTab;
    /**
     * The same list instance is handed to the adapter in onViewCreated, so checks made in the
     * adapter and bulk changes made here are seen by both sides without copying. Being
     * copy-on-write, a loop over it, such as the one in downloadSelected, never throws
     * ConcurrentModificationException if the list changes during the loop.
     */
    private final List selectedUmids = new CopyOnWriteArrayList<>();
    /**
     * Set to true at the end of onViewCreated; the next onResume then skips one call to
     * onFileUploadStatusChanged and sets it back to false, so only resumes after the first one run
     * that refresh.
     */
    private boolean skipStatusUpdate = false;
    /**
     * Every view change that starts on the worker thread, the clip-list loader thread or a
     * transfer callback goes through this handler to reach the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created and started in onViewCreated and stopped with quitSafely in onDestroyView; tasks
     * posted to workerHandler run on it one at a time, so a download batch and a cancel batch
     * never overlap.
     */
    private HandlerThread handlerThread;
    private Handler workerHandler;
    /**
     * Overwritten from the "TAB" argument in onViewCreated; if that argument is absent the value
     * becomes null and setupViews replaces it with the localized All tab label.
     */
    private String deviceName = "All";
    private String slotName = "";
    /**
     * True only when the "MOVE_PLAYER" argument is present and true; in that case onViewCreated
     * keeps the ClipListManager contents instead of clearing them.
     */
    private boolean movePlayer = false;
    /**
     * Non-null from the moment showDialog creates a dialog until its OK button is pressed;
     * downloadClips reads it to avoid posting another NLFT error while one is visible.
     */
    private BaseDialogController errorDialog;
    //プレビュー再生時のメッセージ表示
    private int errorMessageRes = -1;
    /**
     * Read from GlobalData in onViewCreated to see whether an ingest was already running when the
     * screen opened.
     */
    String ingestType;
    /**
     * Counts failed PTP/IP upload attempts per umid; downloadClips stores 0 for each clip before
     * uploading it, and a successful upload stores 0 again.
     */
    private final Map retryCounts = new HashMap<>();
    private boolean pending = false;
    /**
     * Registered under three notification names in onViewCreated and removed by unregisterAll in
     * onDestroyView.
     */
    private final NotificationManager2.NotificationReceiver notifyReceiver = new NotificationManager2.NotificationReceiver() {
        @Override
        public boolean isCallableReceiver() {
            // Notifications are dropped once onDestroyView has cleared the binding.
            return binding != null;
        }

        @Override
        public void onReceiveNotifyMessage(NotificationManager2.NotificationMessage msg) {
            // The keys are tested in a fixed order and only the first match runs; apart from the
            // ingest-complete branch and the job-data branch every branch only logs.
            Set keys = msg.keys();
            if (keys.contains("NOTIFICATION_MSGKEY_FILE_DUMPER_INGEST_COMPLETE")) {
                logger.debug("########## COMPLETE ################");
                // インジェスト完了
                logger.info("インジェスト完了通知受信");
                // Reloads the saved selection so the selection set matches what was stored before
                // the ingest finished.
                restoreSelection();
            } else if (keys.contains("NOTIFICATION_MSGKEY_FILE_DUMPER_FTP_SERVER_RECEIVE")) {
                // インジェスト開始
                logger.info("#######FTPサーバーからのインジェスト開始通知受信#####");

            } else if (keys.contains("NOTIFICATION_MSGKEY_FILE_DUMPER_CANCEL_RECEIVE")) {
                // インジェストキャンセル
                logger.info("#######インジェストキャンセル通知受信#####");
            } else if (keys.contains("NOTIFICATION_MSGKEY_FILE_DUMPER_ILLEGAL_CLIP")) {
                logger.info("不正クリップ通知受信");

            } else if (keys.contains("NOTIFICATION_MSGKEY_CCPFTPSERVER_UPLOADED_OUT_OF_SPACE")) {

                logger.debug("#######File reception error due to insufficient capacity.#####");
            } else if (keys.contains("NOTIFICATION_MSGKEY_CCPFTPSERVER_UPLOADED_CANCEL")) {
                // アップロードキャンセル
                logger.info("#######アップロードキャンセル通知受信#####");
            } else if (keys.contains("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_JOB_DATA")) {
                CreateNotifyData.isCameraBrowseDownLoading();
            }
        }
    };

    /**
     * Stores the selection as one comma-joined string, for example ["u1", "u2"] becomes "u1,u2";
     * restoreSelection splits on the same separator. The action bar is refreshed so its count and
     * visibility follow the change.
     */
    private void saveSelection() {
        String selectedUmidsAsString = String.join(",",selectedUmids);
        GlobalData.putData(Key.CCP_CAMERA_BROWSER_SELECTED,selectedUmidsAsString);
        updateActionBar();
    }

    /**
     * Undoes what downloadClips set up for a clip whose upload cannot go ahead: the status returns
     * to NONE, the clip name leaves the clicked set, and the browse-downloading flag is cleared
     * once that set is empty.
     */
    private void abandonUpload(ClipFileData clip) {
        ClipListManager.updateStatus(clip.getUmid(), FileTransferTaskStatus.NONE);
        ClipListManager.removeClickedClipName(clip.getClipName());
        if (ClipListManager.getClickedClipCount() == 0) {
            CreateNotifyData.setCameraBrowseDownLoading(false);
        }
    }

    /**
     * Upload path for non-PTP/IP connections, run on the worker thread from downloadClips. A lost
     * connection or a device without the FileTransfer system config abandons the clip instead of
     * sending a request.
     */
    private void uploadClipFileTransfer(ClipFileData targetClip) {
        if(ucmManager == null || !ucmManager.isConnected()) {
            abandonUpload(targetClip);
            return;
        }

        if(!ucmManager.isSystemConfigAvailable("FileTransfer")) {
            logger.debug("sendFile not support device");
            abandonUpload(targetClip);
            return;
        }

        Clip clipData = targetClip.getClip();
        String umId = targetClip.getUmid();
        String clipName = targetClip.getClipName();
        // The request is a positional list of priority, drive key, file name, the list of URIs to
        // send, and a map of directories; its order must match what UploadFilesTask reads.
        List<Object> request = new ArrayList<>();
        String clipUri = clipData.getClipUri();
        String thumbnailUri = clipData.getThumbnailUri();
        String metaUri = clipData.getNrtMetadataUri(false, false);
        // The drive key comes from the folder in the clip URI: a path containing "/A/" gives
        // media.1, "/B/" gives media.2, and anything else gives media.3. "/A/" is tested first, so
        // a path that holds both folders gets media.1.
        String driveKey = clipUri.contains("/A/") ? "media.1" :
                clipUri.contains("/B/") ? "media.2" : "media.3";
        request.add("1001"); // 優先レベル
        request.add(driveKey); // drivekey
        request.add(clipName); // filename
        List<String> uriList = new ArrayList<>();
        uriList.add(clipUri);
        uriList.add(metaUri);
        request.add(uriList);
        Map<String, String> directorys = new HashMap<>();
        directorys.put("absolute_dir", "");
        directorys.put("relative_dir", "");
        request.add(directorys);

        List<List<Object>> reqList = new ArrayList<>();
        reqList.add(request);
        logger.info("reqList is " + reqList);
        // Runs synchronously, so the worker thread is blocked until the task returns; the result
        // is not inspected here, and progress and completion arrive later through the transfer job
        // callbacks.
        TaskManager.getInstance().createTask(UploadFilesTask.class).executeSync(reqList).getResult();
    }

    /**
     * Upload path for PTP/IP connections. It has the same connection and FileTransfer guards as
     * the other path, but it hands the clip to UploadFilesTask through GlobalData instead of
     * through the task arguments, and it retries when the device reports busy.
     */
    private void uploadClipPtpIp(ClipFileData targetClip) {

        if(ucmManager == null || !ucmManager.isConnected()) {
            abandonUpload(targetClip);
            return;
        }

        if(!ucmManager.isSystemConfigAvailable("FileTransfer")) {
            logger.debug("sendFile not support device");
            abandonUpload(targetClip);
            return;
        }

        Clip clipData = targetClip.getClip();
        String thumbnailUri = clipData.getThumbnailUri();
        String metaUri = clipData.getNrtMetadataUri(false, false);
        String clipUri = clipData.getClipUri();
        String umId = targetClip.getUmid();
        String clipName = targetClip.getClipName();

        // Unlike the file-transfer path, the drive key is taken from the clip itself rather than
        // worked out from its URI.
        final String driveKey = clipData.getDriveKey();
        logger.debug("sendFilePtpIp DriveKey: {}, uri: {}", driveKey, clipUri);

        List<String> requestListStr = new ArrayList<>();
        // Each path is cut down to start at its THMBNL, CLIP or SUB folder, as trimThumbnailPath
        // describes.
        requestListStr.add(trimThumbnailPath(clipUri));
        requestListStr.add(trimThumbnailPath(metaUri));
        requestListStr.add(trimThumbnailPath(thumbnailUri));

        ClipPack clipPack = new ClipPack("1001",
                driveKey,
                requestListStr,
                clipData.getDur(),
                0,
                0,
                clipName,
                StringUtils.getCurrentDate(),
                umId, clipData.getCodec());
        clipPack.setClipName(clipName);

        // The JSON must be stored under PTPIP_VALUE_SEND_HIRES_FILE before the task runs, because
        // the task is given an empty request list and the clip details are passed only through
        // GlobalData.
        String clipPackStr = new Gson().toJson(clipPack);
        GlobalData.putData(Key.PTPIP_VALUE_SEND_HIRES_FILE, clipPackStr);
        ArrayList reqList = new ArrayList<>();
        ResultCode dataFuture = (ResultCode) TaskManager.getInstance().createTask(UploadFilesTask.class).executeSync(reqList).getResult();
        logger.debug("sendFile UploadFilesTask {} result = {}", targetClip.getClipName(), dataFuture);
        if(dataFuture == ResultCode.SUCCESS) {
            // 成功
            retryCounts.put(umId, 0);
        }
        else {
            // Depends on downloadClips having stored 0 for this umid first. The count goes up
            // before the limit test: attempts 1 to 20 that fail give counts 1 to 20 and may retry,
            // and a 21st failure gives 21, which is over 20 and abandons the clip, so at most 21
            // attempts are made.
            int retryCount = (int) retryCounts.get(umId) + 1;
            retryCounts.put(umId, retryCount);

            // 再送は最大20回
            if(retryCount > 20) {
                logger.warn("sendFile limit clipName = {} retryLimit = {}", targetClip.getClipName(), 20);
                abandonUpload(targetClip);
                return;
            }
            else {
                // 失敗
                if(dataFuture == ResultCode.FAILED_DEVICE_BUSY) {
                    logger.debug("sendFile retry clipName = {} retryCount = {} retryLimit = {}", targetClip.getClipName(), retryCount, 20);
                    uploadClipPtpIp(targetClip);
                } else {
                    abandonUpload(targetClip);
                }
            }
        }
    }

    /**
     * Places one button's icon and label inside its panel and returns how far the label sticks out
     * past the icon on each side. Example: panel height 100, label height 20 and icon height 40
     * give a top margin of (100 - 60) / 2 = 20; label width 80 and icon width 40 give an offset of
     * 20, so with a button size of 120 and initialOffset 0 the right margin is 100.
     */
    private int alignIconAndLabel(ImageView icon, TextView label, LinearLayout basePanel, int initialOffset) {
        int buttonSize = (int) getResources().getDimension(DimenRes.buttonWidth);// ボタンの大きさ
        int panelHeightPx = (int) getResources().getDimension(DimenRes.panelHeight);

        // Measuring with 0, 0 passes an UNSPECIFIED measure spec, so the label reports the natural
        // size of its text before any layout pass has happened.
        label.measure(0, 0);

        int offset = 0;
        // A new LayoutParams object replaces whatever the panel had, so any earlier margins or
        // weight on basePanel are dropped.
        ViewGroup.MarginLayoutParams baseParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Needs the icon to have a drawable set, because its intrinsic size feeds both the padding
        // and the offset.
        int paddingHeight = (panelHeightPx - (label.getMeasuredHeight() + icon.getDrawable().getIntrinsicHeight())) / 2;
        if (label.getMeasuredWidth() > icon.getDrawable().getIntrinsicWidth()) {
            // ラベルがアイコンより大きい場合
            // アイコンに対しラベル文字列の中央を合わせる
            offset = (label.getMeasuredWidth() - icon.getDrawable().getIntrinsicWidth()) / 2;
            baseParams.setMargins(0,
                    paddingHeight,
                    buttonSize - offset - initialOffset,
                    0);
        } else {
            // ラベルがアイコンより小さい場合
            baseParams.setMargins(0,
                    paddingHeight,
                    buttonSize - initialOffset,
                    0);
        }

        basePanel.setLayoutParams(baseParams);
        return offset;
    }

    /**
     * Needs binding to be bound. A null tab name from the arguments falls back to the All tab. If
     * there is no cached clip list, a background load starts, and clipListData may still be null
     * afterwards. onViewCreated replaces null with an empty list.
     */
    private void setupViews() {
        deviceTab = binding.deviceTab;
        DeviceTabHelper.setup(getContext(), deviceTab);
        deviceTab.setCallback(this);
        if(deviceName == null) {
            deviceName = getContext().getString(ResourceIds2.tabAll);
        }
        deviceTab.selectDevice(deviceName, slotName);

        // With a cached list the tab filter is applied at once; without one a background load
        // starts, and the progress dialog it shows is dismissed by onClipListLoaded.
        ClipListData data = ClipListManager.getClipListSet();
        if (data == null) {
            logger.debug("getClipListSetData() == null, start getClipList()");
            startClipListLoad();
        } else {
            logger.debug("getClipListSetData() != null");
            applyDeviceSlot(deviceName, slotName);
        }
        // The list is read again after the branch, so with a cached list this is the set as
        // applyDeviceSlot left it, and it is the data onViewCreated gives to the adapter.
        clipListData = ClipListManager.getClipListSet();

        binding.leftLayout.setOnClickListener(view -> onTransferClick(view));
        binding.bodyLayout.setOnClickListener(view -> onStopTransferClick(view));
        // There are two select-all checkboxes, one in the device tab and one in the binding; both
        // lead to the same selectAll or deselectAll, and each of those updates both boxes so they
        // stay in step.
        deviceTab.getAllSelectCheckBox().setOnClickListener(view -> onSelectAllClick(view));
        binding.selectCheckBox.setOnClickListener(view -> onSelectAllLandClick(view));
    }

    /**
     * Re-reads the selection saved by saveSelection and replaces the in-memory set with it; a
     * missing or empty saved value leaves the current selection as it is. It does not refresh the
     * adapter or the action bar.
     */
    private void restoreSelection() {
        // clipListData may still be null here, because onViewCreated registers notifications
        // before it assigns the empty list.
        boolean isClipListExists = clipListData != null && clipListData.getClipList().size() > 0;
        // Posted to the main looper because this method is called from the notification receiver,
        // and the checkbox change must run on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            setSelectAllEnabled(isClipListExists);
        });
        String selected = (String) GlobalData.getData(Key.CCP_CAMERA_BROWSER_SELECTED, null);
        if(!StringUtils.isNullOrEmpty(selected)) {
            String[] selectedUmids = selected.split(",");
            this.selectedUmids.clear();
            this.selectedUmids.addAll(Arrays.asList(selectedUmids));
        }
    }

    /**
     * Puts the tab container and the clip list side by side: width 0 with weight 1 makes each take
     * half of the row. The divider, bottom and footer areas appear, and the device tab's
     * select-all box is hidden.
     */
    private void setLandscapeLayout() {
        binding.buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams tabContainerLayoutParams = (LinearLayout.LayoutParams) binding.tabContainer.getLayoutParams();
        tabContainerLayoutParams.width = 0;
        tabContainerLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        tabContainerLayoutParams.weight = 1.0f;
        tabContainerLayoutParams.topMargin = 0;
        binding.tabContainer.setLayoutParams(tabContainerLayoutParams);
        LinearLayout.LayoutParams clipListContainerLayoutParams = (LinearLayout.LayoutParams) binding.listContainer.getLayoutParams();
        clipListContainerLayoutParams.width = 0;
        clipListContainerLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        clipListContainerLayoutParams.weight = 1.0f;
        clipListContainerLayoutParams.topMargin = 0;
        binding.listContainer.setLayoutParams(clipListContainerLayoutParams);
        binding.dividerView.setVisibility(View.VISIBLE);
        binding.bottomLayout.setVisibility(View.VISIBLE);
        binding.footerLayout.setVisibility(View.VISIBLE);
        deviceTab.getAllSelectCheckBox().setVisibility(View.GONE);
    }

    /**
     * Stacks the tab container above the clip list with fixed sizes and no weight, hides the
     * landscape-only areas, and shows the device tab's select-all box again.
     */
    private void setPortraitLayout() {
        binding.buttonRow.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams tabContainerLayoutParams = (LinearLayout.LayoutParams) binding.tabContainer.getLayoutParams();
        tabContainerLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        tabContainerLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        tabContainerLayoutParams.weight = 0;
        binding.tabContainer.setLayoutParams(tabContainerLayoutParams);
        LinearLayout.LayoutParams clipListContainerLayoutParams = (LinearLayout.LayoutParams) binding.listContainer.getLayoutParams();
        clipListContainerLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        clipListContainerLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        clipListContainerLayoutParams.weight = 0;
        binding.listContainer.setLayoutParams(clipListContainerLayoutParams);
        binding.dividerView.setVisibility(View.GONE);
        binding.bottomLayout.setVisibility(View.GONE);
        binding.footerLayout.setVisibility(View.GONE);
        deviceTab.getAllSelectCheckBox().setVisibility(View.VISIBLE);
    }

    /**
     * Builds a single-button confirm dialog and keeps it in errorDialog until OK is pressed, which
     * dismisses it and clears the field.
     */
    private void showDialog(int errorStringResId) {
        // 「OK」ボタン
        errorDialog = getDialogBuilder().createConfirmDialog().setIdMessage(errorStringResId)
                .setPositiveButtonRes(ResourceIds2.ok)
                .setNegativeVisibility(View.INVISIBLE)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onPositiveClick(final BaseDialogController controller) {
                        controller.dismiss();
                        errorDialog = null;
                    }
                });
        errorDialog.showDialog();
    }

    /**
     * The cancel work goes to the worker thread while the selection UI is reset on the main
     * thread, so the selection may be cleared before the cancels finish; the worker only reads the
     * umidList it was given.
     */
    private void cancelTransfers(List umidList) {
        workerHandler.post(() -> cancelTransferList(umidList));
        refreshSelectionUi();
    }

    private void startDownloads(List umidList) {
        // The flag is set on the calling thread before the batch is queued, so it is already true
        // while the worker is still waiting to start.
        CreateNotifyData.setCameraBrowseDownLoading(true);
        workerHandler.post(() -> downloadClips(umidList));
        refreshSelectionUi();
    }

    /**
     * Returns early once onDestroyView has cleared the binding or the fragment is detached. The
     * header is animated only on a change of state: hidden when the selection becomes empty while
     * it is shown, and shown when it becomes non-empty while hidden. The count text is always
     * rewritten, for example a pattern of "{0} selected" with three umids gives "3 selected". Any
     * exception is logged and swallowed.
     */
    private void updateActionBar() {
        if (binding == null || !isAdded()) {
            return;
        }
        logger.debug("updateActionbar is called");
        try {
            if (selectedUmids.isEmpty() && binding.headerLayout.isShown()) {
                // アクションバーを隠す
                Animation anim = AnimationUtils.loadAnimation(getContext(), AnimRes.headerHide);
                binding.headerLayout.startAnimation(anim);
                binding.headerLayout.setVisibility(View.GONE);
            } else if (selectedUmids.size() > 0 && !binding.headerLayout.isShown()) {
                // アクションバーを表示する
                Animation anim = AnimationUtils.loadAnimation(getContext(), AnimRes.headerShow);
                binding.headerLayout.startAnimation(anim);
                binding.headerLayout.setVisibility(View.VISIBLE);
            }
            String itemCount = getString(ResourceIds2.selectedCount);
            binding.emptyText.setText(MessageFormat.format(itemCount, selectedUmids.size()));
        } catch (Exception e) {
            logger.warn("[{}] updateActionbar Exception: {}", "ElteVioFragment", e.getMessage());
        }
    }

    /**
     * Drops everything before the first THMBNL, CLIP or SUB folder, tested case-insensitively in
     * that order, while keeping the original case. Example: "/mnt/card/Clip/C0001.MXF" has
     * "/CLIP/" at index 9, so the prefix "/mnt/card" is cut and "/Clip/C0001.MXF" is returned. A
     * path with none of these folders comes back unchanged, and a null path causes an exception
     * that is logged, after which null is returned.
     */
    private String trimThumbnailPath(String strThumPath) {
        try {
            if (strThumPath.toUpperCase().contains("/THMBNL/")) {
                String roop = strThumPath.substring(0, strThumPath.toUpperCase().indexOf("/THMBNL/"));
                strThumPath = "/" + strThumPath.substring(roop.length() + 1);
            } else if (strThumPath.toUpperCase().contains("/CLIP/")) {
                String roop = strThumPath.substring(0, strThumPath.toUpperCase().indexOf("/CLIP/"));
                strThumPath = "/" + strThumPath.substring(roop.length() + 1);
            } else if (strThumPath.toUpperCase().contains("/SUB/")) {
                String roop = strThumPath.substring(0, strThumPath.toUpperCase().indexOf("/SUB/"));
                strThumPath = "/" + strThumPath.substring(roop.length() + 1);
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
        return strThumPath;
    }

    @Override
    protected ContentOption[] getOptions() {
        return new ContentOption[] {
                ContentOption.CONTENTS_WITHOUT_CONNECT,
                ContentOption.OPTION_HEADER,
        };
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.deviceTabPanel;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume after onViewCreated skips the refresh; the flag is then cleared so
        // later resumes run it.
        if (skipStatusUpdate == false) {
            onFileUploadStatusChanged();
        }
        skipStatusUpdate = false;
        updateActionBar();
    }

    private void clearSelectionPref() {
        GlobalData.removeData(Key.CCP_CAMERA_BROWSER_SELECTED);
    }

    /**
     * Unchecks and relabels both select-all boxes so portrait and landscape agree, clears the
     * selection in memory and in GlobalData, then redraws the rows and the action bar.
     */
    private void deselectAll() {
        logger.debug("all_deselect");
        deviceTab.getAllSelectCheckBox().setChecked(false);
        binding.selectCheckBox.setChecked(false);
        deviceTab.getAllSelectCheckBox().setText(ResourceIds2.allSelectOffLabel);
        binding.selectCheckBox.setText(ResourceIds2.allSelectOffLabel);
        selectedUmids.clear();
        if (adapter != null) {
            adapter.notifyDataChanged();
        }
        clearSelectionPref();
        updateActionBar();
    }

    /**
     * Selects every umid the adapter reports. With no adapter the selection stays empty, and
     * saveSelection then stores an empty string, which restoreSelection ignores.
     */
    private void selectAll() {
        logger.debug("all_select");
        deviceTab.getAllSelectCheckBox().setChecked(true);
        binding.selectCheckBox.setChecked(true);
        deviceTab.getAllSelectCheckBox().setText(ResourceIds2.allSelectOnLabel);
        binding.selectCheckBox.setText(ResourceIds2.allSelectOnLabel);
        selectedUmids.clear();
        if (adapter != null) {
            selectedUmids.addAll(adapter.getAllUmIds());
            adapter.notifyDataChanged();
        }
        saveSelection();
    }

    /**
     * Shows the progress dialog that refreshAfterDownload later dismisses once the worker has
     * finished the batch. Clips already WAITING or PENDING are left out, so an umid already queued
     * is not sent twice.
     */
    private void downloadSelected() {
        showProgress("Camera Browser Progress Dialog");
        List targetUmIds = new ArrayList();
        for (String umId : (List<String>) selectedUmids) {
            // 転送中もしくは転送待ちの場合は選択不可
            FileTransferTaskStatus status = ClipFileManager.getTransferTaskStatus(umId);
            if (status == FileTransferTaskStatus.WAITING || status == FileTransferTaskStatus.PENDING) {
                continue;
            }

            targetUmIds.add(umId);
        }

        startDownloads(targetUmIds);
    }

    /**
     * Only clips whose ClipListManager status is neither NONE nor COMPLETED are cancelled; the
     * progress dialog shown here is dismissed by onCancelComplete after the worker batch ends.
     */
    private void stopSelectedTransfers() {
        showProgress("Camera Browser Progress Dialog");
        List targetUmIds = new ArrayList();
        for (String umId : (List<String>) selectedUmids) {
            // 未転送もしくは転送完了の場合は対象外
            FileTransferTaskStatus status = ClipListManager.getTransferStatus(umId);
            if (status == FileTransferTaskStatus.NONE || status == FileTransferTaskStatus.COMPLETED) {
                continue;
            }
            targetUmIds.add(umId);
        }
        cancelTransfers(targetUmIds);
    }

    /**
     * Turns a tab choice into a drive key and clip type through DeviceTabHelper, then asks
     * ClipListManager to narrow its list to match. It returns false only when the UCM manager is
     * missing or not connected, before any list change; otherwise it returns true, even when no
     * branch matched.
     */
    private boolean applyDeviceSlot(String deviceName, String slotName) {
        logger.debug("#### deviceName is  ####" + deviceName);
        logger.debug("#### slotName is  ####" + slotName);
        Pair storeInfo = DeviceTabHelper.getStoreInfo(getContext(), deviceName, slotName);
        logger.debug("#### driveKey is  ####" + (String) storeInfo.first);
        logger.debug("#### ClipDataType videoClipType is  ####" + storeInfo.second);
        if (ucmManager == null || !ucmManager.isConnected()) {
            return false;
        }
        // On PTP/IP, a device with the three-slot layout uses one SD proxy list, while other
        // devices split proxies by whether the drive key contains "slota" or "slotb". The
        // all-clips case is tested first and proxies before main clips, so the branch order
        // decides which list wins.
        if (ucmManager.isMIsPtpip()) {
            if (storeInfo.second == ClipDataType.STORE_ALL_CLIP) {
                //All
                ClipListManager.updateAllClip();
            } else if (!ucmManager.hasPtpip3Slot() && ((String) storeInfo.first).contains("slota") && storeInfo.second == ClipDataType.STORE_PROXY_CLIP) {
                //SlotA
                ClipListManager.updateSlotAProxy();
            } else if (!ucmManager.hasPtpip3Slot() && ((String) storeInfo.first).contains("slotb") && storeInfo.second == ClipDataType.STORE_PROXY_CLIP) {
                //SlotB
                ClipListManager.updateSlotBProxy();
            } else if (ucmManager.hasPtpip3Slot() && storeInfo.second == ClipDataType.STORE_PROXY_CLIP) {
                ClipListManager.updateSdProxy();
            } else if (((String) storeInfo.first).contains("slota") && storeInfo.second == ClipDataType.STORE_MAIN_CLIP) {
                //Master
                ClipListManager.updateSlotAHiRes();
            } else if (((String) storeInfo.first).contains("slotb") && storeInfo.second == ClipDataType.STORE_MAIN_CLIP) {
                //Sub
                ClipListManager.updateSlotBHiRes();
            }
        } else {
            // Without PTP/IP, proxies are not split by slot; main clips are still told apart by
            // "slota" or "slotb" in the drive key.
            if (storeInfo.second == ClipDataType.STORE_ALL_CLIP) {
                //All
                ClipListManager.storeAllClip();
            } else if (storeInfo.second == ClipDataType.STORE_PROXY_CLIP) {
                //Proxy
                ClipListManager.storeProxyClip();
            } else if (((String) storeInfo.first).contains("slota") && storeInfo.second == ClipDataType.STORE_MAIN_CLIP) {
                //Master
                ClipListManager.storeSlotAHiRes();
            } else if (((String) storeInfo.first).contains("slotb") && storeInfo.second == ClipDataType.STORE_MAIN_CLIP) {
                //Sub
                ClipListManager.storeSlotBHiRes();
            }
        }
        return true;
    }

    /**
     * Hands completion to the main thread, where completeTransfer changes views.
     */
    private void postCompletedNotify(FileTransferNotifyData notifyData, String clipName) {
        mainHandler.post(() -> completeTransfer(notifyData, clipName));
    }

    private void startClipListLoad() {
        showProgress("Camera Browser Progress Dialog");
        // Uses its own thread instead of workerHandler, so loading the list does not wait behind
        // transfer work queued on the worker.
        new Thread(() -> loadClipList()).start();
    }

    /**
     * Button two is aligned first, and its returned offset is passed to button one so that button
     * one's right margin also allows for how far button two's label sticks out. Example: if button
     * two returns 20, button one's right margin is the button size minus its own offset minus 20.
     * Orientations other than portrait and landscape leave the container layout unchanged.
     */
    private void initLayout(int orientation) {
        logger.debug("initLayout orientation = " + orientation);
        ImageView btn1Icon = (ImageView) findViewByIdSafe(ResourceIds.firstButtonIcon);
        TextView btn1Text = (TextView) findViewByIdSafe(ResourceIds.firstButtonLabel);
        LinearLayout btn1Panel = (LinearLayout) findViewByIdSafe(ResourceIds.firstButtonPanel);
        ImageView btn2Icon = (ImageView) findViewByIdSafe(ResourceIds.secondButtonIcon);
        TextView btn2Text = (TextView) findViewByIdSafe(ResourceIds.secondButtonLabel);
        LinearLayout btn2Panel = (LinearLayout) findViewByIdSafe(ResourceIds.secondButtonPanel);
        int btn2Offset = alignIconAndLabel(btn2Icon, btn2Text, btn2Panel, 0);
        alignIconAndLabel(btn1Icon, btn1Text, btn1Panel, btn2Offset);

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // portraitの場合のLayout
            setPortraitLayout();
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // landscapeの場合のLayout
            setLandscapeLayout();
        }
    }

    private boolean isMainThread() {
        return Thread.currentThread().equals(Looper.getMainLooper().getThread());
    }

    /**
     * Main-thread part of refreshSelectionUi; it clears the selection in memory and in GlobalData,
     * then resets both select-all boxes.
     */
    private void resetSelectionUi() {
        selectedUmids.clear();
        if (adapter != null) {
            adapter.notifyDataChanged();
        }
        clearSelectionPref();
        updateActionBar();
        deviceTab.getAllSelectCheckBox().setChecked(false);
        binding.selectCheckBox.setChecked(false);
        deviceTab.getAllSelectCheckBox().setText(ResourceIds2.allSelectOffLabel);
        binding.selectCheckBox.setText(ResourceIds2.allSelectOffLabel);
    }

    /**
     * Runs on the main thread. The row is marked COMPLETED and refreshed; whether or not
     * notifyData was found, the browse-downloading flag is cleared once no clicked clip names
     * remain.
     */
    private void completeTransfer(FileTransferNotifyData notifyData, String clipName) {
        if (notifyData != null) {
            notifyData.setStatus(FileTransferTaskStatus.COMPLETED);
            ClipListManager.removeClickedClipName(clipName);
            if (adapter != null) {
                adapter.notifyItemChanged(notifyData.getUmId());
            }
        }
        if (ClipListManager.getClickedClipCount() == 0) {
            CreateNotifyData.setCameraBrowseDownLoading(false);
        }
        updateActionBar();
    }

    /**
     * Runs on the thread started by startClipListLoad. Passing this as the callback lets
     * ClipListManager call onClipListUpdated; onClipListLoaded is posted even when no clips came
     * back, so the progress dialog is always dismissed.
     */
    private void loadClipList() {
        ClipListResult clipSet = (ClipListResult) createTask(ClipListGetTask.class).executeSync().getResult();
        if (clipSet != null) {
            ClipListManager.loadClipList(clipSet, this);
        } else {
            logger.debug("clip no data");
        }
        mainHandler.post(() -> onClipListLoaded());
    }

    private void onClipListLoaded() {
        if (!isAdded()) {
            return;
        }
        dismissProgress();
    }

    /**
     * Runs whatever the HTTP result contains: it resets GlobalData, removes every saved login
     * value and token, and opens the login selection screen with a flag asking for a fresh login.
     */
    private void onLogoutResult(HttpResponseData result, Object obj) {
        logger.debug("logoutCallback");

        dismissProgress();
        GlobalData.initialize(BaseApplication.getAppContext());
        GlobalData.reloadLoginSetting();
        AppPreferences.clearLoginId();
        AppPreferences.clearAutoLogin();
        AppPreferences.clearAccessToken();
        AppPreferences.clearRefreshToken();
        AppPreferences.clearAuthDomain();
        FragmentParam[] params = new FragmentParam[] { new FragmentParam("need new login", true), new FragmentParam("ScreenId", "LoginSelectScreen"), };
        navigate(ScreenId.FLUTTER_VIEW, params);
    }

    // Callback
    private final ITaskCallback logoutCallback;
    private final IAllAbortCallback allAbortCallback;

    {
        logoutCallback = (IWebApiCallback) (result, obj) -> onLogoutResult(result, obj);
    }

    {
        allAbortCallback = () -> logoutFromServer();
    }

    /**
     * Stops the camera FTP server and file transfer manager services before the logout request.
     * The request parameters are, in order, the logout URL, a null second entry, and the saved
     * access token, and the reply goes to logoutCallback.
     */
    private void logoutFromServer() {
        logger.debug("allAbortCallback");
        // Service停止
        TaskManager taskManager = TaskManager.getInstance();
        taskManager.stopCameraFtpServerService(requireContext());
        taskManager.stopFileTransferManagerService(requireContext());
        // ログアウトWebAPI
        AppConfig config = AppConfig.getInstance();
        String apiPath = config.getBaseUrl() + config.getLogoutApi();
        List<String> params = new ArrayList<>();
        params.add(apiPath);
        params.add(null);
        String authorizationJWT = (String) GlobalData.getData(Key.CCP_ACCESS_TOKEN, null);
        params.add(authorizationJWT);
        AsyncHttpRequest.delete(params, logoutCallback);
    }

    /**
     * The two lists are parallel: entry i of clipNameList belongs to entry i of notifyDataList, as
     * notifyBulkChangeTransferJob builds them. One full adapter refresh covers the whole batch
     * instead of one refresh per row.
     */
    private void markTransfersComplete(List notifyDataList, List clipNameList) {
        for (int i = 0; i < notifyDataList.size(); i++) {
            FileTransferNotifyData notifyData = (FileTransferNotifyData) notifyDataList.get(i);
            notifyData.setStatus(FileTransferTaskStatus.COMPLETED);
            ClipListManager.removeClickedClipName((String) clipNameList.get(i));
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (ClipListManager.getClickedClipCount() == 0) {
            CreateNotifyData.setCameraBrowseDownLoading(false);
        }
        updateActionBar();
    }

    private void notifyProgressChanged(FileTransferNotifyData notifyData) {
        logger.debug("###########notifyProgressTransferJobPost#############" + adapter);
        if (adapter != null) {
            adapter.notifyItemChanged(notifyData.getUmId());
        }
    }

    /**
     * A null notifyData makes this a no-op; unlike completeTransfer it does not touch the
     * browse-downloading flag.
     */
    private void markTransferRemoved(FileTransferNotifyData notifyData, String clipName) {
        if (notifyData != null) {
            notifyData.setStatus(FileTransferTaskStatus.NONE);
            ClipListManager.removeClickedClipName(clipName);
            if (adapter != null) {
                adapter.notifyItemChanged(notifyData.getUmId());
            }
        }
    }

    /**
     * Main-thread part of onClipListUpdated. It pushes the manager's current set into the adapter,
     * and the progress dialog is dismissed even when there is no adapter.
     */
    private void refreshAdapterAfterUpdate() {
        if (!isAdded()) {
            return;
        }
        if (adapter != null) {
            adapter.updateClipListData(ClipListManager.getClipListSet());
        }
        dismissProgress();
    }

    /**
     * Target of transferAbortCallback. It stops the FTP server and CI transfer services, keeps the
     * stored file request code only while auto select is on (otherwise it becomes empty), turns
     * auto select off, reloads GlobalData and opens the request code input screen.
     */
    private void onLoadCompleted() {
        logger.debug("allAbortCallback");
        // Service停止
        TaskManager taskManager = TaskManager.getInstance();
        taskManager.stopCameraFtpServerService(requireContext());
        taskManager.stopCiTransferManagerService(requireContext());

        if (AppPreferences.isAutoFileRequestCodeSelect()) {
            AppPreferences.setFileRequestCode(AppPreferences.getFileRequestCode());
        } else {
            AppPreferences.setFileRequestCode("");
        }
        AppPreferences.setAutoFileRequestCodeSelect(false);

        GlobalData.initialize(requireContext());
        GlobalData.reloadLoginSetting();
        FragmentParam[] params = new FragmentParam[] { new FragmentParam("need new login", true), };
        navigate(ScreenId.FILE_REQUEST_CODE_INPUT, params);
        dismissProgress();
    }

    private final IAllAbortCallback transferAbortCallback = () -> onLoadCompleted();

    /**
     * Posted from onDeviceSelected; the progress dialog is dismissed only when an adapter exists
     * to receive the new data.
     */
    private void refreshAdapter() {
        if (adapter != null) {
            adapter.updateClipListData(ClipListManager.getClipListSet());
            dismissProgress();
        }
    }

    /**
     * Disabling also unchecks both select-all boxes and resets their labels; enabling leaves their
     * checked state as it is.
     */
    private void setSelectAllEnabled(boolean enabled) {
        if (!isAdded()) {
            return;
        }
        if (!enabled) {
            deviceTab.getAllSelectCheckBox().setChecked(false);
            binding.selectCheckBox.setChecked(false);
            deviceTab.getAllSelectCheckBox().setText(ResourceIds2.allSelectOffLabel);
            binding.selectCheckBox.setText(ResourceIds2.allSelectOffLabel);
        }
        deviceTab.getAllSelectCheckBox().setEnabled(enabled);
        binding.selectCheckBox.setEnabled(enabled);
    }

    /**
     * Runs on the worker thread. It works from a copy of the umid list, so later changes to the
     * caller's list do not affect it. For each clip it pauses the active upload service, waits one
     * second, aborts the job, then posts releaseUpload to the main thread.
     */
    private void cancelTransferList(List umidList) {
        // One count per umid. Each iteration counts down after its abort is dispatched, and the
        // catch block drains the rest, so the await below cannot block once the loop has ended for
        // any reason.
        CountDownLatch latch = new CountDownLatch(umidList.size());
        List cloneList = new ArrayList<>();
        for (String umId : (List<String>) umidList) {
            cloneList.add(umId);
        }
        try {
            for (String umId : (List<String>) cloneList) {
                logger.debug("Wait Next Upload");
                // The dispatcher is paused before the abort so it does not move on to the next
                // queued job in the meantime; releaseUpload on the main thread resumes it for each
                // clip.
                if (CloudServiceManager.isPrimaryFileTransfer() || CloudServiceManager.isSecondaryFileTransfer() || CloudServiceManager.isTertiaryFileTransfer()) {
                    TaskManager.getInstance().getFileTransferManagerService().pauseDispatching();
                } else if (CloudServiceManager.isCiTransfer()) {
                    TaskManager.getInstance().getCiTransferManagerService().pause();
                }
                try {
                    logger.debug("Sleep start.");
                    Thread.sleep(1000);
                    logger.debug("Sleep end.");
                } catch (InterruptedException e) {
                    logger.warn(e.getMessage(), e);
                }

                // An umid with no clip makes the next line throw NullPointerException, which ends
                // the whole loop and jumps to the catch below, leaving the later umids untouched.
                ClipFileData clip = ClipListManager.getClipByUmid(umId);
                Long id = JobListUtility.getIdByClipName(clip.getClipName());

                String jobId = JobListUtility.getJobIdByClipName(clip.getClipName());
                logger.debug("#######  id is : " + id);
                logger.debug("#######  jobId is : " + jobId);
                // The status returns to NONE before the abort task is dispatched.
                ClipListManager.updateStatus(umId, FileTransferTaskStatus.NONE);
                List<Object> cancelParamList = new ArrayList<>();
                cancelParamList.add(id);
                logger.debug("nlft cancel clip. cancelParams" + cancelParamList);

                // The abort tasks are started with execute rather than executeSync, so the loop
                // does not wait for them; the PTP/IP path also removes the job from
                // JobListUtility's list straight away.
                if (ucmManager.isMIsPtpip()) {
                    createTask(FileDownloadAbortPtpIpTask.class).execute(cancelParamList);
                    JobListUtility.removeTransferJobList(id);
                } else {
                    createTask(FileDownloadAbortTask.class).execute(cancelParamList);
                }
                ClipListManager.removeClickedClipName(clip.getClipName());
                latch.countDown();
                // Each clip gets its own main-thread update, so its row changes and the dispatcher
                // resumes as soon as that clip is done.
                mainHandler.post(() -> {
                    releaseUpload(clip);
                });
            }
        } catch (NullPointerException e) {
            logger.error("clickExtraMenuStopSelectTransfer " + e.getMessage(), e);
            while (latch.getCount() > 0) {
                latch.countDown();
            }
            // The service may be the null that raised the exception, so it is checked here.
            if (CloudServiceManager.isPrimaryFileTransfer() || CloudServiceManager.isSecondaryFileTransfer() || CloudServiceManager.isTertiaryFileTransfer()) {
                if (TaskManager.getInstance().getFileTransferManagerService() != null) {
                    TaskManager.getInstance().getFileTransferManagerService().resumeDispatching();
                }
            } else if (CloudServiceManager.isCiTransfer()) {
                if (TaskManager.getInstance().getCiTransferManagerService() != null) {
                    TaskManager.getInstance().getCiTransferManagerService().resume();
                }
            }
        }

        try {
            latch.await();
        } catch (InterruptedException ignore) {
        }
        // Runs after every umid has been handled or the loop has been cut short, and dismisses the
        // progress dialog shown by stopSelectedTransfers.
        mainHandler.post(() -> {
            onCancelComplete();
        });
    }

    /**
     * Runs on the main thread after each cancelled clip. When no clicked clips remain, the ingest
     * type is cleared and the receiving-clip count goes down; in every case the dispatcher paused
     * in cancelTransferList is resumed.
     */
    private void releaseUpload(ClipFileData clip) {
        if (ClipListManager.getClickedClipCount() == 0) {
            GlobalData.putData(Key.CCP_INGEST_TYPE, "");
            GlobalData.decrementReceivingClipCount("ElteVioFragment");
        }
        if (adapter != null) {
            adapter.notifyItemChanged(clip.getUmid());
        }
        logger.debug("Release Next Upload");
        if (CloudServiceManager.isPrimaryFileTransfer() || CloudServiceManager.isSecondaryFileTransfer() || CloudServiceManager.isTertiaryFileTransfer()) {
            TaskManager.getInstance().getFileTransferManagerService().resumeDispatching();
        } else if (CloudServiceManager.isCiTransfer()) {
            TaskManager.getInstance().getCiTransferManagerService().resume();
        }
    }

    /**
     * Called once per cancel batch; it repeats the empty-clicked-set reset and closes the progress
     * dialog.
     */
    private void onCancelComplete() {
        if (ClipListManager.getClickedClipCount() == 0) {
            GlobalData.putData(Key.CCP_INGEST_TYPE, "");
            GlobalData.decrementReceivingClipCount("ElteVioFragment");
        }
        dismissProgress();
    }

    /**
     * Runs on the worker thread. For each umid it resets the retry counter, turns NLFT clips away
     * with an error dialog, and otherwise marks the clip DOWNLOADING, records its name, uploads it
     * synchronously over PTP/IP or file transfer, resets the sent size and expected time, and
     * posts a row refresh. Because the copy is made first, later edits to the caller's list do not
     * affect the batch.
     */
    private void downloadClips(List umidList) {
        CountDownLatch latch = new CountDownLatch(umidList.size());
        List cloneList = new ArrayList<>();
        for (String umId : (List<String>) umidList) {
            cloneList.add(umId);
        }
        try {
            for (String umId : (List<String>) cloneList) {
                retryCounts.put(umId, 0);
                ClipFileData clip = ClipListManager.getClipByUmid(umId);
                FileTransferNotifyData notifyData = ClipListManager.getTransferDataByUmid(umId);

                // NLFT clips count down the latch and are never uploaded.
                if (clip.isNLFTClip()) {
                    latch.countDown();

                    // Error 表示中
                    if (errorDialog != null && errorDialog.isVisible()) continue;

                    mainHandler.post(() -> {
                        showFailureDialog();
                    });
                    continue;
                }

                ClipListManager.updateStatus(umId, FileTransferTaskStatus.DOWNLOADING);
                ClipListManager.addClickedClipName(clip.getClipName());
                logger.debug("###### Upload Icon Clicked!! umId: " + clip.getUmid() + " ClipName: " + clip.getClipName());
                CreateNotifyData.setCameraBrowseDownLoading(true);

                if (ucmManager.isMIsPtpip()) {
                    uploadClipPtpIp(clip);
                } else {
                    uploadClipFileTransfer(clip);
                }


                // Runs only after the synchronous upload call has returned; a missing notifyData
                // throws here and ends the batch in the catch below.
                notifyData.setSentSize(0l);
                notifyData.setExpectedTime();
                latch.countDown();
                mainHandler.post(() -> {
                    notifyItemUpdated(clip);
                });
            }
        } catch (NullPointerException e) {
            // Drains the latch so the await below returns, after which refreshAfterDownload still
            // dismisses the progress dialog.
            logger.error("clickExtraMenuSelectTransfer " + e.getMessage(), e);
            while (latch.getCount() > 0) {
                latch.countDown();
            }
        }

        try {
            latch.await();
        } catch (InterruptedException ignore) {
        }
        mainHandler.post(() -> {
            refreshAfterDownload();
        });
    }

    private void showFailureDialog() {
        showDialog(ResourceIds2.nlftTransferError);
    }

    private void notifyItemUpdated(ClipFileData clip) {
        logger.debug("### onUploadClicked notifyItemChanged ###");
        if (adapter != null) {
            adapter.notifyItemChanged(clip.getUmid());
        }
    }

    private void refreshAfterDownload() {
        dismissProgress();
    }

    private void onSelectAllLandClick(View view) {
        logger.info("クリップを全て選択ボタン押下(land)");
        // The checkbox has already toggled when the click arrives, so its new state decides
        // between selecting and deselecting.
        if (binding.selectCheckBox.isChecked()) {
            selectAll();
        } else {
            deselectAll();
        }
    }

    private void onSelectAllClick(View view) {
        logger.info("クリップを全て選択ボタン押下");
        if (deviceTab.getAllSelectCheckBox().isChecked()) {
            selectAll();
        } else {
            deselectAll();
        }
    }

    private void onTransferClick(View view) {
        logger.info("選択したクリップを転送ボタン押下");
        downloadSelected();

    }

    private void onStopTransferClick(View view) {
        logger.info("選択したクリップを転送中止ボタン押下");
        stopSelectedTransfers();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        logger.info("onViewCreated");
        // The worker thread must start before setupViews and the adapter, because both can post to
        // workerHandler; getLooper waits until the thread's looper is ready.
        handlerThread = new HandlerThread("clip_list_handler_thread");
        handlerThread.setPriority(Thread.MAX_PRIORITY);
        handlerThread.start();
        workerHandler = new Handler(handlerThread.getLooper());
        // The clip badge follows a flag in GlobalData for unchecked clip list errors.
        if ((boolean) GlobalData.getData(Key.EXIST_UNCHECKED_CLIPLIST_ERROR, false)) {
            showBadgeOnTabs(AppMode.Mode.CLIP);
        } else {
            hideBadgeOnTabs(AppMode.Mode.CLIP);
        }

        // The binding must exist before setupViews and everything after it, since they all reach
        // views through it.
        binding = DeviceTabPanelBinding.bind(view);

        deviceName = (String) getSerializableArg("TAB");
        slotName = (String) getSerializableArg("SLOT");
        // When the argument is missing or false, ClipListManager is cleared before setupViews
        // checks for a cached list.
        movePlayer = getSerializableArg("MOVE_PLAYER") != null && (boolean) getSerializableArg("MOVE_PLAYER");
        if (!movePlayer) {
            ClipListManager.clear();
        }

        // Transfer callbacks are wired only when a connected manager exists; otherwise the clip
        // list is hidden but the rest of the screen is still set up.
        ucmManager = UCMManagerGetModule.getManager();
        if (ucmManager != null && ucmManager.isConnected()) {
            ucmManager.setFileTransferListener(this);
        } else {
            binding.listContainer.setVisibility(View.INVISIBLE);
        }
        setupViews();

        NotificationManager2 nc = NotificationManager2.getInstance();
        nc.register("NOTIFICATION_NAME_FILE_DUMPER", notifyReceiver); // インジェスト監視用
        nc.register("NOTIFICATION_NAME_CCPFTP_SERVER", notifyReceiver); //ccpFtpServer
        nc.register("NOTIFICATION_NAME_NOTIFY_CREATE_NOTIFY_DATA", notifyReceiver); // Ingest Notify

        logger.info("onActivityCreated");
        dispatchEvent(getString(ResourceIds2.elteVioTitle));

        // The "extra menu" id given to this button is the case that onAction matches.
        getScreenController().clearButtons(); // クリア
        getScreenController().addRightImageButton("extra menu", DrawableIds.extraMenu, true); // the extra menu

        // The adapter needs a list object even when setupViews found none.
        if (clipListData == null) {
            clipListData = new ClipListData();
        }

        // Adapter関連のセットアップ
        RecyclerView recyclerView = binding.recyclerView;
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new ClipListAdapter4(requireContext(), clipListData, selectedUmids) {
            @Override
            protected void setItemChecked(String umId, boolean checked) {
                ClipFileData clip = ClipListManager.getClipByUmid(umId);
                if (clip == null) {
                    throw new IllegalArgumentException("clip file data not found");
                }
                if (checked) {
                    selectedUmids.add(clip.getUmid());
                } else {
                    selectedUmids.remove(clip.getUmid());
                }
                saveSelection();
            }

            @Override
            protected void onItemSelected(String clipName, String umId) {
                logger.info("onPreviewClicked");
                logger.debug("clipName:" + clipName + " umid:" + umId);
                // The clip lookup and proxy search run on the worker thread; every outcome is
                // posted back to mainHandler before any dialog or navigation.
                workerHandler.post(()->{handlePreview(umId, clipName);});
            }

            // Picks the clip to play by type. A main clip plays its matching proxy, a proxy clip
            // plays itself unless it is NLFT, and an app clip plays only if its metadata file
            // parses; any other type gets the unsupported message.
            private void handlePreview(String umId, String clipName) {
                ClipFileData clip = ClipListManager.getClipByUmid(umId);
                String proxyUmId = null;
                if (clip.getClipDataType() == ClipDataType.STORE_MAIN_CLIP) {
                    try {
                        // A proxy matches when it has a movie file path and its name with "S03"
                        // removed equals the main clip name; for example, a proxy "C0001S03"
                        // matches the main clip "C0001". The first match is used, and any
                        // exception during the search shows the proxy search error.
                        proxyUmId = (String) ClipListManager.getClipList()
                                .stream()
                                .filter(data -> data.getClipDataType() == ClipDataType.STORE_PROXY_CLIP) // proxy
                                .filter(data -> !StringUtils.isNullOrEmpty(data.getMovieFilePath())) // movieFilePath
                                .filter(data -> clipName != null && clipName.equals(data.getClipName().replace("S03", "")))
                                .map(ClipFileData::getUmid)
                                .findFirst()
                                .orElse(null);
                    } catch (Exception e) {
                        mainHandler.post(()-> {showProxySearchError();});
                        return;
                    }
                    logger.debug("proxyUmid:" + proxyUmId);

                    // No match, or a matching proxy that is NLFT, counts as proxy not found.
                    if (StringUtils.isNullOrEmpty(proxyUmId) || ClipListManager.getClipByUmid(proxyUmId).isNLFTClip()) {
                        mainHandler.post(()-> {showProxyNotFoundError();});
                        return;
                    }

                    ClipFileData proxyClip = ClipListManager.getClipByUmid(proxyUmId);
                    // The proxy goes in as the clip to play and the main clip as the information
                    // clip, along with the current tab, the slot and MOVE_PLAYER set to true.
                    HashMap params = new HashMap();
                    FragmentParam clipDataParam = new FragmentParam("camera browser clip data", proxyClip);
                    FragmentParam browserDataParam = new FragmentParam("camera browser information clip data", clip);
                    params.put(clipDataParam.getKey(), clipDataParam.getValue());
                    params.put(browserDataParam.getKey(), browserDataParam.getValue());
                    params.put("TAB", deviceTab.getCurrentDevice());
                    params.put("SLOT", deviceTab.getCurrentSlot());
                    params.put("MOVE_PLAYER", true);

                    mainHandler.post(()-> {openMainClipPlayer(proxyClip, params);});

                } else if (clip.getClipDataType() == ClipDataType.STORE_PROXY_CLIP) {
                    if (clip.isNLFTClip()) {
                        mainHandler.post(()-> {showNlftPreviewError();});
                        return;
                    }
                    HashMap params = new HashMap();
                    FragmentParam clipDataParam = new FragmentParam("camera browser clip data", clip);
                    FragmentParam browserDataParam = new FragmentParam("camera browser information clip data", clip);
                    params.put(clipDataParam.getKey(), clipDataParam.getValue());
                    params.put(browserDataParam.getKey(), browserDataParam.getValue());
                    params.put("TAB", deviceTab.getCurrentDevice());
                    params.put("SLOT", deviceTab.getCurrentSlot());
                    params.put("MOVE_PLAYER", true);

                    mainHandler.post(()-> {openProxyClipPlayer(params);});
                } else if (clip.getClipDataType() == ClipDataType.STORE_APP_CLIP) {
                    // A metadata file that XmlDataParser cannot parse marks the app clip as a
                    // broken MP4, and no player is opened.
                    File videoFile = new File(clip.getMetaFilePath());
                    if (XmlDataParser.parseFile(videoFile) == null) {
                        logger.debug("壊れた野良MP4のプレビュー再生不可");
                        mainHandler.post(()-> {showBrokenMp4Error();});
                        return;
                    }
                    HashMap params = new HashMap();
                    FragmentParam clipDataParam = new FragmentParam("camera browser clip data", clip);
                    FragmentParam browserDataParam = new FragmentParam("camera browser information clip data", clip);
                    params.put(clipDataParam.getKey(), clipDataParam.getValue());
                    params.put(browserDataParam.getKey(), browserDataParam.getValue());
                    params.put("TAB", deviceTab.getCurrentDevice());
                    params.put("SLOT", deviceTab.getCurrentSlot());
                    params.put("MOVE_PLAYER", true);

                    mainHandler.post(()-> {openAppClipPlayer(params);});
                } else {
                    mainHandler.post(()-> {showUnsupportedClipError();});
                }
            }

            private void openAppClipPlayer(HashMap params) {
                ((ElteVioActivity) requireActivity()).setFragment(new ElteVioPlayerFragment(), params, "ElteVioPlayerFragment");
            }

            private void showUnsupportedClipError() {
                showDialog(ResourceIds2.previewUnavailableError);
                errorMessageRes = ResourceIds2.previewUnavailableError;
            }

            private void showProxySearchError() {
                showDialog(ResourceIds2.proxySearchError);
                errorMessageRes = ResourceIds2.proxySearchError;
            }

            private void openMainClipPlayer(ClipFileData proxyClip, HashMap params) {
                if (proxyClip != null) {
                    ((ElteVioActivity) requireActivity()).setFragment(new ElteVioPlayerFragment(), params, "ElteVioPlayerFragment");
                } else {
                    showDialog(ResourceIds2.proxyNotFoundError);
                    errorMessageRes = ResourceIds2.proxyNotFoundError;
                }
            }

            private void showProxyNotFoundError() {
                showDialog(ResourceIds2.proxyNotFoundError);
                errorMessageRes = ResourceIds2.proxyNotFoundError;
            }

            private void showNlftPreviewError() {
                showDialog(ResourceIds2.nlftPreviewError);
            }

            private void openProxyClipPlayer(HashMap params) {
                ((ElteVioActivity) requireActivity()).setFragment(new ElteVioPlayerFragment(), params, "ElteVioPlayerFragment");
            }

            // The only preview error path here that also dismisses the progress dialog before
            // showing its message.
            private void showBrokenMp4Error() {
                dismissProgress();
                showDialog(ResourceIds2.previewUnavailableError);
                errorMessageRes = ResourceIds2.previewUnavailableError;
            }
        };
        recyclerView.setAdapter(adapter);

        // Makes the next onResume skip its status refresh, since the view has just been set up.
        skipStatusUpdate = true;

        setTabActive(AppMode.Mode.CAMERA_BROWSER, false);

        // for Mmlt setting
        if ((boolean) GlobalData.getData(Key.CCP_MMLT_LICENSE, false)) {
            setTabState(NavigationDrawerController.MenuId.MMLT, NavigationDrawerController.MenuState.NORMAL);
        } else {
            setTabState(NavigationDrawerController.MenuId.MMLT, NavigationDrawerController.MenuState.DISABLE);
        }

        // Relay mode becomes DISTRIBUTOR when StoragePaths reports distributor mode, and OFF
        // otherwise.
        NavigationDrawerController.RelayMode mode = StoragePaths.isDistributorMode() ? NavigationDrawerController.RelayMode.DISTRIBUTOR :
                NavigationDrawerController.RelayMode.OFF;
        setNavigationMode(mode);
        Context context = requireContext();
        Objects.requireNonNull(context);
        initLayout(context.getResources().getConfiguration().orientation);

        //接続中の転送が残っていないかチェック
        ingestType = (String) GlobalData.getData(Key.CCP_INGEST_TYPE, "");
        logger.debug("onCreate: progress :" + ingestType);
        if (ingestType.equals("INGEST_PROGRESS_FTP_SERVER_RECEIVE")) {
            logger.info(StringUtils.getStringResource(ResourceIds2.ingestFtpReceiveMessage));
            CreateNotifyData.setCameraBrowseDownLoading(true);
        } else if (ingestType.equals("INGEST_PROGRESS_ADD_CARD_READER")) {
            logger.info(StringUtils.getStringResource(ResourceIds2.ingestCardReaderMessage));
        } else {
            logger.info("nothing");
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDeviceSelected(String deviceName, String slotName) {
        showProgress("Camera Browser Progress Dialog");
        selectedUmids.clear();
        clearSelectionPref();
        updateActionBar();
        deviceTab.getAllSelectCheckBox().setChecked(false);
        binding.selectCheckBox.setChecked(false);
        deviceTab.getAllSelectCheckBox().setText(ResourceIds2.allSelectOffLabel);
        binding.selectCheckBox.setText(ResourceIds2.allSelectOffLabel);
        // When not connected, the progress dialog is dismissed and the stored tab and slot keep
        // their old values.
        if (!applyDeviceSlot(deviceName, slotName)) {
            dismissProgress();
            return;
        }
        this.deviceName = deviceName;
        this.slotName = slotName;
        deviceTab.selectDevice(deviceName, slotName);

        if (ClipListManager.getClipListSet() != null) {
            mainHandler.post(() -> refreshAdapter());
        }

        ClipListData data = ClipListManager.getClipListSet();
        // Select-all is enabled only for a non-empty list; note that this runs before the posted
        // refreshAdapter.
        boolean isClipListExists = data != null && data.getClipList() != null && !data.getClipList().isEmpty();
        deviceTab.getAllSelectCheckBox().setEnabled(isClipListExists);
        binding.selectCheckBox.setEnabled(isClipListExists);
    }

    /**
     * Can be called from any thread; the reset itself always runs on the main thread.
     */
    protected void refreshSelectionUi() {
        mainHandler.post(() -> resetSelectionUi());
    }

    @Override
    public void onItemCleared(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

    }

    @Override
    public boolean onItemMove(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returns true without reordering anything, so dragging changes no data.
        return true;
    }

    @Override
    public void notifyAddTransferJob(List jobInfoList) {
        // Only logs the job list and the size JobListUtility returns for it.
        logger.debug("###########notifyAddTransferJob#############" + jobInfoList);
        logger.info("############# jobInfoList size is " + JobListUtility.getAddTransferJobList(jobInfoList).size());
    }

    /**
     * Keeps only jobs whose first change record has status 200, which the code treats as transfer
     * complete, and which have a known notify data entry; their progress is set to 100 here, and
     * one main-thread post then marks the whole batch. An empty result posts nothing, and any
     * exception is logged.
     */
    @Override
    public void notifyBulkChangeTransferJob(List bulkChangeList) {
        try {
            List<FileTransferNotifyData> targetNotifyDataList = new ArrayList<>();
            List<String> targetClipNameList = new ArrayList<>();
            for (UCMData.JobStatusChange umdata : (List<UCMData.JobStatusChange>) bulkChangeList) {
                ArrayList changeJobClipName = JobListUtility.getChangeTransferJobList(umdata);
                if (changeJobClipName.isEmpty()) continue;
                JobInfoData.JobStatusChange info = (JobInfoData.JobStatusChange) changeJobClipName.get(0);
                // 200: 転送完了
                if (info.getStatus() != 200L) continue;
                final String clipName = info.getClipName();
                FileTransferNotifyData notifyData = ClipListManager.getTransferDataByName(clipName);
                if (notifyData == null) continue;
                notifyData.setProgress(100);

                targetNotifyDataList.add(notifyData);
                targetClipNameList.add(clipName);
            }

            if (!targetNotifyDataList.isEmpty()) {
                mainHandler.post(() -> markTransfersComplete(targetNotifyDataList, targetClipNameList));
                return;
            }
        } catch (Exception e) {
            logger.error("##############" + e.getMessage() + "#################");
        }

    }

    /**
     * Handles only status 200: progress is set to 100 and completion is posted. Any other status
     * is ignored, and an empty change list throws inside the try block and is only logged.
     */
    @Override
    public void notifyChangeTransferJob(UCMData.JobStatusChange result) {
        try {
            ArrayList changeJobClipName = JobListUtility.getChangeTransferJobList(result);

            logger.debug("###########notifyChangeTransferJob#############" + changeJobClipName);
            JobInfoData.JobStatusChange info = (JobInfoData.JobStatusChange) changeJobClipName.get(0);

            final String clipName = info.getClipName();
            FileTransferNotifyData notifyData = ClipListManager.getTransferDataByName(clipName);
            if (adapter == null || notifyData == null) {
                return;
            }
            logger.debug("notifyChangeTransferJob: {} status: {}", clipName, info.getStatus());
            if (info.getStatus() == 200L) {
                notifyData.setProgress(100);
                postCompletedNotify(notifyData, clipName);
                return;
            }

        } catch (Exception e) {
            logger.error("##############" + e.getMessage() + "#################");
        }
    }

    /**
     * The percentage is cut to an int before use, so 99.9 gives 99 and a progress refresh, while
     * 100.0 gives 100 and the completion path. Status is set to DOWNLOADING on every report,
     * before the completion check.
     */
    @Override
    public void notifyProgressTransferJob(UCMData.JobProgress data) {
        try {
            ArrayList changeProgressClipName = JobListUtility.getProgressTransferJobList(data);

            logger.debug("###########notifyProgressTransferJob#############" + changeProgressClipName);
            JobInfoData.JobProgress jobInfo = (JobInfoData.JobProgress) changeProgressClipName.get(0);
            logger.debug("###########jobInfo#############" + jobInfo);

            String jobId = jobInfo.getJobId();

            String clipName = JobListUtility.getClipNameByJobId(jobId);
            FileTransferNotifyData notifyData = ClipListManager.getTransferDataByName(clipName);
            if (adapter == null || notifyData == null) {
                return;
            }
            notifyData.setProgress((int) jobInfo.getPercentage());
            notifyData.setStatus(FileTransferTaskStatus.DOWNLOADING);
            logger.debug("notifyProgressTransferJob: {} percentage: {}", clipName, jobInfo.getPercentage());
            if ((int) jobInfo.getPercentage() == 100) {
                postCompletedNotify(notifyData, clipName);
                return;
            } else {
                mainHandler.post(() -> notifyProgressChanged(notifyData));
            }
        } catch (Exception e) {
            logger.error("##############" + e.getMessage() + "#################");
        }
    }

    @Override
    public void notifyRemoveTransferJob(UCMData.JobRemove data) {
        logger.debug("###########notifyRemoveTransferJob#############" + data);
        // Only logs the size of the list JobListUtility returns for the removed job id.
        logger.info("############# jobInfoList size is " + JobListUtility.getRemoveTransferJobList(data.getId()).size());
    }

    @Override
    public void notifyRemovedTransferJob(List removedList) {
        try {
            // A post is made for every removed job, even when no notify data was found;
            // markTransferRemoved then does nothing.
            for (UCMData.Job job : (List<UCMData.Job>) removedList) {
                final String clipName = job.getClipName();

                FileTransferNotifyData notifyData = ClipListManager.getTransferDataByName(clipName);
                //通知
                mainHandler.post(() -> markTransferRemoved(notifyData, clipName));
            }
        } catch (Exception e) {
            logger.error("##############" + e.getMessage() + "#################");
        }
    }

    @Override
    public void notifyTransferJob(List jobList, boolean isPtpIp) {
        logger.debug("###########notifyTransferJob#############" + jobList);
        logger.info("############# jobInfoList size is "
                + (isPtpIp ? JobListUtility.getTransferPtpIpJobList(jobList) : JobListUtility.getTransferJobList(jobList)).size());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        logger.debug("onConfigurationChanged " + newConfig.orientation);
        // Re-runs the whole layout setup, including measuring the buttons again, for the new
        // orientation.
        initLayout(newConfig.orientation);
    }

    @Override
    public void onFileUploadStatusChanged() {
        logger.debug("#### onFileUploadStatusChanged sync: " + isMainThread());
    }

    @Override
    public void onProgress(
            String addFileName,
            int progress,
            int finishCount) {
        super.onProgress(addFileName, progress, finishCount);
        logger.info("########## message is " + addFileName);
        logger.info("########## progress is " + progress);
        logger.info("########## max is " + finishCount);
    }

    /**
     * Sets the connect button image whatever value isConnect has.
     */
    @Override
    public void onUCMDisconnect(boolean isConnect) {
        this.getScreenController().setButtonImage("connect", DrawableIds.connect);
    }

    @Override
    public int getSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Returns no movement while the holder has no adapter position, for example during a
        // layout change.
        int position = viewHolder.getBindingAdapterPosition();
        logger.debug("position= " + position);

        if (position == RecyclerView.NO_POSITION) {
            return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
        }

        ClipFileData clip = ClipListManager.getClip(position);
        // As a side effect, every swipe check replaces clipListData with the manager's current
        // data.
        clipListData = ClipListManager.getClipListData();

        // NLFT clips still being received and clips that are uploading cannot be swiped; every
        // other row gets 16 as its swipe flags and no drag flags.
        if ((clip.isNLFTClip() && clip.isNLFTReceiveStatus()) || ClipListManager.getTransferDataByUmid(clip.getUmid()).getStatus() == FileTransferTaskStatus.UPLOADING) {
            return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
        } else {
            return ItemTouchHelper.Callback.makeMovementFlags(0, 16);
        }
    }

    @Override
    public void onAction(String actionId) {
        logger.debug(actionId + " pushed");
        switch (actionId) {
            case "extra menu":
                // The menu is built once on first use and kept. Later opens only refresh labels
                // and enabled states: select-all needs a non-empty clip list, and deselect,
                // download and stop need a non-empty selection.
                if (extraMenu == null) {
                    extraMenu = getLauncherView();
                    extraMenu.addItem("all_select", getString(ResourceIds2.menuAllSelect), true);
                    ClipListData data = ClipListManager.getClipListSet();
                    boolean isClipListExists = data != null && data.getClipList() != null && !data.getClipList().isEmpty();
                    extraMenu.setItemEnabled("all_select", isClipListExists);
                    extraMenu.addSeparator();
                    extraMenu.addItem("all_deselect", getString(ResourceIds2.menuAllDeselect), true);
                    extraMenu.setItemEnabled("all_deselect", !selectedUmids.isEmpty());
                    extraMenu.addSeparator();
                    extraMenu.addItem("download_selected", getString(ResourceIds2.menuDownloadSelected), true);
                    extraMenu.setItemEnabled("download_selected", !selectedUmids.isEmpty());
                    extraMenu.addSeparator();
                    extraMenu.addItem("stop_download_selected", getString(ResourceIds2.menuStopDownloadSelected), true);
                    extraMenu.setItemEnabled("stop_download_selected", !selectedUmids.isEmpty());
                    extraMenu.addSeparator();
                    extraMenu.addItem("cancel", getString(ResourceIds2.menuCancel), true);
                    extraMenu.setListener(new ContextMenuFragment.ItemClickListener() {
                        @Override
                        public void onItemSelected2(String menuId) {
                            switch (menuId) {
                                case "all_select":
                                    // Both boxes are set before selectAll, which sets them again,
                                    // so the menu path and the checkbox path end in the same
                                    // state.
                                    if (!deviceTab.getAllSelectCheckBox().isChecked()) {
                                        deviceTab.getAllSelectCheckBox().setChecked(true);
                                        binding.selectCheckBox.setChecked(true);
                                        deviceTab.getAllSelectCheckBox().setText(ResourceIds2.allSelectOnLabel);
                                        binding.selectCheckBox.setText(ResourceIds2.allSelectOnLabel);
                                    }
                                    selectAll();
                                    break;
                                case "all_deselect":
                                    if (deviceTab.getAllSelectCheckBox().isChecked()) {
                                        deviceTab.getAllSelectCheckBox().setChecked(false);
                                        binding.selectCheckBox.setChecked(false);
                                        deviceTab.getAllSelectCheckBox().setText(ResourceIds2.allSelectOffLabel);
                                        binding.selectCheckBox.setText(ResourceIds2.allSelectOffLabel);
                                    }
                                    deselectAll();
                                    break;
                                case "download_selected":
                                    downloadSelected();
                                    break;
                                case "stop_download_selected":
                                    stopSelectedTransfers();
                                    break;
                                case "cancel":
                                    logger.debug("cancel");
                                    break;
                            }
                        }
                    });
                } else {
                    extraMenu.setItemLabel("all_select", getString(ResourceIds2.menuAllSelect));
                    extraMenu.setItemLabel("all_deselect", getString(ResourceIds2.menuAllDeselect));
                    ClipListData data = ClipListManager.getClipListSet();
                    boolean isClipListExists = data != null && data.getClipList() != null && !data.getClipList().isEmpty();
                    extraMenu.setItemEnabled("all_select", isClipListExists);
                    extraMenu.setItemEnabled("all_deselect", !selectedUmids.isEmpty());
                    extraMenu.setItemLabel("download_selected", getString(ResourceIds2.menuDownloadSelected));
                    extraMenu.setItemEnabled("download_selected", !selectedUmids.isEmpty());
                    extraMenu.setItemLabel("stop_download_selected", getString(ResourceIds2.menuStopDownloadSelected));
                    extraMenu.setItemEnabled("stop_download_selected", !selectedUmids.isEmpty());
                    extraMenu.setItemLabel("cancel", getString(ResourceIds2.menuCancel));
                }
                extraMenu.toggleMenu();
                break;
            default:
                // Any action other than the extra menu opens the general menu list.
                showMenuList();
        }
    }

    @Override
    public void onDestroy() {
        logger.debug("###########onDestroy#############");
        super.onDestroy();
    }

    /**
     * applyDeviceSlot runs on the calling thread, while the adapter refresh and the progress
     * dismissal are posted to the main thread; a detached fragment ignores the update.
     */
    @Override
    public void onClipListUpdated() {
        logger.debug("onCompletedPartialChange is called {}", isAdded());
        if (!isAdded()) {
            return;
        }
        applyDeviceSlot(deviceName, slotName);
        mainHandler.post(() -> refreshAdapterAfterUpdate());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        logger.debug("############onDestroyViewEnter############");
        // Clearing the binding first makes notifyReceiver's isCallableReceiver return false and
        // makes updateActionBar return early before the rest of the teardown.
        binding = null;
        NotificationManager2 nc = NotificationManager2.getInstance();
        nc.unregisterAll(notifyReceiver);
        if (ucmManager != null) {
            ucmManager.setFileTransferListener(null);
        }
        // With the adapter null, main-thread posts still queued from transfer callbacks skip their
        // row updates.
        adapter = null;
        // quitSafely lets the worker finish tasks already due in its queue before the thread
        // stops, so a batch already queued can still run.
        handlerThread.quitSafely();
    }
}
