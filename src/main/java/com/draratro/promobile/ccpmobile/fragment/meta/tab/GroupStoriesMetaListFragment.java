/*
 * Shows the planning metadata assignments of one chosen group in a list, with a spinner for
 * picking the group, and sends a delete request for a group's assignment. The chosen group id
 * lives in GlobalData; the spinner, refreshMetaList and showGroupStories all read it, and cached
 * results come from MetaListManagerImpl. refreshMetaList draws whatever is cached and starts a
 * fetch. When the manager sends a status notification, notifyListener moves to the main thread and
 * showGroupStories draws the items or an error. The host tab calls resume and pause to mark this
 * tab selected, and results are drawn only while it is selected; a delete runs startMetaSave, then
 * onApiResponse, then onSaveSucceeded.
 */
package com.draratro.promobile.ccpmobile.fragment.meta.tab;

import app.binding.SpinnerRecyclerBinding;

import app.camera.GlobalData;

import app.brivenex.AttachmentFile;

import app.resources2.LayoutIds;
import resources.StringIds;
import app.resources2.ViewIds;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.draratro.promobile.ccpmobile.activity.MetaActivity;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment.LauncherEventListener;
import com.draratro.promobile.ccpmobile.common.managers.ClipFileManager;
import com.draratro.promobile.ccpmobile.common.managers.DefaultMetaManager;
import com.draratro.promobile.ccpmobile.common.managers.MetaListManagerImpl;
import com.draratro.promobile.ccpmobile.common.managers.MetaListManagerImpl.MetaListState;
import com.draratro.promobile.ccpmobile.common.managers.MetaListManagerImpl.MetaListState.FetchStatus;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2.NotificationMessage;
import com.draratro.promobile.ccpmobile.common.models.HttpResponseData;
import com.draratro.promobile.ccpmobile.common.models.api.login.Group;
import com.draratro.promobile.ccpmobile.common.models.api.meta.PlanningMetaDataAssignment;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectConverter;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.database.unify.AttachmentFileDao;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.fragment.group.GroupSelectFragment;
import com.draratro.promobile.ccpmobile.fragment.meta.MetaGroupTabFragment;
import com.draratro.promobile.ccpmobile.fragment.meta.MetaGroupTabFragment.MetaTabCallback;
import com.draratro.promobile.ccpmobile.fragment.meta.MetaModifyFragment;
import com.draratro.promobile.ccpmobile.fragment.meta.OnIndexSelectedListener;
import com.draratro.promobile.ccpmobile.fragment.meta.adapter.PlanningMetaAdapter;
import com.draratro.promobile.ccpmobile.task.TaskManager;
import com.draratro.promobile.ccpmobile.task.module.task.ITaskCallback;
import com.draratro.promobile.ccpmobile.task.module.task.IWebApiCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static com.draratro.promobile.ccpmobile.common.data.classes.Key.BEFORE_EDIT_CCP_ATTACHMENT_FILES;
import static com.draratro.promobile.ccpmobile.common.data.classes.Key.CCP_ACCESS_TOKEN;
import static com.draratro.promobile.ccpmobile.common.data.classes.Key.CCP_ATTACHMENT_FILES;
import static com.draratro.promobile.ccpmobile.common.data.classes.Key.CCP_EDITING_META;
import static com.draratro.promobile.ccpmobile.common.data.classes.Key.CCP_GROUPS;
import static com.draratro.promobile.ccpmobile.common.data.classes.Key.CCP_META_SELECTING_GROUP_ID_GROUP_STORIES;
import static com.draratro.promobile.ccpmobile.common.data.classes.Key.CCP_META_SELECTING_META_DATA_SCREEN;
import static com.draratro.promobile.ccpmobile.common.data.classes.Key.CCP_MODIFY_META;
import static com.draratro.promobile.ccpmobile.common.data.classes.Key.CCP_TEMP_GRANT_META;
import static com.draratro.promobile.ccpmobile.common.data.classes.Key.CCP_USER_ID;

public class GroupStoriesMetaListFragment extends BaseFragment implements MetaTabCallback, LauncherEventListener {

