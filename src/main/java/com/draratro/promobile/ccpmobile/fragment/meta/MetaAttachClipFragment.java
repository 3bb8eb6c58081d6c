/*
 * Lets the user choose which clips to attach to a metadata item, then hands the chosen clip IDs
 * back to the screen it came from. Three ID lists work together: selectedClipIds holds every
 * checked clip whatever the filter, selectedShowClipIds holds the checked clips that the current
 * filter shows, and initialClipIds holds the clips that were already attached on entry. Filters
 * are restored from AppPreferences, applied to the adapter, and then the visible selection is
 * rebuilt from the full one. Each selection change is written to GlobalData as comma-joined
 * strings. onViewCreated must fill the three lists before it builds the adapter and calls
 * restoreFilters, since both read them.
 */
package com.draratro.promobile.ccpmobile.fragment.meta;

import app.camera.GlobalData;

import app.binding.SettingsItemBinding;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.draratro.promobile.ccpmobile.activity.ClipListActivity;
import com.draratro.promobile.ccpmobile.activity.MetaActivity;
import com.draratro.promobile.ccpmobile.adapter.ClipListAdapter2;
import com.draratro.promobile.ccpmobile.common.data.classes.ClipListData;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.managers.MetaListManagerImpl;
import com.draratro.promobile.ccpmobile.common.managers.ClipFileManager;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.models.api.meta.PlanningMetaDataAssignment;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.StoryMetaDataFilter;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectUtils;
import com.draratro.promobile.ccpmobile.common.utilities.TransferState;
import com.draratro.promobile.ccpmobile.common.utilities.TransferType;
import com.draratro.promobile.ccpmobile.fragment.cliplist.AbstractClipListFragment;
import com.draratro.promobile.ccpmobile.fragment.cliplist.ClipListFragment2;
import com.draratro.promobile.ccpmobile.fragment.filerequestmeta.FileRequestMetaEditFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.resources2.DimenRes;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Attach clip list fragment
 */
public class MetaAttachClipFragment extends AbstractClipListFragment
{
    // region ログ
    private static final Logger logger = LoggerFactory.getLogger(MetaAttachClipFragment.class);
    // endregion

    private SettingsItemBinding binding;
    private ClipListData clipListData; //クリップ情報リスト
    private ClipListAdapter2 adapter; //アダプター
    /**
     * Every checked clip ID, including clips hidden by the current filter; a filter change
     * rebuilds the visible list from this one.
     */
    private ArrayList selectedClipIds;//GlobalDataに保存するクリップデータ(復帰用)
    /**
     * Subset of selectedClipIds that the adapter currently shows; this list object is handed to
     * the adapter constructor and is only ever cleared and refilled in place, never replaced.
     */
    private ArrayList selectedShowClipIds;//表示中のクリップリストに保存するクリップデータ
    /**
     * IDs passed in under "attachClipList" when the view was created; later compared with the
     * visible selection to decide whether anything new would be attached.
     */
    private ArrayList initialClipIds;

    /**
     * A null value in any of these three filters means the default: an empty type list,
     * TransferState.ALL or StoryMetaDataFilter.ALL, as refreshClipList fills in.
     */
    private List clipTypeFilters;//フィルターの種類
    private Serializable uploadStatusFilter;//フィルター情報（ステータス）
    /**
     * Holds either a StoryMetaDataFilter constant or, after restoreFilters under C3p, a plain
     * String assignment ID.
     */
    private Serializable planningMetaFilter;  // 企画台本置換リストのフィルター状態

    /**
     * Read from GlobalData in onViewCreated; when false, onPause and onResume neither touch the
     * no-operation timer nor restart uploads.
     */
    private boolean fromJobEdit = false;
    /**
     * Set when onPause launches the background upload restart, so the restart runs once and
     * onResume then redirects to the clip list.
     */
    private boolean restartPending = false;
    /**
     * Set by onAction before leaving, so a pause caused by going back neither restarts uploads nor
     * triggers the redirect in onResume.
     */
    private boolean moveBack = false;

    /**
     * Started in onViewCreated and backs both the timer and worker handlers; onDestroyView quits
     * it and creates a new instance.
     */
    private HandlerThread handlerThread = new HandlerThread("meta_attach_clip_handler");


