/*
 * Shows camera models in an expandable list grouped by category and, on a tap, opens
 * ConnectionSelectFragment with the chosen model under KEY_CAMERA_MODEL. onViewCreated builds the
 * groups once by filtering CameraModel.values() in a fixed category order, hands them to a private
 * adapter and expands every group. The header "back" command and the system back key both replace
 * this screen with CameraSelectFragment3 under the tag "CameraHistoryFragment".
 */
package com.draratro.promobile.ccpmobile.fragment.camera_select;

import androidx.activity.OnBackPressedCallback;

import app.base.BaseActivity;

import app.binding.ExpandableListBinding;

import camera.CameraCategory;
import camera.CameraModel;

import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import resources.StringIds;

import ui.toolbar.ToolbarController;

import com.draratro.promobile.ccpmobile.activity.FlutterViewActivity;

import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraSelectFragment extends BaseFragment {

    private static final Logger LOG = LoggerFactory.getLogger(CameraSelectFragment.class);

    private ExpandableListBinding binding;

    private ModelListAdapter adapter;

    @Override
    protected ContentOption[] getOptions() {
        return new ContentOption[]{
                ContentOption.CONTENTS_WITH_CONNECT,
                ContentOption.OPTION_HEADER
        };
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.fragmentCameraSelect;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        dispatchEvent(getString(StringIds.cameraSelectTitle));

        ToolbarController screenController = getScreenController();
        screenController.setButtonVisible("back", false);

        binding = ExpandableListBinding.bind(view);

        List<List<CameraModel>> groups = buildModelGroups();
        adapter = new ModelListAdapter(getContext(), groups);
        binding.list.setAdapter(adapter);
        // Clicks go through onChildClick, which always returns true, so the list treats every
        // child tap as handled.
        binding.list.setOnChildClickListener(this::onChildClick);
        // Expanding every group up front shows all models at once; the expanded state also selects
        // the group icon in getGroupView.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            binding.list.expandGroup(i);
        }

        getScreenController().showBackButton();
        // The callback is bound to the view lifecycle owner, so it is removed when this fragment's
        // view is destroyed.
        registerBackHandler();
    }

    private boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        onModelClick(parent, v, groupPosition, childPosition, id);
        return true;
    }

    /**
     * Produces one list per category in getModelTypes order, so group index i matches
     * getModelTypes()[i]; a category with no models still yields an empty group.
     */
    private List<List<CameraModel>> buildModelGroups() {
        List<List<CameraModel>> groups = new ArrayList<>();
        CameraCategory[] types = getModelTypes();
        for (CameraCategory type : types) {
            List<CameraModel> modelsByType = getModelsByType(type);
            groups.add(modelsByType);
        }
        return groups;
    }

    /**
     * Fixed display order of the groups; categories left out here never appear, even if models use
     * them.
     */
    private CameraCategory[] getModelTypes() {
        return new CameraCategory[]{
                CameraCategory.Shoulder,
                CameraCategory.HandyCam,
                CameraCategory.CinemaLine,
                CameraCategory.Alpha
        };
    }

    /**
     * Linear scan over every CameraModel constant, keeping enum declaration order within a group.
     */
    private List<CameraModel> getModelsByType(CameraCategory type) {
        List<CameraModel> result = new ArrayList<>();
        CameraModel[] models = CameraModel.values();
        for (CameraModel model : models) {
            if (model.category == type) {
                result.add(model);
            }
        }
        return result;
    }

    /**
     * Looks the model up by group and child position in the adapter's lists and passes it under
     * KEY_CAMERA_MODEL, the key ConnectionSelectFragment reads in onViewCreated. A
     * FlutterViewActivity host uses its own setFragment; any other host must be a BaseActivity, or
     * the cast throws.
     */
    private void onModelClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        CameraModel model = adapter.getModelAt(groupPosition, childPosition);
        LOG.info("doHandleItemClick: model={}", model);

        Map<String, Object> args = new HashMap<>();
        args.put("KEY_CAMERA_MODEL", model);
        if (requireActivity() instanceof FlutterViewActivity) {
            FlutterViewActivity flutterViewActivity = (FlutterViewActivity) requireActivity();
            flutterViewActivity.setFragment(new ConnectionSelectFragment(), args, "ConnectionSelectFragment");
        } else {
            ((BaseActivity) requireActivity()).setFragment(new ConnectionSelectFragment(), args, "ConnectionSelectFragment");
        }
    }

    @Override
    public void onAction(String command) {
        LOG.info("notifyHeaderEvent");
        switch (command) {
            // Any other command is ignored.
            case "back":
                openCameraHistory();
                break;
        }
    }

    /**
     * Shared by the header back command and, through closeFragment, by the system back key.
     */
    private void openCameraHistory() {
        ((BaseActivity) requireActivity()).setFragment(new CameraSelectFragment3(), null, "CameraHistoryFragment");
    }

    private void registerBackHandler() {
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                getLogger().info("back key pressed");
                closeFragment(CameraSelectFragment.this);
            }
        };

        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);
    }

    /**
     * Shows the group lists it is given, without copying them, in an ExpandableListView. Group
     * titles come from the category of each group's first model, and child titles from each
     * model's name resource.
     */
    private static class ModelListAdapter extends BaseExpandableListAdapter {

        private final Context context;

        private final List<List<CameraModel>> groups;

        private ModelListAdapter(Context context, List<List<CameraModel>> groups) {
            // Only the application context is kept, and it serves only string lookups.
            this.context = context.getApplicationContext();
            this.groups = groups;
        }

        public CameraModel getModelAt(int groupPosition, int childPosition) {
            // Throws IndexOutOfBoundsException for positions outside the lists.
            return groups.get(groupPosition).get(childPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groups.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Reads the first model's category, so each group must hold at least one model, or
            // get(0) throws.
            int type = groups.get(groupPosition).get(0).category.nameResId;
            return context.getResources().getString(type);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            int nameResId = groups.get(groupPosition).get(childPosition).nameResId;
            return context.getResources().getString(nameResId);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions; child ids repeat across groups, which fits hasStableIds
            // returning false.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with a null parent, so layout params on the item layout's root are not
                // applied.
                v = vi.inflate(LayoutIds.itemCameraCategory, null);
            }

            // Title and icon are set on every call, so a recycled view shows the current group and
            // its expanded state.
            String title = (String) getGroup(groupPosition);
            TextView text = v.findViewById(ResourceIds.cameraCategoryName);
            ImageView icon = v.findViewById(ResourceIds.cameraCategoryIcon);
            text.setText(title);
            if (isExpanded) {
                icon.setImageResource(DrawableIds.groupExpanded);
            } else {
                icon.setImageResource(DrawableIds.groupCollapsed);
            }
            return v;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(LayoutIds.itemCameraModel, null);
            }

            String title = (String)getChild(groupPosition, childPosition);
            TextView text = v.findViewById(ResourceIds.cameraModelName);
            text.setText(title);
            return v;
        }
    }

    /**
     * Static helpers let the anonymous back callback reach the logger and openCameraHistory.
     */
    static Logger getLogger()
    {
        return LOG;
    }

    static void closeFragment(CameraSelectFragment $this)
    {
        // Same target as the header back command.
        $this.openCameraHistory();
    }
}
