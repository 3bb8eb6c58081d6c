/*
 * Lets the user pick a group and then one metadata entry for that group, storing the chosen entry
 * as JSON in GlobalData. The constructor flattens the groups, puts a default group with id "0"
 * first and registers a listener for meta-list status notifications; onDestroy unregisters it.
 * Selecting a group in the spinner rebuilds the list from the cached state and starts a fetch.
 * Status notifications are moved to the main thread, and a success for the current group rebuilds
 * the list with the loaded items. The positive button stays disabled until an entry is tapped, and
 * the scroll area height follows orientation.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.draratro.promobile.ccpmobile.adapter.PlanningMetaAssignAdapter;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.managers.MetaListManagerImpl;
import com.draratro.promobile.ccpmobile.common.managers.MetaListManagerImpl.MetaListState;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2.NotificationMessage;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2.NotificationReceiver;
import com.draratro.promobile.ccpmobile.common.models.api.login.Group;
import com.draratro.promobile.ccpmobile.common.models.api.meta.PlanningMetaDataAssignment;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectUtils;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.fragment.group.GroupSelectFragment;

import app.camera.GlobalData;

import app.resources2.DimenRes;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class SelectMetaNotifyDialogController extends BaseDialogController {

    private final static Logger LOG = LoggerFactory.getLogger(SelectMetaNotifyDialogController.class);

    private TextView positiveButton;
    private TextView negativeButton;

    private RecyclerView recyclerView;
    private ScrollView scrollView;
    private Spinner metaSpinner;

    /**
     * Flat group list with the default group at index 0; spinner positions index straight into it.
     */
    private List<Group> groups;
    private PlanningMetaAssignAdapter adapter;
    /**
     * Id of the group currently chosen in the spinner; success updates for any other group are
     * ignored.
     */
    private String selectedGroupId = "0";

    /**
     * The context is used only to get the default group's name.
     */
    public SelectMetaNotifyDialogController(final ViewGroup parent, Context context, List list) {
        super(parent, LayoutIds.selectMetaNotifyDialog, ResourceIds.dialogContainer);

        this.groups = GroupSelectFragment.flattenOperatorGroups(list);

        // Default entry with id "0" is placed at the top of the group list
        Group group = new Group();
        group.setId("0");
        group.setName(context.getString(ResourceIds2.defaultGroupName));
        // If flattening yields null, the list holds only the default group.
        if(this.groups == null){
            this.groups = new ArrayList<>();
            this.groups.add(group);
        }
        else {
            this.groups.add(0, group);
        }

        // Registered here, before any view exists, and removed in onDestroy. Notifications that
        // arrive while the dialog is not added are dropped by onMetaStatusChanged.
        NotificationManager2.getInstance().register(MetaListManagerImpl.metaListGetStatusNotificationId, listener);

    }

    /**
     * The positive button cancels the dialog and the negative button confirms it.
     */
    private void onPositiveClicked(View v) {
        postCancelled();
    }

    private void onNegativeClicked(View v) {
        dispatchConfirm();
    }

    /**
     * Called on the main thread by the listener. It ignores the call when the controller is not
     * added or either id is empty. A success rebuilds the list only if it is for the selected
     * group. An error is posted as a response only once the state counts it as confirmed,
     * whichever group it concerns.
     */
    private void onMetaStatusChanged(String groupId){

        if(!isAdded() || StringUtils.isNullOrEmpty(groupId) || StringUtils.isNullOrEmpty(selectedGroupId)){
            return;
        }

        MetaListState metaListState = MetaListManagerImpl.getInstance().getGroupStoriesMetaInfo(groupId);

        MetaListState.FetchStatus status = metaListState.status;


        if (status == MetaListState.FetchStatus.GOT_SUCCESS) {

            if (selectedGroupId.equals(groupId)) {

                createRecyclerView(false, metaListState.items);
            }

        } else if (status == MetaListState.FetchStatus.GOT_ERROR) {
            if (metaListState.isConfirmedError()) {
                postResponse(metaListState.response);
            }
        }
    }


    /**
     * Builds a fresh adapter on every call, where loading asks it to show its loading state. The
     * field is assigned before any tap can occur, because the tap handler refreshes the field's
     * adapter.
     */
    private void createRecyclerView(boolean loading, final List<PlanningMetaDataAssignment> metaList){

        LOG.debug("[{}] createRecyclerView {} {}","SelectMetaNotifyDialogController",loading, metaList.size());


        adapter = new PlanningMetaAssignAdapter(this.getContext(), metaList, loading) {
            @Override
            protected void onItemSelected(int idx) {

                // A tap serializes the chosen entry with Gson and stores it under the dialog key,
                // replacing any earlier pick. It then enables the positive button.
                PlanningMetaDataAssignment metaInfo = metaList.get(idx);

                final Gson gson = new Gson();
                String json = gson.toJson(metaInfo);

                GlobalData.putData(Key.CCP_META_SELECTING_META_DATA_DIALOG, json);

                positiveButton.setEnabled(true);

                // Refers to the field, which holds the newest adapter at the time of the tap.
                adapter.notifyDataSetChanged();

            }
        };

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }


    /**
     * Portrait and landscape each set their own scroll height from a dimension resource; any other
     * value leaves the layout unchanged.
     */
    private void initLayout(int orientation) {

        LOG.debug("[{}] initLayout orientation = {}","SelectMetaNotifyDialogController",orientation);

        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                shrinkScrollView();
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                expandScrollView();
                break;
            default:
                break;
        }
    }


    /**
     * Returns early until onCreateDialog has found the scroll view.
     */
    private void expandScrollView() {
        if (scrollView == null) {
            return;
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();

        params.height = getResources().getDimensionPixelSize(DimenRes.metaScrollHeightLandscape);

        // Weight 1 lets the scroll view take the leftover space in its LinearLayout parent.
        params.weight = 1;
        scrollView.setLayoutParams(params);
    }

    private void shrinkScrollView() {
        if (scrollView == null) {
            return;
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
        params.height = getResources().getDimensionPixelSize(DimenRes.metaScrollHeightPortrait);
        scrollView.setLayoutParams(params);
    }

    @Override
    protected void onPrepareContent() {
        LOG.debug("Show select_meta_notify Dialog.");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in the constructor.
        NotificationManager2.getInstance().unregisterAll(listener);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        positiveButton = (TextView) dialog.findViewById(ResourceIds.positiveButton);
        negativeButton = (TextView) dialog.findViewById(ResourceIds.negativeButton);
        // The group spinner is kept in the metaSpinner field.
        metaSpinner = (Spinner) dialog.findViewById(ResourceIds.groupSpinner);
        recyclerView = (RecyclerView) dialog.findViewById(ResourceIds.metaRecyclerView);
        scrollView = (ScrollView) dialog.findViewById(ResourceIds.metaScrollView);

        // Index 0 always holds the default group, so this sets the id to "0".
        selectedGroupId = this.groups.get(0).getId();

        // Stays disabled until an entry is tapped in the list.
        positiveButton.setEnabled(false);
        positiveButton.setOnClickListener(this::onPositiveClicked);
        negativeButton.setOnClickListener(this::onNegativeClicked);


        List<String> list = GroupSelectFragment.indentedGroupNames(this.groups);
        ArrayAdapter adapter = new ArrayAdapter<String>(BaseApplication.getAppContext(), LayoutIds.spinnerItem, list);
        adapter.setDropDownViewResource(LayoutIds.spinnerDropdownItem);

        metaSpinner.setAdapter(ObjectUtils.castUnchecked(adapter));
        metaSpinner.setSelection(0);

        metaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // OnSelectedItemを取得して表示

                Group group = groups.get(pos);
                selectedGroupId = group.getId();

                LOG.debug("[{}] onItemSelected {}({})","SelectMetaNotifyDialogController",group.getName(),group.getId());

                MetaListState metaListState = MetaListManagerImpl.getInstance().getGroupStoriesMetaInfo(selectedGroupId);

                // Any status other than success, including a fetch in progress or an error, shows
                // the loading state over the cached items.
                boolean loading = metaListState.status != MetaListState.FetchStatus.GOT_SUCCESS;

                // Cached items are shown first. The fetch started next reports its progress
                // through the notification listener.
                createRecyclerView(loading, metaListState.items);

                // 開始する
                MetaListManagerImpl.getInstance().startGettingGroupStories(selectedGroupId, false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // 未選択時のコールバック
            }
        });

        // Applies the layout for the current orientation immediately.
        initLayout(getResources().getConfiguration().orientation);

        return dialog;
    }

    public TextView getNegativeButton() {
        return negativeButton;
    }

    public TextView getPositiveButton() {
        return positiveButton;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LOG.debug("[{}] onConfigurationChanged(newConfig: {})","SelectMetaNotifyDialogController",newConfig);
        super.onConfigurationChanged(newConfig);

        // Resizes only while the dialog is visible.
        if (isVisible()) {
            int currentOrientation = newConfig.orientation;
            initLayout(currentOrientation);
        }
    }


    /**
     * Notifications may arrive on any thread, so the work is posted to the main looper before it
     * touches views.
     */
    private final NotificationReceiver listener = new NotificationReceiver() {

        @Override
        public void onReceiveNotifyMessage(NotificationMessage message) {

            Handler handler = new Handler(Looper.getMainLooper());

            // Only messages that carry the status key are handled; that key's value is the group
            // id.
            if(message.keys().contains(MetaListManagerImpl.metaListGetStatusNotificationId)){

                String groupId = message.getString(MetaListManagerImpl.metaListGetStatusNotificationId);

                LOG.info("[{}] MyStories/GroupStories メタリスト取得状態変更通知受信 {}","SelectMetaNotifyDialogController",groupId);

                handler.post(() -> {
                    handleMetaStatus(groupId);
                });
            }
        }

        private void handleMetaStatus(String groupId) {
            onMetaStatusChanged(groupId);
        }
    };

    @Override
    public String toString() {
        // Goes through the getters, so the buttons print as null before onCreateDialog has run.
        return "SelectMetaNotifyDialogController(" +
                "mPositiveButton=" + getPositiveButton() +
                ", mNegativeButton=" + getNegativeButton() +
                ")";
    }
}
