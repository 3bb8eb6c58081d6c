/*
 * Drives the clip list screen: it shows the clips known to ClipFileManager in a filterable,
 * selectable list or grid, and acts on the selected ones. Those actions are upload, stop, delete,
 * share, story-meta assignment and the move to job editing. The user's selection is kept in two
 * lists, all selected ids and the displayed subset, which are mirrored into GlobalData after each
 * change. Blocking work such as deletes, uploads, cancel waits and meta requests runs on
 * workerHandler. Every UI update goes back through mainHandler. Notifications from the file
 * dumper, FTP server and meta managers arrive through one receiver that is registered in
 * onViewCreated and removed in onDestroyView.
 */
package com.draratro.promobile.ccpmobile.fragment.cliplist;

import app.dialog.BaseDialogController;
import app.dialog.CheckBoxDialog;
import app.dialog.ConfirmDialog;
import app.dialog.NoOpControllerListener;
import app.dialog.SelectMetaNotifyDialogController;
import dialogs.SelectionDialog;

import app.camera.GlobalData;
import app.camera.ScreenId;

import app.binding.ListScreenBinding;

import app.base.BaseActivity;

import app.drawer.NavigationDrawerController;

import popup.PopupMenuView;

import app.swipe.SwipeButtonCallback;

import resources.AnimRes;
import app.resources2.ColorRes;
import app.resources2.DimenRes;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import host.FragmentHost;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.SpannableString;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draratro.promobile.ccpmobile.activity.ClipListActivity;
import com.draratro.promobile.ccpmobile.adapter.ClipListAdapter;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.CiMetaData;
import com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData;
import com.draratro.promobile.ccpmobile.common.data.classes.ClipListData;
import com.draratro.promobile.ccpmobile.common.data.classes.JobEditData;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.data.classes.NLFTClipData;
import com.draratro.promobile.ccpmobile.common.data.classes.NlftClipFileData;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.managers.ClipFileManager;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.managers.DefaultMetaManager;
import com.draratro.promobile.ccpmobile.common.managers.LoginManager;
import com.draratro.promobile.ccpmobile.common.managers.MetaListManagerImpl;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2;
import com.draratro.promobile.ccpmobile.common.models.HttpResponseData;
import com.draratro.promobile.ccpmobile.common.models.api.login.Group;
import com.draratro.promobile.ccpmobile.common.models.api.meta.PlanningMetaDataAssignment;
import com.draratro.promobile.ccpmobile.common.models.websocket.CreateNotifyData;
import com.draratro.promobile.ccpmobile.common.utilities.AppConfig;
import com.draratro.promobile.ccpmobile.common.utilities.AppConfig2;
import com.draratro.promobile.ccpmobile.common.utilities.AppMode;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.EssenceMarkFilter;
import com.draratro.promobile.ccpmobile.common.utilities.FileUtils;
import com.draratro.promobile.ccpmobile.common.utilities.KeyStoreCipher;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectConverter;
import com.draratro.promobile.ccpmobile.common.utilities.StoragePaths;
import com.draratro.promobile.ccpmobile.common.utilities.StoryMetaDataFilter;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.common.utilities.TransferState;
import com.draratro.promobile.ccpmobile.common.utilities.TransferType;
import com.draratro.promobile.ccpmobile.database.unify.AutoSettings;
import com.draratro.promobile.ccpmobile.database.unify.AutoSettingsDao;
import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.fragment.filerequestmeta.FileRequestMetaEditFragment;
import com.draratro.promobile.ccpmobile.fragment.meta.MetaModifyFragment;
import com.draratro.promobile.ccpmobile.task.AsyncHttpRequest;
import com.draratro.promobile.ccpmobile.task.TaskManager;
import com.draratro.promobile.ccpmobile.task.module.filereception.FileDumper;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferNotifyData;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferTaskPriority;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferTaskStatus;
import com.draratro.promobile.ccpmobile.task.module.runnable.DeleteClipCryptData;
import com.draratro.promobile.ccpmobile.task.module.task.IAllAbortCallback;
import com.draratro.promobile.ccpmobile.task.module.task.ITaskCallback;
import com.draratro.promobile.ccpmobile.task.module.task.IWebApiCallback;

import java.io.File;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * Several base-class hooks (onUploadStatusChanged, onUploadEnded, onSelectionStopped and others)
 * may be called off the main thread, so each override posts its UI work to mainHandler instead of
 * touching views directly.
 */
