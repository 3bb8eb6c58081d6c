/*
 * Shows the clips of upload jobs as a vertical list that a title row splits into two parts: jobs
 * to run above it and unexecuted jobs below it. The user moves rows between the two parts by
 * tapping or dragging. The rows are built from lists kept in GlobalData: the upload snapshot when
 * the screen is opened from the clip list, otherwise the edited job lists. A back press, the
 * header back action or a pause posts runUploads to a private handler thread. That method sets
 * task priorities on the selected cloud service's transfer manager and calls restartFileUpload,
 * and onRestartFinished then resumes dispatching and, after a back press, switches to the Clip
 * screen.
 */
package com.draratro.promobile.ccpmobile.fragment.cliplist;

import app.base.BaseActivity;

import app.binding.ListScreenBinding2;

import app.camera.GlobalData;

import app.camera.ScreenId;

import app.resources2.DimenRes;

import app.resources2.LayoutIds;

import app.resources2.ResourceIds2;

import app.swipe.SwipeButtonCallback;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Pair;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draratro.promobile.ccpmobile.adapter.ClipListAdapter3;
import com.draratro.promobile.ccpmobile.adapter.ClipListAdapter3.ClipListItem;
import com.draratro.promobile.ccpmobile.adapter.ClipListAdapter3.ClipListItemType;
import com.draratro.promobile.ccpmobile.adapter.ClipListAdapter3.TitleViewHolder;
import com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData;
import com.draratro.promobile.ccpmobile.common.data.classes.JobEditData;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.managers.ClipFileManager;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.task.TaskManager;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferTaskPriority;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class JobListFragment extends AbstractClipListFragment implements SwipeButtonCallback.SwipeListener {
    private static final Logger logger = LoggerFactory.getLogger(JobListFragment.class);

    private ListScreenBinding2 binding;
    private ClipListAdapter3 adapter;
    /**
     * Only cleared in onDestroyView; the rows on screen are the list handed to the adapter in
     * setupRecyclerView, not this one.
     */
    private final ArrayList items = new ArrayList<>();

    /**
     * Created and started in onViewCreated and quit in onDestroyView; work posted to its handlers
     * after the quit is not run.
     */
    private HandlerThread handlerThread;

    /**
     * True only when the "job edit from fragment data" argument equals "ClipListFragment"; it
     * selects buildSnapshotItems over buildEditItems.
     */
    private boolean isFromClipList = false;
    /**
     * Set by the back key callback and the header "back" action and never cleared in this class.
     * Once it is true, onPause skips its restart and onResume only restarts the timer. runUploads
     * then takes the JOB rows shown on screen, and onSelectionDone and showClipScreen switch to
     * the Clip screen.
     */
    private boolean headerBackPressed = false;
    /**
     * Set when onPause starts a restart, so a later pause does not post a second one and the next
     * onResume leaves for the Clip screen instead of staying here.
     */
    private boolean pausedRestart = false;

    /**
     * Set when a row opens the player, so the pause that follows neither restarts uploads nor, on
     * resume, leaves this screen.
     */
    private boolean goingToPlayer = false;


    @Override
    public void onPause() {
        super.onPause();
        logger.debug("onPause");
        // The timer is stopped on every pause and started again in onResume, except when onResume
        // leaves for the Clip screen.
        stopNoOperationTimer();

        // A back press has already posted its own restart, and after the player opens onResume
        // keeps this screen. Only other pauses restart uploads here, and only the first one.
        if (headerBackPressed || goingToPlayer || pausedRestart) {
            return;
        }
        logger.info("JobListFragment: RestartFileUpload by onPause");
        pausedRestart = true;
        requestUploadRestart();
    }

    @Override
    protected BaseFragment.ContentOption[] getOptions() {

        return new BaseFragment.ContentOption[]{BaseFragment.ContentOption.OPTION_HEADER};
    }
    @Override
    protected int getLayoutResId() {

        return LayoutIds.JOB_LIST;
    }

    @Override
    public void onResume() {
        super.onResume();
        logger.debug("onResume");
        // Stays on this screen unless the last pause started a restart and neither a back press
        // nor the player is involved. In that case the restart's progress dialog is closed and the
        // Clip screen is opened with an empty request map.
        if (headerBackPressed || goingToPlayer || !pausedRestart) {
            startNoOperationTimer();
            return;
        }

        logger.info("JobListFragment: move to ClipList");
        dismissProgress();
        HashMap requestData = new HashMap<>();
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity)getActivity()).setContentsFragment(ScreenId.Clip, requestData);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        logger.info("onViewCreated");

        binding = ListScreenBinding2.bind(view);

        handlerThread = new HandlerThread("job_list_handler_thread");
        handlerThread.setPriority(Thread.MAX_PRIORITY);
        handlerThread.start();
        // Both handlers share one looper, so upload work and the no-operation timer run one after
        // another on this thread. The thread is quit in onDestroyView.
        workerHandler = new Handler(handlerThread.getLooper());
        timerHandler = new Handler(handlerThread.getLooper());

        dispatchEvent(getString(ResourceIds2.JOB_LIST_TITLE));
        getScreenController().setButtonVisible("back", false); // Headerバックボタン無効化
        getScreenController().showBackButton();

        // The argument names the screen that opened this one; any other value, or none, uses the
        // edited job lists.
        String fromView = (String) getSerializableArg("job edit from fragment data");
        isFromClipList = fromView != null && fromView.equals("ClipListFragment");
        List items3 = isFromClipList ? buildSnapshotItems() : buildEditItems();
        setupRecyclerView(items3);

        // Applies the padding for the orientation at creation; onConfigurationChanged applies it
        // again on rotation.
        initLayout(Objects.requireNonNull(requireContext()).getResources().getConfiguration().orientation);

        registerBackCallback();
    }

    /**
     * GlobalDataからRestart対象のClip一覧とEdit対象のClip一覧を取得し、
     * Restart対象のClip一覧をEdit対象のClip一覧の前面に移動させた
     * RecyclerView用のItemListを作成する
     * @return RecyclerViewにセットするItemList
     */
    private List buildSnapshotItems() {
        // Uploading jobs come first as JOB rows keeping their snapshot priority, then the title
        // row. Every snapshot job ID not already listed follows as an UNEXECUTED row with priority
        // NONE. IDs whose clip ClipFileManager cannot find are dropped. Example: uploading [A, B]
        // and snapshot [A, B, C] give A, B, title, C.
        List items2 = new ArrayList();
        ArrayList taskList = (ArrayList) GlobalData.getData(Key.JOB_EDIT_SNAPSHOT_UPLOADING_CLIP_LIST, null);
        if (taskList == null) {
            taskList = new ArrayList();
        }
        // The snapshot list holds job ID strings, while the uploading list holds JobEditData
        // entries.
        ArrayList executed = (ArrayList) GlobalData.getData(Key.JOB_EDIT_SNAPSHOT_CLIP_LIST, null);
        if (executed == null) {
            executed = new ArrayList();
        }

        // Job IDs already shown as JOB rows, used to keep the unexecuted part free of duplicates.
        List execId = new ArrayList();
        for (JobEditData item : (ArrayList<JobEditData>) taskList) {
            ClipFileData clip = ClipFileManager.getClipByJobId(item.getJobId());
            if (clip == null) {
                continue;
            }
            FileTransferTaskPriority taskPriority = item.getPriority();
            items2.add(new ClipListItem(clip.getClipName(), ClipListItemType.JOB, clip, taskPriority));
            execId.add(item.getJobId());
        }
        items2.add(new ClipListItem(getString(ResourceIds2.UNEXECUTED_TITLE), ClipListItemType.TITLE));
        for (String executedId : (ArrayList<String>) executed) {
            if (!execId.contains(executedId)) {
                ClipFileData clip = ClipFileManager.getClipByJobId(executedId);
                if (clip == null) {
                    continue;
                }
                items2.add(new ClipListItem(clip.getClipName(), ClipListItemType.UNEXECUTED, clip, FileTransferTaskPriority.NONE));
            }
        }
        return items2;
    }
    /**
     * GlobalDataから編集後のJob一覧と未実行Job一覧を取得し、
     * RecyclerView用のItemListを作成する
     * @return RecyclerViewにセットするItemList
     */
    private List buildEditItems() {
        // The edited JOB list keeps its stored order and priorities, and unexecuted jobs get
        // priority NONE. Unlike buildSnapshotItems, a job is also dropped when isUploadable
        // rejects its clip.
        List items2 = new ArrayList();
        ArrayList executeList = (ArrayList) GlobalData.getData(Key.JOB_EDIT_EDIT_JOB_LIST, null);
        if (executeList == null) {
            executeList = new ArrayList();
        }
        ArrayList unexecuteList = (ArrayList) GlobalData.getData(Key.JOB_EDIT_EDIT_UNEXECUTE_JOB_LIST, null);
        if (unexecuteList == null) {
            unexecuteList = new ArrayList();
        }
        for (JobEditData job : (ArrayList<JobEditData>) executeList) {
            ClipFileData clip = ClipFileManager.getClipByJobId(job.getJobId());
            boolean canCreateProxy = isUploadable(clip);
            if (clip != null && canCreateProxy) {
                items2.add(new ClipListItem(clip.getClipName(), ClipListItemType.JOB, clip, job.getPriority()));
            }
        }
        items2.add(new ClipListItem(getString(ResourceIds2.UNEXECUTED_TITLE), ClipListItemType.TITLE));
        for (JobEditData job : (ArrayList<JobEditData>) unexecuteList) {
            ClipFileData clip = ClipFileManager.getClipByJobId(job.getJobId());
            boolean canCreateProxy = isUploadable(clip);
            if (clip != null && canCreateProxy) {
                items2.add(new ClipListItem(clip.getClipName(), ClipListItemType.UNEXECUTED, clip, FileTransferTaskPriority.NONE));
            }
        }
        return items2;
    }
    /**
     * orientationに応じたレイアウトに設定する
     * @param orientation
     */
    private void initLayout(int orientation) {
        logger.debug("initLayout orientation = " + orientation);
        // Orientations other than portrait and landscape leave the current padding unchanged.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            resetPadding();
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLandscapePadding();
        }
    }
    /**
     * 全クリップ一覧のRView設定を行う
     * @param items2
     */
    private void setupRecyclerView(List items2) {
        binding.secondaryList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The overrides below read the adapter field, assigned after construction, so they act on
        // whichever adapter is current at click time.
        ClipListAdapter3 adapter2 = new ClipListAdapter3(getContext(), items2, this) {

            @Override
            protected void onUnexecutedClick(String clipUuid, int position) {
                // A tapped unexecuted row becomes a JOB row placed at the index findTitlePosition
                // returns. That index is looked up after the removal, so it refers to the
                // shortened list. Example, if it returns the title's index: [A, B, title, C, D]
                // with C tapped becomes [A, B, C, title, D].
                ClipListItem selected = adapter.getItem(position);

                selected.setType(ClipListItemType.JOB);
                adapter.getItems().remove(position);

                int titlePos = adapter.findTitlePosition();
                adapter.getItems().add(titlePos, selected);
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onJobClick(String clipUuid, int position) {
                // A tapped JOB row becomes UNEXECUTED and is moved to the very end of the list,
                // below every other unexecuted row.
                ClipListItem selected = adapter.getItem(position);

                selected.setType(ClipListItemType.UNEXECUTED);
                adapter.getItems().remove(position);

                adapter.getItems().add(selected);
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onItemSelected(String clipUuid, int position) {
                // Keeps the pause caused by opening the player from restarting uploads.
                goingToPlayer = true;
                ClipListItem item = adapter.getItem(position);
                Map response = new HashMap();
                List<JobEditData> jobs = new ArrayList<>();
                // Rebuilds both job lists from the rows in their on-screen order, skipping rows of
                // any other type such as the title. A missing priority is stored as NORMAL, and
                // both lists are saved under the keys buildEditItems reads, so the same
                // arrangement comes back.
                for (ClipListItem adapterItem : (List<ClipListItem>) adapter.getItems()) {
                    if (adapterItem.getType() != ClipListItemType.JOB) {
                        continue;
                    }
                    FileTransferTaskPriority jobPrio = adapterItem.getPriority();
                    if (jobPrio == null) {
                        jobPrio = FileTransferTaskPriority.NORMAL;
                    }
                    jobs.add(new JobEditData(adapterItem.getJobId(), jobPrio));
                }
                List<JobEditData> unexecutedJobs = new ArrayList<>();
                for (ClipListItem adapterItem : (List<ClipListItem>) adapter.getItems()) {
                    if (adapterItem.getType() != ClipListItemType.UNEXECUTED) {
                        continue;
                    }
                    FileTransferTaskPriority priority = adapterItem.getPriority();
                    if (priority == null) {
                        priority = FileTransferTaskPriority.NORMAL;
                    }
                    unexecutedJobs.add(new JobEditData(adapterItem.getJobId(), priority));
                }
                GlobalData.putData(Key.JOB_EDIT_EDIT_JOB_LIST, (Serializable) jobs);
                GlobalData.putData(Key.JOB_EDIT_EDIT_UNEXECUTE_JOB_LIST, (Serializable) unexecutedJobs);
                FileTransferTaskPriority setPriority = item.getPriority();
                // A selected row without a priority is handed to the player as NORMAL if it is a
                // job to run and NONE otherwise; the player receives it by its enum name.
                if (setPriority == null) {
                    if (item.getType() == ClipListItemType.JOB) {
                        setPriority = FileTransferTaskPriority.NORMAL;
                    } else {
                        setPriority = FileTransferTaskPriority.NONE;
                    }
                }
                GlobalData.putData(Key.PLAYER_PARAM_EDIT_PRIORITY, setPriority.name());
                GlobalData.putData(Key.PLAYER_IS_CLICKED_PRIORITY, Boolean.FALSE);
                GlobalData.putData(Key.PLAYER_PARAM_FROM_JOB_EDIT, Boolean.TRUE);

                // Opening the player is left to onPreviewClicked, called with this screen's name
                // as the source.
                JobListFragment.this.onPreviewClicked(clipUuid, "JobListFragment");
            }
        };
        binding.secondaryList.setAdapter(adapter2);
        adapter = adapter2;

        // Both swipe and drag are declared for up and down here, but getMovementFlags below
        // decides per row, and onSwiped does nothing.
        ItemTouchHelper touchHelper = new ItemTouchHelper(
                new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.UP | ItemTouchHelper.DOWN) {

                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

                    }

                    @Override
                    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                        super.clearView(recyclerView, viewHolder);
                        // Every row is rebound once a drag ends; the call is posted so it runs
                        // after clearView returns.
                        recyclerView.post(() -> Objects.requireNonNull(recyclerView.getAdapter()).notifyDataSetChanged());
                    }

                    @Override
                    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                        // Title rows, whether recognised by holder class or by item type, and
                        // CHUNK rows cannot be dragged or swiped; every other row can move up or
                        // down.
                        ClipListItem dragged = (ClipListItem) adapter.getItems().get(viewHolder.getAdapterPosition());
                        int movement;
                        if (viewHolder instanceof TitleViewHolder) {
                            movement = 0;
                        } else {
                            if (dragged.getType() != ClipListItemType.TITLE && dragged.getType() != ClipListItemType.CHUNK) {
                                movement = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                            } else {
                                movement = 0;
                            }
                        }
                        return makeMovementFlags(movement, movement);
                    }

                    @Override
                    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                        int sourcePosition = source.getAdapterPosition();
                        int targetPosition = target.getAdapterPosition();
                        // Dropping onto a CHUNK row is refused, leaving the list and the dragged
                        // row's type unchanged.
                        ClipListItem targetItem = adapter.getItem(targetPosition);
                        if (targetItem.getType() == ClipListItemType.CHUNK) {
                            return false;
                        }

                        if (sourcePosition < targetPosition) { // 上→下への移動
                            logger.debug("上→下の移動");
                            // Dragging downward onto the title moves the row into the unexecuted
                            // part; onto any other row, the row takes that row's type. Example:
                            // [A, B, title, C] with B dragged onto the title becomes [A, title, B,
                            // C] with B UNEXECUTED.
                            if (targetItem.getType() == ClipListItemType.TITLE) {
                                logger.debug(targetItem.getName() + ": JOB->UNEXECUTED");
                                adapter.getItem(sourcePosition).setType(ClipListItemType.UNEXECUTED);
                            } else {
                                adapter.getItem(sourcePosition).setType(targetItem.getType());
                            }
                            // Adjacent swaps carry the dragged row to targetPosition and shift
                            // each row in between up by one. Example: source 1 and target 3 turn
                            // [A, B, C, D] into [A, C, D, B].
                            for (int i = sourcePosition; i < targetPosition; i++) {
                                Collections.swap(adapter.getItems(), i, i + 1);
                            }

                            adapter.notifyItemMoved(sourcePosition, targetPosition);

                            // Rebinds the rows from source to target inclusive so the changed type
                            // is redrawn; source 1 and target 3 give a count of 3.
                            adapter.notifyItemRangeChanged(sourcePosition, targetPosition - sourcePosition + 1);
                        } else { // 下→上への移動
                            logger.debug("下→上の移動");
                            // Dragging upward onto the title moves the row into the jobs to run,
                            // as JOB. Example: [A, title, C] with C dragged onto the title becomes
                            // [A, C, title] with C a JOB.
                            if (targetItem.getType() == ClipListItemType.TITLE) {
                                adapter.getItem(sourcePosition).setType(ClipListItemType.JOB);
                            } else {
                                adapter.getItem(sourcePosition).setType(targetItem.getType());
                            }
                            for (int i = sourcePosition; i > targetPosition; i--) {
                                Collections.swap(adapter.getItems(), i, i - 1);
                            }

                            adapter.notifyItemMoved(sourcePosition, targetPosition);

                            adapter.notifyItemRangeChanged(sourcePosition, targetPosition - sourcePosition + 1);
                        }
                        return true;
                    }
                }
        );
        touchHelper.attachToRecyclerView(binding.secondaryList);
    }

    @Override
    protected void onUploadListChanged() {
        // 何もしない
    }

    @Override
    protected void onUploadStarted(String clipUuid) {
        // 何もしない
    }

    @Override
    protected void onClipDone(String clipUuid) {
        // 何もしない
    }

    @Override
    protected void onUploadStatusChanged(String clipUuid) {
        // 何もしない
    }

    @Override
    protected void onSelectionDone() {
        // A finished selection switches to the Clip screen only after a back press and only while
        // the view still exists.
        if (binding == null || !headerBackPressed) return;
        Map response = new HashMap();
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity)getActivity()).setContentsFragment(ScreenId.Clip, response);
        }
    }

    @Override
    protected void onSelectionStopped() {
        // 処理なし
    }

    @Override
    protected void onOfflineError() {
        // 処理なし
    }

    @Override
    protected void onUploadEnded(String clipUuid) {
        // 処理なし
    }

    @Override
    protected void onRestartFinished() {
        logger.debug("Release Next Upload");
        // Guest, C3pX and C3p share the file transfer manager, whose dispatching resumes, and Ci
        // has its own transfer manager. With none of these selected, nothing is resumed.
        if (CloudServiceManager.isGuestSelected()
                || CloudServiceManager.isC3pXSelected()
                || CloudServiceManager.isC3pSelected()) {
            TaskManager.getInstance().getFileTransferManagerService().resumeDispatching();
        } else if (CloudServiceManager.isCiSelected()) {
            TaskManager.getInstance().getCiTransferManagerService().resume();
        }
        // Progress is closed through mainHandler, so the dialog is handled on that handler's
        // thread whichever thread reports the finished restart.
        mainHandler.post(this::dismissProgress);

        // With the view destroyed there is no screen to leave, so navigation is skipped.
        if (binding == null) {
            return;
        }

        mainHandler.post(() -> showClipScreen());
    }

    private void showClipScreen() {
        // Only a back press leaves for the Clip screen here; a restart started by onPause leaves
        // from onResume instead.
        if(headerBackPressed) {
            Map response = new HashMap();
            if (getActivity() != null && getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).setContentsFragment(ScreenId.Clip, response);
            }
        }
    }

    private void runUploads() {
        ArrayList targetList = new ArrayList();
        List taskIdList = new ArrayList();
        // Without a back press, which is the onPause path, the jobs come from the uploading
        // snapshot list in GlobalData, not from the rows on screen.
        if (!headerBackPressed) {
            // バックボタン以外の場合、スナップショットの転送中リストを取得
            ArrayList taskList = (ArrayList) GlobalData.getData(Key.JOB_EDIT_SNAPSHOT_UPLOADING_CLIP_LIST, null);
            if (taskList == null) {
                taskList = new ArrayList();
            }
            for (JobEditData item : (ArrayList<JobEditData>) taskList) {
                ClipFileData clip = ClipFileManager.getClipByJobId(item.getJobId());
                boolean canCreateProxy = isUploadable(clip);
                // Jobs whose clip isUploadable rejects are neither restarted nor given a new
                // priority.
                if (!canCreateProxy) {
                    continue;
                }
                targetList.add(Pair.create(item.getJobId(), item.getPriority()));
                taskIdList.add(item.getJobId());
                // Each kept job's priority is sent to the transfer manager of the selected
                // service; Guest, C3pX and C3p share one manager and Ci uses another.
                if (CloudServiceManager.isGuestSelected()
                        || CloudServiceManager.isC3pXSelected()
                        || CloudServiceManager.isC3pSelected()) {
                    TaskManager.getInstance().getFileTransferManagerService().updateTaskPriority(item.getJobId(), item.getPriority(), false);
                } else if (CloudServiceManager.isCiSelected()) {
                    TaskManager.getInstance().getCiTransferManagerService().updateTaskPriority(item.getJobId(), item.getPriority(), false);
                }
            }
        } else {
            // バックボタン操作の場合、画面上で動かしたアイテムの内、Job項目を選択リストに設定
            for (ClipListItem item : (List<ClipListItem>) adapter.getItems()) {
                // After a back press only JOB rows count, taken in their on-screen order with the
                // priority each row carries.
                if (item.getType() == ClipListItemType.JOB) {
                    ClipFileData clip2 = ClipFileManager.getClipByJobId(item.getJobId());
                    boolean canCreateProxy2 = isUploadable(clip2);
                    if (!canCreateProxy2) {
                        continue;
                    }
                    targetList.add(Pair.create(item.getJobId(), item.getPriority()));
                    taskIdList.add(item.getJobId());

                    if (CloudServiceManager.isGuestSelected()
                            || CloudServiceManager.isC3pXSelected()
                            || CloudServiceManager.isC3pSelected()) {
                        TaskManager.getInstance().getFileTransferManagerService().updateTaskPriority(item.getJobId(), item.getPriority(), false);
                    } else if (CloudServiceManager.isCiSelected()) {
                        TaskManager.getInstance().getCiTransferManagerService().updateTaskPriority(item.getJobId(), item.getPriority(), false);
                    }
                }
            }
        }
        // 差分のClipがあれば停止し、登録対象のリストに追加する
        List clipDiffList = getDiffClipList();

        if (!clipDiffList.isEmpty()) {
            stopSelectedClip(clipDiffList);
            taskIdList.addAll(clipDiffList);
        }
        // restartRequested is cleared only after the list has been handed to restartFileUpload,
        // pairing with the set in requestUploadRestart.
        restartFileUpload(taskIdList);
        restartRequested = false;

    }


    /**
     * 進捗ダイアログを表示し、ワーカースレッドで転送リクエストを送る
     */
    private void requestUploadRestart() {
        logger.debug("### restartFileUpload isHeaderBack PressedHeaderBack: " + headerBackPressed + ", GoPlayerScreen: " + goingToPlayer);
        // Set before the progress dialog shows and the work is posted; runUploads clears it after
        // calling restartFileUpload.
        restartRequested = true;
        showProgress("Job List Progress Dialog");

        // The upload work runs on the handler thread, not the main thread; once onDestroyView has
        // quit that thread the post is dropped.
        workerHandler.post(this::runUploads);

    }

    /**
     * バックボタンタップ時の処理を設定する
     */
    private void registerBackCallback() {
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // While the confirm dialog is showing, back only closes it. Otherwise it starts
                // the restart and leaves navigation to onSelectionDone or onRestartFinished.
                if (confirmDialog != null && confirmDialog.isVisible()) {
                    confirmDialog.dismiss();
                } else {
                    logger.info("back key pressed.");
                    headerBackPressed = true;
                    requestUploadRestart();
                }
            }
        };

        // Registered with this fragment as lifecycle owner, so the callback is removed when the
        // fragment is destroyed. Because it is enabled, it consumes every back press while active.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    private void setLandscapePadding() {
        int padding = getResources().getDimensionPixelSize(DimenRes.SIDE_PADDING);
        binding.contentRoot.setPadding(padding, 0, padding, 0);
    }

    private void resetPadding() {
        binding.contentRoot.setPadding(0, 0, 0, 0);
    }

    @Override
    public void onAction(String eventType) {
        logger.debug("notifyHeaderEvent: " + eventType);
        // The header's "back" event takes the same path as the back key, but without the confirm
        // dialog check.
        if ("back".equals(eventType)) {
            headerBackPressed = true;
            requestUploadRestart();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        logger.debug("onConfigurationChanged " + newConfig.orientation);
        initLayout(newConfig.orientation);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
        adapter = null;
        items.clear();
        // quitSafely lets messages already due, such as a posted runUploads, finish before the
        // thread stops, and drops delayed ones.
        handlerThread.quitSafely();
    }

    @Override
    public void onHostReady() {
        // The no-operation timer first starts once the host is ready; after that, onPause and
        // onResume stop and restart it.
        startNoOperationTimer();
    }

    @Override
    public boolean onItemMove(RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        // Dragging is handled by the ItemTouchHelper callback built in setupRecyclerView; this
        // listener refuses every move, and onItemCleared does nothing.
        return false;
    }

    @Override
    public void onItemCleared(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {

    }
}