    /**
     * Returns true only when both lists are non-empty, the service is not Ci, and each visible
     * selected ID is also an initial ID; for example, initial [a, b] with visible [a] gives true,
     * while visible [a, c] gives false. Callers use true to disable the action button, because
     * nothing new would be attached.
     */
    private boolean isAllShowClipAttached() {

        if (selectedShowClipIds.size() == 0 || initialClipIds.size() == 0) {

            logger.debug("clipList size 0");
            return false;
        }
        if (CloudServiceManager.isCiSelected()) {
            logger.debug("Service is Ci");
            return false;
        }
        //選択されたクリップと初期クリップが一致しているか
        for (String clipId : (ArrayList<String>) selectedShowClipIds) {
            boolean hasClip = false;
            for (String initClipId : (ArrayList<String>) initialClipIds) {
                if (Objects.equals(clipId, initClipId))
                    hasClip = true;
            }
            if (!hasClip) {
                logger.debug("checkAllShowClipAttach: false");
                return false;
            }
        }
        logger.debug("checkAllShowClipAttach: true");

        return true;
    }

    /**
     * 全てのボタン押下時
     */
    private void deselectAll() {
        // Keeps the initially attached clips that are visible and checked, and unchecks every
        // other visible clip; selected clips that the filter hides are not touched.
        logger.debug("all_deselect");
        ArrayList tempList = new ArrayList();

        // Works on a copy so that matched entries can be removed without changing initialClipIds
        // itself.
        ArrayList initialClipIds_clone = ObjectUtils.cast(initialClipIds.clone());

		//Ciでは、全ての場合でも未選択の状態とする。
        if (CloudServiceManager.isCiSelected()) {
            // With an empty copy no visible clip matches, so under Ci every visible clip is
            // removed from both lists.
            initialClipIds_clone = new ArrayList();
        }

		//初期値のチェックがはずされ、新規追加したものを削除
		//初期値と同じクリップは一覧に残す
        for (var clipId : selectedShowClipIds) {
            // i counts the entries scanned; if the inner loop ends without a match, i equals the
            // copy's size and the clip is dropped from selectedClipIds. Example: initial [a],
            // visible [a, c] gives tempList [a], and c is removed.
            int i = 0;
            int size = initialClipIds_clone.size();
            for (var initClipId : initialClipIds_clone) {
                if (Objects.equals(clipId, initClipId)) {
                    tempList.add(clipId);
                    // The matched initial entry is removed, so a duplicate visible ID matches it
                    // only once; the loop breaks right after the removal.
                    initialClipIds_clone.remove(i);
                    // Setting size to -1 makes the i == size test below false after a match.
                    size = -1;
                    break;
                }
                i++;
            }

            // 追加した未チェックの項目を選択済みリストから削除
            if (i == size) {
                selectedClipIds.remove(clipId);
            }
        }

		//表示中のクリップも一覧を反映する。
        selectedShowClipIds.clear();
        selectedShowClipIds.addAll(tempList);

        adapter.refreshList();

        // When some kept clips are not initially attached, the button's current enabled state is
        // left unchanged.
        if (!selectedShowClipIds.isEmpty()) {

            if(isAllShowClipAttached()) {

                binding.actionButton.setEnabled(false);
            }
        } else {

            binding.actionButton.setEnabled(false);
        }

        binding.selectBox.setText(ResourceIds2.clipSelectAllOff);
        // Persists the result to GlobalData, like every other selection change.
        saveSelectedClipList();

    }


    /**
     * すべてのチェックボックス選択時
     */
    private void selectAll() {
        // Checks every clip that the current filter shows and merges those clips into the full
        // selection.
        logger.debug("all_select");
        selectedShowClipIds.clear();
        selectedShowClipIds.addAll(adapter.getJobIdsInView());

		//重複チェックも含めて追加
        ArrayList mergedIds = new ArrayList(selectedClipIds);
        mergedIds.addAll(selectedShowClipIds);
        // distinct keeps the first occurrence of each ID, so the order is preserved; for example,
        // selected [a, b] plus visible [b, c] becomes [a, b, c]. This replaces the selectedClipIds
        // object, which is safe because only selectedShowClipIds is shared with the adapter.
        selectedClipIds = (ArrayList) mergedIds.stream().distinct().collect(Collectors.toCollection(ArrayList::new));

        adapter.refreshList();

        // If the view is empty, the action button's state is left unchanged.
        if (!selectedShowClipIds.isEmpty()) {

            if(isAllShowClipAttached()){

                binding.actionButton.setEnabled(false);
            }
            else {

                binding.actionButton.setEnabled(true);
            }
        }


        binding.selectBox.setText(ResourceIds2.clipSelectAllOn);

        saveSelectedClipList();
    }

