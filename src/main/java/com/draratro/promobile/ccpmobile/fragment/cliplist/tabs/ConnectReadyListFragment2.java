/*
 * Lists stored and Bluetooth cameras for the connect-ready screen, either as one tab of a tab
 * screen or as a standalone screen. onViewCreated builds the adapter and loads stored camera info
 * on a worker thread, posting the lists back to the main thread. The needsRefresh flag, set by
 * activate or by standalone creation and cleared by deactivate, decides whether onStart registers
 * the adapter observer, the Bluetooth state receiver and the permission request. Base class
 * callbacks feed pairing updates and connect results into the adapter. Each adapter change re-runs
 * updateBluetoothState, which switches between the list and a message. Selecting an item starts
 * connectToDevice.
 */
package com.draratro.promobile.ccpmobile.fragment.cliplist.tabs;

import bluetooth.adapter.ConnectReadyBluetoothListAdapter;
import app.camera2.BleCameraUtils;
import app.camera2.BluetoothCameraDevice;
import app.binding.RecyclerScrollBinding;
import app.camera.GlobalData;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds2;
import app.swipe.SwipeButtonCallback;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.fragment.cliplist.ConnectReadyTabFragment;

import java.util.ArrayList;
import java.util.List;

public class ConnectReadyListFragment2 extends CameraConnectBaseFragment implements SwipeButtonCallback.SwipeListener, ConnectReadyTabFragment.TabLifecycle {