public class ClipListFragment2 extends AbstractClipListFragment
        implements SwipeButtonCallback.SwipeListener, FragmentHost {

    private static final Logger logger = LoggerFactory.getLogger(ClipListFragment2.class);

    private static final String TAG = "ClipListFragment";

    /**
     * These three constants are what AppPreferences stores as the view mode, what the adapter
     * receives through setViewMode, and what highlightViewMode compares against, so their values
     * must stay stable across releases.
     */
    private static final int VIEW_MODE_LIST = 0;
    private static final int VIEW_MODE_SMALL = 1;
    private static final int VIEW_MODE_LARGE = 2;

    private ListScreenBinding binding;

    /**
     * Holds a TransferState value; it stays null until restoreFilterSettings or applyFilters fills
     * it, and applyFilters turns null into TransferState.ALL.
     */
    private Serializable statusFilter;

    /**
     * Holds an EssenceMarkFilter value, with null treated as EssenceMarkFilter.ALL by applyFilters
     * and showFilterSheet.
     */
    private Serializable essenceFilter;

    /**
     * Either a StoryMetaDataFilter value (ALL or UNALLOCATED) or a plain story id string, which is
     * why the field is Serializable rather than an enum type.
     */
    private Serializable metaFilter;
    /**
     * TransferType values to show; an empty list shows no type and a list of all four types counts
     * as unfiltered in updateFilterIcon.
     */
    private List<Serializable> clipTypeFilter;

    /**
     * Restores scroll state once the list has been rebuilt (e.g., after rotation).
     */
    private static int savedScrollPosition = -1;
    /**
     * Pixel top of the first visible row, paired with savedScrollPosition; both are static so they
     * survive the fragment being recreated, and onResume resets them after reading.
     */
    private static int savedScrollOffset = 0;

    /**
     * Stores collapsed date headers so grouped clips can restore expansion state.
     */
    private static Set savedCollapsedDates = null;

    private BaseDialogController messageDialog;

    /**
     * Read in onViewCreated from the CCP or Ci GlobalData key depending on the service mode; in Ci
     * mode it is also written to the database by SaveToDatabaseTask.
     */
    private boolean autoUploadSetting;

    private boolean autoDeleteSetting;

    /**
     * Every selected job id, including clips currently hidden by a filter, so a selection survives
     * a filter change that hides and then shows a clip again.
     */
    private List<String> selectedJobIds;

    /**
     * The selected ids that are currently displayed; this same list object is passed to the
     * adapter constructor, and the code only mutates it in place (clear, add, remove) and never
     * reassigns it.
     */
    private List<String> selectedShownJobIds;

    /**
     * Clips that are not transferred yet, filled by splitTransferredClips and given the assignment
     * locally once the server accepts the metadata.
     */
    private List<ClipFileData> nonTransferClips;

    /**
     * Transferred clips whose assets need a second server request; the 404 path of
     * onMetaAssetsRegistered trims it to the clips the server still knows.
     */
    private List<ClipFileData> transferredClips;

    /**
     * Parsed from GlobalData when the user confirms the group dialog; the meta callbacks
     * dereference it, so it must be set before splitTransferredClips runs.
     */
    private PlanningMetaDataAssignment metaAssignment;

    /**
     * Read once in onViewCreated and reused for both meta requests.
     */
    private String accessToken;

    /**
     * Snapshot of the clip list; it is reloaded from ClipFileManager in several places
     * (applyUploadStatus, deleteClipList, getSwipeFlags) and read by findClipById and
     * onClipUpdated.
     */
    private ClipListData clipListData;

    private ClipListAdapter clipAdapter;

    /**
     * Counts down once every canceling upload has left the CANCELING state.
     */
    private CountDownLatch uploadCancelLatch;

    private BaseDialogController optionsDialog;

    private BaseDialogController unregisteredClipDialog;

    private BaseDialogController dataMissingDialog;

    private BaseDialogController unavailableClipDialog;

    /**
     * While true, applyUploadStatus does not reload the list; delete and meta selection set it,
     * and onDataReloaded or reloadClips clear it.
     */
    private boolean syncInProgress = false;

    /**
     * Also blocks the reload in applyUploadStatus and is passed to the adapter's updateClip so row
     * updates know an upload or stop is being started.
     */
    private boolean isProcessing = false;

    private BaseDialogController errorDialog;

    private String errorDialogMessage;

    private View notificationBarItem;

    private boolean ucmDisconnected = false;

    /**
     * Set at the end of onViewCreated so the first onResume after view creation skips
     * onFileUploadStatusChanged; onResume clears it every time.
     */
    private boolean skipStatusUpdate = false;

    /**
     * Once startJobEditUpload sets it, onSelectionStopped only resumes the transfer queue and
     * applyUploadStatus counts down uploadCancelLatch; no code shown here resets it.
     */
    private boolean uploadCancelPending = false;

    /**
     * Job ids still in CANCELING that prepareUpload is waiting for; applyUploadStatus drops each
     * one as it leaves that state.
     */
    private List<String> cancelingJobIds = new ArrayList<>();

    /**
     * Handles the response to the asset assignment request posted from onMetadataRegistered; the
     * handler unregisters it on every outcome.
     */
    private final ITaskCallback metaAssetsCallback = (IWebApiCallback) this::onMetaAssetsRegistered;

    /**
     * Second step of story-meta assignment. It runs when the server answers the asset request for
     * transferred clips, applies the assignment locally on success or partial success, and hands
     * the dialogs and progress changes to the main thread.
     */
    private void onMetaAssetsRegistered(HttpResponseData data, Object obj) {
        logger.debug("registerMetaAssetsCallback");
        try {
            if (data == null) {
                // A null response means no HTTP answer at all, which is reported as a network
                // error.
                mainHandler.post(this::showMetaAssetsConnectionError);
            } else if (HttpURLConnection.HTTP_OK == data.getCode()) {
                logger.debug("registerMetaAssets success");
                // The local assignment runs here on the callback's thread; only the progress
                // dismissal is posted to the main thread.
                assignMetaToClips();
                mainHandler.post(this::dismissProgress);
            } else if (HttpURLConnection.HTTP_FORBIDDEN == data.getCode()) {
                mainHandler.post(() -> showForbiddenMetaAssetsError(data));
            } else if (404 == data.getCode()) {
                // On 404 the server names the clip uuids it does not know. Those clips are dropped
                // from transferredClips so the rest still get the assignment, and then the
                // unregistered-clip error is shown.
                List notFoundItems = MetaModifyFragment.parseNotFoundUuids(data);
                if (notFoundItems != null && !notFoundItems.isEmpty()) {
                    // For example, with transferred clips A, B and C and a response naming B's
                    // movie uuid, only A and C get the assignment in assignMetaToClips.
                    transferredClips.removeIf(clip -> notFoundItems.contains(clip.getMovieFileUuid()));
                }
                assignMetaToClips();
                mainHandler.post(this::dismissProgress);
                mainHandler.post(this::showUnregisteredClipError);
            } else {
                mainHandler.post(() -> showMetaAssetsError(data));
            }
        } finally {
            // The finally block runs for every response code and for exceptions, so the callback
            // is always released and the list is refiltered to show the new assignment state.
            TaskManager.getInstance().unregisterTaskCallBack(metaAssetsCallback);
            mainHandler.post(this::applyFiltersOnCallback);
        }
    }

    /**
     * Shows the dialog explaining that uploading is not available offline.
     */
    private void onMetaEditDisabledClick(View v) {
        getDialogBuilder().createRequireLoginDialog()
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onPositiveClick(BaseDialogController dialog) {
                        dialog.dismissDialog();
                    }
                })
                .showDialog();
    }

    private BaseDialogController detailDialog;

    private SelectMetaNotifyDialogController groupDialog;

    /**
     * Returns false as soon as any displayed selected job is WAITING, PENDING or UPLOADING; jobs
     * with no transfer status are skipped, and an empty selection returns true. ActionMenu uses it
     * to enable the delete item.
     */
    private boolean noClipsUploading() {
        for (String jobId : selectedShownJobIds) {
            FileTransferTaskStatus status = ClipFileManager.getTransferStatus(jobId);
            if (null != status) {
                switch (status) {
                    case WAITING:
                    case PENDING:
                    case UPLOADING:
                        return false;
                    default:
                        continue;
                }
            }
        }

        return true;
    }

    /**
     * First step of story-meta assignment. It answers the assign-to-me request sent by
     * splitTransferredClips and either moves on to the asset request for transferred clips or
     * finishes by applying the assignment locally.
     */
    private void onMetadataRegistered(HttpResponseData data, Object obj) {
        logger.debug("registerMetadataCallback");
        try {
            if (data == null) {
                mainHandler.post(this::showConnectionError);
            } else if (HttpURLConnection.HTTP_OK == data.getCode()) {
                logger.debug("putMetadataAssignToMe success");
                // Transferred clips need the server-side asset request as well, so completion,
                // progress dismissal and refresh are left to metaAssetsCallback.
                if (transferredClips != null && !transferredClips.isEmpty()) {
                    postAssignRequest(metaAssignment, transferredClips, accessToken, metaAssetsCallback);
                } else {
                    // Without transferred clips no second request is made, and the assignment is
                    // written straight to the local clip data before the list refresh.
                    if (nonTransferClips != null && !nonTransferClips.isEmpty()) {
                        MetaModifyFragment.applyAssignment(
                                nonTransferClips,
                                metaAssignment.getFile().getContent().getAssignId(),
                                metaAssignment.getAssignedGroup(),
                                metaAssignment.getFile().getContent().getMergedProperty().getTitle().getTitle(),
                                metaAssignment.getAssignedGroupName()
                        );
                    }
                    mainHandler.post(this::refreshAfterMetaAssign);
                }
            } else if (HttpURLConnection.HTTP_FORBIDDEN == data.getCode()) {
                mainHandler.post(() -> showForbiddenMetaError(data));
            } else {
                mainHandler.post(() -> showRegisterError(data));
            }
        } finally {
            // Unlike the asset callback, this one does not refilter here; on the success path
            // refreshAfterMetaAssign or the asset callback does it.
            TaskManager.getInstance().unregisterTaskCallBack(metadataCallback);
        }
    }

    /**
     * Keeps the dialog in unregisteredClipDialog so applyStoredFilters can reset its text while it
     * is still shown.
     */
    private void showUnregisteredClipError() {
        logger.info("unregisteredClipError");
        (unregisteredClipDialog = getDialogBuilder().createConfirmDialog()
                .setIdMessage(ResourceIds2.unregistered_clip_error)
                .setPositiveButtonRes(ResourceIds2.ok)
                .setPositiveVisibility(0)
                .setNegativeVisibility(4)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onPositiveClick(BaseDialogController dialog) {
                        dialog.dismissDialog();
                    }
                }))
                .showDialog();
    }

    /**
     * Decides whether story-meta assignment is offered. Ci mode allows one selected clip at most,
     * an ITCC connection blocks it, and any selected job that is queued, uploading, suspended or
     * canceling blocks it too; an empty selection passes.
     */
    private boolean isUploadAllowed() {
        if (CloudServiceManager.isCiMode() && selectedShownJobIds.size() > 1) {
            return false;
        }
        if (CloudServiceManager.isItccConnected()) {
            return false;
        }

        for (String jobId : selectedShownJobIds) {
            FileTransferTaskStatus status = ClipFileManager.getTransferStatus(jobId);
            if (null != status) {
                switch (status) {
                    case WAITING:
                    case PENDING:
                    case UPLOADING:
                    case SUSPENDED:
                    case CANCELING:
                        return false;
                    default:
                        continue;
                }
            }
        }

        return true;
    }

    /**
     * Dismisses the progress first so the error dialog is not left behind a spinner.
     */
    private void showConnectionError() {
        dismissProgress();
        showError(ResourceIds2.meta_register_error, ResourceIds2.network_error);
    }

    /**
     * Permission errors go through handleHttpErrorAlways, so they are always reported, unlike the
     * silent path used for other codes.
     */
    private void showForbiddenMetaError(HttpResponseData data) {
        dismissProgress();
        handleHttpErrorAlways(data.getCode(), data.getErrorCode(), ResourceIds2.no_permission);
    }

    // 選択中のクリップ数に応じてアクションバーを表示・非表示にする
    private void updateActionBar() {
        // Posted calls can land after onDestroyView has nulled the adapter or before the fragment
        // is attached, so both are checked before any view is touched.
        if (!isAdded() || clipAdapter == null) return;

        logger.debug("updateActionbar is called");

        try {
            // The bar slides down only when the selection becomes empty while it is shown, and
            // slides up only when it is hidden and something is selected; this keeps the animation
            // from replaying on every selection change.
            if (selectedShownJobIds.isEmpty() && selectionBar.isShown()) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), AnimRes.slide_down);
                selectionBar.startAnimation(animation);
                selectionBar.setVisibility(View.GONE);
            } else if (selectedShownJobIds.size() > 0 && !selectionBar.isShown()) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), AnimRes.slide_up);
                selectionBar.startAnimation(animation);
                selectionBar.setVisibility(View.VISIBLE);
                updateActionButtons();
            }

            // While the bar stays visible, the button states are still recomputed on each change
            // because the selected clips' transfer states may differ.
            if (!selectedShownJobIds.isEmpty() && selectedShownJobIds.size() > 0
                    && selectionBar.isShown()) {
                updateActionButtons();
            }

            // The resource string is a MessageFormat pattern whose argument 0 is the count of
            // displayed selected clips, for example 3 gives the text for three selected clips.
            String selectCount = MessageFormat.format(
                    this.getString(ResourceIds2.selected_count), selectedShownJobIds.size()
            );
            binding.hintText.setText(selectCount);
        } catch (Exception e) {
            logger.warn("[{}] updateActionbar Exception: {}", TAG, e.getMessage());
        }
    }

    /**
     * Enables the selection bar buttons from the current mode and selection, and dims the label of
     * each disabled one to 0.4 alpha with a grey icon tint.
     */
    private void updateActionButtons() {
        boolean isOffline = CloudServiceManager.isOfflineMode();
        boolean canStop = !isOffline;
        boolean canUpload = !isOffline;
        // When hasNoOfflineSelected is false, both upload and stop are disabled even in online
        // mode.
        if (!hasNoOfflineSelected()) {
            canUpload = false;
            canStop = false;
        }

        binding.stopUploadButton.setEnabled(canStop);

        binding.menuButton.setEnabled(hasNoOfflineSelected());

        binding.uploadButton.setEnabled(canUpload);

        binding.shareText.setAlpha(hasNoOfflineSelected() ? 1.0f : 0.4f);

        binding.uploadText.setAlpha(canUpload ? 1.0f : 0.4f);
        binding.stopUploadText.setAlpha(canStop ? 1.0f : 0.4f);
        binding.menuText.setAlpha(hasNoOfflineSelected() ? 1.0f : 0.4f);
        binding.uploadIcon.setImageTintList(canUpload ?
                ContextCompat.getColorStateList(requireContext(), ColorRes.action_icon_tint) :
                ColorStateList.valueOf(ContextCompat.getColor(requireContext(), ColorRes.disabled_icon)));
        binding.stopUploadIcon.setImageTintList(canStop ?
                ContextCompat.getColorStateList(requireContext(), ColorRes.action_icon_tint) :
                ColorStateList.valueOf(ContextCompat.getColor(requireContext(), ColorRes.disabled_icon)));
        binding.menuIcon.setImageTintList(hasNoOfflineSelected() ?
                ContextCompat.getColorStateList(requireContext(), ColorRes.action_icon_tint) :
                ColorStateList.valueOf(ContextCompat.getColor(requireContext(), ColorRes.disabled_icon)));
        // In Ci mode upload additionally requires that no selected clip still has unedited
        // required Ci metadata.
        if (CloudServiceManager.isCiMode()) {
            binding.uploadButton.setEnabled(allSelectedMetaEdited() && canUpload);
            binding.uploadText.setAlpha((allSelectedMetaEdited() && canUpload) ? 1.0f : 0.4f);
        }
    }

    // メタ 登録
    public void refreshAfterMetaAssign() {
        // Runs on the main thread after a metadata assignment that needed no asset request.
        applyFilters();
        dismissProgress();
    }

    /**
     * Splits the chosen clips into transferred and not-yet-transferred lists on the worker thread,
     * then starts the first meta request; the two callbacks later read both lists.
     */
    private void splitTransferredClips(List<ClipFileData> clips) {
        MetaModifyFragment.SplitResult result = MetaModifyFragment.splitClips(clips);
        logger.debug("NonTransferClipList: " + result.nonTransferClips());
        logger.debug("TransferredClipList: " + result.transferredClips());
        nonTransferClips = result.nonTransferClips();
        transferredClips = result.transferredClips();
        // metaAssignment and accessToken must already be set here, because the request and its
        // callback use them.
        putAssignToMe(metaAssignment, accessToken, metadataCallback);
    }

    /**
     * Switches the filter icon depending on whether any filter narrows the list.
     */
    private void updateFilterIcon() {
        // The icon shows as active when the type filter is null, empty or has fewer than four
        // types, or when any of the other three filters differs from ALL. For example, all four
        // types with every filter at ALL gives the plain icon, while three types gives the active
        // one.
        boolean filtered = clipTypeFilter == null || clipTypeFilter.isEmpty() || clipTypeFilter.size() < 4;
        if (statusFilter != null && statusFilter != TransferState.ALL) {
            filtered = true;
        }
        if (essenceFilter != null && essenceFilter != EssenceMarkFilter.ALL) {
            filtered = true;
        }
        if (metaFilter != null && metaFilter != StoryMetaDataFilter.ALL) {
            filtered = true;
        }
        if (filtered) {
            binding.filterButton.setImageResource(DrawableIds.ic_filter_active);
            return;
        }
        binding.filterButton.setImageResource(DrawableIds.ic_filter);
    }

    /**
     * Clears all selected clips and refreshes UI state.
     */
    private void deselectAll() {
        binding.selectAllCheckBox.setChecked(false);
        binding.selectAllCheckBox.setText(ResourceIds2.select_all);
        // Only the displayed selections are removed from selectedJobIds, so clips selected earlier
        // but now hidden by a filter stay selected.
        selectedJobIds.removeAll(selectedShownJobIds);
        selectedShownJobIds.clear();
        clipAdapter.refreshAllData();

        saveSelection();
        updateActionBar();
        refreshSelectAll();
    }

    /**
     * Selects every displayed clip and refreshes UI state.
     */
    private void selectAll() {
        binding.selectAllCheckBox.setChecked(true);
        binding.selectAllCheckBox.setText(ResourceIds2.deselect_all);
        selectedShownJobIds.clear();
        // The displayed selection is rebuilt from every job id the adapter currently shows.
        selectedShownJobIds.addAll(clipAdapter.getAllJobIds());
        ArrayList<String> merged = new ArrayList<>(selectedJobIds);
        merged.addAll(selectedShownJobIds);
        // The merge is deduplicated. For example, selectedJobIds [a, b] with displayed ids [b, c]
        // gives [a, b, c]. selectedJobIds is replaced by a new list here, which is possible
        // because the adapter only holds the shown list.
        selectedJobIds = merged.stream().distinct().collect(Collectors.toList());
        clipAdapter.refreshAllData();

        saveSelection();
        updateActionBar();
        refreshSelectAll();
    }

    /**
     * A 400 response whose error code equals this one, ignoring case, gets the invalid-metadata
     * message through the always-shown path; every other failure uses the generic register error.
     */
    private void showRegisterError(HttpResponseData data) {
        dismissProgress();
        if (HttpURLConnection.HTTP_BAD_REQUEST == data.getCode() &&
                "WA17-0039".equalsIgnoreCase(data.getErrorCode())) {
            handleHttpErrorAlways(data.getCode(), data.getErrorCode(), ResourceIds2.meta_register_invalid);
            return;
        }

        handleHttpErrorSilent(data.getCode(), data.getErrorCode(), ResourceIds2.meta_register_error);
    }

    // ヘッダーの「すべて選択」部分の表示を更新
    private void refreshSelectAll() {
        // Posting defers the checkbox update until the main thread has finished its current work,
        // and it lets callers on other threads use this method.
        mainHandler.post(this::updateSelectAllState);
    }

    /**
     * Does nothing when nothing displayed is selected, otherwise passes the shown selection to the
     * file-request meta editor.
     */
    private void editSelectedClipsMeta() {
        if (selectedShownJobIds.isEmpty()) {
            return;
        }
        openMetaEditFragment(selectedShownJobIds);
    }

    /**
     * Opens the action menu of the selection bar.
     */
    private void onMenuButtonClicked(View v) {
        // The menu object is created on first use and reused; ActionMenu.show rebuilds its items
        // each time.
        if (actionMenu == null) {
            actionMenu = new ActionMenu();
        }
        actionMenu.show(v);
    }

    private void onFilterButtonClicked(View v) {
        showFilterSheet();
    }

    /**
     * Stacks the list vertically, shows the footer and lets the status container take its full
     * size; the selection checkbox is refreshed afterwards.
     */
    private void applyPortraitLayout() {
        binding.listContainer.setOrientation(LinearLayout.VERTICAL);
        binding.footerContainer.setVisibility(View.VISIBLE);

        // contentLayout is the page root, whose parent is the activity's FrameLayout container.
        ViewGroup.LayoutParams contentParams = binding.contentLayout.getLayoutParams();
        contentParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        contentParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        binding.contentLayout.setLayoutParams(contentParams);

        LinearLayout.LayoutParams statusParams =
                (LinearLayout.LayoutParams) binding.statusContainer.getLayoutParams();
        statusParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        statusParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        // Weight 0 makes the status container use its own MATCH_PARENT size instead of sharing
        // leftover space.
        statusParams.weight = 0;
        binding.statusContainer.setLayoutParams(statusParams);

        updateSelectionIfReady();
    }

    /**
     * Called through onUploadListChanged; the null check covers calls that arrive after
     * onDestroyView.
     */
    private void refreshAdapter() {
        if (clipAdapter != null) {
            clipAdapter.refreshAllData();
        }
    }

    /**
     * Re-reads the story filter and refreshes the texts of dialogs that are still shown.
     */
    private void applyStoredFilters() {
        // Runs after a configuration change. It validates the stored story filter again, refreshes
        // the list, and re-sets the texts of any dialog still showing so they use the resources
        // for the new configuration.
        if (binding != null) {
            Serializable storedFilter = AppPreferences.getStoryMetaDataFilter();
            if (null != storedFilter) {
                String metaId = storedFilter.toString();
                Serializable filter = metaId;
                List<String> metaList = new ArrayList<>();
                metaList.add(StoryMetaDataFilter.ALL.toString());
                metaList.add(StoryMetaDataFilter.UNALLOCATED.toString());
                // ALL and UNALLOCATED map to their enum values. Any other id is kept as a string
                // only if it is among the user's stories; otherwise the filter falls back to ALL,
                // so a story that disappeared does not leave the list empty.
                if (!metaList.contains(metaId)) {
                    boolean found = false;
                    for (Object item : MetaListManagerImpl.getInstance().getMyStoriesMetaInfo().items) {
                        if (((PlanningMetaDataAssignment) item).getId().equals(metaId)) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        filter = StoryMetaDataFilter.valueOf(StoryMetaDataFilter.ALL.toString());
                    }
                } else {
                    filter = StoryMetaDataFilter.valueOf(metaId);
                }
                metaFilter = filter;
            }

            clipAdapter.refreshAllData();

            // Each dialog is re-texted only while it is showing; dialogs that are closed or were
            // never created are skipped.
            if ((sortDialog != null) && sortDialog.isShowing()) {
                Map map = new LinkedHashMap<>();
                map.put(0, StringUtils.getStringResource(ResourceIds2.selection_option_primary));
                map.put(1, StringUtils.getStringResource(ResourceIds2.selection_option_secondary));
                ((SelectionDialog) this.sortDialog).setItems(getString(ResourceIds2.selection_dialog_title), map);
            }
            if ((messageDialog != null) && messageDialog.isShowing()) {
                ((SelectionDialog) messageDialog).refreshTexts();
            }
            if ((deleteDialog != null) && deleteDialog.isShowing()) {
                ((ConfirmDialog) deleteDialog).setIdMessage(ResourceIds2.delete_clip_confirm);
                ((ConfirmDialog) deleteDialog).setPositiveButtonRes(ResourceIds2.delete);
                ((ConfirmDialog) deleteDialog).setNegativeButtonRes(ResourceIds2.cancel);
            }
            if ((errorDialog != null) && errorDialog.isShowing()) {
                ((ConfirmDialog) errorDialog).setMessage(errorDialogMessage);
                ((ConfirmDialog) errorDialog).setPositiveButtonRes(ResourceIds2.ok);
            }
            if ((optionsDialog != null) && optionsDialog.isShowing()) {
                Map map = new LinkedHashMap<>();
                map.put(0, StringUtils.getStringResource(ResourceIds2.option_item_primary));
                map.put(1, StringUtils.getStringResource(ResourceIds2.option_item_secondary));
                map.put(2, StringUtils.getStringResource(ResourceIds2.option_item_tertiary));
                ((SelectionDialog) this.optionsDialog).setItems(StringUtils.getStringResource(ResourceIds2.option_dialog_title), map);
            }
            if ((unavailableClipDialog != null) && unavailableClipDialog.isShowing()) {
                ((ConfirmDialog) unavailableClipDialog).setIdMessage(ResourceIds2.unavailable_clip);
                ((ConfirmDialog) unavailableClipDialog).setPositiveButtonRes(ResourceIds2.ok);
            }
            if ((unregisteredClipDialog != null) && unregisteredClipDialog.isShowing()) {
                ((ConfirmDialog) unregisteredClipDialog).setIdMessage(ResourceIds2.unregistered_clip_error);
                ((ConfirmDialog) unregisteredClipDialog).setPositiveButtonRes(ResourceIds2.ok);
            }
        }
    }

    /**
     * Clears the processing flag and progress before the row update, so the row is redrawn with
     * processing off.
     */
    private void onUploadCompleted(String jobId) {
        isProcessing = false;
        dismissProgress();

        // The binding check stops a post that arrives after onDestroyView from touching the
        // adapter.
        if (binding == null) {
            return;
        }
        clipAdapter.notifyClipChanged(jobId);
    }

    /**
     * Both selections are stored as comma-joined strings, for example [a1, b2] becomes "a1,b2".
     * Job ids therefore must not contain commas to round-trip through restoreSelection.
     */
    private void saveSelection() {
        String jobIdStr = String.join(",", selectedJobIds);
        GlobalData.putData(Key.CCP_CLIP_LIST_SELECTED, jobIdStr);
        String showJobIdStr = String.join(",", selectedShownJobIds);
        GlobalData.putData(Key.CCP_CLIP_LIST_SELECTED_SHOW, showJobIdStr);
    }

    /**
     * An empty or missing stored string leaves the current list as it is rather than clearing it,
     * so an empty saved selection does not wipe a live one.
     */
    private void restoreSelection() {
        String jobIdStr = (String) GlobalData.getData(Key.CCP_CLIP_LIST_SELECTED, null);
        if (!StringUtils.isNullOrEmpty(jobIdStr)) {
            String[] jobIds = jobIdStr.split(",");
            selectedJobIds.clear();
            selectedJobIds.addAll(Arrays.asList(jobIds));
        }
        String showJobIdStr = (String) GlobalData.getData(Key.CCP_CLIP_LIST_SELECTED_SHOW, null);
        if (!StringUtils.isNullOrEmpty(showJobIdStr)) {
            String[] jobIds = showJobIdStr.split(",");
            selectedShownJobIds.clear();
            selectedShownJobIds.addAll(Arrays.asList(jobIds));
        }
    }

    /**
     * Same steps as onUploadCompleted, but triggered when an upload starts.
     */
    private void onUploadClicked(String jobId) {
        isProcessing = false;
        dismissProgress();

        logger.debug("### onUploadClicked notifyItemChanged ###");
        if (binding == null) {
            return;
        }
        clipAdapter.notifyClipChanged(jobId);
    }

    /**
     * Stores the first visible adapter position and the pixel top of its view, for example
     * position 12 with top -40, which onResume later passes to scrollToPositionWithOffset. If the
     * view for that position is missing, the offset is 0.
     */
    private void saveScrollPosition() {
        if (binding != null) {
            RecyclerView.LayoutManager layoutManager = binding.itemList.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                savedScrollPosition = linearLayoutManager.findFirstVisibleItemPosition();
                View firstVisibleView = linearLayoutManager.findViewByPosition(savedScrollPosition);
                savedScrollOffset = (firstVisibleView != null) ? firstVisibleView.getTop() : 0;

                logger.debug("Saved scroll position: {}, offset: {}", savedScrollPosition, savedScrollOffset);
            } else if (layoutManager instanceof GridLayoutManager) {
                LinearLayoutManager linearLayoutManager = (GridLayoutManager) layoutManager;
                savedScrollPosition = linearLayoutManager.findFirstVisibleItemPosition();
                View firstVisibleView = linearLayoutManager.findViewByPosition(savedScrollPosition);
                savedScrollOffset = (firstVisibleView != null) ? firstVisibleView.getTop() : 0;

                logger.debug("Saved scroll position: {}, offset: {}", savedScrollPosition, savedScrollOffset);
            }

            // 折りたたみ状態も保存
            if (clipAdapter != null) {
                // The adapter's expanded keys are kept in a static field so the next onViewCreated
                // can give the same group state to a new adapter.
                savedCollapsedDates = clipAdapter.getExpandedKeys();
                logger.debug("Saved collapsed dates: {}", savedCollapsedDates);
            }
        }
    }

    /**
     * Clears the selection and releases the next upload of the file transfer service.
     */
    private void releaseUploadSlot() {
        // Clears the displayed selection and refreshes the UI before resuming, so clips that were
        // just stopped are no longer selected when the next upload is dispatched.
        selectedJobIds.removeAll(selectedShownJobIds);
        selectedShownJobIds.clear();
        this.dismissProgress();
        if (clipAdapter != null) {
            clipAdapter.refreshAllData();
        }

        saveSelection();
        updateActionBar();
        refreshSelectAll();
        logger.debug("Release Next Upload");
        // Lets the file transfer service continue with its next queued upload.
        TaskManager.getInstance().getFileTransferManagerService().resumeDispatching();
    }

    /**
     * Clears the selection and releases the next upload of the Ci transfer service.
     */
    private void releaseCiUploadSlot() {
        selectedJobIds.removeAll(selectedShownJobIds);
        selectedShownJobIds.clear();
        this.dismissProgress();
        if (clipAdapter != null) {
            clipAdapter.refreshAllData();
        }

        saveSelection();
        updateActionBar();
        refreshSelectAll();
        logger.debug("Release Next Upload");
        // Same steps as releaseUploadSlot, but it resumes the Ci transfer service instead.
        TaskManager.getInstance().getCiTransferManagerService().resume();
    }

    private void refreshActionBarAfterSync() {
        updateActionBar();
    }

    /**
     * Runs after a delete completes in CCP, ITCC or planning-meta mode; the refilter rebuilds the
     * shown list without the removed clips.
     */
    private void clearSelectionAfterDelete() {
        selectedJobIds.removeAll(selectedShownJobIds);
        selectedShownJobIds.clear();
        applyFilters();
        dismissProgress();
    }

    /**
     * Ci-mode counterpart of clearSelectionAfterDelete, with identical steps.
     */
    private void clearSelectionAfterRelease() {
        selectedJobIds.removeAll(selectedShownJobIds);
        selectedShownJobIds.clear();
        applyFilters();
        dismissProgress();
    }

    private void refreshActionBarAfterAbort() {
        updateActionBar();
    }

    /**
     * syncInProgress stays true until reloadClips runs 500 ms after the group dialog closes, so
     * upload-status changes do not reload the list while the dialog is open or the assignment is
     * being set up.
     */
    private void openMetaSelection() {
        syncInProgress = true;
        // Removes any meta choice from a previous dialog so an old value is not parsed if the user
        // confirms without choosing.
        GlobalData.removeData(Key.CCP_META_SELECTING_META_DATA_DIALOG);
        uploadMetaSelection();
    }

    /**
     * In Ci mode the menu item opens the per-clip meta editor; in planning-meta mode it opens the
     * group and story dialog; in any other mode it does nothing.
     */
    private void onStoryMetaMenuClicked() {
        if (CloudServiceManager.isCiMode()) {
            editSelectedClipsMeta();
            return;
        }
        if (CloudServiceManager.isPlanningMetaMode()) {
            selectedShownJobIds.forEach(item -> logger.debug(item));
            openMetaSelection();
        }
    }

    /**
     * Sets the margins of one icon-and-label container in the selection bar and returns how far
     * its label sticks out past its icon on each side, which the next call passes in as param. The
     * label is measured unconstrained, and the top margin centers label and icon vertically in the
     * bar height.
     */
    private int layoutIconLabel(ImageView icon, TextView text, LinearLayout container, int param) {
        int itemW = (int) getResources().getDimension(DimenRes.action_item_width);
        text.measure(0, 0);
        ViewGroup.MarginLayoutParams p = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // For example, a bar 56 px high with a 20 px label over a 24 px icon gives a top margin of
        // (56 - 44) / 2 = 6.
        int top = ((int) getResources().getDimension(DimenRes.action_bar_height) -
                (text.getMeasuredHeight() + icon.getDrawable().getIntrinsicHeight())) / 2;
        int lBase;
        int rExtra;
        // A label wider than its icon adds half the difference as overhang. With item width 100,
        // label 60 and icon 24 the overhang is 18; when param is 0 the right margin is 100 - 18 -
        // 0 = 82, and the method returns 18.
        if (text.getMeasuredWidth() > icon.getDrawable().getIntrinsicWidth()) {
            lBase = itemW - (text.getMeasuredWidth() - icon.getDrawable().getIntrinsicWidth()) / 2 - param;
            rExtra = (text.getMeasuredWidth() - icon.getDrawable().getIntrinsicWidth()) / 2;
        } else {
            lBase = itemW - param;
            rExtra = 0;
        }
        // The computed value goes into the right margin; the left and bottom margins are 0.
        p.setMargins(0, top, lBase, 0);
        container.setLayoutParams(p);
        return rExtra;
    }

    /**
     * Reacts to the state of the default planning meta. On success it dispatches the group name to
     * the header; on error it logs the failure once.
     */
    private void checkDefaultMeta() {
        if (!isAdded() || binding == null || clipAdapter == null || isBusy()
                || CloudServiceManager.isCiMode() || CloudServiceManager.isOfflineMode()) {
            return;
        }

        DefaultMetaManager.DefaultMetaInfo state = DefaultMetaManager.getInstance().getDefaultMetaInfo();
        DefaultMetaManager.DefaultMetaInfo.GetStatus status = state.status;
        if (status == DefaultMetaManager.DefaultMetaInfo.GetStatus.GOT_SUCCESS) {
            // グループ名を設定
            dispatchEvent(state.getGroupName());
            return;
        }
        // hasError is cleared before logging, so a repeated notification or a later call logs the
        // same failure only once.
        if (status == DefaultMetaManager.DefaultMetaInfo.GetStatus.GOT_ERROR && state.hasError) {
            state.hasError = false;
            Pair pair = state.pair;
            Object second = pair.second;
            // pair.second carries the HTTP response; null means there was no answer at all.
            if (second == null) {
                logger.warn("getDefaultMeta failed. No response");
                return;
            }
            if (HttpURLConnection.HTTP_FORBIDDEN == ((HttpResponseData) second).getCode()) {
                //メタアサイン権限なし
                logger.warn("getDefaultMeta failed. HTTP_FORBIDDEN Error Code:{}",
                        ((HttpResponseData) pair.second).getErrorCode());
                return;
            }
            logger.warn("getDefaultMeta failed. Code:{}, ErrorCode:{}",
                    ((HttpResponseData) pair.second).getCode(),
                    ((HttpResponseData) pair.second).getErrorCode());
        }
    }

    /**
     * Runs on any thread (it logs whether it is on main). It reloads the list when no delete, meta
     * selection or upload/stop is in progress, and it releases prepareUpload's wait as canceling
     * uploads finish.
     */
    private void applyUploadStatus(boolean isDumping) {
        logger.debug("#### onFileUploadStatusChanged sync: " + isMainThread());

        // isDumping is false during a card-reader ingest, which skips the reload while that ingest
        // is running.
        if (!syncInProgress && !isProcessing && isDumping) {
            logger.debug("###### onFileUploadStatusChanged ######");
            clipListData = ClipFileManager.getClipListData();
            if (clipListData != null) {
                mainHandler.post(this::onUploadFinished);
            }
        }

        // キャンセル中のアップロードが終わったら待機を解除する
        if (uploadCancelPending && !cancelingJobIds.isEmpty()) {
            // Jobs whose notify data is missing are kept and checked again on the next status
            // change.
            List<String> removedJobIds = new ArrayList<>();
            for (String jobId : cancelingJobIds) {
                FileTransferNotifyData data = ClipFileManager.getTransferNotifyData(jobId);
                if (data != null) {
                    logger.debug("Uploading job status changed " + jobId + " " + data.getStatus());
                    if (data.getStatus() != FileTransferTaskStatus.CANCELING) {
                        logger.debug("wait for uploading(canceling) -> countdown! " + jobId);
                        // Each job that leaves CANCELING counts the latch down once. Once all of
                        // them have, prepareUpload's await returns before its timeout.
                        uploadCancelLatch.countDown();
                        removedJobIds.add(jobId);
                    }
                }
            }
            // Removal happens after the loop because removing from an ArrayList inside a for-each
            // over it throws ConcurrentModificationException.
            cancelingJobIds.removeAll(removedJobIds);
        }

        refreshSelectAll();
        mainHandler.post(this::refreshActionBarAfterLoad);
    }

    /**
     * Ends the sync window opened by openMetaSelection.
     */
    private void reloadClips() {
        syncInProgress = false;
    }

    /**
     * The 500 ms delay keeps list reloads off right after the dialog closes, for example while the
     * worker is still setting up the assignment.
     */
    private void onGroupDialogDismissed() {
        mainHandler.postDelayed(this::reloadClips, 500L);
    }

    /**
     * Used by the stop action: it marks processing, shows the progress and hands the stop to the
     * worker. dumpCancel is true only when the user confirmed stopping an NLFT clip that is still
     * receiving.
     */
    private void startUpload(List jobIds, boolean dumpCancel) {
        isProcessing = true;
        showProgress("Clip List Progress Dialog");
        workerHandler.post(() -> finishUpload(dumpCancel, jobIds));
    }

    /**
     * Runs on the worker thread. Chunk reception is stopped first when requested, so the stop does
     * not race with incoming chunks.
     */
    private void finishUpload(boolean dumpCancel, List jobIds) {
        if (dumpCancel) {
            FileDumper.getInstance().stopReceiveChunkClip(true);
        }
        // With nothing to stop, the progress is dismissed here because no transfer callback will
        // do it.
        if (jobIds.isEmpty()) {
            mainHandler.post(this::dismissProgress);
        }
        stopSelectedClip(jobIds);
        isProcessing = false;
    }

    /**
     * Syncs the header checkbox with the selection. It is checked and reads deselect-all when the
     * displayed selection is at least the number of displayed jobs; for example, 5 of 5 checks it
     * and 4 of 5 does not. With no displayed jobs it is disabled and unchecked.
     */
    private void updateSelectAllState() {
        if (!isAdded() || clipAdapter == null) {
            return;
        }

        long allCount = clipAdapter.getAllJobIds().size();
        if (allCount > 0) {
            binding.selectAllCheckBox.setEnabled(true);
            boolean shouldSelectAll = selectedShownJobIds.size() >= allCount;
            binding.selectAllCheckBox.setChecked(shouldSelectAll);
            binding.selectAllCheckBox.setText(shouldSelectAll ? ResourceIds2.deselect_all : ResourceIds2.select_all);
            return;
        }
        binding.selectAllCheckBox.setEnabled(false);
        binding.selectAllCheckBox.setChecked(false);
        binding.selectAllCheckBox.setText(ResourceIds2.select_all);
    }

    /**
     * Linear search in the clipListData snapshot; it returns null when the snapshot or its list is
     * null or no job id matches.
     */
    private ClipFileData findClipById(String jobId) {
        if (clipListData != null && clipListData.getClipList() != null) {
            for (ClipFileData clip : clipListData.getClipList()) {
                if (clip.getJobId().equals(jobId)) {
                    return clip;
                }
            }
        }
        return null;
    }

    // メタ編集関連メソッド

    private void openMetaEditFragment(List clipList) {
        // Copies the caller's fragment params or starts an empty map, then adds the
        // previous-screen tag and the clip ids to edit before switching the activity's fragment.
        HashMap paramsMap = (HashMap) ObjectConverter.castUnchecked(requireArguments().getSerializable("fragment params"));
        logger.debug("moveFileRequestMetaEdit paramsMap:" + paramsMap);
        if (paramsMap == null) {
            paramsMap = new HashMap<>();
        }
        paramsMap.put("fragment params previous tag", "ClipListFragment");
        // The clip list is cast to ArrayList so the value put into the parameters is a
        // serializable list type.
        paramsMap.put("fragment params edit clip list", (ArrayList) clipList);
        ((ClipListActivity) requireActivity()).setFragment(new FileRequestMetaEditFragment(), paramsMap, "FileRequestMetaEditFragment");
    }

    /**
     * Lays out the four action items from left to right. Each call receives the overhang the
     * previous label returned, so wide labels do not overlap their neighbours; then it applies the
     * orientation layout and, in CCP mode, hides the job-edit header button.
     */
    private void initLayout(int orientation) {
        int margin = layoutIconLabel(
                (ImageView) findViewByIdSafe(ResourceIds.menu_icon),
                (TextView) findViewByIdSafe(ResourceIds.menu_text),
                (LinearLayout) findViewByIdSafe(ResourceIds.menu_layout), 0);
        margin = layoutIconLabel(
                (ImageView) findViewByIdSafe(ResourceIds.share_icon),
                (TextView) findViewByIdSafe(ResourceIds.share_text),
                (LinearLayout) findViewByIdSafe(ResourceIds.share_layout), margin);
        margin = layoutIconLabel(
                (ImageView) findViewByIdSafe(ResourceIds.stop_upload_icon),
                (TextView) findViewByIdSafe(ResourceIds.stop_upload_text),
                (LinearLayout) findViewByIdSafe(ResourceIds.stop_upload_layout), margin);
        layoutIconLabel(
                (ImageView) findViewByIdSafe(ResourceIds.upload_icon),
                (TextView) findViewByIdSafe(ResourceIds.upload_text),
                (LinearLayout) findViewByIdSafe(ResourceIds.upload_layout), margin);

        logger.debug("initLayout orientation = " + orientation);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            applyPortraitLayout();
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyPortraitLayout();
        }
        if (CloudServiceManager.isCcpMode()) {
            setJobEditEnabled(false);
        }
    }

    /**
     * Starts the move to job editing. The selection and upload states are captured on the worker
     * thread, which may block waiting for cancels, while the progress dialog is shown.
     */
    private void startJobEditUpload() {
        isProcessing = true;
        // This flag changes how onSelectionStopped reacts, and it makes applyUploadStatus count
        // down the cancel latch.
        uploadCancelPending = true;
        showProgress("Clip List Progress Dialog");
        workerHandler.post(this::prepareUpload);
    }

    /**
     * Waits for canceling uploads to finish, saves the snapshot and opens the job edit screen.
     */
    private void prepareUpload() {
        // Runs on the worker thread. It collects each clip's job id and transfer priority, waits
        // for every upload still CANCELING to settle, stores the snapshot, and then opens job
        // editing on the main thread.
        List jobs = getAllClipJobIds(false);
        List<JobEditData> jobEditList = new ArrayList<>();
        cancelingJobIds = new ArrayList<>();
        List<String> canceling = new ArrayList<>();
        if (!jobs.isEmpty()) {
            for (Pair pair : (List<Pair>) jobs) {
                // Each entry is a Pair of job id and a nested Pair whose second element is the
                // transfer priority.
                if (ClipFileManager.getTransferNotifyData((String) pair.first).getStatus() == FileTransferTaskStatus.CANCELING) {
                    canceling.add((String) pair.first);
                }
                jobEditList.add(new JobEditData((String) pair.first,
                        (FileTransferTaskPriority) ((Pair) pair.second).second));
            }
        }
        if (!canceling.isEmpty()) {
            logger.debug("wait for uploading(canceling) -> suspend " + canceling);
            int size = canceling.size();
            // The latch is published in the field and the canceling ids in cancelingJobIds before
            // the await, so applyUploadStatus can count down from another thread.
            CountDownLatch latch = uploadCancelLatch = new CountDownLatch(size);
            cancelingJobIds = canceling;
            // The timeout grows with the number of canceling jobs: 3 canceling uploads allow up to
            // 180 seconds.
            long timeoutSeconds = size * 60L;
            try {
                // After a timeout or interrupt the flow continues anyway, and the snapshot is
                // saved with whatever states the uploads have at that point.
                if (!latch.await(timeoutSeconds, TimeUnit.SECONDS)) {
                    logger.warn("wait for uploading(canceling) -> suspend timeout!!");
                }
            } catch (InterruptedException e) {
                logger.error("" + e.getMessage());
            }
        }
        // Both the snapshot save and the navigation happen after the wait, so job editing sees the
        // states after the cancels.
        saveJobEditSnapshot(jobEditList);
        mainHandler.post(this::openJobEdit);
    }

    private void openJobEdit() {
        dismissProgress();
        HashMap map = new HashMap<>();
        BaseFragment.FragmentParam param = new BaseFragment.FragmentParam("job edit from fragment data",
                "ClipListFragment");
        map.put(param.getKey(), param.getValue());
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setContentsFragment(ScreenId.JOB_LIST_EDIT, map);
        }
    }

    /**
     * Returns false if any selected clip has clip and transfer data, has a movie file that is
     * missing or marked as a delete target, and has a status that is not an offline error. Clips
     * without data are ignored, and an empty selection gives true.
     */
    private boolean hasNoOfflineSelected() {
        return !selectedShownJobIds.stream().anyMatch(item -> {
            final ClipFileData clipData = ClipFileManager.getClipFileData(item);
            if (clipData != null) {
                final FileTransferNotifyData transferData = ClipFileManager.getTransferNotifyData(item);
                if (transferData != null && !FileUtils.existsAndNotDeleteTarget(clipData.getMovieFilePath(), item)) {
                    return !transferData.getStatus().isOfflineError();
                }
            }
            return false;
        });
    }

    /**
     * Only Ci mode checks anything. There it is false if any selected clip still needs required Ci
     * metadata; clips without data count as edited. Other modes always return true.
     */
    private boolean allSelectedMetaEdited() {
        if (CloudServiceManager.isCiMode()) {
            return selectedShownJobIds.stream().noneMatch(item -> {
                ClipFileData clipData = ClipFileManager.getClipFileData(item);
                if (clipData == null) {
                    return false;
                }
                return clipData.isUneditedCiMetaDataAndEvenOneRequired();
            });
        }
        return true;
    }

    /**
     * The checkbox decides the stored MoveJobList flag: checked sets it false, unchecked clears
     * it. Either way the dialog closes and job editing starts; negative and cancel do nothing.
     */
    private void showJobMoveDialog() {
        (moveJobDialog = getDialogBuilder().createCheckBoxDialog()
                .setMessageRes(ResourceIds2.move_job_list_message)
                .setOkButtonRes(ResourceIds2.ok)
                .setCheckBoxChecked(false)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onNegativeClick(BaseDialogController dialog) {
                    }

                    @Override
                    public void onPositiveClick(BaseDialogController dialog) {
                        if (((CheckBoxDialog) dialog).isCheckBoxChecked()) {
                            AppPreferences.setMessageFlag(AppPreferences.MessageFlag.MoveJobList, false);
                        } else {
                            AppPreferences.clearMessageFlag(AppPreferences.MessageFlag.MoveJobList);
                        }
                        dialog.dismissDialog();
                        // The dialog is dismissed before the job edit flow starts, so the progress
                        // dialog is not stacked under it.
                        startJobEditUpload();
                    }

                    @Override
                    public void onCancel(BaseDialogController dialog) {
                    }
                })).showDialog();
    }

    /**
     * Kept as the menu entry point; deleteSelectedClips owns the confirmation.
     */
    private void onDeleteButtonClicked() {
        logger.info("削除ボタン押下");
        deleteSelectedClips();
    }

    /**
     * Asks for confirmation and deletes every selected clip that is not uploading.
     */
    private void deleteSelectedClips() {
        if (selectedShownJobIds.isEmpty()) {
            logger.debug("mSelectedShowClipJobIdList is Empty");
        } else {
            selectedShownJobIds.forEach(item -> logger.debug(item));
        }

        (deleteDialog = getDialogBuilder().createConfirmDialog()
                .setIdMessage(ResourceIds2.delete_clip_confirm)
                .setPositiveButtonRes(ResourceIds2.delete)
                .setPositiveVisibility(0)
                .setNegativeButtonRes(ResourceIds2.cancel)
                .setNegativeVisibility(0)
                .setControllerListener(new NoOpControllerListener() {
                    // Runs on the worker thread. It collects the displayed selected clips and
                    // skips any that are UPLOADING, so an upload in progress is never deleted from
                    // under its transfer.
                    private void runDelete() {
                        List<ClipFileData> deleteList = ClipFileManager.getClipFileList().stream()
                                .filter(item -> isSelectedShown(item))
                                .filter(
                                        item -> ClipFileManager.getTransferNotifyData(item.getJobId()).getStatus() != FileTransferTaskStatus.UPLOADING
                                )
                                .collect(Collectors.toList());
                        deleteClipList(deleteList);
                    }

                    private boolean isSelectedShown(ClipFileData clip) {
                        return selectedShownJobIds.contains(clip.getJobId());
                    }

                    @Override
                    public void onNegativeClick(BaseDialogController dialog) {
                        dialog.dismissDialog();
                    }

                    @Override
                    public void onPositiveClick(BaseDialogController dialog) {
                        // syncInProgress is set before the delete is queued, so a status change
                        // during the delete does not reload the list; onDataReloaded clears it at
                        // the end.
                        dialog.dismissDialog();
                        showProgress("Clip List Progress Dialog");
                        syncInProgress = true;
                        workerHandler.post(this::runDelete);
                    }
                })).showDialog();

        if (selectedShownJobIds.isEmpty()) {
            logger.debug("mSelectedShowClipJobIdList is Empty");
            return;
        }
        selectedShownJobIds.forEach(item -> logger.debug(item));
    }

    /**
     * Refreshes one row once the clip's badge should be gone; it is skipped after onDestroyView.
     */
    private void hideBadge(String jobId) {
        if (binding == null) {
            return;
        }
        clipAdapter.notifyClipChanged(jobId);
    }

    /**
     * Clears all three view-mode buttons and then marks the pressed one, so exactly one stays
     * selected.
     */
    private void selectViewModeIcon(ImageView view) {
        binding.smallCardButton.setSelected(false);
        binding.largeCardButton.setSelected(false);
        binding.listViewButton.setSelected(false);
        view.setSelected(true);
    }

    /**
     * Used at setup, where the mode comes from preferences rather than from a pressed button.
     */
    private void highlightViewMode(int mode) {
        binding.smallCardButton.setSelected(mode == VIEW_MODE_SMALL);
        binding.largeCardButton.setSelected(mode == VIEW_MODE_LARGE);
        binding.listViewButton.setSelected(mode == VIEW_MODE_LIST);
    }

    /**
     * Uploads all selected clips that are not already queued or uploading.
     */
    private void onUploadSelected() {
        // Runs on the main thread. It picks the displayed selected jobs not already WAITING,
        // PENDING or UPLOADING and queues their upload on the worker.
        logger.debug("[{}] clickExtraMenuSelectUpload", TAG);
        isProcessing = true;
        showProgress("Clip List Progress Dialog");
        List<String> uploadJobIds = new ArrayList<>();
        for (String jobId : selectedShownJobIds) {
            FileTransferTaskStatus fileStatus = ClipFileManager.getTransferStatus(jobId);
            if ((FileTransferTaskStatus.WAITING != fileStatus) &&
                    (FileTransferTaskStatus.PENDING != fileStatus) &&
                    (FileTransferTaskStatus.UPLOADING != fileStatus)) {
                // A clip in the NLFT error state is only uploaded if it has stopped receiving and
                // its NLFT data reports the SMI as received.
                if (fileStatus == FileTransferTaskStatus.ERROR_NLFT) {
                    ClipFileData clipFileData = ClipFileManager.getClipFileData(jobId);
                    if (clipFileData != null && !clipFileData.isNLFTReceiveStatus() && clipFileData.getNLFTClipData() != null &&
                            clipFileData.getNLFTClipData().isReceivedSmi()) {
                        uploadJobIds.add(jobId);
                    } else {
                        // Each unusable clip shows the dialog, while the other selected clips are
                        // still queued below.
                        showUnavailableClipDialog();
                    }
                } else {
                    uploadJobIds.add(jobId);
                }
            }
        }
        // The list passed to the worker is built here on the main thread, so later selection
        // changes do not alter it.
        workerHandler.post(() -> submitUploads(uploadJobIds));
    }

    /**
     * Called 100 ms after onResume. It is skipped when the view is already gone, and it applies
     * the same position and offset that saveScrollPosition stored.
     */
    private void restoreScrollPosition(int position, int offset) {
        if (binding == null) return;

        RecyclerView.LayoutManager layoutManager = binding.itemList.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            linearLayoutManager.scrollToPositionWithOffset(position, offset);
        } else if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.scrollToPositionWithOffset(position, offset);
        }

        logger.debug("Restored scroll position: {}, offset: {}", position, offset);
    }

    /**
     * Collects the displayed selected jobs that have a transfer state other than NONE or
     * COMPLETED; nothing happens when there are none.
     */
    private void stopUploads() {
        boolean nlftDataInclude = false;
        List<String> jobIds = new ArrayList<>();
        for (String jobId : selectedShownJobIds) {
            FileTransferTaskStatus status = ClipFileManager.getTransferStatus(jobId);
            if ((status != FileTransferTaskStatus.NONE) &&
                    (status != FileTransferTaskStatus.COMPLETED)) {
                jobIds.add(jobId);
                ClipFileData clipFileData = ClipFileManager.getClipFileData(jobId);
                // If any of those clips is an NLFT clip still receiving, the user must confirm,
                // because stopping also stops chunk reception.
                if (clipFileData != null &&
                        clipFileData.getNLFTClipData() != null &&
                        clipFileData.getNLFTClipData().getReceivingStatus()) {
                    nlftDataInclude = true;
                }
            }
        }

        if (jobIds.isEmpty()) {
            return;
        }

        // 受信中のNLFTデータを含む場合は受信停止を確認する
        if (nlftDataInclude) {
            confirmUploadStop(jobIds);
        } else {
            startUpload(jobIds, false);
        }
    }

    /**
     * Closes every progress dialog held by the activity's fragment manager, not only this
     * fragment's.
     */
    private void forceDismissProgressDialog() {
        if (getActivity() != null) {
            logger.debug("[{}] forceDismissProgressDialog", TAG);
            BaseDialogController.dismissAllProgress(getActivity().getSupportFragmentManager());
        }
    }

    /**
     * Builds the auto settings row for the current file request code. The id comes from the stored
     * row, and both flags end up as the current autoUploadSetting and autoDeleteSetting values
     * with service type Ci.
     */
    private AutoSettings createAutoSettingEntity(AutoSettingsDao dao) {
        AutoSettings orgAutoSettings = dao.loadSettingsFor(AppPreferences.getFileRequestCode());
        AutoSettings autoSettings = new AutoSettings();

        autoSettings.id = orgAutoSettings.id;
        autoSettings.enabledFlagOne = orgAutoSettings.enabledFlagOne;
        autoSettings.enabledFlagTwo = orgAutoSettings.enabledFlagTwo;
        // These assignments replace the flags copied just above, so the stored row's own flag
        // values never reach the result.
        autoSettings.enabledFlagOne = autoUploadSetting;
        autoSettings.enabledFlagTwo = autoDeleteSetting;
        autoSettings.serviceType = ServiceEntity.ServiceType.Ci.value;

        return autoSettings;
    }

    /**
     * Stores two lists in GlobalData for the job edit screen: the ids of all uploadable clips, and
     * the job edit entries from targets whose clips are uploadable. Both lists use isUploadable as
     * the rule.
     */
    private void saveJobEditSnapshot(List<JobEditData> targets) {
        List<ClipFileData> clipFileList = ClipFileManager.getClipFileList();
        ArrayList<String> clipIds = new ArrayList<>();
        ArrayList<JobEditData> jobEditDataList = new ArrayList<>();

        for (ClipFileData clip : clipFileList) {
            if (!isUploadable(clip)) {
                continue;
            }
            clipIds.add(clip.getJobId());
        }

        for (JobEditData target : targets) {
            if (!isUploadable(ClipFileManager.getClipFileData(target.getJobId()))) {
                continue;
            }
            jobEditDataList.add(target);
        }

        // The job edit screen reads these keys, so both lists are written together.
        GlobalData.putData(Key.JOB_EDIT_SNAPSHOT_CLIP_LIST, clipIds);
        GlobalData.putData(Key.JOB_EDIT_SNAPSHOT_UPLOADING_CLIP_LIST, jobEditDataList);
    }

    /**
     * The view mode is saved through setViewMode; selectViewModeIcon only updates the buttons.
     */
    private void onLargeViewClicked(View v) {
        selectViewModeIcon(binding.largeCardButton);
        setViewMode(VIEW_MODE_LARGE);
        logger.debug("Switch to Large Card View");
    }

    /**
     * Runs on the worker thread. It reloads the snapshot, deletes each clip in turn, and then
     * posts the final refresh, which also ends the sync window and dismisses the progress.
     */
    private void deleteClipList(List<ClipFileData> clips) {
        clipListData = ClipFileManager.getClipListData();
        clips.stream().map(ClipFileData::getJobId).forEach(this::deleteClip);
        mainHandler.post(this::onDataReloaded);
    }

    private void onSmallViewClicked(View v) {
        selectViewModeIcon(binding.smallCardButton);
        setViewMode(VIEW_MODE_SMALL);
        logger.debug("Switch to Small Card View");
    }

    /**
     * Deletes the clip's directory. For a clip in ERROR_OFFLINE_FAILED it also deletes the
     * matching directory under the online storage root.
     */
    private void deleteClipFiles(File filePath, boolean isError912) {
        logger.debug("deleteClipData isError912: {}", isError912);
        deleteClipDirectory(filePath);

        // オフライン保存先のディレクトリも削除する
        if (isError912) {
            String filePathDel = filePath.getPath();
            String serialNumber = AppPreferences.getLoginId();
            String requestCode = AppPreferences.getFileRequestCode();
            if (CloudServiceManager.isCiMode()) {
                // replaceFirst swaps only the first offline segment of the path for the request
                // code in Ci mode or the login id otherwise. A path without that segment is
                // unchanged, so the same directory is targeted twice.
                filePathDel = filePathDel.replaceFirst("Ci_OFFLINE", requestCode);
            } else {
                filePathDel = filePathDel.replaceFirst("C3P_OFFLINE", serialNumber);
            }

            File filePathAgain = new File(filePathDel);
            deleteClipDirectory(filePathAgain);
        }
    }

    private void onListViewClicked(View v) {
        selectViewModeIcon(binding.listViewButton);
        setViewMode(VIEW_MODE_LIST);
        logger.debug("Switch to List View");
    }

    /**
     * The click has already toggled the checkbox, so a checked box means the user asked for
     * select-all.
     */
    private void onSelectAllClicked(View v) {
        logger.info("クリップを全て選択ボタン押下");
        if (binding.selectAllCheckBox.isChecked()) {
            selectAll();
            return;
        }
        deselectAll();
    }

    /**
     * Returns true only when it actually hides the message. While any clip is still being received
     * (count greater than 0) it keeps the message and returns false, and it also returns false
     * when the layout or counter is already hidden.
     */
    private boolean dismissIngestMessage() {
        Integer receivingClipCount = (Integer) GlobalData.getData(Key.CCP_RECEIVING_CLIP_COUNT, 0);
        logger.debug("receivingClipCount dismissClipIngestMessage: {}", receivingClipCount);
        if (receivingClipCount > 0) {
            return false;
        }

        // The count is written back as 0, so a missing value turns into an explicit zero.
        GlobalData.putData(Key.CCP_RECEIVING_CLIP_COUNT, 0);

        if (binding != null) {
            TextView counterText = binding.ingestMessageText;
            if (ingestMessageLayout.isShown() && counterText.isShown()) {
                mainHandler.post(() -> hideIngestMessage(counterText));
                return true;
            }
        }
        return false;
    }

    /**
     * Receives the filter sheet's result, applies it to the list and persists it; the adapter's
     * onFilterApplied then rebuilds the displayed selection.
     */
    private void onFilterApplied(List transferTypes, Serializable states, Serializable essence, Serializable meta) {

        clipTypeFilter = new ArrayList<>();
        if (transferTypes != null && !transferTypes.isEmpty()) {
            clipTypeFilter.addAll(transferTypes);
        }

        statusFilter = states;
        essenceFilter = essence;
        metaFilter = meta;
        applyFilters();

        // An empty type list is stored as "NONE", because restoreFilterSettings reads an empty
        // preference as all four types.
        if (clipTypeFilter.isEmpty()) {
            AppPreferences.setClipTypeFilter("NONE");
        } else {
            StringBuilder filterString = new StringBuilder();
            for (Serializable type : clipTypeFilter) {
                // Types are joined by their toString values, for example two types give "X,Y";
                // restoreFilterSettings matches them with the same toString values.
                filterString.append(filterString.length() == 0 ? type.toString() : "," + type.toString());
            }
            AppPreferences.setClipTypeFilter(filterString.toString());
        }

        AppPreferences.setStatusFilter(statusFilter);
        AppPreferences.setEssenceMarkFilter(essenceFilter);
        AppPreferences.setStoryMetaDataFilter(metaFilter);
    }

    /**
     * Deletes the files in the clip's parent directory and removes that directory once it is
     * empty. For an .MP4 file (any case) it then also removes the grandparent if empty; for
     * example, movie.mp4 in clipA clears clipA and then drops clipA's parent if nothing else is
     * left there.
     */
    private void deleteClipDirectory(File file) {
        logger.info("Do Delete clipData :" + file.getParent());
        FileUtils.deleteChildFiles(file.getParent());
        FileUtils.deleteIfEmptyDirectory(file.getParent());
        if (file.getName().toUpperCase().endsWith(".MP4")) {
            FileUtils.deleteIfEmptyDirectory(new File(file.getParent()).getParent());
        }
    }

    /**
     * Response listener of the group dialog for failures while fetching story metadata; after
     * reporting, it marks the error as confirmed in MetaListManagerImpl.
     */
    private void showSuspendError(HttpResponseData data) {
        if (data == null) {
            showError(ResourceIds2.story_meta_error, ResourceIds2.network_error);
        } else if (HttpURLConnection.HTTP_FORBIDDEN == data.getCode()) {
            handleHttpErrorAlways(data.getCode(), data.getErrorCode(), ResourceIds2.no_permission);
        } else {
            handleHttpErrorSilent(data.getCode(), data.getErrorCode(), ResourceIds2.story_meta_error);
        }

        MetaListManagerImpl.getInstance().confirmedError();
    }

    /**
     * Fills each unset filter with its default (no types, or ALL) and passes all four to the
     * adapter; it does nothing before the adapter exists.
     */
    private void applyFilters() {
        if (clipAdapter == null) {
            return;
        }
        if (clipTypeFilter == null) {
            clipTypeFilter = new ArrayList<>();
        }
        if (statusFilter == null) {
            statusFilter = TransferState.ALL;
        }
        if (essenceFilter == null) {
            essenceFilter = EssenceMarkFilter.ALL;
        }
        if (metaFilter == null) {
            metaFilter = StoryMetaDataFilter.ALL;
        }

        // The adapter answers through its onFilterApplied override, which rebuilds the displayed
        // selection and the filter icon.
        clipAdapter.filterAll(clipTypeFilter, statusFilter, essenceFilter, metaFilter);
    }

    /**
     * Restores the filters saved in AppPreferences.
     */
    private void restoreFilterSettings() {
        // Loads the persisted filters into the fields and applies them. It runs during setup and
        // again when the story list has loaded, so story ids can be checked against it.
        String clipTypes = AppPreferences.getClipTypeFilter();
        Serializable states = AppPreferences.getStatusFilter();
        Serializable essence = AppPreferences.getEssenceMarkFilter();
        Serializable storyMeta = AppPreferences.getStoryMetaDataFilter();
        logger.info("setClipTypeFilter: {}", clipTypes);
        List<Serializable> types = new ArrayList<>();
        if (clipTypeFilter == null) {
            clipTypeFilter = new ArrayList<>();
        }
        // An empty preference, for example on first launch, means all four types.
        if (clipTypes.isEmpty()) {
            types.add(TransferType.PROXY);
            types.add(TransferType.HIGH_RES);
            types.add(TransferType.CHUNK);
            types.add(TransferType.OTHER);
            logger.info("setClipTypeFilter: initialize with all formats ON");
        } else if (clipTypes.equals("NONE")) {
            logger.info("setClipTypeFilter: all formats OFF (NONE)");
        } else {
            // Duplicate names are collapsed and unknown names are ignored; for example
            // "A,A,unknown" yields only A.
            for (String type : Arrays.stream(clipTypes.split(",")).distinct().collect(Collectors.toList())) {
                if (type.equals(TransferType.PROXY.toString())) {
                    types.add(TransferType.PROXY);
                } else if (type.equals(TransferType.HIGH_RES.toString())) {
                    types.add(TransferType.HIGH_RES);
                } else if (type.equals(TransferType.CHUNK.toString())) {
                    types.add(TransferType.CHUNK);
                } else if (type.equals(TransferType.OTHER.toString())) {
                    types.add(TransferType.OTHER);
                }
            }
        }
        clipTypeFilter.clear();
        clipTypeFilter.addAll(types);
        // Offline mode cannot show upload states, so a stored not-uploaded, uploading or uploaded
        // filter falls back to ALL.
        if (CloudServiceManager.isOfflineMode()
                && (states == TransferState.NONE_UPLOAD || states == TransferState.UPLOADING
                || states == TransferState.UPLOADED)) {
            states = TransferState.ALL;
        }
        logger.info("setStatusFilter: {}", states.toString());
        statusFilter = states;
        logger.info("setEssenceFilter: {}", essence.toString());
        essenceFilter = essence;
        // The story filter is restored only in planning-meta mode; otherwise metaFilter keeps its
        // current value.
        if (CloudServiceManager.isPlanningMetaMode() && storyMeta != null) {
            String metaId = storyMeta.toString();
            List<String> metaList = new ArrayList<>();
            metaList.add(StoryMetaDataFilter.ALL.toString());
            metaList.add(StoryMetaDataFilter.UNALLOCATED.toString());
            Serializable filter;
            if (!metaList.contains(metaId)) {
                filter = null;
                for (Object item : MetaListManagerImpl.getInstance().getMyStoriesMetaInfo().items) {
                    if (((PlanningMetaDataAssignment) item).getId().equals(metaId)) {
                        filter = metaId;
                        break;
                    }
                }
                if (filter == null) {
                    filter = StoryMetaDataFilter.valueOf(StoryMetaDataFilter.ALL.toString());
                }
            } else {
                filter = StoryMetaDataFilter.valueOf(metaId);
            }
            metaFilter = filter;
            logger.info("setFilterPlanningMeta metaId: {}", metaId);
        }
        applyFilters();
        logger.info("setFilterAll filtered");
        updateFilterIcon();
    }

    /**
     * Writes the Ci auto-upload and auto-delete flags to the database. onViewCreated starts it on
     * a new thread in Ci mode.
     */
    public class SaveToDatabaseTask implements Runnable {
        private AutoSettings autoSettingEntity;

        @Override
        public void run() {
            try {
                // requireContext throws when the fragment is no longer attached; the catch logs
                // that and every database error.
                AutoSettingsDao dao = UnifyDatabase.getDatabase(requireContext()).autoSettingsDao();
                this.autoSettingEntity = createAutoSettingEntity(dao);
                logger.debug("SaveToDatabase run.");
                if (autoSettingEntity != null) {
                    logger.debug("autoSettings update");
                    dao.writeSettings(this.autoSettingEntity);
                } else {
                    logger.debug("mCiAutoSettingEntity is null");
                }
            } catch (Exception e) {
                logger.error(e.getMessage());
            }
        }
    }

    private BaseDialogController deleteDialog;

    private BaseDialogController moveJobDialog;

    private BaseDialogController sortDialog;

    /**
     * Created lazily by onMenuButtonClicked and reused on later clicks.
     */
    private ActionMenu actionMenu;

    /**
     * Opens the filter sheet with the current state. Null filters are passed as ALL and an empty
     * type list as null, and the sheet's result goes to onFilterApplied.
     */
    private void showFilterSheet() {
        // 現在のフィルター状態を収集
        List<TransferType> selectedTypes = new ArrayList<>();
        if (clipTypeFilter != null && !clipTypeFilter.isEmpty()) {
            for (Serializable o : clipTypeFilter) {
                if (o instanceof TransferType) {
                    selectedTypes.add((TransferType) o);
                }
            }
        }

        Serializable states = (statusFilter != null) ? statusFilter : TransferState.ALL;
        Serializable essence = (essenceFilter != null) ? essenceFilter : EssenceMarkFilter.ALL;
        Serializable meta = (metaFilter != null) ? metaFilter : StoryMetaDataFilter.ALL;

        ClipFilterDialogFragment sheet = ClipFilterDialogFragment.newInstance(
                selectedTypes.isEmpty() ? null : selectedTypes
                , states
                , essence
                , meta
        );

        sheet.setFilterListener((list, status, essenceParam, metaParam) -> {
            // フィルター適用結果を処理
            onFilterApplied(list, status, essenceParam, metaParam);
        });
        sheet.show(getParentFragmentManager(), "FilterBottomSheet");
    }

    private void onUploadButtonClicked(View v) {
        logger.info("アップロードボタン押下");
        onUploadSelected();
    }

    // 選択クリップをアップロード
    private void submitUploads(List jobIds) {
        // Runs on the worker thread; isProcessing is cleared only after the upload request has
        // been made.
        uploadSelectedClips(jobIds, false);
        isProcessing = false;
    }

    /**
     * Deletes one clip on the worker thread: its upload record, its files (each NLFT chunk
     * separately), its manager entry, its adapter row, its crypt data and its selection entries.
     * The clip data must exist, because its name and fields are read right away.
     */
    private void deleteClip(String jobId) {
        ClipFileData clipFileData = ClipFileManager.getClipFileData(jobId);
        logger.debug("delete clip. JobId:" + jobId + " ClipName:" + ClipFileManager.getClipFileData(jobId).getClipName());

        boolean isError912;
        // This flag decides whether deleteClipFiles also removes the mirrored directory.
        if (ClipFileManager.getTransferStatus(jobId) == FileTransferTaskStatus.ERROR_OFFLINE_FAILED) {
            isError912 = true;
        } else {
            isError912 = false;
        }

        if (StoragePaths.isDistributorMode()) {
            deleteUploadFile(clipFileData, "");
            if (isNlftReceivingError(jobId)) {
                logger.debug("clear Chunk Receiving error.");
                // In distributor mode a stored NLFT receiving error for this clip is reset to an
                // empty string.
                GlobalData.putData(Key.NLFT_RECEIVING_ERROR, "");
            }
        } else {
            deleteUpload(clipFileData);
        }
        // The removal is announced right after the upload record is deleted and before the files
        // go.
        CreateNotifyData.notifyRemoveUploadJob(jobId);
        if (clipFileData.isNLFTClip()) {
            // NLFTクリップの場合　クリップ配下のファイルを削除
            List<NlftClipFileData> list = clipFileData.getNLFTClipData().getNLFTClipFileDataList();
            for (NlftClipFileData nlftClipFileData : list) {
                File nlftFilePath = new File(nlftClipFileData.getMovieFilePath());
                deleteClipFiles(nlftFilePath, isError912);
            }
        } else {
            File filePath = new File(clipFileData.getMovieFilePath());
            deleteClipFiles(filePath, isError912);
        }
        // The manager entry goes first and the adapter row is removed on the main thread
        // afterwards, so a redraw does not look up the deleted clip in the manager.
        ClipFileManager.removeClipFileData(clipFileData);
        mainHandler.post(() -> removeFromAdapter(clipFileData));

        // Crypt data is deleted on its own thread, so the worker can go on to the next clip.
        DeleteClipCryptData deleteRunnable = new DeleteClipCryptData();
        deleteRunnable.setTarget(clipFileData);
        new Thread(deleteRunnable).start();

        // The selections are cleaned here; saveSelection persists them later from onDataReloaded.
        selectedShownJobIds.remove(jobId);
        selectedJobIds.remove(jobId);
        ClipFileManager.getClipFileList().forEach(item -> logger.debug(
                "live clip. JobId:" + item.getJobId() + " ClipName:" + item.getClipName()
        ));
    }

    private void onStopUploadClicked(View v) {
        logger.info("アップロード中止ボタン押下");
        stopUploads();
    }

    /**
     * The null check covers removals posted after onDestroyView.
     */
    private void removeFromAdapter(ClipFileData targetFileData) {
        if (clipAdapter != null) {
            clipAdapter.removeClip(targetFileData);
        }
    }

    /**
     * Shares the movie and meta files of the displayed selected clips. Clips are looked up in the
     * clipListData snapshot, files that are missing on disk are logged and skipped, and any
     * failure is logged instead of thrown.
     */
    private void onShareClicked(View v) {
        try {
            ArrayList<Uri> uris = new ArrayList<>();

            // 各選択クリップの動画ファイルとメタファイルのURIを取得
            for (String jobId : selectedShownJobIds) {
                ClipFileData clipFileData = findClipById(jobId);
                if (clipFileData != null) {
                    // NLFT clipの場合
                    if (clipFileData.isNLFTClip()) {
                        NLFTClipData nlftClipData = clipFileData.getNLFTClipData();
                        if (nlftClipData != null) {
                            for (NlftClipFileData nlftFile : nlftClipData.getNLFTClipFileDataList()) {
                                String movieFilePath = nlftFile.getMovieFilePath();
                                if (movieFilePath != null && !movieFilePath.isEmpty()) {
                                    File movieFile = new File(movieFilePath);
                                    if (movieFile.exists()) {
                                        // The authority is the package name plus ".fileprovider",
                                        // so a FileProvider with that authority must be declared
                                        // for the app or getUriForFile throws.
                                        Uri movieUri = FileProvider.getUriForFile(
                                                requireContext(),
                                                requireContext().getPackageName() + ".fileprovider",
                                                movieFile
                                        );
                                        uris.add(movieUri);
                                        logger.debug("Added NLFT chunk file: {}", movieFilePath);
                                    } else {
                                        logger.warn("NLFT chunk file not found: {}", movieFilePath);
                                    }
                                }

                                String metaFilePath = nlftFile.getMetaFilePath();
                                if (metaFilePath != null && !metaFilePath.isEmpty()) {
                                    File metaFile = new File(metaFilePath);
                                    if (metaFile.exists()) {
                                        Uri metaUri = FileProvider.getUriForFile(
                                                requireContext(),
                                                requireContext().getPackageName() + ".fileprovider",
                                                metaFile
                                        );
                                        uris.add(metaUri);
                                        logger.debug("Added NLFT meta file: {}", metaFilePath);
                                    } else {
                                        logger.warn("NLFT meta file not found: {}", metaFilePath);
                                    }
                                }
                            }
                        }
                    }
                    // 通常のクリップの場合
                    else {
                        String movieFilePath = clipFileData.getMovieFilePath();
                        if (movieFilePath != null && !movieFilePath.isEmpty()) {
                            File movieFile = new File(movieFilePath);
                            if (movieFile.exists()) {
                                Uri movieUri = FileProvider.getUriForFile(
                                        requireContext(),
                                        requireContext().getPackageName() + ".fileprovider",
                                        movieFile
                                );
                                uris.add(movieUri);
                                logger.debug("Added movie file: {}", movieFilePath);
                            } else {
                                logger.warn("Movie file not found: {}", movieFilePath);
                            }
                        }

                        String metaFilePath = clipFileData.getMetaFilePath();
                        if (metaFilePath != null && !metaFilePath.isEmpty()) {
                            File metaFile = new File(metaFilePath);
                            if (metaFile.exists()) {
                                Uri metaUri = FileProvider.getUriForFile(
                                        requireContext(),
                                        requireContext().getPackageName() + ".fileprovider",
                                        metaFile
                                );
                                uris.add(metaUri);
                                logger.debug("Added meta file: {}", metaFilePath);
                            } else {
                                logger.warn("Meta file not found: {}", metaFilePath);
                            }
                        }
                    }
                }
            }

            // When no file exists, the chooser is not opened at all.
            if (uris.isEmpty()) {
                logger.warn("No files to share");
                return;
            }

            // Shareインテント作成
            Intent shareIntent = new Intent();

            // One file uses ACTION_SEND with a single stream; two or more use ACTION_SEND_MULTIPLE
            // with the whole list.
            if (uris.size() == 1) {
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                logger.debug("Sharing single file");
            } else {
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                logger.debug("Sharing {} files", uris.size());
            }

            // MIME type と権限設定
            shareIntent.setType("*/*");
            // The read grant lets the receiving app open the content URIs.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // シェア画面起動
            startActivity(Intent.createChooser(shareIntent, getString(ResourceIds2.share)));

        } catch (Exception e) {
            logger.error("Share failed", e);
        }
    }

    /**
     * Final main-thread step after a delete. It refreshes the list and selection UI, dismisses the
     * progress and ends the sync window that deleteSelectedClips opened.
     */
    private void onDataReloaded() {
        if (clipAdapter != null) {
            clipAdapter.refreshAllData();
        }
        saveSelection();
        updateActionBar();
        refreshSelectAll();
        dismissProgress();
        syncInProgress = false;
        updateSelectionIfReady();
    }

    private void refreshUploadingClips() {
        workerHandler.post(this::clearTransferInfoOfActiveClips);
    }

    /**
     * Runs on the worker thread and resets every clip whose transfer state is not COMPLETED, NONE
     * or ERROR_NLFT; onViewCreated calls it when the test flag is on outside distributor mode.
     */
    private void clearTransferInfoOfActiveClips() {
        List<ClipFileData> list = ClipFileManager.getClipFileList().stream()
                .filter(item -> ClipFileManager.getTransferNotifyData(item.getJobId()).getStatus() != FileTransferTaskStatus.COMPLETED
                        && ClipFileManager.getTransferNotifyData(item.getJobId()).getStatus() != FileTransferTaskStatus.NONE
                        && ClipFileManager.getTransferNotifyData(item.getJobId()).getStatus() != FileTransferTaskStatus.ERROR_NLFT)
                .collect(Collectors.toList());
        if (list.size() > 0) {
            list.stream().map(ClipFileData::getJobId).forEach(this::clearTransferJobInfo);
        }
    }

    /**
     * Zeroes the sent size, resets the expected time, stores the updated data, marks the job NONE
     * and announces the removal, so the clip looks as if it was never queued.
     */
    private void clearTransferJobInfo(String jobId) {
        ClipFileData clipFileData = ClipFileManager.getClipFileData(jobId);
        FileTransferNotifyData transferData = ClipFileManager.getTransferNotifyData(jobId);
        logger.debug("clearMMLTTransferJobInfo: 転送情報のクリア JobId:" + jobId + " ClipName:"
                + ClipFileManager.getClipFileData(jobId).getClipName());
        transferData.setSentSize(0L);
        transferData.setExpectedTime();
        ClipFileManager.updateTransferData(clipFileData, transferData);
        updateUploadStatus(jobId, FileTransferTaskStatus.NONE);
        CreateNotifyData.notifyRemoveUploadJob(jobId);
    }

    /**
     * A single Runnable instance, so mainHandler.removeCallbacks can cancel a pending tick before
     * a new one is scheduled.
     */
    private final Runnable snackBarTicker = this::updateIngestMessageDots;

    /**
     * Animates the trailing dots of the ingest message once a second.
     */
    private void updateIngestMessageDots() {
        // Runs on the main looper once a second while the ingest message is shown and an ingest
        // type is set; when either stops being true it stops rescheduling itself.
        try {
            if (binding != null) {
                View layout = ingestMessageLayout;
                if (layout != null && layout.isShown() && !StringUtils.isNullOrEmpty(ingestType)) {
                    StringBuilder builder;
                    // An unknown ingest type is logged and falls back to the FTP server text.
                    if (ingestType.equals("INGEST_PROGRESS_FTP_SERVER_RECEIVE")) {
                        builder = new StringBuilder(getString(ResourceIds2.ingest_ftp_server));
                    } else if (ingestType.equals("INGEST_PROGRESS_ADD_CARD_READER")) {
                        builder = new StringBuilder(getString(ResourceIds2.ingest_card_reader));
                    } else {
                        logger.warn("Ingest start opportunity acquisition failure.");
                        builder = new StringBuilder(getString(ResourceIds2.ingest_ftp_server));
                    }
                    // The dot count cycles 0, 1, 2, 3, 0, so the text grows by one dot per second
                    // and starts over after three.
                    if (ingestDotCount == 3) {
                        ingestDotCount = 0;
                    } else {
                        ingestDotCount++;
                    }
                    for (int i = 0; i < ingestDotCount; i++) {
                        builder.append(".");
                    }
                    mainHandler.post(() -> {
                        if (binding != null) {
                            binding.ingestMessageText.setText(builder.toString());
                        }
                    });
                    // The next tick is scheduled only from within this branch, so the cycle ends
                    // as soon as the layout is hidden.
                    mainHandler.postDelayed(snackBarTicker, 1000L);
                }
            }
        } catch (Exception e) {
            logger.debug("[{}] snackBarListener Exception: {}", TAG, e.getMessage());
        }
    }

    /**
     * Sets the text and slides the layout up only if it is hidden, so repeated calls update the
     * text without replaying the animation.
     */
    private void showIngestMessage(String message) {
        if (binding != null) {
            TextView counter = binding.ingestMessageText;
            counter.setVisibility(View.VISIBLE);
            counter.setText(message);
            if (!ingestMessageLayout.isShown()) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), AnimRes.slide_up);
                ingestMessageLayout.startAnimation(animation);
                ingestMessageLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Gives other classes in this package a way to show the ingest message on a given fragment.
     */
    static void triggerIngestMessage(ClipListFragment2 fragment, String message) {
        fragment.showIngestMessage(message);
    }

    /**
     * The counter is hidden before the layout slides down; the animation is skipped when the
     * fragment has no context, but the layout is still hidden.
     */
    private void hideIngestMessage(TextView counter) {
        counter.setVisibility(View.GONE);
        if (getContext() != null) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), AnimRes.slide_down);
            ingestMessageLayout.startAnimation(animation);
        }
        ingestMessageLayout.setVisibility(View.GONE);
    }

    /**
     * Posted from applyUploadStatus; it refreshes and refilters so a clip whose state changed
     * moves to or from the current filter.
     */
    private void onUploadFinished() {
        if (!isAdded() || clipAdapter == null) return;
        clipAdapter.refreshAllData();
        applyFilters();
    }

    /**
     * Runs when the story list has changed. On success it restores filters and selection, because
     * story filter ids can only be validated once the list exists; a confirmed error is
     * acknowledged and logged once.
     */
    private void checkMyStoriesMeta() {
        if (!isAdded() || binding == null || clipAdapter == null || isBusy()
                || CloudServiceManager.isCiMode() || CloudServiceManager.isOfflineMode()) {
            return;
        }

        MetaListManagerImpl.MetaListState state = MetaListManagerImpl.getInstance().getMyStoriesMetaInfo();
        if (state.status == MetaListManagerImpl.MetaListState.FetchStatus.GOT_SUCCESS) {
            restoreFilterSettings();
            refreshSelectAll();
            restoreSelection();
            clipAdapter.refreshAllData();
        }
        // The error branch is handled only when the manager reports it as confirmed, and
        // confirmedError is then called so the same failure is not handled again.
        if (state.status == MetaListManagerImpl.MetaListState.FetchStatus.GOT_ERROR
                && MetaListManagerImpl.getInstance().getMyStoriesMetaInfo().isConfirmedError()) {
            MetaListManagerImpl.getInstance().confirmedError();
            HttpResponseData response = MetaListManagerImpl.getInstance()
                    .getMyStoriesMetaInfo().response;

            if (response == null) {
                logger.warn("getMyStoriesMeta failed. No response");
            } else if (HttpURLConnection.HTTP_FORBIDDEN == response.getCode()) {
                //メタアサイン権限なし
                logger.warn("getMyStoriesMeta failed. HTTP_FORBIDDEN Error Code:{}", response.getErrorCode());
            } else {
                logger.warn("getMyStoriesMeta failed. Code:{}, ErrorCode:{}", response.getCode(), response.getErrorCode());
            }
        }
    }

    /**
     * メタアサインのコールバック
     */
    private final ITaskCallback metadataCallback = (IWebApiCallback) this::onMetadataRegistered;

    /**
     * Handles the response of the logout DELETE sent by onFileTransferAbort.
     */
    private final ITaskCallback logoutCallback = (IWebApiCallback) this::onLogoutResponse;

    /**
     * Ci counterpart of fileTransferAbortCallback; it ends at the file request code screen instead
     * of a logout.
     */
    private final IAllAbortCallback ciTransferAbortCallback = this::onCiTransferAbort;

    /**
     * Only called while binding exists. onDestroyView() clears it and then unregisters the receiver. Each
     * message is handled by at most one branch, checked in this order, and the work is posted to
     * the main looper.
     */
    private final NotificationManager2.NotificationReceiver notificationListener2 = new NotificationManager2.NotificationReceiver() {
        @Override
        public boolean isCallableReceiver() {
            return binding != null;
        }

        @Override
        public void onReceiveNotifyMessage(NotificationManager2.NotificationMessage notification2) {
            // Each call creates a fresh main-looper Handler, so the posted work runs on the main
            // thread whatever thread delivered the notification.
            Handler handler = new Handler(Looper.getMainLooper());
            Set msgKeys = notification2.keys();
            if (msgKeys.contains(MetaListManagerImpl.metaListGetStatusNotificationId)) {
                String notificationId = notification2.getString(MetaListManagerImpl.metaListGetStatusNotificationId);
                MetaListManagerImpl.MetaListState state
                        = MetaListManagerImpl.getInstance().getGroupStoriesMetaInfo(notificationId);
                logger.info("[{}] MyStories状態変更通知受信 {}", TAG, state.status);
                // Only state changes of the user's own stories trigger a recheck; other groups'
                // lists are ignored.
                if (state.isMyStories()) {
                    handler.post(this::onMyStoriesChanged);
                }
                return;
            } else if (msgKeys.contains(DefaultMetaManager.defaultMetaGetStatusNotification)) {
                DefaultMetaManager.DefaultMetaInfo state = DefaultMetaManager.getInstance().getDefaultMetaInfo();
                logger.info("[{}] デフォルトプラメタ状態変更通知受信 {}", TAG, state.status);
                handler.post(this::onDefaultMetaChanged);
                return;
            } else if (msgKeys.contains("NOTIFICATION_MSGKEY_FILE_DUMPER_ADD_CAMERA_CLIP")) {
                logger.info("クリップ追加確定通知");
                // A confirmed camera clip is reflected only while an ingest type is set.
                String ccpIngestType = (String) GlobalData.getData(Key.CCP_INGEST_TYPE, "");
                if (!ccpIngestType.isEmpty()) {
                    handler.post(this::onCameraClipAdded);
                }
                return;
            } else if (msgKeys.contains("NOTIFICATION_MSGKEY_SPEECH_RECOGNITION_CHANGE_STATUS")) {
                String status = notification2.getString("NOTIFICATION_MSGKEY_SPEECH_RECOGNITION_CHANGE_STATUS");
                ClipListFragment2.this.onClipDone(status);
                return;
            } else if (msgKeys.contains("NOTIFICATION_MSGKEY_FILE_DUMPER_INGEST_COMPLETE")) {
                logger.info("インジェスト完了通知受信");
                // The completion handling runs only once the ingest type has been cleared; the
                // selection is refreshed either way.
                ingestType = (String) GlobalData.getData(Key.CCP_INGEST_TYPE, "");
                if (ingestType.isEmpty()) {
                    handler.post(this::onIngestComplete);
                }
                refreshSelectAll();
                restoreSelection();
                return;
            } else if (msgKeys.contains("NOTIFICATION_MSGKEY_FILE_DUMPER_FTP_SERVER_RECEIVE")) {
                logger.info("FTPサーバーからのインジェスト開始通知受信");
                ingestType = (String) GlobalData.getData(Key.CCP_INGEST_TYPE, "");
                handler.post(this::onFtpIngestStart);
                return;
            } else if (msgKeys.contains("NOTIFICATION_MSGKEY_FILE_DUMPER_ADD_CARD_READER")) {
                logger.info("カードリーダーからのインジェスト開始通知受信");
                ingestType = (String) GlobalData.getData(Key.CCP_INGEST_TYPE, "");
                // The card reader message is shown on the delivering thread itself, before the
                // ingest-type check.
                showIngestMessage(StringUtils.getStringResource(ResourceIds2.ingest_card_reader));
                if (ingestType.isEmpty()) {
                    handler.post(this::onCardReaderIngestStart);
                }
                refreshSelectAll();
                restoreSelection();
                return;
            } else if (msgKeys.contains("NOTIFICATION_MSGKEY_FILE_DUMPER_ADD_CARD_READER_ERROR")) {
                logger.info("カードリーダーからのインジェスト失敗通知受信");
                ingestType = (String) GlobalData.getData(Key.CCP_INGEST_TYPE, "");
                if (ingestType.isEmpty()) {
                    handler.post(this::onCardReaderIngestError);
                }
                refreshSelectAll();
                restoreSelection();
                return;
            } else if (msgKeys.contains("NOTIFICATION_MSGKEY_FILE_DUMPER_CANCEL_RECEIVE")) {
                logger.info("インジェストキャンセル通知受信");
                ingestType = (String) GlobalData.getData(Key.CCP_INGEST_TYPE, "");
                handler.post(this::onIngestCanceled);
                return;
            } else if (msgKeys.contains("NOTIFICATION_MSGKEY_FILE_DUMPER_ILLEGAL_CLIP")) {
                logger.info("不正クリップ通知受信");
                ingestType = (String) GlobalData.getData(Key.CCP_INGEST_TYPE, "");
                handler.post(this::onIllegalClip);
                return;
            } else if (msgKeys.contains("NOTIFICATION_MSGKEY_CCPFTPSERVER_UPLOADED_OUT_OF_SPACE")) {
                logger.debug("File reception error due to insufficient capacity.");
                ingestType = (String) GlobalData.getData(Key.CCP_INGEST_TYPE, "");
                handler.post(this::onOutOfSpace);
                return;
            } else if (msgKeys.contains("NOTIFICATION_MSGKEY_CCPFTPSERVER_UPLOADED_CANCEL")) {
                logger.info("アップロードキャンセル通知受信");
                ingestType = (String) GlobalData.getData(Key.CCP_INGEST_TYPE, "");
                handler.post(this::onUploadCanceled);
            }
        }

        private void onMyStoriesChanged() {
            checkMyStoriesMeta();
        }

        private void onDefaultMetaChanged() {
            checkDefaultMeta();
        }

        private void onUploadCanceled() {
            dismissIngestMessage();
        }

        private void onCameraClipAdded() {
            updateSelectionIfReady();
            applyUploadStatus(true);
        }

        private void onIngestComplete() {
            dismissIngestMessage();
            updateSelectionIfReady();
        }

        // Starts the FTP ingest message only if it is not already shown, and resets the dots, so a
        // repeated start notification does not start a second ticker.
        private void onFtpIngestStart() {
            if (binding != null && !ingestMessageLayout.isShown()) {
                showIngestMessage(StringUtils.getStringResource(ResourceIds2.ingest_ftp_server));
                ingestDotCount = 0;
                mainHandler.postDelayed(snackBarTicker, 1000L);
            }
        }

        private void onCardReaderIngestStart() {
            dismissIngestMessage();
            updateSelectionIfReady();
        }

        private void onCardReaderIngestError() {
            dismissIngestMessage();
            updateSelectionIfReady();
        }

        private void onIngestCanceled() {
            dismissIngestMessage();
        }

        private void onIllegalClip() {
            dismissIngestMessage();
        }

        private void onOutOfSpace() {
            dismissIngestMessage();
        }
    };

    /**
     * Number of trailing dots currently drawn, 0 to 3.
     */
    int ingestDotCount = 0;

    /**
     * Current ingest kind from GlobalData, with an empty string meaning no ingest in progress; it
     * decides the message text and whether the ticker runs.
     */
    String ingestType;

    LinearLayout ingestMessageLayout;

    LinearLayout selectionBar;

    private void refreshActionBarAfterLoad() {
        updateActionBar();
    }

    /**
     * Shows the group and story dialog. On confirm it clears the selection, reads the chosen
     * assignment from GlobalData and starts the two-step assignment on the worker with the clips
     * that were selected when the dialog opened.
     */
    private void uploadMetaSelection() {
        // The selection is copied now because the positive click clears selectedJobIds before the
        // worker runs.
        List<String> targetJobIds = new ArrayList<>(selectedJobIds);
        // Groups are stored as JSON in GlobalData and parsed with Gson into Group objects.
        List groups = new Gson().fromJson((String) GlobalData.getData(Key.CCP_GROUPS, null),
                new TypeToken<List<Group>>() {}.getType());
        (groupDialog = (SelectMetaNotifyDialogController) getDialogBuilder().createSelectMetaNotifyDialog(groups)
                .setResponseListener(this::showSuspendError))
                .setControllerListener(new NoOpControllerListener() {
                    private void assignSelected(List jobIds) {
                        // Only captured clips whose transfer state allows a meta update are kept;
                        // the others are left without the assignment.
                        List<ClipFileData> targets = ClipFileManager.getClipFileList().stream()
                                .filter(item -> jobIds.contains(item.getJobId()))
                                .filter(item -> ClipFileManager.getTransferNotifyData(item.getJobId()).getStatus().enableUpdateMetaStatus())
                                .collect(Collectors.toList());
                        splitTransferredClips(targets);
                    }

                    @Override
                    public void onNegativeClick(BaseDialogController dialog) {
                        dialog.dismissDialog();
                    }

                    @Override
                    public void onPositiveClick(BaseDialogController dialog) {
                        dialog.dismissDialog();
                        selectedJobIds.removeAll(selectedShownJobIds);
                        selectedShownJobIds.clear();
                        saveSelection();
                        updateActionBar();
                        refreshSelectAll();
                        clipAdapter.refreshAllData();
                        showProgress("Clip List Progress Dialog");
                        // The dialog stores the chosen assignment as JSON under this key;
                        // openMetaSelection removed any old value when the dialog was opened.
                        metaAssignment = new Gson().fromJson(
                                (String) GlobalData.getData(Key.CCP_META_SELECTING_META_DATA_DIALOG, null),
                                PlanningMetaDataAssignment.class);
                        workerHandler.post(() -> assignSelected(targetJobIds));
                    }
                })
                .setOnDismissListener(this::onGroupDialogDismissed)
                .showDialog();
    }

    /**
     * Swipe hooks that are not used: clearing does nothing and moves are always accepted.
     */
    @Override
    public void onItemCleared(RecyclerView recyclerview, RecyclerView.ViewHolder viewHolder) {
    }

    @Override
    public boolean onItemMove(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return true;
    }

    /**
     * Wires the action buttons. In offline mode the upload button only shows the require-login
     * dialog and the stop button is disabled with no listener; share, select-all, menu and filter
     * are wired in every mode.
     */
    private void setupClickListeners() {
        AppConfig2.getInstance().init(requireContext());
        if (CloudServiceManager.isOfflineMode()) {
            binding.stopUploadButton.setEnabled(false);
            binding.uploadButton.setOnClickListener(this::onMetaEditDisabledClick);
            binding.uploadText.setAlpha(0.4f);
            binding.stopUploadText.setAlpha(0.4f);
        } else {
            binding.uploadButton.setOnClickListener(this::onUploadButtonClicked);
            binding.stopUploadButton.setOnClickListener(this::onStopUploadClicked);
            binding.uploadText.setAlpha(1.0f);
            binding.stopUploadText.setAlpha(1.0f);
        }
        binding.shareButton.setOnClickListener(this::onShareClicked);
        binding.selectAllCheckBox.setOnClickListener(this::onSelectAllClicked);
        binding.menuButton.setOnClickListener(this::onMenuButtonClicked);
        binding.filterButton.setOnClickListener(this::onFilterButtonClicked);
        setupViewModeButtons();
        binding.shareText.setAlpha(1.0f);
    }

    /**
     * Highlights the saved mode before the listeners are set, so the buttons match the layout
     * chosen in onViewCreated.
     */
    private void setupViewModeButtons() {
        highlightViewMode(AppPreferences.getClipListViewMode());
        binding.largeCardButton.setOnClickListener(this::onLargeViewClicked);
        binding.smallCardButton.setOnClickListener(this::onSmallViewClicked);
        binding.listViewButton.setOnClickListener(this::onListViewClicked);
    }

    /**
     * Shows or hides the job-edit button in the header by its action key.
     */
    private void setJobEditEnabled(boolean enabled) {
        getScreenController().setButtonVisible("job_edit", enabled);
    }

    /**
     * Applies the same assignment id, group, title and group name to both clip lists;
     * metaAssignment must be set and either list may be null or empty.
     */
    private void assignMetaToClips() {
        if (nonTransferClips != null && !nonTransferClips.isEmpty()) {
            MetaModifyFragment.applyAssignment(
                    nonTransferClips,
                    metaAssignment.getFile().getContent().getAssignId(),
                    metaAssignment.getAssignedGroup(),
                    metaAssignment.getFile().getContent().getMergedProperty().getTitle().getTitle(),
                    metaAssignment.getAssignedGroupName()
            );
        }

        if (transferredClips != null && !transferredClips.isEmpty()) {
            MetaModifyFragment.applyAssignment(
                    transferredClips,
                    metaAssignment.getFile().getContent().getAssignId(),
                    metaAssignment.getAssignedGroup(),
                    metaAssignment.getFile().getContent().getMergedProperty().getTitle().getTitle(),
                    metaAssignment.getAssignedGroupName()
            );
        }
    }

    /**
     * Same handling as showConnectionError, used by the asset request's callback.
     */
    private void showMetaAssetsConnectionError() {
        dismissProgress();
        showError(ResourceIds2.meta_register_error, ResourceIds2.network_error);
    }

    private void showForbiddenMetaAssetsError(HttpResponseData data) {
        dismissProgress();
        handleHttpErrorAlways(data.getCode(), data.getErrorCode(), ResourceIds2.no_permission);
    }

    /**
     * Opens the error detail dialog that the adapter requests for a clip, with a title, a detail
     * line and linked text.
     */
    private void showDetailDialog(String title, String subtitle, SpannableString message) {
        (detailDialog = getDialogBuilder().createErrorDetailDialog()
                .setTitle(title)
                .setDetail(subtitle)
                .setLinkText(message)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onPositiveClick(BaseDialogController dialog) {
                        dialog.dismissDialog();
                    }
                })).showDialog();
    }

    private void showMetaAssetsError(HttpResponseData data) {
        dismissProgress();
        handleHttpErrorSilent(data.getCode(), data.getErrorCode(), ResourceIds2.meta_register_error);
    }

    /**
     * Shown once for each selected NLFT clip that cannot be uploaded; only the OK button closes
     * it.
     */
    private void showUnavailableClipDialog() {
        (unavailableClipDialog = getDialogBuilder().createConfirmDialog()
                .setIdMessage(ResourceIds2.unavailable_clip)
                .setPositiveButtonRes(ResourceIds2.ok)
                .setPositiveVisibility(0)
                .setNegativeVisibility(4)
                .setControllerListener(new BaseDialogController.ControllerListener() {
                    @Override
                    public void onNegativeClick(BaseDialogController dialog) {
                    }

                    @Override
                    public void onPositiveClick(BaseDialogController dialog) {
                        dialog.dismissDialog();
                    }

                    @Override
                    public void onCancel(BaseDialogController dialog) {
                    }
                }))
                .showDialog();
    }

    /**
     * Main-thread wrapper posted from the asset callback's finally block.
     */
    private void applyFiltersOnCallback() {
        applyFilters();
    }

    /**
     * Runs when every file transfer has been aborted: services stop, then a logout request is
     * sent.
     */
    private final IAllAbortCallback fileTransferAbortCallback = this::onFileTransferAbort;

    /**
     * Asks before stopping when chunks are still being received; only OK proceeds, and it does so
     * with chunk reception stopped too.
     */
    private void confirmUploadStop(List jobIds) {
        getDialogBuilder().createConfirmDialog()
                .setIdMessage(ResourceIds2.stop_chunk_receive_confirm)
                .setPositiveButtonRes(ResourceIds2.ok)
                .setControllerListener(new BaseDialogController.ControllerListener() {
                    @Override
                    public void onNegativeClick(BaseDialogController dialog) {
                        dialog.dismissDialog();
                    }

                    @Override
                    public void onPositiveClick(BaseDialogController dialog) {
                        dialog.dismissDialog();
                        startUpload(jobIds, true);
                    }

                    @Override
                    public void onCancel(BaseDialogController dialog) {
                    }
                })
                .showDialog();
    }

    /**
     * Runs whatever the logout response was. It revokes the refresh token, clears the stored login
     * data, reloads GlobalData and opens the login selection screen.
     */
    private void onLogoutResponse(HttpResponseData data, Object obj) {
        logger.debug("logoutCallback");
        dismissProgress();

        // The stored refresh token is encrypted and is decrypted before being sent for revocation.
        new LoginManager(getActivity(), (FragmentHost) getActivity()).logoutToken(
                KeyStoreCipher.decryptKeyStoreAes(AppPreferences.getRefreshToken())
        );

        AppPreferences.clearLoginId();
        AppPreferences.clearRefreshToken();
        AppPreferences.clearAuthDomain();
        AppPreferences.clearAccessToken();
        AppPreferences.clearAutoLogin();

        // Resetting GlobalData also drops the selection and ingest values this screen keeps there.
        GlobalData.initialize(BaseApplication.getAppContext());
        GlobalData.reloadLoginSetting();

        BaseFragment.FragmentParam[] params = new BaseFragment.FragmentParam[] {
                new BaseFragment.FragmentParam("ScreenId", "LoginSelectScreen")
        };
        navigate(ScreenId.FLUTTER_VIEW, params);
    }

    /**
     * Stops the FTP and Ci transfer services, resets GlobalData and opens the file request code
     * input with a new login required.
     */
    private void onCiTransferAbort() {
        logger.debug("allAbortCallback");
        TaskManager taskManager = TaskManager.getInstance();
        taskManager.stopCameraFtpServerService(requireContext());
        taskManager.stopCiTransferManagerService(requireContext());
        // The request code is kept only when automatic selection was on. For example, automatic
        // selection with a stored code keeps it, while manual selection stores an empty code;
        // automatic selection is then turned off either way.
        AppPreferences.setFileRequestCode(AppPreferences.isAutoFileRequestCodeSelect()
                ? AppPreferences.getFileRequestCode() : "");
        AppPreferences.setAutoFileRequestCodeSelect(false);
        GlobalData.initialize(requireContext());
        GlobalData.reloadLoginSetting();
        BaseFragment.FragmentParam[] params = new BaseFragment.FragmentParam[] {
                new BaseFragment.FragmentParam("need new login", Boolean.TRUE)
        };
        navigate(ScreenId.FILE_REQUEST_CODE_INPUT, params);
        dismissProgress();
    }

    /**
     * Safe to call at any time; it only acts while the fragment is attached and its view exists.
     */
    private void updateSelectionIfReady() {
        if (!isAdded() || binding == null) {
            return;
        }
        refreshSelectAll();
    }

    /**
     * Swaps the RecyclerView's layout manager and tells the adapter the mode; a value other than
     * the three modes changes nothing.
     */
    private void applyViewMode(RecyclerView itemList, int mode) {
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        if (mode == VIEW_MODE_LIST) {
            itemList.setLayoutManager(new LinearLayoutManager(getContext()));
            if (clipAdapter != null) {
                clipAdapter.setViewMode(VIEW_MODE_LIST);
            }
        } else if (mode == VIEW_MODE_LARGE) {
            // 大表示: 縦向き2列、横向き3列
            setGridLayout(itemList, isLandscape ? 3 : 2);
            if (clipAdapter != null) {
                clipAdapter.setViewMode(VIEW_MODE_LARGE);
            }
        } else if (mode == VIEW_MODE_SMALL) {
            // 小表示: 縦向き3列、横向き5列
            setGridLayout(itemList, isLandscape ? 5 : 3);
            if (clipAdapter != null) {
                clipAdapter.setViewMode(VIEW_MODE_SMALL);
            }
        }

        logger.debug("Applied view mode: {} (landscape: {})", mode, isLandscape);
    }

    /**
     * Stops the FTP and file transfer services, then sends a DELETE to the logout API. Its
     * parameters are the URL, a null second value and the access token, and logoutCallback handles
     * the answer.
     */
    private void onFileTransferAbort() {
        logger.debug("allAbortCallback");
        TaskManager taskManager = TaskManager.getInstance();
        taskManager.stopCameraFtpServerService(requireContext());
        taskManager.stopFileTransferManagerService(requireContext());

        AppConfig appConfig = AppConfig.getInstance();
        String url = appConfig.getBaseUrl() + appConfig.getLogoutApi();
        List<String> paramList = new ArrayList<>();
        paramList.add(url);
        paramList.add(null);
        paramList.add((String) GlobalData.getData(Key.CCP_ACCESS_TOKEN, null));
        AsyncHttpRequest.delete(paramList, logoutCallback);
    }

    /**
     * Applies the layout and then persists the mode, so the next onViewCreated restores the same
     * view.
     */
    private void setViewMode(int mode) {
        if (clipAdapter == null || binding.itemList == null) {
            logger.warn("Adapter or RecyclerView is null");
            return;
        }

        applyViewMode(binding.itemList, mode);

        // モードを保存
        AppPreferences.setClipListViewMode(mode);
        logger.debug("Saved view mode: {}", mode);
    }

    /**
     * Sets up a grid layout with the specified number of columns
     */
    private void setGridLayout(RecyclerView recyclerView, int spanCount) {
        // With spanCount 3, a header row spans 3 columns and each clip takes 1, so three clips
        // share each row under a full-width date header.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // ヘッダーアイテムは全幅
                if (clipAdapter.getItemViewType(position) == 0) {
                    return spanCount;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    /**
     * These options tell the base fragment how to show this screen's content and header.
     */
    @Override
    protected BaseFragment.ContentOption[] getOptions() {
        return new BaseFragment.ContentOption[] {
                BaseFragment.ContentOption.CONTENTS_WITHOUT_CONNECT,
                BaseFragment.ContentOption.OPTION_HEADER
        };
    }

    /**
     * Restores the scroll position saved before opening a preview, refreshes the upload states
     * except on the first resume, and stops at a blocking dialog if required data is missing.
     */
    @Override
    public void onResume() {
        super.onResume();

        // The saved values are copied and reset before use, so a later resume does not scroll
        // again.
        final int posi = savedScrollPosition;
        final int offset = savedScrollOffset;
        boolean needRestore = posi >= 0;

        // 復元後はクリア
        savedScrollPosition = -1;
        savedScrollOffset = 0;

        // The first resume after onViewCreated skips this refresh, since the view was just built
        // from current data.
        if (!this.skipStatusUpdate) {
            onFileUploadStatusChanged();
        }
        this.skipStatusUpdate = false;

        if (needRestore && binding != null) {
            // The 100 ms delay gives the list time to lay out its items before scrolling.
            binding.itemList.postDelayed(() -> restoreScrollPosition(posi, offset), 100L);
        }

        // When required data is missing, the only way out is the logout button, which resets the
        // application; the rest of onResume is skipped.
        if (CloudServiceManager.isRequiredDataMissing()) {
            logger.warn("The data required by the app does not exist");
            (dataMissingDialog = getDialogBuilder().createConfirmDialog()
                    .setIdMessage(ResourceIds2.required_data_missing)
                    .setPositiveButtonRes(ResourceIds2.logout)
                    .setPositiveVisibility(0)
                    .setNegativeVisibility(4)
                    .setControllerListener(new NoOpControllerListener() {
                        @Override
                        public void onPositiveClick(BaseDialogController dialog) {
                            getHostActivity().resetApplication();
                        }
                    }))
                    .showDialog();
            // Progress dialogs still open are closed one second later so they do not cover the
            // missing-data dialog.
            mainHandler.postDelayed(this::forceDismissProgressDialog, 1000L);
            return;
        }
        updateActionBar();
        restoreIngestProgress();
    }

    /**
     * On resume or view creation, it shows the message for a running ingest and restarts the dot
     * ticker, or hides the message when no ingest is running.
     */
    private void restoreIngestProgress() {
        if (!this.ingestType.isEmpty()) {
            String message;
            if (ingestType.equals("INGEST_PROGRESS_FTP_SERVER_RECEIVE")) {
                message = StringUtils.getStringResource(ResourceIds2.ingest_ftp_server);
            } else if (ingestType.equals("INGEST_PROGRESS_ADD_CARD_READER")) {
                message = StringUtils.getStringResource(ResourceIds2.ingest_card_reader);
            } else {
                message = "";
            }
            showIngestMessage(message);
            ingestDotCount = 0;
            // Any pending tick is removed first, so resuming twice does not leave two tickers
            // running and adding dots twice as fast.
            mainHandler.removeCallbacks(snackBarTicker);
            mainHandler.postDelayed(snackBarTicker, 1000L);
            return;
        }
        dismissIngestMessage();
    }

    /**
     * Builds the screen in a set order. The worker thread and the selection lists come first
     * because the adapter and the later steps use them, the adapter is created before
     * restoreFilterSettings because applyFilters returns early without it, and the receivers are
     * registered before the first meta checks.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        logger.info("onViewCreated");

        // Read once here; onFileTransferAbort reads the token again from GlobalData when it sends
        // the logout.
        this.accessToken = (String) GlobalData.getData(Key.CCP_ACCESS_TOKEN, null);

        this.handlerThread = new HandlerThread("clip_list_handler_thread");
        // The worker thread runs every delete, upload, cancel and meta request posted by this
        // fragment. onDestroyView() quits it safely, so queued tasks still finish.
        this.handlerThread.setPriority(Thread.MAX_PRIORITY);
        this.handlerThread.start();
        // workerHandler exists only from here until onDestroyView quits the thread; anything that
        // posts to it must run in that window.
        this.workerHandler = new Handler(handlerThread.getLooper());

        AppMode.getInstance().setMode(AppMode.Mode.CLIP);
        GlobalData.removeData(Key.EXIST_UNCHECKED_CLIPLIST_ERROR);
        // notificationBarItem is reset on each view creation.
        binding = ListScreenBinding.bind(view);
        notificationBarItem = null;

        selectedJobIds = new ArrayList<>();
        selectedShownJobIds = new ArrayList<>();

        // CCP, ITCC and planning-meta modes read the CCP keys; Ci mode reads its own keys and also
        // persists them in the background.
        if (CloudServiceManager.isCcpMode() || CloudServiceManager.isItccConnected()
                || CloudServiceManager.isPlanningMetaMode()) {
            this.autoUploadSetting = (boolean) GlobalData.getData(Key.CCP_AUTO_UPLOAD_SETTING, false);
            this.autoDeleteSetting = (boolean) GlobalData.getData(Key.CCP_AUTO_DELETE_SETTING, false);
        } else if (CloudServiceManager.isCiMode()) {
            this.autoUploadSetting = (boolean) GlobalData.getData(Key.CI_AUTO_UPLOAD_SETTING, false);
            this.autoDeleteSetting = (boolean) GlobalData.getData(Key.CI_AUTO_DELETE_SETTING, false);

            SaveToDatabaseTask task = new SaveToDatabaseTask();
            new Thread(task).start();
        }

        setupClickListeners();

        // One receiver instance is registered for five notification names, and onDestroyView
        // removes all of them with unregisterAll.
        NotificationManager2 notifier2 = NotificationManager2.getInstance();
        notifier2.register("NOTIFICATION_NAME_FILE_DUMPER", notificationListener2);
        notifier2.register("NOTIFICATION_NAME_SPEECH_RECOGNITION", notificationListener2);
        notifier2.register("NOTIFICATION_NAME_CCPFTP_SERVER", notificationListener2);
        notifier2.register(DefaultMetaManager.defaultMetaGetStatusNotification, notificationListener2);
        notifier2.register(MetaListManagerImpl.metaListGetStatusNotificationId, notificationListener2);

        logger.info("onActivityCreated");
        // The header title depends on the mode: the default group name, an empty title for ITCC,
        // the offline text, or the Ci file request name parsed from the stored Ci metadata JSON
        // (empty when there is none).
        if (CloudServiceManager.isCcpMode() || CloudServiceManager.isPlanningMetaMode()) {
            dispatchEvent(DefaultMetaManager.getInstance().getDefaultMetaInfo().getGroupName());
        } else if (CloudServiceManager.isItccConnected()) {
            dispatchEvent("");
        } else if (CloudServiceManager.isOfflineMode()) {
            dispatchEvent(getString(ResourceIds2.offline_mode));
        } else {
            String ciMetaDataJson = (String) GlobalData.getData(Key.CI_META_DATA, null);
            logger.debug("meta data json:" + ciMetaDataJson);
            dispatchEvent(!StringUtils.isNullOrEmpty(ciMetaDataJson)
                    ? new Gson().fromJson(ciMetaDataJson, CiMetaData.class).getFileRequestName() : "");
        }

        getScreenController().clearButtons();

        // The job-edit button is added here and shown or hidden by setJobEditEnabled below and in
        // initLayout.
        getScreenController().addRightButtonWithSize(
                "job_edit",
                DrawableIds.ic_job_edit,
                true,
                getResources().getDimensionPixelSize(DimenRes.header_button_size),
                getResources().getDimensionPixelSize(DimenRes.header_button_size));

        // Outside distributor mode with the test flag on, transfer information of unfinished clips
        // is reset on the worker thread and automatic request code selection is turned off.
        if (!StoragePaths.isDistributorMode() && StoragePaths.isTestFlagEnabled()) {
            logger.debug("MMLT ON -> OFF に伴うクリップ情報の更新");
            refreshUploadingClips();
            AppPreferences.setAutoFileRequestCodeSelect(false);
        }

        // An empty ClipListData stands in for missing data, so the adapter never receives null.
        clipListData = ClipFileManager.getClipListData();
        if (clipListData == null) {
            // データが存在しない場合は空のリストを作成
            clipListData = new ClipListData();
        }

        if (StoragePaths.isDistributorMode()) {
            setJobEditEnabled(false);
        } else if (CloudServiceManager.isOfflineMode()) {
            setJobEditEnabled(false);
        } else {
            setJobEditEnabled(true);
        }

        RecyclerView itemList = binding.itemList;
        // The adapter gets the shared displayed-selection list; its overrides send selection,
        // filter and preview events back to this fragment.
        ClipListAdapter adapter = new ClipListAdapter(requireContext(), clipListData, selectedShownJobIds) {
            // Adds jobId to the displayed selection only if it appears in list.
            private void addIfInList(List list, String jobId) {
                if (list.contains(jobId)) {
                    selectedShownJobIds.add(jobId);
                }
            }

            @Override
            protected void showErrorDialog(
                    String name,
                    String errorMessage,
                    SpannableString message) {
                logger.debug("onClickCheckForDetail");
                showDetailDialog(name, errorMessage, message);
            }

            // Keeps both selection lists consistent for one row, without duplicates, and then
            // saves and redraws the selection UI.
            @Override
            protected void onSelectionChanged(String jobId, boolean isChecked) {
                if (isChecked) {
                    if (!selectedShownJobIds.contains(jobId)) {
                        selectedShownJobIds.add(jobId);
                    }
                    if (!selectedJobIds.contains(jobId)) {
                        selectedJobIds.add(jobId);
                    }
                } else {
                    selectedShownJobIds.remove(jobId);
                    selectedJobIds.remove(jobId);
                }

                saveSelection();
                updateActionBar();
                refreshSelectAll();
            }

            // After each filter run, the displayed selection is rebuilt from the full selection.
            // For example, with [a, b, c] selected and only a and c displayed, the shown list
            // becomes [a, c] and b stays in selectedJobIds.
            @Override
            protected void onFilterApplied() {
                if (clipAdapter == null) {
                    return;
                }

                List displayedJobIds = clipAdapter.getAllJobIdsFromView();
                selectedShownJobIds.clear();
                selectedJobIds.forEach(jobId -> addIfInList(displayedJobIds, jobId));
                saveSelection();
                updateActionBar();
                refreshSelectAll();
                updateFilterIcon();
            }

            @Override
            protected void onPreviewClicked(String jobId) {
                // The clip's transfer priority is passed to the player, with NONE when it has
                // none. The scroll position is saved first so onResume() can restore it on return.
                if (isBusy()) {
                    return;
                }

                // The priority comes from the clip's transfer data, so that data must exist for
                // the clip.
                FileTransferTaskPriority priority = ClipFileManager.getTransferNotifyData(jobId).getPriority();
                if (priority == null) {
                    priority = FileTransferTaskPriority.NONE;
                }
                GlobalData.putData(Key.PLAYER_PARAM_EDIT_PRIORITY, priority.name());
                GlobalData.putData(Key.PLAYER_IS_CLICKED_PRIORITY, Boolean.FALSE);
                GlobalData.putData(Key.PLAYER_PARAM_FROM_JOB_EDIT, Boolean.FALSE);
                saveScrollPosition();
                ClipListFragment2.this.onPreviewClicked(jobId, TAG);
            }
        };
        // Flagging the first resume here lets onResume skip its status refresh once.
        itemList.setAdapter(adapter);

        // Marks the first onResume() after view creation so its upload status refresh is skipped.
        this.skipStatusUpdate = true;
        this.clipAdapter = adapter;

        // 保存した折りたたみ状態を適用
        if (savedCollapsedDates != null) {
            // The saved keys are applied once and then cleared, so only the first view after a
            // save uses them.
            adapter.setExpandedKeys(savedCollapsedDates);
            logger.debug("Restored collapsed dates: {}", savedCollapsedDates);
            savedCollapsedDates = null;
        }

        int savedMode = AppPreferences.getClipListViewMode();
        // The stored mode is applied directly, without setViewMode, since there is no need to save
        // it again.
        applyViewMode(itemList, savedMode);
        logger.debug("Restored view mode: {}", savedMode);

        // The MMLT drawer entry is enabled only when the license flag in GlobalData is true.
        if ((Boolean) GlobalData.getData(Key.CCP_MMLT_LICENSE, Boolean.FALSE)) {
            setTabState(NavigationDrawerController.MenuId.MMLT, NavigationDrawerController.MenuState.NORMAL);
        } else {
            setTabState(NavigationDrawerController.MenuId.MMLT, NavigationDrawerController.MenuState.DISABLE);
        }

        setNavigationMode(StoragePaths.isDistributorMode() ?
                NavigationDrawerController.RelayMode.DISTRIBUTOR :
                NavigationDrawerController.RelayMode.OFF);

        // Runs after the adapter is in place, because applyPortraitLayout ends by refreshing the
        // select-all checkbox.
        initLayout(requireContext().getResources().getConfiguration().orientation);

        this.ingestType = (String) GlobalData.getData(Key.CCP_INGEST_TYPE, "");
        logger.debug("onCreate: progress :" + ingestType);
        this.selectionBar = binding.selectionBar;
        // Consuming every touch keeps taps on the selection bar from reaching the list behind it.
        selectionBar.setOnTouchListener((v, event) -> true);
        this.ingestMessageLayout = binding.ingestMessageContainer;
        // ingestMessageLayout is assigned just before this call, which uses it.
        restoreIngestProgress();

        // フィルター設定をAppPreferencesから復元
        restoreFilterSettings();

        // Selection is restored after the filters are applied; checkMyStoriesMeta and
        // checkDefaultMeta then handle whatever meta state already exists.
        refreshSelectAll();
        restoreSelection();
        checkMyStoriesMeta();
        checkDefaultMeta();

        if (CloudServiceManager.isPlanningMetaMode()) {
            // In planning-meta mode the meta manager is set up after the receiver is registered,
            // so its state notifications reach this fragment.
            MetaListManagerImpl.getInstance().setup();
        }

        clipAdapter.notifyDataSetChanged();
    }

    /**
     * Only a swipe toward START is allowed. A stale holder, a date header, an NLFT clip still
     * receiving, or an uploading clip gets no movement at all. The clip is looked up by adapter
     * position in the shown list of the adapter.
     */
    @Override
    public int getSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int position = viewHolder.getBindingAdapterPosition();
        logger.debug("position= " + position);
        if (position == RecyclerView.NO_POSITION) {
            return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
        }
        final ClipFileData clip = clipAdapter.getClipFileAt(position);
        if (clip == null) {
            return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
        }

        // The snapshot is reloaded on each swipe check, so the adapter's data matches the
        // manager's current list.
        clipListData = ClipFileManager.getClipListData();

        // 受信中のNLFTクリップとアップロード中のクリップはスワイプ不可
        if (clip.isNLFTClip() && clip.isNLFTReceiveStatus()
                || ClipFileManager.getTransferNotifyData(clip.getJobId()).getStatus() == FileTransferTaskStatus.UPLOADING) {
            return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
        }

        return ItemTouchHelper.Callback.makeMovementFlags(0, ItemTouchHelper.START);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.fragment_clip_list;
    }

    /**
     * The job-edit button is ignored while busy. If the move message flag says to show it, the
     * confirmation dialog comes first; otherwise the job edit flow starts directly.
     */
    @Override
    public void onAction(String action) {
        super.onAction(action);
        if ("job_edit".equals(action)) {
            logger.debug("### onClick 'JobEdit' button ###");
            if (isBusy())
                return;

            if (AppPreferences.isMessageShown(AppPreferences.MessageFlag.MoveJobList)) {
                showJobMoveDialog();
                return;
            }
            startJobEditUpload();
        }
    }

    /**
     * Intentionally empty: offline errors need no reaction on this screen.
     */
    @Override
    public void onOfflineError() {}

    protected void onIngestFinished() {
        dismissIngestMessage();
    }

    /**
     * Each transfer hook posts to the main thread, because the base class may call it from another
     * thread.
     */
    @Override
    protected void onUploadStatusChanged(String jobId) {
        mainHandler.post(() -> onClipUpdated(jobId));
    }

    /**
     * The row is updated from the clipListData snapshot together with the current processing flag;
     * nothing happens after onDestroyView.
     */
    private void onClipUpdated(String jobId) {
        if (binding == null) return;
        this.clipAdapter.updateClip(jobId, clipListData, isProcessing);
    }

    @Override
    protected void onClipDone(String jobId) {
        mainHandler.post(() -> hideBadge(jobId));
    }

    @Override
    protected void onUploadListChanged() {
        mainHandler.post(this::refreshAdapter);
    }

    @Override
    protected void onRestartFinished() {}

    @Override
    protected void onUploadEnded(String jobId) {
        mainHandler.post(() -> onUploadCompleted(jobId));
    }

    /**
     * A rotation changes the column counts, so the current view mode is applied again together
     * with the layout and the dialog texts.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        logger.debug("onConfigurationChanged " + configuration.orientation);
        initLayout(configuration.orientation);
        if (clipAdapter != null) {
            setViewMode(clipAdapter.getViewMode());
        }
        applyStoredFilters();
    }

    /**
     * The card-reader ingest flag is inverted into isDumping, so a running card-reader ingest
     * skips the list reload.
     */
    @Override
    public void onFileUploadStatusChanged() {
        applyUploadStatus(!(Boolean) GlobalData.getData(Key.CCP_CARD_READER_INGEST, Boolean.FALSE));
    }

    /**
     * Posted to the main thread; it refreshes the selection checkbox and hides the ingest message
     * if no clip is still being received.
     */
    @Override
    public void onUCMDisconnect(boolean disconnected) {
        mainHandler.post(() -> {
            if (isAdded()) {
                updateSelectionIfReady();
                if (!ucmDisconnected && dismissIngestMessage()) {
                    ucmDisconnected = false;
                }
            }
        });
    }

    @Override
    protected void onUploadStarted(String jobId) {
        mainHandler.post(() -> onUploadClicked(jobId));
    }

    /**
     * Runs when stopping selected clips has finished. During the job-edit cancel wait it only
     * resumes the transfer queue for the current mode; otherwise it also clears the selection
     * first.
     */
    @Override
    protected void onSelectionStopped() {
        if (uploadCancelPending) {
            if (CloudServiceManager.isCcpMode() || CloudServiceManager.isItccConnected() ||
                    CloudServiceManager.isPlanningMetaMode()) {
                mainHandler.post(() -> {
                    logger.debug("Release Next Upload");
                    TaskManager.getInstance().getFileTransferManagerService().resumeDispatching();
                });
            } else if (CloudServiceManager.isCiMode()) {
                mainHandler.post(() -> {
                    logger.debug("Release Next Upload");
                    TaskManager.getInstance().getCiTransferManagerService().resume();
                });
            }
            return;
        }

        // CCP, ITCC and planning-meta modes use the file transfer service and Ci mode uses the Ci
        // service; any other mode just refreshes the action bar.
        if (CloudServiceManager.isCcpMode() || CloudServiceManager.isItccConnected() ||
                CloudServiceManager.isPlanningMetaMode()) {
            mainHandler.post(this::releaseUploadSlot);
        } else if (CloudServiceManager.isCiMode()) {
            mainHandler.post(this::releaseCiUploadSlot);
        }
        mainHandler.post(this::refreshActionBarAfterSync);
    }

    /**
     * Runs when the selected clips have been released: it clears the selection for the current
     * mode, refilters and refreshes the action bar.
     */
    @Override
    protected void onSelectionDone() {
        if (CloudServiceManager.isCcpMode() || CloudServiceManager.isItccConnected() ||
                CloudServiceManager.isPlanningMetaMode()) {
            mainHandler.post(this::clearSelectionAfterDelete);
        } else if (CloudServiceManager.isCiMode()) {
            mainHandler.post(this::clearSelectionAfterRelease);
        }
        mainHandler.post(this::refreshActionBarAfterAbort);
    }

    /**
     * binding is cleared first so posted main-thread tasks that check it return early. Then the
     * notification receiver is dropped and the worker looper quits after its queued tasks.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
        NotificationManager2.getInstance().unregisterAll(notificationListener2);
        clipAdapter = null;
        handlerThread.quitSafely();
    }

    /**
     * Created and started in onViewCreated and quit in onDestroyView, together with the
     * workerHandler that posts to its looper.
     */
    private HandlerThread handlerThread;

    /**
     * Popup menu of the selection bar with the delete and story meta items.
     */
    private class ActionMenu {
        private PopupMenuView menu;

        /**
         * In CCP and planning-meta modes the item is enabled when online, with all metadata edited
         * and upload allowed. Ci mode uses hasNoOfflineSelected instead of the metadata check, and
         * other modes get no item at all.
         */
        private void addStoryMetaItem() {
            boolean isOffline = CloudServiceManager.isOfflineMode();
            boolean uploadAllowed = isUploadAllowed();
            boolean isCcp = CloudServiceManager.isCcpMode();
            if (!isCcp && !CloudServiceManager.isPlanningMetaMode()) {
                if (CloudServiceManager.isCiMode()) {
                    boolean enabled = !isOffline && hasNoOfflineSelected() && uploadAllowed;
                    String label = getString(ResourceIds2.story_meta_ci);
                    menu.addItem("story_meta", label, DrawableIds.ic_story_meta, enabled);
                }
                return;
            }
            boolean enabled = !isOffline && allSelectedMetaEdited() && uploadAllowed;
            String label = getString(ResourceIds2.story_meta);
            menu.addItem("story_meta", label, DrawableIds.ic_story_meta, enabled);
        }

        /**
         * Sends the chosen item key to its action; an unknown key does nothing.
         */
        private void onItemSelected(String key) {
            if ("story_meta".equals(key)) {
                onStoryMetaMenuClicked();
                return;
            }
            if ("delete".equals(key)) {
                onDeleteButtonClicked();
            }
        }

        void dismiss() {
            if (menu != null) {
                menu.dismiss();
            }
        }

        /**
         * Any open popup is closed first, and the items are rebuilt on each show, so their enabled
         * states reflect the current selection and transfer states.
         */
        void show(View anchor) {
            dismiss();
            if (menu == null) {
                menu = new PopupMenuView(requireContext());
                menu.setOnItemSelectedListener(this::onItemSelected);
            }
            menu.clearItems();
            // Delete is enabled only when no displayed selected clip is queued or uploading.
            menu.addItem("delete", getString(ResourceIds2.delete_menu), DrawableIds.ic_delete, noClipsUploading());
            addStoryMetaItem();
            menu.setShowIcons(true);
            menu.showAt(anchor);
        }
    }
}