    private static final Logger LOG = LoggerFactory.getLogger(GroupStoriesMetaListFragment.class);
    /**
     * View binding for the spinner and the list; it is set in onViewCreated, so onResume and
     * refreshAdapter check it for null first.
     */
    private SpinnerRecyclerBinding binding;
    /**
     * Group of the pending delete: set by startMetaSave and read later by onSaveSucceeded and, on
     * a background thread, by loadFromDatabase.
     */
    private String groupId;
    /**
     * Read once in onViewCreated and passed to requestDelete by startMetaSave.
     */
    private String accessToken;
    /**
     * Created on the first showMetaList call and reused afterwards, so it is null until a list has
     * been drawn.
     */
    private PlanningMetaAdapter adapter;
    /**
     * Flattened group list whose indices match spinner positions; findSelectedGroupIndex and the
     * spinner listener both index into it.
     */
    private List<Group> groups;
    /**
     * Set by setParentTab; notifyLauncherEvent dereferences it, so setParentTab must run before a
     * launcher event arrives.
     */
    private OnIndexSelectedListener listener;

    /**
     * True between onStart and onStop; resume uses it to decide whether it can refresh right away.
     */
    private boolean isResume = false;
    /**
     * True while the host reports this tab selected through resume and pause; showGroupStories
     * draws nothing while it is false.
     */
    private boolean isSelected = false;

    /**
     * Set by notifyLauncherEvent so that only the next setProgressVisible call drives the launcher
     * countdown; that call clears it again.
     */
    private boolean isSaveInProgress = false;

    /**
     ****************************************************************************
     * 通知待受リスナ
     */
    private final NotificationManager2.NotificationReceiver notifyListener = new NotificationManager2.NotificationReceiver() {
        @Override
        public void onReceiveNotifyMessage(NotificationMessage notificationMessage) {
            // Drawing is always posted to the main looper, whatever thread delivers the
            // notification. Only group-stories states, where isMyStories() is false, are handled;
            // the stored group id is read only for the log line.
            Handler handler = new Handler(Looper.getMainLooper());
            if (notificationMessage.keys().contains(MetaListManagerImpl.metaListGetStatusNotificationId)) {
                String groupId = notificationMessage.getString(MetaListManagerImpl.metaListGetStatusNotificationId);
                MetaListState metaInfo = MetaListManagerImpl.getInstance().getGroupStoriesMetaInfo(groupId);
                if (!metaInfo.isMyStories()) {
                    String selectinGroupId = (String) GlobalData.getData(CCP_META_SELECTING_GROUP_ID_GROUP_STORIES, "");
                    LOG.info("[{}] GroupStories取得完了 groupId: {}, selectedGroupId: {}", "GroupStoriesMetaListFragment", groupId, selectinGroupId);
                    handler.post(() -> onGroupReady(groupId));
                }
            }
        }
    };

    /**
     * Runs on the main thread from notifyListener's post and forwards the group id to
     * showGroupStories.
     */
    private void onGroupReady(String groupId) {
        showGroupStories(groupId);
    }


    /**
     * Held in one field so the callback handed to requestDelete is the same object that
     * onApiResponse unregisters.
     */
    private final ITaskCallback taskCallback = (IWebApiCallback) this::onApiResponse;

    /**
     * Run on a new thread by onSaveSucceeded; it reads the groupId field when it runs, not when it
     * is started.
     */
    private final Runnable loadRunnable = () -> loadFromDatabase();

    @Override
    public void setProgressVisible(boolean visible) {
        // Only a save armed by notifyLauncherEvent reaches the countdown, and a showing dialog
        // turns true into false: visible=true with a dialog passes false, without one passes true.
        // The flag is cleared on every call, so one call per event acts on it.
        if (isSaveInProgress) {
            LOG.debug("[{}] onFinishSaveProcess: {}", "GroupStoriesMetaListFragment", visible);
            countDownLauncher(visible && getHostActivity().isDialogShowing() ? false : visible);
        }
        isSaveInProgress = false;
    }

    /**
     * Leaving this tab never asks for confirmation.
     */
    public boolean shouldConfirmExit() {
        return false;
    }

    @Override
    protected BaseFragment.ContentOption[] getOptions() {
        return new ContentOption[] {ContentOption.CONTENTS_WITHOUT_CONNECT };
    }

    @Override
    public void notifyLauncherEvent() {
        LOG.debug("[{}] notifyLauncherEvent", "GroupStoriesMetaListFragment");
        // Arms the next setProgressVisible call, then asks the parent tab to switch to index 1.
        isSaveInProgress = true;
        listener.onIndexSelected(1);
    }

    /**
     * 使用するレイアウトのリソースIDを取得します。
     * @return  リソースID
     */
    @Override
    protected int getLayoutResId() {
        return LayoutIds.fragment_group_stories_meta_list;
    }

