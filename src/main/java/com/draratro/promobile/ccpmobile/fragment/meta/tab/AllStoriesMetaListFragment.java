/*
 * Shows the user's own stories, taken from MetaListManagerImpl's MyStories state, as a selectable
 * list inside a tab, and lets an item be opened for editing or deleted through the web API. Cached
 * state flows into updateList, which syncs the GlobalData selection and then creates or refreshes
 * a PlanningMetaAdapter. A notification that MyStories has finished loading triggers
 * refreshFromStore on the main thread. Loading runs from onStart, or from resume() once the
 * fragment is started. A delete goes from startDelete through the self-unregistering apiCallback
 * to onApiResult. On a 200 response the row is removed, clip references are cleared in memory and
 * in the database, and the list is fetched again.
 */
package com.draratro.promobile.ccpmobile.fragment.meta.tab;

import app.camera.GlobalData;

import app.binding.GridPanelBinding;

import app.brivenex.AttachmentFile;
import app.brivenex.ProfileRecord;

import app.resources2.LayoutIds;
import resources.StringIds;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import android.content.Context;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.draratro.promobile.ccpmobile.activity.MetaActivity;
import com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.managers.ClipFileManager;
import com.draratro.promobile.ccpmobile.common.managers.DefaultMetaManager;
import com.draratro.promobile.ccpmobile.common.managers.MetaListManagerImpl;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2;
import com.draratro.promobile.ccpmobile.common.models.HttpResponseData;
import com.draratro.promobile.ccpmobile.common.models.api.meta.PlanningMetaDataAssignment;
import com.draratro.promobile.ccpmobile.database.unify.AttachmentFileDao;
import com.draratro.promobile.ccpmobile.database.unify.ClipInfoRepository;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.fragment.meta.MetaGroupTabFragment;
import com.draratro.promobile.ccpmobile.fragment.meta.MetaModifyFragment;
import com.draratro.promobile.ccpmobile.fragment.meta.OnIndexSelectedListener;
import com.draratro.promobile.ccpmobile.fragment.meta.adapter.PlanningMetaAdapter;
import com.draratro.promobile.ccpmobile.task.TaskManager;
import com.draratro.promobile.ccpmobile.task.module.task.ITaskCallback;
import com.draratro.promobile.ccpmobile.task.module.task.IWebApiCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the tab callbacks resume, pause and hasSelection, and a launcher event that switches
 * the pager to index 0.
 */