    /**
     * フィルタ適用後のクリップリスト更新
     */
    private void refreshClipList()
    {
        // Normalises null filters to their defaults before the adapter sees them.
        if (clipTypeFilters == null) {
            clipTypeFilters = new ArrayList();
        }
        if (uploadStatusFilter == null) {
            uploadStatusFilter = TransferState.ALL;
        }
        if (planningMetaFilter == null) {
            planningMetaFilter = StoryMetaDataFilter.ALL;
        }

        // The third filter argument is always null here.
        adapter.applyFilter(clipTypeFilters, uploadStatusFilter, null, planningMetaFilter);

        //フィルタ・検索結果の中に選択されたクリップが含まれていたら表示する

        List<String> clipFiles = adapter.getJobIdsInView();

        //チェックの有無は選択されたクリップのみをチェックすべき
        selectedShowClipIds.clear();

        // Rebuilds the visible selection as the part of selectedClipIds that survives the filter,
        // in the order of selectedClipIds; contains is a linear search, so the cost is selected
        // count times view size.
        selectedClipIds.forEach(mediaId -> addClipIfListed(clipFiles, (String) mediaId));

        updateSelectAllCheckBox();


    }


    private void initLayout(int orientation) {
        logger.debug("initLayout orientation = {}", orientation);

        // Orientation values other than portrait and landscape leave the layout unchanged.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            applyPortraitLayout();
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyLandscapeLayout();
        }
    }

    // region  リスナー
    private void addClipIfListed(List<String> clipFiles, String mediaId) {
        if (clipFiles.contains(mediaId)) {
            selectedShowClipIds.add(mediaId);
        }
    }

    /**
     * Only opens the filter sheet; the chosen values come back through onFilterApplied.
     */
    private void onFilterButtonClick(View view) {
        showFilterBottomSheet();
    }

    //フィルタ適用後の処理
    private void onFilterApplied(List types, Serializable statuses, Serializable planningMeta) {
        // A null or empty types argument leaves an empty type list, which is stored as "NONE" so
        // that restoreFilters reads it back as all types off; an empty string in preferences would
        // mean all types on.
        clipTypeFilters = new ArrayList();
        if (types != null && !types.isEmpty()) {
            clipTypeFilters.addAll(types);
        }

        this.uploadStatusFilter = statuses;
        this.planningMetaFilter = planningMeta;

        // Runs before the values are persisted, so null status and planning filters are first
        // replaced by ALL and stored in that form.
        refreshClipList();
        if (clipTypeFilters.isEmpty()) {
            AppPreferences.setClipTypeFilter("NONE");
        } else {
            StringBuilder clipTypeFilter = new StringBuilder();

            // 追加順に格納形式名をカンマ区切り文字列に変換してセットする
            for (Serializable type : (List<Serializable>) clipTypeFilters) {
                // Joins the toString values in order; for example, types A then B are stored as
                // "A,B". restoreFilters matches the same toString values when reading them back.
                clipTypeFilter.append(clipTypeFilter.length() == 0 ? type.toString() : "," + type.toString());
            }

            AppPreferences.setClipTypeFilter(clipTypeFilter.toString());
        }

        AppPreferences.setStatusFilter(uploadStatusFilter);
        AppPreferences.setStoryMetaDataFilter(planningMetaFilter);

        adapter.refreshList();
        saveSelectedClipList();
        updateFilterIcon();
    }

    /**
     * 画面を閉じる 元に画面に戻る
     */
    private void returnToPreviousScreen(HashMap params) {
        //戻る
        if (requireActivity() instanceof ClipListActivity) {
            // The previous screen's tag is passed back unchanged, so the edit screen can return to
            // the same place.
            String screenTag = (String) this.getSerializableArg("fragment params previous tag");
            logger.debug("onClickAddClip prevFragmentTag: " + screenTag);
            if ("PlayerFlutterFragment".equals(screenTag)) {
                //PlayerFragmentのデータを引き継ぐ
                params.put("clip data job id", this.getSerializableArg("clip data job id"));
                params.put("clip transfer data job id", this.getSerializableArg("clip transfer data job id"));
                params.put("information clip data job id", this.getSerializableArg("information clip data job id"));
            }
            params.put("fragment params default meta list", this.getSerializableArg("fragment params default meta list"));
            params.put("fragment params previous tag", screenTag);

            //クリップリストから来た場合
            ((ClipListActivity) requireActivity()).setFragment(new FileRequestMetaEditFragment(), params, "FileRequestMetaEditFragment");
        } else {
            ((MetaActivity) requireActivity()).setFragment(new MetaModifyFragment(), params, "MetaModifyFragment");
        }
    }


    private void onAddClipClick(View view) {

        // For Guest, C3pX and C3p, initially attached clips are appended to the result even if
        // they were unchecked or hidden by the filter, so they stay attached. This changes
        // selectedShowClipIds itself.
        if (CloudServiceManager.isGuestSelected()
            || CloudServiceManager.isC3pXSelected()
            || CloudServiceManager.isC3pSelected()
        ) {
            for (String selectedClipId : (ArrayList<String>) initialClipIds) {
                if (!selectedShowClipIds.contains(selectedClipId)) {
                    selectedShowClipIds.add(selectedClipId);
                }
            }
        }

        HashMap param = new HashMap<>();
        // Uses the same "attachClipList" key that onViewCreated reads, so the result can seed this
        // screen again later.
        BaseFragment.FragmentParam fragmentParam = new BaseFragment.FragmentParam("attachClipList", selectedShowClipIds);
        param.put(fragmentParam.getKey(), fragmentParam.getValue());

        returnToPreviousScreen(param);
    }

    /**
     * By the time the click listener runs, the checkbox has already toggled, so a checked box
     * means the user asked to select all.
     */
    private void onSelectAllClick(View view) {
        logger.info("クリップを全て選択ボタン押下");
        // 選択済みのステータスを調べる
        if (binding.selectBox.isChecked()) {


            selectAll();
        } else {


            deselectAll();
        }
    }

    //チェックボックス選択時のGlobalData保管
    private void saveSelectedClipList() {
        logger.info("saveClipSelectedList: ");

        // An empty list is stored as an empty string.
        String selectedIds = String.join(",", selectedClipIds);
        GlobalData.putData(Key.CCP_ADD_CLIP_LIST_SELECTED, selectedIds);

        String shownIds = String.join(",", selectedShowClipIds);
        GlobalData.putData(Key.CCP_ADD_CLIP_LIST_SELECTED_SHOW, shownIds);

    }
    // endregion

    // region  機能
    private void registerBackCallback() {
        // The callback is created enabled and registered with this fragment as its lifecycle
        // owner, so androidx removes it when the fragment is destroyed.
        var callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                logger.info("back key pressed.");

                // While the host shows a child view, the back press is consumed and does nothing.
                if (getHostActivity().hasVisibleChild()) {
                    return;
                }

                // Goes through the same path as the header's back action, including setting
                // moveBack.
                onAction("back");
            }
        };

        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    /**
     * Reads the saved filters into locals that shadow the fields, resolves them to values this
     * screen can use, then stores them in the fields and refreshes the list.
     */
    private void restoreFilters() {

        String clipTypeFilterString = AppPreferences.getClipTypeFilter();
        Serializable uploadStatusFilter = AppPreferences.getStatusFilter();
        // 企画台本置換リストのフィルター状態を取得
        Serializable planningMetaFilter = AppPreferences.getStoryMetaDataFilter();

        logger.info("setClipTypeFilter: {}", clipTypeFilterString);

        List clipTypeFilters = new ArrayList<>();



        // The field list is created only when absent and then filled in place below.
        if (this.clipTypeFilters == null) {
            this.clipTypeFilters = new ArrayList();
        }

        // Three stored forms: an empty string turns on all four types, "NONE" turns all of them
        // off, and anything else is parsed as a comma-separated list.
        if (clipTypeFilterString.isEmpty()) {
            // 未指定なら全Filter ON
            clipTypeFilters.add(TransferType.PROXY);
            clipTypeFilters.add(TransferType.HIGH_RES);
            clipTypeFilters.add(TransferType.CHUNK);
            clipTypeFilters.add(TransferType.OTHER);
            logger.info("setClipTypeFilter: initialize with all formats ON");
        } else if (clipTypeFilterString.equals("NONE")) {
            // NONEは全フィルタOFFの意。
            logger.info("setClipTypeFilter: all formats OFF (NONE)");
        } else {
            // アプリ設定をカンマ区切え文字列からリスト化
            List<String> values = Arrays.stream(clipTypeFilterString.split(",")).distinct().collect(Collectors.toList());

            // Tokens that match no TransferType toString are ignored, and repeated tokens were
            // removed by distinct; for example, a string with a repeated token and an unknown
            // token yields one entry.
            for (String v : values) {
                if (v.equals(TransferType.PROXY.toString())) {
                    clipTypeFilters.add(TransferType.PROXY);
                } else if (v.equals(TransferType.HIGH_RES.toString())) {
                    clipTypeFilters.add(TransferType.HIGH_RES);
                } else if (v.equals(TransferType.CHUNK.toString())) {
                    clipTypeFilters.add(TransferType.CHUNK);
                } else if (v.equals(TransferType.OTHER.toString())) {
                    clipTypeFilters.add(TransferType.OTHER);
                }
            }
        }

        this.clipTypeFilters.clear();
        this.clipTypeFilters.addAll(clipTypeFilters);

        // オフラインサービスではNONE_UPLOAD/Uploading/Uploadedを「全て」に上書き
        if (CloudServiceManager.isOffLineServiceSelected()) {
            // The offline service has no upload states to filter on, so a saved upload-related
            // status falls back to ALL.
            if (uploadStatusFilter == TransferState.NONE_UPLOAD ||
                uploadStatusFilter == TransferState.UPLOADING ||
                uploadStatusFilter == TransferState.UPLOADED
            ) {
                uploadStatusFilter = TransferState.ALL;
            }
        }

        logger.info("setStatusFilter: {}", uploadStatusFilter.toString());
        this.uploadStatusFilter = uploadStatusFilter;

        // C3pで企画台本置換リストのフィルターが保存されている場合
        if (CloudServiceManager.isC3pSelected() && planningMetaFilter != null) {
            String savedMetaId = planningMetaFilter.toString();
            List<String> filterValues = new ArrayList<>();
            filterValues.add(StoryMetaDataFilter.ALL.toString());
            filterValues.add(StoryMetaDataFilter.UNALLOCATED.toString());

            Serializable resolvedFilter = null;
            // ALL and UNALLOCATED are stored under their constant names; any other value is
            // treated as an assignment ID.
            if (filterValues.contains(savedMetaId)) {
                resolvedFilter = StoryMetaDataFilter.valueOf(savedMetaId);
            } else {
                // 保存されたIDがあるかを確認し、存在しない場合はALLに置き換える
                boolean isAssignmentIdFound = false;
                // A saved ID is kept as a String only if it still exists in the user's assignment
                // list; otherwise the filter resets to ALL.
                List<PlanningMetaDataAssignment> planningMetaDataAssignments = MetaListManagerImpl.getInstance().getMyStoriesMetaInfo().items;
                for (PlanningMetaDataAssignment assignment : planningMetaDataAssignments) {
                    if (assignment.getId().equals(savedMetaId)) {
                        isAssignmentIdFound = true;
                        break;
                    }
                }
                if (isAssignmentIdFound) {
                    resolvedFilter = savedMetaId;
                } else {
                    resolvedFilter = StoryMetaDataFilter.valueOf(StoryMetaDataFilter.ALL.toString());
                }
            }

            this.planningMetaFilter = resolvedFilter;
            logger.info("setFilterPlanningMeta metaId: {}", savedMetaId);
        }
        // The filter must be applied before the visible selection and the checkbox state are
        // recalculated.
        refreshClipList();
        logger.info("setFilterAll filtered");

        updateFilterIcon();
    }

    private void applyLandscapeLayout() {
        binding.checkRow.setOrientation(LinearLayout.HORIZONTAL);

        // 横並び要素を均等幅に
        var detailLayoutParam = (LinearLayout.LayoutParams) binding.detailsRow.getLayoutParams();
        // A zero width with weight 1 makes the details row share the horizontal space with its
        // neighbours.
        detailLayoutParam.width = 0;
        detailLayoutParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
        detailLayoutParam.weight = 1;

        // ボタンのマージンを変更
        var actionButtonParam = (RelativeLayout.LayoutParams) binding.actionButton.getLayoutParams();
        actionButtonParam.bottomMargin = getResources().getDimensionPixelSize(DimenRes.marginBottomLandscape);
        actionButtonParam.rightMargin = getResources().getDimensionPixelSize(DimenRes.marginSide);
        actionButtonParam.leftMargin = getResources().getDimensionPixelSize(DimenRes.marginSide);
        // The bottom panel is shown only in landscape; the portrait layout hides it.
        binding.bottomPanel.setVisibility(View.VISIBLE);
    }

    private void applyPortraitLayout() {
        binding.checkRow.setOrientation(LinearLayout.VERTICAL);

        // 横並び要素を個別幅に
        var detailLayoutParam = (LinearLayout.LayoutParams) binding.detailsRow.getLayoutParams();
        detailLayoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
        detailLayoutParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Weight 0 makes the row use its own width and height again instead of a share of the
        // space.
        detailLayoutParam.weight = 0;

        // ボタンのマージンを変更
        var actionButtonParam = (RelativeLayout.LayoutParams) binding.actionButton.getLayoutParams();
        actionButtonParam.bottomMargin = getResources().getDimensionPixelSize(DimenRes.marginBottomPortrait);
        binding.bottomPanel.setVisibility(View.GONE);
    }

    /**
     * For Guest, C3pX and C3p, counts the visible selected clips that were initially attached; a
     * clip listed twice in initialClipIds counts twice.
     */
    private void updateSelectAllCheckBox() {
        logger.debug("setSelectAllCheckBox");
        int selectedAttachedCount = 0;
        if (CloudServiceManager.isGuestSelected()
            || CloudServiceManager.isC3pXSelected()
            || CloudServiceManager.isC3pSelected()
        ) {
            //選択されたクリップと初期クリップが一致しているか
            for (String clipId : (ArrayList<String>) selectedShowClipIds) {
                for (String initClipId : (ArrayList<String>) initialClipIds) {
                    if (Objects.equals(clipId, initClipId)) {
                        selectedAttachedCount += 1;
                    }
                }
            }
        }

        // The checkbox is disabled when the view is empty or every shown item is an initially
        // attached selected clip, so there is nothing left to toggle; for example, 3 items that
        // are all initial and selected give a count of 3, so it is disabled.
        if (adapter.getItemCount() == 0 || adapter.getItemCount() == selectedAttachedCount) {
            binding.selectBox.setEnabled(false);
        } else {
            binding.selectBox.setEnabled(true);
        }
        // Checked only when every shown item is selected and the list is not empty.
        if (adapter.getItemCount() == selectedShowClipIds.size() && adapter.getItemCount() != 0) {
            binding.selectBox.setText(ResourceIds2.clipSelectAllOn);
            binding.selectBox.setChecked(true);
        } else {
            binding.selectBox.setText(ResourceIds2.clipSelectAllOff);
            binding.selectBox.setChecked(false);
        }

    }

    /**
     * フィルター用BottomSheetダイアログ表示
     */
    private void showFilterBottomSheet() {
        // 現在選択されている種類フィルター
        List currentTypeFilters = new ArrayList();
        // Only TransferType entries are passed to the dialog, and an empty selection is passed as
        // null.
        if (clipTypeFilters != null && !clipTypeFilters.isEmpty()) {
            for (var item : clipTypeFilters) {
                if (item instanceof TransferType) {
                    currentTypeFilters.add((TransferType) item);
                }
            }
        }

        // 現在選択されているステータスフィルター
        Serializable currentStatusFilter = uploadStatusFilter == null ? TransferState.ALL : uploadStatusFilter;

        Serializable currentPlanningMetaFilter = planningMetaFilter == null ? StoryMetaDataFilter.ALL : planningMetaFilter;

        FilterDialogFragment dialog = FilterDialogFragment.newInstance(
            currentTypeFilters.isEmpty() ? null : currentTypeFilters,
            currentStatusFilter,
            currentPlanningMetaFilter
        );

        // The dialog's result goes to onFilterApplied, which refreshes the list, saves the filters
        // and updates the icon.
        dialog.setCallback((selectedFormatFilters, selectedStatus, selectedProjectMetaData) -> {
            onFilterApplied(selectedFormatFilters, selectedStatus, selectedProjectMetaData);
        });

        dialog.show(getParentFragmentManager(), "FilterBottomSheet");
    }

    /**
     * The icon shows as cleared only when all filters are at their defaults; any narrowing shows
     * it as filtering.
     */
    private void updateFilterIcon() {


        // 種類フィルターが未設定・空の場合もフィルター中として扱う
        boolean isFilterCleared = (clipTypeFilters != null && !clipTypeFilters.isEmpty() && clipTypeFilters.size() >= 4)
            &&
            (uploadStatusFilter == null || uploadStatusFilter == TransferState.ALL)
            &&
            (planningMetaFilter == null || planningMetaFilter == StoryMetaDataFilter.ALL)
            ;

        if (isFilterCleared)
        {


            binding.moreButton.setImageResource(DrawableIds.filterOff);
        }
        else
        {


            binding.moreButton.setImageResource(DrawableIds.filterOn);
        }
    }

    /**
     * The base class's upload and selection callbacks are all empty here, so upload events do not
     * change this screen's list, selection or buttons.
     */
    @Override
    protected void onUploadStarted(String clipId) {
    }

    @Override
    protected void onUploadEnded(String clipId) {
    }

    @Override
    protected void onUploadListChanged() {
    }

    @Override
    protected void onClipDone(String clipId) {
    }

    @Override
    protected void onUploadStatusChanged(String clipId) {
    }

    @Override
    protected void onOfflineError() {
    }

    @Override
    protected void onSelectionDone() {
    }

    @Override
    protected void onSelectionStopped() {
    }

    @Override
    protected void onRestartFinished() {
    }

    //endregion

    // region オーバーライド
    @Override
    protected BaseFragment.ContentOption[] getOptions() {
        // Declares a content option that does not need a connection, and requests the header.
        return new BaseFragment.ContentOption[]{BaseFragment.ContentOption.CONTENTS_WITHOUT_CONNECT, BaseFragment.ContentOption.OPTION_HEADER};
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.fragmentMetaAttachClip;
    }

    @Override
    public void onAction(String actionId) {
        // moveBack is set for every action ID, not only "back", before any navigation happens.
        moveBack = true;
        //戻るボタン
        if ("back".equals(actionId)) {
            // 元に画面に戻る
            HashMap params = ObjectUtils.cast(requireArguments().getSerializable("fragment params"));
            returnToPreviousScreen(params);
        }
    }

    @Override
    public void onHostReady() {
        // Starts the no-operation timer whatever fromJobEdit is; onPause stops it only when
        // fromJobEdit is true.
        startNoOperationTimer();
    }

    @Override
    public void onJsonReceived(JSONObject json) {
        // Merges the received "data" object into the metadata being edited, which is kept as JSON
        // in GlobalData, and writes the merged result back.
        if (!json.isNull("data")) {
            try {
                var editingMeta = new Gson().fromJson(
                    (String) GlobalData.getData(Key.CCP_EDITING_META, null),
                    PlanningMetaDataAssignment.class
                );
                var dataData = json.getJSONObject("data").toString();
                var metaData = new Gson().fromJson(dataData, PlanningMetaDataAssignment.class);
                // 编辑的Meta和读取的Meta进行合并

                metaData.getFile().getContent().getProperties().forEach(metaProperty -> {

                    if (metaProperty.getTitle() != null) {
                        editingMeta.getFile().getContent().getMergedProperty().getTitle().setTitle(metaProperty.getTitle().getTitle());
                        editingMeta.getFile().getContent().getMergedProperty().getTitle().setUsAscii(metaProperty.getTitle().getUsAscii());
                        editingMeta.getFile().getContent().getMergedProperty().getTitle().setXmlLang(metaProperty.getTitle().getXmlLang());
                    }

                    editingMeta.getFile().getContent().getMergedProperty().getMetaItems().putAll(metaProperty.getMetaItems());
                });
                // 合并后更新GlobalData里面保存的数据
                GlobalData.putData(Key.CCP_EDITING_META, new Gson().toJson(editingMeta));
            } catch (JSONException e) {
                // A "data" value that is not a JSON object ends here, and GlobalData is left
                // unchanged.
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        logger.info("onViewCreated");
        binding = SettingsItemBinding.bind(view);
        logger.info("onActivityCreated");

        final String title = getString(ResourceIds2.metaAttachClipTitle);
        dispatchEvent(title);

        // This screen hides the header's back button and relies on the back callback and the
        // action button to leave.
        getScreenController().setButtonVisible("back", false);
        getScreenController().updateHeight();

        // 初期チェック状態のクリップIDを取得する
        if (this.getSerializableArg("attachClipList") != null) {
            // Three separate clones, so a change to the selection never alters the initial list or
            // the arguments.
            ArrayList clipIds = ObjectUtils.cast(this.getSerializableArg("attachClipList"));
            this.selectedClipIds = ObjectUtils.cast(clipIds.clone());
            this.selectedShowClipIds = ObjectUtils.cast(clipIds.clone());
            this.initialClipIds = ObjectUtils.cast(clipIds.clone());
        } else {
            this.selectedClipIds = new ArrayList();
            this.selectedShowClipIds = new ArrayList();
            this.initialClipIds = new ArrayList();
        }

        // すべてのクリップ表示チェックボックス
        binding.selectBox.setOnClickListener(this::onSelectAllClick);
        binding.moreButton.setOnClickListener(this::onFilterButtonClick);
        binding.actionButton.setOnClickListener(this::onAddClipClick);

        // A missing clip list is replaced by an empty ClipListData so that the adapter always gets
        // a value.
        clipListData = ClipFileManager.getClipListData();
        if (clipListData == null) {
            clipListData = new ClipListData();
        }
        // Both handlers share one looper, so timer and worker tasks run one after another on a
        // single background thread.
        handlerThread.start();
        this.timerHandler = new Handler(handlerThread.getLooper());
        this.workerHandler = new Handler(handlerThread.getLooper());

        // Defaults to false when the flag was never stored.
        this.fromJobEdit = (Boolean) GlobalData.getData(Key.PLAYER_PARAM_FROM_JOB_EDIT, false);

        //アダプター
        RecyclerView recyclerView = binding.itemList;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ClipListAdapter2(requireContext(), clipListData, selectedShowClipIds, initialClipIds) {
            /**
             *クリップ選択時の処理
             */
            @Override
            protected void setJobChecked(String jobId, boolean checked) {
                // Both lists are already set in onViewCreated; these null checks only guard
                // against a call before that.
                if (selectedClipIds == null) {
                    selectedClipIds = new ArrayList();
                }
                if (selectedShowClipIds == null) {
                    selectedShowClipIds = new ArrayList();
                }
                if (checked) {
                    // Adds the ID without checking for duplicates; the adapter reports each change
                    // of a clip's checked state.
                    selectedClipIds.add(jobId);
                    selectedShowClipIds.add(jobId);

                } else {
                    selectedClipIds.remove(jobId);
                    selectedShowClipIds.remove(jobId);
                }

                saveSelectedClipList();

                if (!selectedShowClipIds.isEmpty()) {

                    if(!isAllShowClipAttached())
                    {

                        binding.actionButton.setEnabled(true);
                    }
                    else{

                        binding.actionButton.setEnabled(false);
                    }

                }
                else{

                    binding.actionButton.setEnabled(false);
                }

                int filtercount = selectedShowClipIds.size();

                // Checks the select-all box once every shown item is selected; its enabled state
                // is left to updateSelectAllCheckBox.
                if (filtercount == adapter.getItemCount()) {
                    binding.selectBox.setChecked(true);
                    binding.selectBox.setText(ResourceIds2.clipSelectAllOn);
                } else {
                    binding.selectBox.setChecked(false);
                    binding.selectBox.setText(ResourceIds2.clipSelectAllOff);
                }

            }


        };

        recyclerView.setAdapter(adapter);

        // Sets the initial button state: enabled only when some visible selected clip is not
        // already attached.
        if(!selectedShowClipIds.isEmpty() && !isAllShowClipAttached())
        {
            binding.actionButton.setEnabled(true);
        }
        else{

            binding.actionButton.setEnabled(false);
        }


        // Runs before restoreFilters, which filters the list and updates the checkbox again.
        updateSelectAllCheckBox();

        // 保存されたフィルタを読み込んで適用
        restoreFilters();
        registerBackCallback();

        Context context = getContext();
        // Throws if the fragment is no longer attached to a context.
        Objects.requireNonNull(context);
        initLayout(context.getResources().getConfiguration().orientation);

    }

    @Override
    public void onPause() {
        super.onPause();
        // The no-operation timer runs only while the screen was opened from job edit.
        if (fromJobEdit) {
            stopNoOperationTimer();
        }
        // The first pause that is not caused by leaving through onAction restarts the file upload
        // in the background, and restartPending stops it from running twice.
        if (fromJobEdit && !moveBack && !restartPending) {
            // アップロードの再開
            logger.info("MetaAttachClipFragment: RestartFileUpload by onPause");
            restartPending = true;
            restartFileUploadInBackground();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a pause that restarted uploads, coming back goes to the clip list instead of this
        // screen; this casts the host to ClipListActivity.
        if (fromJobEdit && !moveBack && restartPending) {
            logger.info("MetaAttachClipFragment: move to ClipList");
            HashMap param = new HashMap<>();
            ((ClipListActivity) requireActivity()).setFragment(new ClipListFragment2(), param, "ClipListFragment");
        }
        if (fromJobEdit) {
            startNoOperationTimer();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs when the host handles the configuration change itself instead of being recreated,
        // so the title and the orientation layout are applied again here.
        super.onConfigurationChanged(newConfig);
        logger.debug("onConfigurationChanged {}", newConfig.orientation);

        final String title = getString(ResourceIds2.metaAttachClipTitle);
        dispatchEvent(title);

        initLayout(newConfig.orientation);
    }

    @Override
    public void onDestroyView() {
        // The binding is cleared because its views belong to the destroyed view.
        super.onDestroyView();
        binding = null;
        // The handler thread ends with the view; a fresh one is ready for the next view creation.
        handlerThread.quitSafely();
        // A HandlerThread can be started only once, so onViewCreated needs this new unstarted
        // instance.
        handlerThread = new HandlerThread("meta_attach_clip_handler");
    }
    // endregion
}