    /**
     * アダプタを直ちにリフレッシュ
     */
    @Override
    public void onResume() {
        super.onResume();
        // The adapter exists only after showMetaList has run, and the binding only after
        // onViewCreated; before that there is nothing to redraw.
        if (binding == null || adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes on every start, so the list shows the cached data and a new fetch begins for
        // the stored group.
        isResume = true;
        refreshMetaList();
    }

    @Override
    public void onStop() {
        super.onStop();
        isResume = false;
    }

    /**
     * 画面構築
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LOG.info("[{}] onViewCreated", "GroupStoriesMetaListFragment");
        // The binding is set first because setupGroupSpinner, the touch delegate and showMetaList
        // all use it; the access token is read here for later delete requests.
        binding = SpinnerRecyclerBinding.bind(view);
        getScreenController().updateHeight();
        accessToken = (String) GlobalData.getData(CCP_ACCESS_TOKEN, (String) null);
        setupGroupSpinner();

        // Posted so the container's drawing rect is read after layout, when it has its real size.
        binding.container.post(() -> setupFilterTouchDelegate());

        // Registered before the first showGroupStories call and unregistered in onDestroyView;
        // that first call draws whatever is already cached for the stored group.
        NotificationManager2.getInstance().register(
                MetaListManagerImpl.metaListGetStatusNotificationId, notifyListener);
        showGroupStories((String) GlobalData.getData(CCP_META_SELECTING_GROUP_ID_GROUP_STORIES, ""));
    }

    @Override
    public void resume() {
        LOG.debug("[{}] onSelected {}", "GroupStoriesMetaListFragment", isResume);
        isSelected = true;
        // isResume is true only between onStart() and onStop(), so selecting the tab before then only records
        // isSelected, and onStart() refreshes later.
        if (isResume) {
            setupLauncher();
            refreshMetaList();
        }
    }

    @Override
    public void pause() {
        LOG.debug("[{}] onUnselected", "GroupStoriesMetaListFragment");
        // Fetch notifications that come after this are ignored by showGroupStories until resume is
        // called again.
        isSelected = false;
    }

    @Override
    public boolean hasSelection() {
        // True when the cached list for the stored group has at least one item; an empty id is
        // looked up as it is.
        String selectinGroupId = (String) GlobalData.getData(CCP_META_SELECTING_GROUP_ID_GROUP_STORIES, "");
        MetaListState metaInfo = MetaListManagerImpl.getInstance().getGroupStoriesMetaInfo(selectinGroupId);
        return !metaInfo.items.isEmpty();
    }

    /**
     * 　削除が成功した場合の処理
     *
     */
    private void onSaveSucceeded() {
        // Runs after an HTTP 200 delete. It drops the group's row from the adapter and deletes
        // local attachment rows on a background thread. It then clears the group from AllStories
        // references and the default-meta setting, discards the cached meta state and fetches it
        // again. It relies on groupId having been set by startMetaSave.
        adapter.removeAssignment(groupId);
        new Thread(loadRunnable).start();
        AllStoriesMetaListFragment.clearAssignmentReference(requireContext(), groupId);
        DefaultMetaManager.getInstance().deleteMetaIfDefault(groupId);
        MetaListManagerImpl.getInstance().deleteMetaInfo(groupId);
        MetaListManagerImpl.getInstance().startGettingGroupStories(groupId, false);
        adapter.notifyDataSetChanged();
    }

    /**
     * 選択中のグループIDが存在しない場合があり、そのときはリストの先頭のグループを選択する。
     * @return selected group index
     */
    private int findSelectedGroupIndex() {
        // Resolves the spinner index. With no stored id, the first group's id is stored (or an
        // empty string if there are none), selectedId is reset to empty, and 0 comes back unless a
        // group's id is empty; for example, groups [A, B] store A's id and give 0. A stored id
        // that no group has also gives 0 but stays unchanged in GlobalData.
        String selectedId = (String) GlobalData.getData(CCP_META_SELECTING_GROUP_ID_GROUP_STORIES, "");
        if (StringUtils.isNullOrEmpty(selectedId)) {
            if (groups.size() >= 1) {
                GlobalData.putData(CCP_META_SELECTING_GROUP_ID_GROUP_STORIES, groups.get(0).getId());
            } else {
                GlobalData.putData(CCP_META_SELECTING_GROUP_ID_GROUP_STORIES, "");
            }
            selectedId = "";
        }

        int selection = -1;
        for (int i = 0; i < groups.size(); i++) {
            if (selectedId.equals(groups.get(i).getId())) {
                selection = i;
                break;
            }
        }

        // ここでのselectionの値が-1の場合は、保存されたIDに対応するグループが存在しないことを意味する
        return selection != -1 ? selection : 0;
    }

    private void showGroupStories(String receivedGroupId) {
        boolean visible = isAdded();
        // Results for an empty group id, or arriving while isAdded() is false, are dropped.
        if (!visible || StringUtils.isNullOrEmpty(receivedGroupId)) {
            return;
        }

        // The stored selection is read before the isSelected check but is compared only in the
        // success branch.
        String selectedGroupId = (String) GlobalData.getData(CCP_META_SELECTING_GROUP_ID_GROUP_STORIES, "");
        if (!isSelected) {
            return;
        }

        // A success result is drawn only if it belongs to the group still stored as selected, so a
        // late result for a group the user has since left is dropped. Statuses other than success
        // and error draw nothing.
        MetaListState metaInfo = MetaListManagerImpl.getInstance().getGroupStoriesMetaInfo(receivedGroupId);
        if (FetchStatus.GOT_SUCCESS == metaInfo.status) {
            if (!selectedGroupId.equals(receivedGroupId)){
                return;
            }
            showMetaList(false, metaInfo.items, false);
        } else if (FetchStatus.GOT_ERROR == metaInfo.status) {
            // An error is reported only when isConfirmedError() is true, and confirmedError() is
            // called on the manager first. A missing response gives the no-response message, 403
            // goes to handleHttpErrorAlways with the forbidden text, and any other code goes to
            // handleHttpErrorSilent.
            if (!metaInfo.isConfirmedError()) {
                return;
            }
            MetaListManagerImpl.getInstance().confirmedError();
            if (null == metaInfo.response) {
                showError(StringIds.error_meta_list, StringIds.error_no_response);
            } else {
                if (403 == metaInfo.response.getCode()) {
                    handleHttpErrorAlways(metaInfo.response.getCode(), metaInfo.response.getErrorCode(), StringIds.error_forbidden);
                } else {
                    handleHttpErrorSilent(metaInfo.response.getCode(), metaInfo.response.getErrorCode(), StringIds.error_meta_list);
                }
            }
        }
    }

    /**
     * 　メタデータのリストを表示する。
     * @param showEmptyMeta     　空のメタデータ表示
     * @param meta      　　　　 受け取るメタデータのリスト
     * @param scrollToTop			true の場合、先頭へスクロールする
     */
    private void showMetaList(boolean showEmptyMeta, List<PlanningMetaDataAssignment> meta, boolean scrollToTop) {
        // While a metadata selection is in progress, a non-empty list is synced into
        // AllStoriesMetaListFragment's selection before drawing.
        if (MetaGroupTabFragment.isSelectingMeta() && meta.size() > 0) {
            AllStoriesMetaListFragment.syncSelection(meta);
        }
        // The adapter gets its own copy of the list, so later changes to the cached list do not
        // change what it holds.
        List<PlanningMetaDataAssignment> assignContents = new ArrayList<>(meta);
        RecyclerView rv = binding.recyclerView;
        // The layout manager and adapter are installed once; later calls only swap the assignments
        // and the empty-meta flag.
        if (adapter == null) {
            rv.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter = new PlanningMetaAdapter(getContext(), assignContents, showEmptyMeta) {
                @Override
                protected void onItemSelected(int position) {
                    // Stores the tapped assignment as JSON as the current selection, then redraws
                    // so the highlight follows it; a null assignment is ignored.
                    PlanningMetaDataAssignment selectedAssignment = adapter.getAssignment(position);
                    if (selectedAssignment == null) { return; }
                    GlobalData.putData(CCP_META_SELECTING_META_DATA_SCREEN, new Gson().toJson(selectedAssignment));
                    adapter.notifyDataSetChanged();
                }

                @Override
                protected void onEditItem(int position) {
                    PlanningMetaDataAssignment selectedAssignment = adapter.getAssignment(position);
                    if (selectedAssignment == null) { return; }
                    // Puts the assignment to edit in GlobalData and clears any leftover edit state
                    // before the editor opens.
                    GlobalData.putData(CCP_MODIFY_META, new Gson().toJson(selectedAssignment));
                    GlobalData.removeData(CCP_EDITING_META);
                    GlobalData.removeData(BEFORE_EDIT_CCP_ATTACHMENT_FILES);
                    GlobalData.removeData(CCP_ATTACHMENT_FILES);
                    GlobalData.removeData(CCP_TEMP_GRANT_META);
                    // Collects job ids of clip files tied to this assignment; both the assign id
                    // and the assigned group must match. For example, clips (7, G), (7, H) and (8,
                    // G) checked against assignment 7 in group G give only the first job id.
                    List<ClipFileData> allDataList = ClipFileManager.getClipFileDataList();
                    ArrayList<String> attachClipList = new ArrayList<>();
                    for (ClipFileData singleData : allDataList) {
                        if (singleData.getPlanningMetaAssignId().equals(selectedAssignment.getFile().getContent().getAssignId())) {
                            if (singleData.getPlanningMetaAssignedGroup().equals(selectedAssignment.getAssignedGroup())) {
                                attachClipList.add(singleData.getJobId());
                            }
                        }
                    }
                    // The same list goes to MetaModifyFragment as both the before-edit and the
                    // working clip list, along with the tab name.
                    HashMap<String, Object> paramMap = new HashMap<>();
                    FragmentParam beforeEditParam = new FragmentParam("beforeEditAttachClipList", attachClipList);
                    FragmentParam attachParam = new FragmentParam("attachClipList", attachClipList);
                    FragmentParam currentFragment = new FragmentParam("current tab", "GroupStories");
                    paramMap.put(beforeEditParam.getKey(), attachParam.getValue());
                    paramMap.put(attachParam.getKey(), attachParam.getValue());
                    paramMap.put(currentFragment.getKey(), currentFragment.getValue());
                    ((MetaActivity) GroupStoriesMetaListFragment.this.requireActivity()).setFragment(new MetaModifyFragment(), paramMap, "MetaModifyFragment");
                }
            };
            rv.setAdapter(adapter);
        } else {
            adapter.setAssignments(assignContents, showEmptyMeta);
        }
        // Scrolls to the first row with no offset; refreshMetaList asks for this, but fetch
        // results do not.
        if (scrollToTop) {
            ((LinearLayoutManager)rv.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        }
    }

    /**
     * 　選択したグループのグループIDで、メタデータ取得APIを実行する処理
     */
    public void refreshMetaList() {
        // Draws the cached items at once, in empty-meta mode whenever the cached status is not
        // success. It then starts a fetch whose result returns through notifyListener to
        // showGroupStories. It is called from onStart, resume and spinner changes.
        String selectedGroupId = (String) GlobalData.getData(CCP_META_SELECTING_GROUP_ID_GROUP_STORIES, "");
        MetaListState metaInfo = MetaListManagerImpl.getInstance().getGroupStoriesMetaInfo(selectedGroupId);
        showMetaList(metaInfo.status != FetchStatus.GOT_SUCCESS, metaInfo.items, true);
        MetaListManagerImpl.getInstance().startGettingGroupStories(selectedGroupId, false);
    }

    /**
     * 保存処理の開始
     */
    public void startMetaSave(String groupId) {
        // Shows the progress dialog and records the group before the request, because
        // onApiResponse and onSaveSucceeded read groupId.
        showProgress("Meta Progress Dialog");
        this.groupId = groupId;
        requestDelete(groupId, accessToken, taskCallback);

    }

    /**
     * APIからの返り値を確認して正常系異常系を分ける。
     * 　data.code は返り値のステータスコード。
     * @param data     HttpResponseData
     * @param tag      呼び出しタグ
     */
    private void onApiResponse(HttpResponseData data, Object tag) {
        // Every path dismisses the progress dialog, and the finally block unregisters taskCallback
        // even if a handler throws. A 200 runs onSaveSucceeded and then dismisses, 403 uses the
        // forbidden text, any other code uses the delete error text, and a null response shows the
        // no-response error.
        try {
            if (data == null) {
                dismissProgress();
                showError(StringIds.error_meta_delete, StringIds.error_no_response);
                return;
            }
            int code = data.getCode();
            if (HttpURLConnection.HTTP_OK == code) {
                onSaveSucceeded();
                dismissProgress();
                return;
            } else if (403 == code) {
                // 403、権限エラーは共通エラー処理を行う
                dismissProgress();
                handleHttpErrorAlways(data.getCode(), data.getErrorCode(), StringIds.error_forbidden);
                return;
            }
            dismissProgress();
            handleHttpErrorAlways(data.getCode(), data.getErrorCode(), StringIds.error_meta_delete);
        } finally {
            TaskManager.getInstance().unregisterTaskCallBack(taskCallback);
        }
    }

    /**
     * 　データベースからデータを取得し、削除処理を行う。
     */
    private void loadFromDatabase() {
        // Runs on the thread started by onSaveSucceeded and deletes each attachment row returned
        // for the current user and groupId, one at a time.
        AttachmentFileDao dao = UnifyDatabase.getDatabase(requireContext()).attachmentFileDao();
        String userId = (String) GlobalData.getData(CCP_USER_ID, null);
        List<AttachmentFile> list = dao.queryByServiceAndUser(userId, groupId);
        // データベースから削除
        list.forEach(item -> dao.delete(item));

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the spinner position from the stored group id after a configuration change,
        // then redraws the list.
        binding.spinner.setSelection(findSelectedGroupIndex());
        refreshAdapter();
    }

    private void refreshAdapter() {
        // Same guard as in onResume: there is nothing to redraw before the binding and the adapter
        // exist.
        if (binding == null || adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops notifications once the view is gone; results that were already posted are still
        // filtered by the isAdded check in showGroupStories.
        NotificationManager2.getInstance().unregisterAll(notifyListener);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 　グループ選択のプルダウンメニューを構築する。
     *
     */
    private void setupGroupSpinner() {
        // グループ情報から、グループのリストを作成する。
        String setGroupsObject = (String) GlobalData.getData(CCP_GROUPS, null);
        // Groups come from the JSON stored under CCP_GROUPS, decoded through GroupListTypeToken
        // and flattened, then paired with indented display names at the same indices.
        Gson gson = new Gson();
        List<Group> orgGroups = gson.fromJson(setGroupsObject, new GroupListTypeToken().getType());
        groups = GroupSelectFragment.flattenOperatorGroups(orgGroups);
        List<String> groupNames = GroupSelectFragment.indentedGroupNames(groups);

        int selection;
        // A null stored id means no selection exists yet: the first group's id is stored if there
        // is one, and position 0 is used. Any stored value, even an empty one, goes through
        // findSelectedGroupIndex.
        if (GlobalData.getData(CCP_META_SELECTING_GROUP_ID_GROUP_STORIES, null) == null) {
            if (groups.size() >= 1) {
                GlobalData.putData(CCP_META_SELECTING_GROUP_ID_GROUP_STORIES, groups.get(0).getId());
            }
            selection = 0;
        } else {
            // 選択中のグループがない場合はリストの先頭のグループを選択しておく
            selection = findSelectedGroupIndex();
        }
        Spinner spinner = (Spinner) findViewByIdSafe(ViewIds.group_spinner);

        // This local ArrayAdapter shadows the adapter field, which keeps holding the
        // PlanningMetaAdapter.
        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(BaseApplication.getInstance(), LayoutIds.spinner_item, groupNames);
        adapter.setDropDownViewResource(LayoutIds.spinner_dropdown_item);
        spinner.setAdapter((SpinnerAdapter) ObjectConverter.castUnchecked(adapter));
        // The selection is set before the listener is attached.
        spinner.setSelection(selection);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes groups directly, which works because the names list was
                // built from the same groups list.
                Group group = groups.get(position);
                LOG.debug("[{}] onItemSelected {}({})", "GroupStoriesMetaListFragment", group.getName(), group.getId());
                // 選択されたグループに切り替える
                GlobalData.putData(CCP_META_SELECTING_GROUP_ID_GROUP_STORIES, group.getId());
                refreshMetaList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // do nothing
            }
        });
     }

    private void setupFilterTouchDelegate() {
        // Make the filter menu clickable area larger.
        // タップ範囲を拡げるために親ビューサイズ分の領域を再設定
        Rect rect = new Rect();
        // Uses the container's whole drawing rect as the spinner's touch area, so a tap anywhere
        // in the container reaches the spinner.
        binding.container.getDrawingRect(rect);
        LOG.debug("filter_delegate_area : " + rect.toString());
        binding.container.setTouchDelegate(new TouchDelegate(rect, binding.spinner));
    }

    public PlanningMetaAdapter getAdapter() {
        return adapter;
    }

    /**
     * Returns this so the call can be chained when the fragment is created.
     */
    public GroupStoriesMetaListFragment setParentTab(OnIndexSelectedListener listener) {
        this.listener = listener;
        return this;
    }

}