    private static final Logger logger = LoggerFactory.getLogger(ConnectReadyListFragment2.class);
    /**
     * Null after onDestroyView. Posted and callback work checks it before touching views.
     */
    private RecyclerScrollBinding binding;
    private ConnectReadyBluetoothListAdapter adapter;
    /**
     * Assigned in onViewCreated before loadClips starts, because loadClips reads it from the
     * worker thread.
     */
    private UnifyDatabase database;
    /**
     * Set by activate, or at once when shown standalone, and cleared by deactivate. While false,
     * onStart() skips the observer, the Bluetooth receiver and the permission request, so an inactive tab
     * stays quiet.
     */
    protected boolean needsRefresh = false;
    /**
     * Every kind of adapter change re-evaluates the view state without a permission check. The
     * list swaps to the title message as soon as the last item goes. Registered only in onStart() while
     * needsRefresh is set.
     */
    private final RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            logger.debug("onChanged");
            updateBluetoothState(false);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            logger.debug("onItemRangeChanged");
            updateBluetoothState(false);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
            super.onItemRangeChanged(positionStart, itemCount, payload);
            logger.debug("onItemRangeChanged");
            updateBluetoothState(false);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            logger.debug("onItemRangeInserted");
            updateBluetoothState(false);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            logger.debug("onItemRangeMoved");
            updateBluetoothState(false);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            logger.debug("onItemRangeRemoved");
            updateBluetoothState(false);
        }
    };

    public ConnectReadyListFragment2() {
    }

    public ConnectReadyListFragment2(BackListener host) {
        super(host);
    }

    /**
     * Runs on a worker thread. The selected service decides which of the two lists is filled, and
     * when no listed service is selected both stay empty. With no context it returns without
     * posting anything, so the adapter keeps its previous content.
     */
    private void loadClips() {
        List cList1 = new ArrayList<>();
        List cList2 = new ArrayList<>();

        if (CloudServiceManager.isC3pXSelected() || CloudServiceManager.isC3pSelected()) {
            cList1 = database.cameraInfoDao().getAll();
        } else if (CloudServiceManager.isCiSelected()) {
            Context context = getContext();
            if (context == null) {
                return;
            }
            cList2 = UnifyDatabase.getDatabase(context).cameraInfoDao().getAll();
        }

        // set camera list on the main thread while the view still exists
        final List fList1 = cList1;
        final List fList2 = cList2;
        // The adapter is only touched on the main thread. The null checks cover a view destroyed
        // before the query finished.
        mainHandler.post(() -> {
            if (binding != null && adapter != null) {
                adapter.setDeviceLists(fList1, fList2);
            }
        });
    }

    @Override
    void updateBluetoothState(boolean checkPermission) {
        String message = "";
        if (checkPermission) {
            message = BleCameraUtils.getMissingPermissionMessage(getActivity());
        }
        logger.debug("showSmartphoneBluetoothFunctionIfNeeded {} {}", checkPermission, message);
        if (StringUtils.isNullOrEmpty(message)) {
            if (adapter.getItemCount() == 0) {
                String adapterMessage = BleCameraUtils.getMissingPermissionMessage(getActivity());
                if (StringUtils.isNullOrEmpty(adapterMessage)) {
                    adapterMessage = getString(ResourceIds2.connect_ready_list_empty);
                }
                binding.emptyLayout.setVisibility(View.GONE);
                binding.recyclerView.setVisibility(View.GONE);
                binding.titleText.setVisibility(View.VISIBLE);
                binding.titleText.setText(adapterMessage);
            } else {
                binding.emptyLayout.setVisibility(View.VISIBLE);
                binding.recyclerView.setVisibility(View.VISIBLE);
                binding.titleText.setVisibility(View.GONE);
            }
        } else {
            binding.emptyLayout.setVisibility(View.GONE);
            binding.recyclerView.setVisibility(View.GONE);
            binding.titleText.setVisibility(View.VISIBLE);
            binding.titleText.setText(message);
        }
    }

    @Override
    void onPairingListUpdated(ArrayList<BluetoothCameraDevice> pairingList) {
        adapter.removeMatchedDevices(pairingList);
        for (BluetoothCameraDevice device : pairingList) {
            adapter.updateDevice(device);
        }
        adapter.sortItems();
        adapter.notifyDataSetChanged();
    }

    @Override
    void resetDialogState() {
        dispatchEvent(getString(ResourceIds2.connect_ready_title));
        // binding is cleared in onDestroyView() and the adapter only exists after onViewCreated, so this can
        // run with no view.
        if (binding != null && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    void onBtConnectResult(boolean isSuccess, BluetoothCameraDevice device) {
        if (isSuccess) {
            adapter.updateDevice(device);
            adapter.sortItems();
        } else {
            showWaitDialog();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (needsRefresh) {
            if (adapter != null) {
                adapter.registerAdapterDataObserver(adapterDataObserver);
            }

            registerBluetoothStateReceiver();
            requestBluetoothPermissions();
            // The first evaluation after start includes the permission check. Later
            // observer-driven updates skip it.
            updateBluetoothState(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adapter != null) {
            // Removal can run without a matching registration when needsRefresh was false in onStart().
            // Any exception here is only logged.
            try {
                adapter.unregisterAdapterDataObserver(adapterDataObserver);
            } catch (Exception e) {
                logger.error("unregisterAdapterDataObserver Exception = {}", e.getMessage());
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        logger.info("ConnectReadyList onViewCreated");

        if (!isMultiFragmentUse()) {
            // Standalone use sets the flag here, so the later onStart does the setup that activate
            // does for a tab.
            needsRefresh = true;
            dispatchEvent(getString(ResourceIds2.connect_ready_title));

            // ====================
            // header state
            // ====================
            getScreenController().setButtonVisible("back", false);
            getScreenController().updateHeight();
        }

        database = UnifyDatabase.getDatabase(requireContext());

        binding = RecyclerScrollBinding.bind(view);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        // Any selection change in the adapter goes to refreshSelection, which may start a
        // connection at once.
        adapter = new ConnectReadyBluetoothListAdapter(getContext()) {
            @Override
            protected void onSelectionChanged() {
                refreshSelection();
            }
        };

        binding.recyclerView.setAdapter(adapter);

        // Each view creation starts a new load thread.
        new Thread(this::loadClips).start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter outlives the view binding. That is why guards elsewhere test both fields.
        binding = null;
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.connect_ready_list;
    }

    @Override
    protected BaseFragment.ContentOption[] getOptions() {
        if (isMultiFragmentUse()) {
            return new BaseFragment.ContentOption[]{BaseFragment.ContentOption.CONTENTS_WITHOUT_CONNECT};
        }
        return (new BaseFragment.ContentOption[]{BaseFragment.ContentOption.CONTENTS_WITHOUT_CONNECT, BaseFragment.ContentOption.OPTION_HEADER});
    }

    @Override
    public void deactivate() {
        needsRefresh = false;
        stopDeviceScan();
        unregisterBluetoothStateReceiver();
    }

    @Override
    public void activate() {
        // Resets the history flag every time the tab is shown. If already resumed, it does the
        // setup onStart() would otherwise do.
        needsRefresh = true;
        GlobalData.putData(Key.BLE_CAMERA_CONNECT_HISTORY_FLAG, false);
        // resumed is the base class's flag. Before resume, onStart performs this same setup
        // because needsRefresh is now set.
        if (resumed) {
            registerBluetoothStateReceiver();
            requestBluetoothPermissions();
            updateBluetoothState(true);
        }
    }

    @Override
    public void refresh() {
    }

    @Override
    public int getSwipeFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getBindingAdapterPosition();
        logger.debug("position= " + position);

        // no drag; swipe only while the item has a position
        if (position == RecyclerView.NO_POSITION) {
            return androidx.recyclerview.widget.ItemTouchHelper.Callback.makeMovementFlags(0, 0);
        } else {
            return androidx.recyclerview.widget.ItemTouchHelper.Callback.makeMovementFlags(0, 16);
        }
    }

    @Override
    public boolean onItemMove(@NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        return true;
    }

    @Override
    public void onItemCleared(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
    }

    /**
     * Connects only when the adapter reports a selected position. Deselection leaves everything as
     * it is.
     */
    private void refreshSelection() {
        if (adapter != null) {
            if (adapter.getSelectedPosition() != RecyclerView.NO_POSITION) {
                connectToDevice(adapter.getSelectedDevice());
            }
        }
    }

    /**
     * Back is consumed while a progress dialog is shown; otherwise the tab screen handles it.
     */
    public boolean handleBackPressed() {
        return getProgressDialog() != null && getProgressDialog().isVisible();
    }
}