public class AllStoriesMetaListFragment extends BaseFragment implements MetaGroupTabFragment.MetaTabCallback,
    BaseFragment.LauncherEventListener {
  private static final Logger LOG = LoggerFactory.getLogger(AllStoriesMetaListFragment.class);

  private String accessToken;
  private PlanningMetaAdapter adapter;

  private GridPanelBinding binding;
  private OnIndexSelectedListener pagerAdapter;

  /**
   * resumed follows onStart/onStop and selected follows the tab callbacks resume/pause; resume()
   * loads only when resumed is already set, and refreshFromStore requires selected.
   */
  private boolean resumed = false;
  private boolean selected = false;
  /**
   * Set by notifyLauncherEvent and consumed by the next setProgressVisible call.
   */
  private boolean savingInProgress = false;

  /**
   * ID of the assignment being deleted; set by startDelete and read by onSaveSuccess and by the
   * database cleanup thread when it runs.
   */
  private String assignmentId;


  private final NotificationManager2.NotificationReceiver notifyListener =
    new NotificationManager2.NotificationReceiver() {

      private void reload() {
        refreshFromStore();
      }

      @Override
      public void onReceiveNotifyMessage(NotificationManager2.NotificationMessage msg) {
        // The reload is posted to the main looper so the list and its views are updated on the UI
        // thread, whatever thread delivers the message.
        Handler h = new Handler(Looper.getMainLooper());

        if (msg.keys().contains(MetaListManagerImpl.metaListGetStatusNotificationId)) {
          String id = msg.getString(MetaListManagerImpl.metaListGetStatusNotificationId);
          // Only a status message for the MyStories list causes a reload; updates for other group
          // lists are ignored.
          if (MetaListManagerImpl.getInstance().getGroupStoriesMetaInfo(id).isMyStories()) {
            LOG.info("[{}] MyStories\u53d6\u5f97\u5b8c\u4e86", "AllStoriesMetaListFragment");

            h.post(()->reload());
          }
        }
      }

    };

  /**
   * Unregisters itself after each result, even if handling throws, so one registration serves one
   * request.
   */
  private final ITaskCallback apiCallback = (IWebApiCallback) (HttpResponseData response, Object task) -> {
    try {
      onApiResult(response,task);
    }
    finally {
      TaskManager.getInstance().unregisterTaskCallBack(this.apiCallback);
    }
  };

  /**
   * The row is removed first so the adapter picks the new selection. Attachment rows are then
   * deleted on a worker thread, clips are detached from the deleted meta, the meta is dropped as
   * default and from the cached info, and a new MyStories fetch starts.
   */
  private void onSaveSuccess() {
    adapter.removeAssignment(assignmentId);

    // Run task of remove selected assignment in thread;
    new Thread(this.refreshTask).start();

    clearAssignmentReference(requireContext(), assignmentId);
    DefaultMetaManager.getInstance().deleteMetaIfDefault(assignmentId);

    MetaListManagerImpl.getInstance().deleteMetaInfo(assignmentId);
    MetaListManagerImpl.getInstance().startGetMyStories(false);
    adapter.notifyDataSetChanged();
  }

  /**
   * Every branch dismisses the progress dialog. A null response is reported as a network error,
   * 403 as missing permission, and any other non-200 code as a failed delete.
   */
  private void onApiResult(HttpResponseData response, Object task) {
    if (response == null) {
      dismissProgress();
      showError(StringIds.metaDeleteFailed, StringIds.networkError);
      return;
    } else if(200 == response.getCode()) {
      onSaveSuccess();
      dismissProgress();
    } else if (403 == response.getCode()) {
      dismissProgress();
      handleHttpErrorAlways(response.getCode(), response.getErrorCode(), StringIds.noPermission);
    } else {
      dismissProgress();
      handleHttpErrorAlways(response.getCode(), response.getErrorCode(), StringIds.metaDeleteFailed);
    }
  }

  private final Runnable refreshTask = () -> removeAssignmentRows();
  
  /**
   * Runs on a worker thread and deletes, one by one, every attachment file row stored for the
   * current user and the deleted assignment; it reads assignmentId at the time the thread runs.
   */
  private void removeAssignmentRows() {
    AttachmentFileDao dao = UnifyDatabase.getDatabase(BaseApplication.getAppContext()).attachmentFileDao();
    String userId = (String) GlobalData.getData(Key.CCP_USER_ID, null);

    List<AttachmentFile> files = dao.queryByServiceAndUser(userId, assignmentId);
    for (AttachmentFile file : files) {
      dao.delete(file);
    }
  }

  /**
   * error becomes the adapter's showEmptyState. showAssignments passes true while the fetch has
   * not succeeded, so an empty list shows the label and animation. refreshFromStore passes false
   * after success, so an empty result shows no placeholder content. The selection is synced before
   * the rows are bound, so they read the updated value.
   */
  private void updateList(boolean error, List<PlanningMetaDataAssignment> assignmentList, boolean doScroll) {
    if (MetaGroupTabFragment.isSelectingMeta()) {
      if (assignmentList.size() > 0) {
        syncSelection(assignmentList);
      }
    }

    // The copy means that removeAssignment edits only the adapter's list, not the manager's items.
    ArrayList<PlanningMetaDataAssignment> assignments = new ArrayList<>(assignmentList);

    RecyclerView mygroupList = binding.recyclerList;
    // The adapter is created once, with click handlers bound to this fragment; later calls only
    // swap its data.
    if (adapter == null) {
      mygroupList.setLayoutManager(new LinearLayoutManager(getContext()));
      adapter = new PlanningMetaAdapter(getContext(), assignments, error) {
        @Override
        protected void onItemSelected(int i) {
          PlanningMetaDataAssignment assignment = adapter.getAssignment(i);
          if (assignment == null) {
            return;
          }

          // The whole assignment is stored as JSON and every row is redrawn, so each row re-reads
          // the selection and only the new row stays checked.
          GlobalData.putData(Key.CCP_META_SELECTING_META_DATA_SCREEN, new Gson().toJson(assignment));
          adapter.notifyDataSetChanged();
        }

        @Override
        protected void onEditItem(int i) {
          PlanningMetaDataAssignment assignment = adapter.getAssignment(i);
          if (assignment == null) {
            return;
          }

          // Modify current selected data.
          GlobalData.putData(Key.CCP_MODIFY_META, new Gson().toJson(assignment));

          // Reset current editing meta
          GlobalData.removeData(Key.CCP_EDITING_META);
          GlobalData.removeData(Key.BEFORE_EDIT_CCP_ATTACHMENT_FILES);
          GlobalData.removeData(Key.CCP_ATTACHMENT_FILES);

          // Reset current selected meta
          GlobalData.removeData(Key.CCP_TEMP_GRANT_META);

          // Update Related clip file for delete and added.
          List<ClipFileData> clipFiles = ClipFileManager.getClipFiles();
          List<String> attachClipId = new ArrayList<>();
          for (ClipFileData clipFile : clipFiles) {
            // A clip counts as attached only when both the story's assign id and the assigned group
            // match.
            if (clipFile.getPlanningMetaAssignId().equals(assignment.getFile().getContent().getAssignId())
                && clipFile.getPlanningMetaAssignedGroup().equals(assignment.getAssignedGroup())) {
              attachClipId.add(clipFile.getJobId());
            }
          }

          // Both attached-clip keys get the same list of job IDs, so the editor starts with its
          // before-edit and current lists equal.
          Map<String, Object> param = new HashMap<>();
          FragmentParam beforeEditAttachFile = new FragmentParam("beforeEditAttachClipList", (Serializable) attachClipId);
          FragmentParam attachFiles = new FragmentParam("attachClipList", (Serializable) attachClipId);
          FragmentParam currentTab = new FragmentParam("current tab", "AllStories");
          param.put(beforeEditAttachFile.getKey(), attachFiles.getValue());
          param.put(attachFiles.getKey(), attachFiles.getValue());
          param.put(currentTab.getKey(), currentTab.getValue());
          ((MetaActivity) requireActivity()).setFragment(new MetaModifyFragment(), param, "MetaModifyFragment");
        }
      };
      mygroupList.setAdapter(adapter);
    } else {
      // If the RecyclerView is not showing this adapter, for example after the view is recreated
      // while the fragment keeps its adapter, the adapter is reattached with a new layout manager.
      if (mygroupList.getAdapter() != adapter) {
        mygroupList.setLayoutManager(new LinearLayoutManager(getContext()));
        mygroupList.setAdapter(adapter);
      }
      adapter.setAssignments(assignments, error);
    }

    // Updated information data on adapter.
    if (doScroll) {
      // Scroll view to top for newly display.
      LinearLayoutManager layout = (LinearLayoutManager)(mygroupList.getLayoutManager());
      // The cast relies on the LinearLayoutManager that this method installs.
      layout.scrollToPositionWithOffset(0,0);
    }
  }

  /**
   * Does nothing when the fragment is detached or its tab is not selected. On success the list is
   * redrawn without scrolling. On error, something is shown only when the state marks the error as
   * confirmed, and confirmedError is called on the manager before the message.
   */
  private void refreshFromStore() {
    if (!isAdded() || !selected) {
      return;
    }

    MetaListManagerImpl.MetaListState info = MetaListManagerImpl.getInstance().getMyStoriesMetaInfo();
    MetaListManagerImpl.MetaListState.FetchStatus fetchStatus = info.status;
    if (fetchStatus == MetaListManagerImpl.MetaListState.FetchStatus.GOT_SUCCESS) {
      updateList(false, info.items, false);
    } else if (fetchStatus == MetaListManagerImpl.MetaListState.FetchStatus.GOT_ERROR && info.isConfirmedError()) {
      MetaListManagerImpl.getInstance().confirmedError();
      HttpResponseData response = info.response;
      if (response == null) {
        showError(StringIds.metaListGetFailed, StringIds.networkError);
      } else if (403 == response.getCode()) {
        handleHttpErrorAlways(info.response.getCode(), info.response.getErrorCode(), StringIds.noPermission);
      } else {
        handleHttpErrorSilent(info.response.getCode(), info.response.getErrorCode(), StringIds.metaListGetFailed);
      }
    }
  }

  /**
   * Guarded because configuration and resume callbacks can arrive before the view binding and the
   * adapter exist.
   */
  private void notifyAdapter() {
    if (binding != null && adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Keeps the stored selection valid for this list. If the stored ID is in the list, the stored
   * JSON is replaced by the list's current copy of that item; otherwise, or when nothing is
   * stored, the first item is chosen. For a stored b and the list [a, b], b stays selected with
   * fresh data; for the list [a, c], a becomes selected.
   */
  public static void syncSelection(List<PlanningMetaDataAssignment> assignments) {
    PlanningMetaDataAssignment assignment;
    final Gson gson = new Gson();

    // Sync the Current Selecting between two tags category.
    String tmpStrSelected = (String) GlobalData.getData(Key.CCP_META_SELECTING_META_DATA_SCREEN, null);
    assignment = gson.fromJson(tmpStrSelected, PlanningMetaDataAssignment.class);
    if (assignment != null) {
      boolean found = false;
      for (PlanningMetaDataAssignment i : assignments) {
        if (i.getId().equals(assignment.getId())) {
          found = true;

          GlobalData.putData(Key.CCP_META_SELECTING_META_DATA_SCREEN, new Gson().toJson(i));
          break;
        }
      }

      if (!found) {
        // Selected first data of assignments
        saveFirstAssignment(assignments);
      }

    } else {
      // Selected first data of assignments
      saveFirstAssignment(assignments);
    }
  }

  /**
   * metaId must be non-null. For every clip assigned to metaId, the assignment ID and meta name
   * are blanked, the clip is updated through MetaModifyFragment.updateClipFile, and one database
   * update thread is started.
   */
  public static void clearAssignmentReference(Context context, String metaId) {
    List<ClipFileData> clips = ClipFileManager.getClipFiles();
    for (ClipFileData clip : clips) {
      if (metaId.equals(clip.getPlanningMetaAssignId())) {
        clip.setPlanningMetaAssignId("");
        clip.setPlanningMetaAssignMetaName("");
        MetaModifyFragment.updateClipFile(clip);

        // Run process for removing assignment id on clip file database.
        new Thread(createUpdateTask(context, clip.getJobId(), clip.getServiceType())).start();
      }
    }
  }

  /**
   * The record is looked up by job ID and service type; if none is found, nothing is written.
   */
  private static Runnable createUpdateTask(Context context, String clipId, int serviceType) {
    return () -> {
      ClipInfoRepository repo = UnifyDatabase.getDatabase(context).clipInfoRepository();
      ProfileRecord record = repo.findEntityByJobId(clipId, serviceType);
      if (record != null) {
        record.planningMetaAssignId = "";
        record.planningMetaAssignMetaName = "";
        repo.update(record);
      }
    };
  }

  // Selected first data of assignments
  public static void saveFirstAssignment(List<PlanningMetaDataAssignment> assignments) {
    PlanningMetaDataAssignment assignment;
    // With an empty list the key is removed, so no selection is left pointing at a story that is
    // no longer shown.
    if (assignments.size() >= 1) {
      assignment = assignments.get(0);
      GlobalData.putData(Key.CCP_META_SELECTING_META_DATA_SCREEN, new Gson().toJson(assignment));
    } else {
      // Clear selected assignment for reset display.
      GlobalData.removeData(Key.CCP_META_SELECTING_META_DATA_SCREEN);
    }
  }

  @Override
  public void resume() {
    LOG.debug("[{}] onSelected {}", "AllStoriesMetaListFragment", resumed);
    // onSelected loads only if the fragment is already resumed, while onStart() loads whenever it runs.
    selected = true;
    if (resumed) {
      setupLauncher();
      showAssignments();
    }
  }

  @Override
  public void onConfigurationChanged(Configuration configuration) {
    super.onConfigurationChanged(configuration);
    notifyAdapter();
  }

  @Override
  public void setProgressVisible(boolean value) {
    if (savingInProgress) {
      LOG.debug("[{}] onFinishSaveProcess: {}", "AllStoriesMetaListFragment", value);

      // When value is true but a dialog is showing, false is passed instead. The method acts
      // only after notifyLauncherEvent set savingInProgress, and the flag is cleared either way.
      countDownLauncher(value && getHostActivity().isDialogShowing() ? false : value);
    }

    savingInProgress = false;
  }

  @Override
  protected ContentOption[] getOptions() {
    return new ContentOption[]{ContentOption.CONTENTS_WITHOUT_CONNECT};
  }

  @Override
  protected int getLayoutResId() {
    return LayoutIds.allStoriesMetaList;
  }

  public boolean isEditable() {
    return false;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Marks the fragment as started before loading, so that a later resume() from tab selection
    // also loads.
    resumed = true;
    showAssignments();
  }

  @Override
  public void onStop() {
    super.onStop();

    resumed = false;
  }

  @Override
  public void onResume() {
    super.onResume();
    notifyAdapter();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onViewCreated(View view, Bundle bundle) {
    super.onViewCreated(view, bundle);
    LOG.info("onViewCreated");

    // The binding is replaced each time the view is created.
    binding = GridPanelBinding.bind(view);

    LOG.info("onActivityCreated");
    getScreenController().updateHeight();
    accessToken = (String) GlobalData.getData(Key.CCP_ACCESS_TOKEN, null);
    // Registered when the view is created and unregistered in onDestroyView(), so the receiver does not outlive
    // the view.
    NotificationManager2.getInstance().register(MetaListManagerImpl.metaListGetStatusNotificationId, notifyListener);

    // Shows whatever the manager already holds, but only if this tab is selected.
    refreshFromStore();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    NotificationManager2.getInstance().unregisterAll(notifyListener);
  }

  /**
   * Returns the adapter of the list.
   */
  public PlanningMetaAdapter getAdapter() {
    return adapter;
  }

  /**
   * Gets the data from MetaListManager.
   */
  public void showAssignments() {
    // Shows the cached items at once and scrolls to the top, then starts a fetch whose completion
    // notification leads to refreshFromStore.
    boolean firstLoad = false;
    MetaListManagerImpl.MetaListState info = MetaListManagerImpl.getInstance().getMyStoriesMetaInfo();
    if (info.status != MetaListManagerImpl.MetaListState.FetchStatus.GOT_SUCCESS) {
      firstLoad = true;
    }
    updateList(firstLoad, info.items, true);
    MetaListManagerImpl.getInstance().startGetMyStories(false);
  }

  @Override
  public void notifyLauncherEvent() {
    LOG.debug("[{}] notifyLauncherEvent", "AllStoriesMetaListFragment");

    // setPagerAdapter must have been called first. The flag makes the next setProgressVisible call
    // count down the launcher.
    savingInProgress = true;
    pagerAdapter.onIndexSelected(0);
  }

  /**
   * Sends a request to delete a meta.
   *
   * @param id A id of meta to delete.
   */
  public void startDelete(String id) {
    showProgress("Meta Progress Dialog");
    // Set before the request so the callback and the cleanup act on this ID.
    assignmentId = id;
    requestDelete(id, accessToken, apiCallback);
  }

  @Override
  public void pause() {
    LOG.debug("[{}] onUnselected", "AllStoriesMetaListFragment");
    selected = false;
  }

  @Override
  public boolean hasSelection() {
    // True when the cached MyStories list has items, whatever is currently selected.
    return !MetaListManagerImpl.getInstance().getMyStoriesMetaInfo().items.isEmpty();
  }

  /**
   * Returns this so the call can be chained after construction.
   */
  public AllStoriesMetaListFragment setPagerAdapter(OnIndexSelectedListener pagerAdapter) {
    this.pagerAdapter = pagerAdapter;
    return this;
  }

}
