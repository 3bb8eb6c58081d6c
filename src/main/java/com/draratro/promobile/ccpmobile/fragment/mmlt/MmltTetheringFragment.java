/*
 * Shows a screen in the MMLT flow that asks the user to turn on the device hotspot, shows the
 * value from ServerSettingsUtils.getBluetoothName(), and enables an OK button that moves on to
 * MmltDistributorFragment. The OK button state comes from three sources: the hotspot state read
 * through NetworkUtils.isTetheringOn, and the two GlobalData keys NLFT_TRANSFER_STATUS and
 * CCP_INGEST_TYPE. A broadcast receiver, registered from onResume to onPause, and a GlobalData
 * listener, registered from onStart to onStop, feed changes into that state. onViewCreated and
 * onResume recompute it in full. The back key and the header "back" action both return to
 * MmltNetworkSelectFragment, and the layout is set in code for portrait or landscape on creation
 * and on each configuration change.
 */
package com.draratro.promobile.ccpmobile.fragment.mmlt;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.camera.GlobalData;
import app.binding.FormBinding;
import app.resources2.DimenRes;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds2;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.draratro.promobile.ccpmobile.activity.MMLTActivity;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.models.websocket.CreateNotifyData;
import com.draratro.promobile.ccpmobile.common.utilities.NetworkUtils;
import com.draratro.promobile.ccpmobile.common.utilities.ServerSettingsUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MmltTetheringFragment extends BaseFragment implements GlobalData.GlobalDataListener {

    private static final Logger logger = LoggerFactory.getLogger(
        MmltTetheringFragment.class);
    /**
     * Main-looper handler that onDataChanged uses to run button updates on the UI thread;
     * onDestroyView clears its queue so no posted update reaches a nulled binding.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Registered with wifiApFilter in onResume and unregistered in onPause, so a hotspot change
     * made while this fragment is paused is picked up by the recheck in onResume instead.
     */
    public final BroadcastReceiver wifiApReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action is ignored; for a hotspot state change the full three-way check is
            // rerun rather than reading the intent's extras.
            if (!"android.net.wifi.WIFI_AP_STATE_CHANGED".equals(intent.getAction())) {
                return;
            }
            updateOkButtonEnabled();
        }
    };
    /**
     * Created in onViewCreated, which runs before onResume in the fragment lifecycle, so it exists
     * by the time the receiver is registered.
     */
    IntentFilter wifiApFilter;
    /**
     * Set in onViewCreated and cleared in onDestroyView, so every method that dereferences it is
     * only valid between those two calls.
     */
    private FormBinding binding;

    private void initLayout(int configOrientation) {
        logger.debug("initLayout orientation = " + configOrientation);
        // Only portrait and landscape change the layout; any other orientation value, such as
        // ORIENTATION_UNDEFINED, leaves the current view parameters as they are.
        if (configOrientation == Configuration.ORIENTATION_PORTRAIT) {
            applyPortraitLayout();
        } else if (configOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyLandscapeLayout();
        }
    }

    /**
     * Reached only through mainHandler from onDataChanged; it sets the same button state as
     * disableOkButtonForIngest.
     */
    private void disableOkButtonForTransfer() {
        binding.primaryButton.setEnabled(false);
    }

    private void enableOkButtonForTransfer() {
        binding.primaryButton.setEnabled(true);
    }

    private void disableOkButtonForIngest() {
        binding.primaryButton.setEnabled(false);
    }

    private void enableOkButtonForIngest() {
        binding.primaryButton.setEnabled(true);
    }

    private void updateTexts() {
        // Called on each configuration change so the strings are read again from resources for the
        // new configuration; the binding null check lets the title still be dispatched once the
        // view is gone.
        dispatchEvent(getString(ResourceIds2.mmltTetheringTitle));
        if (binding != null) {
            binding.labelTwo.setText(ResourceIds2.mmltTetheringDescription);
            binding.secondaryButton.setText(ResourceIds2.mmltTetheringSettingsButton);
            binding.captionText.setText(ResourceIds2.mmltTetheringCaption);
            binding.labelThree.setText(ResourceIds2.mmltTetheringNotice);
            binding.primaryButton.setText(ResourceIds2.ok);
        }
    }

    private void setupBackHandler() {
        // Created enabled, and addCallback with this fragment as lifecycle owner ties it to the
        // fragment's lifecycle, so it stops receiving back presses once the fragment is destroyed.
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                logger.info("back key pressed.");
                // The status notification is skipped when the host activity reports that it has
                // already handled the back press; navigation back to MmltNetworkSelectFragment
                // happens either way, passing on the same "fragment params" map this fragment
                // received.
                if (!getHostActivity().isBackPressHandled()) {
                    CreateNotifyData.notifyMmltStatus(false);
                }
                ((MMLTActivity) getActivity()).setFragment(
                    new MmltNetworkSelectFragment(),
                    (Map) getArguments().getSerializable("fragment params"),
                    "MMLTModeSelectFragment");
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    private void initViews() {
        String wifiApSSID = ServerSettingsUtils.getBluetoothName();
        // The label shows the string from getBluetoothName as it is; the two buttons lead to the
        // tethering settings screen and onward to MmltDistributorFragment.
        binding.labelOne.setText(wifiApSSID);
        binding.secondaryButton.setOnClickListener(this::onTetheringButtonClick);
        binding.primaryButton.setOnClickListener(this::onOkButtonClick);
    }

    /**
     * Each block mirrors applyPortraitLayout with landscape dimension resources; because the
     * params are edited in place, any property set here but not there would keep its landscape
     * value after rotating back.
     */
    private void applyLandscapeLayout() {
        binding.buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams buttonRowParams =
            (LinearLayout.LayoutParams) binding.buttonRow.getLayoutParams();
        buttonRowParams.weight = 1.0f;
        // setLayoutParams after editing the params object makes the view request a new layout pass
        // with the changed values.
        binding.buttonRow.setLayoutParams(buttonRowParams);
        LinearLayout.LayoutParams scrollViewParams =
            (LinearLayout.LayoutParams) binding.scrollView.getLayoutParams();
        // Width 0 with weight 1 lets LinearLayout share free width by weight; for example, two
        // equal-weight siblings in a 1000 px row would each get 500 px.
        scrollViewParams.width = 0;
        scrollViewParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        scrollViewParams.weight = 1.0f;
        binding.scrollView.setLayoutParams(scrollViewParams);
        binding.labelTwo.setHeight(getResources().getDimensionPixelSize(
            DimenRes.labelTwoHeightLandscape));
        LinearLayout.MarginLayoutParams labelTwoParams =
            (LinearLayout.MarginLayoutParams) binding.labelTwo.getLayoutParams();
        labelTwoParams.leftMargin = getResources().getDimensionPixelSize(
            DimenRes.labelTwoMarginLeftLandscape);
        binding.labelTwo.setLayoutParams(labelTwoParams);
        LinearLayout.MarginLayoutParams noticeParams =
            (LinearLayout.MarginLayoutParams) binding.secondaryButton.getLayoutParams();
        noticeParams.leftMargin = getResources().getDimensionPixelSize(
            DimenRes.secondaryButtonMarginLeftLandscape);
        binding.secondaryButton.setLayoutParams(noticeParams);
        LinearLayout.LayoutParams footerParams =
            (LinearLayout.LayoutParams) binding.footerLayout.getLayoutParams();
        footerParams.width = 0;
        footerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        footerParams.weight = 1.0f;
        binding.footerLayout.setLayoutParams(footerParams);
        LinearLayout.MarginLayoutParams captionTextParams =
            (LinearLayout.MarginLayoutParams) binding.captionText.getLayoutParams();
        captionTextParams.topMargin = getResources().getDimensionPixelSize(
            DimenRes.captionTextMarginTopLandscape);
        captionTextParams.leftMargin = getResources().getDimensionPixelSize(
            DimenRes.captionTextMarginLeftLandscape);
        binding.captionText.setLayoutParams(captionTextParams);
        LinearLayout.MarginLayoutParams labelOneParams =
            (LinearLayout.MarginLayoutParams) binding.labelOne.getLayoutParams();
        labelOneParams.topMargin = getResources().getDimensionPixelSize(
            DimenRes.labelOneMarginTopLandscape);
        labelOneParams.leftMargin = getResources().getDimensionPixelSize(
            DimenRes.labelOneMarginLeftLandscape);
        binding.labelOne.setLayoutParams(labelOneParams);
        // The bottom divider and the separator are shown only in landscape; applyPortraitLayout
        // sets both to GONE.
        binding.dividerBottom.setVisibility(View.VISIBLE);
        LinearLayout.MarginLayoutParams labelThreeParams =
            (LinearLayout.MarginLayoutParams) binding.labelThree.getLayoutParams();
        labelThreeParams.topMargin = getResources().getDimensionPixelSize(
            DimenRes.labelThreeMarginTopLandscape);
        labelThreeParams.leftMargin = getResources().getDimensionPixelSize(
            DimenRes.labelThreeMarginLeftLandscape);
        binding.labelThree.setLayoutParams(labelThreeParams);
        LinearLayout.LayoutParams bodyColumnParams =
            (LinearLayout.LayoutParams) binding.bodyColumn.getLayoutParams();
        bodyColumnParams.height = getResources().getDimensionPixelSize(
            DimenRes.bodyColumnHeightLandscape);
        binding.bodyColumn.setLayoutParams(bodyColumnParams);
        binding.separator.setVisibility(View.VISIBLE);
        LinearLayout.MarginLayoutParams nextParams =
            (LinearLayout.MarginLayoutParams) binding.primaryButton.getLayoutParams();
        nextParams.bottomMargin = getResources().getDimensionPixelSize(
            DimenRes.primaryButtonMarginBottomLandscape);
        binding.primaryButton.setLayoutParams(nextParams);
    }

    /**
     * Called from onViewCreated, onResume and the hotspot receiver. It enables the button only
     * with tethering on and no transfer or file reception running; in between, a transfer or
     * ingest change decides the button state.
     */
    private void updateOkButtonEnabled() {
        // Example: with tethering on and neither key set, the defaults false and empty give no
        // transfer and no ingest, so the button is enabled; a non-empty ingest type alone disables
        // it.
        if (NetworkUtils.isTetheringOn(getContext())
                && !(boolean) GlobalData.getData(Key.NLFT_TRANSFER_STATUS, false)
                && ((String) GlobalData.getData(Key.CCP_INGEST_TYPE, "")).isEmpty()) {
            binding.primaryButton.setEnabled(true);
        } else {
            binding.primaryButton.setEnabled(false);
        }
    }

    private void applyPortraitLayout() {
        binding.buttonRow.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams buttonRowParams =
            (LinearLayout.LayoutParams) binding.buttonRow.getLayoutParams();
        buttonRowParams.weight = 1.0f;
        binding.buttonRow.setLayoutParams(buttonRowParams);
        LinearLayout.LayoutParams scrollViewParams =
            (LinearLayout.LayoutParams) binding.scrollView.getLayoutParams();
        // MATCH_PARENT width with weight 0 makes the block take the full width at its own height
        // instead of sharing space by weight, so blocks stack in portrait.
        scrollViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        scrollViewParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        scrollViewParams.weight = 0.0f;
        binding.scrollView.setLayoutParams(scrollViewParams);
        binding.labelTwo.setHeight(getResources().getDimensionPixelSize(
            DimenRes.labelTwoHeightPortrait));
        LinearLayout.MarginLayoutParams labelTwoParams =
            (LinearLayout.MarginLayoutParams) binding.labelTwo.getLayoutParams();
        labelTwoParams.leftMargin = getResources().getDimensionPixelSize(
            DimenRes.labelTwoMarginLeftPortrait);
        binding.labelTwo.setLayoutParams(labelTwoParams);
        LinearLayout.MarginLayoutParams noticeParams =
            (LinearLayout.MarginLayoutParams) binding.secondaryButton.getLayoutParams();
        noticeParams.leftMargin = getResources().getDimensionPixelSize(
            DimenRes.secondaryButtonMarginLeftPortrait);
        binding.secondaryButton.setLayoutParams(noticeParams);
        LinearLayout.LayoutParams footerParams =
            (LinearLayout.LayoutParams) binding.footerLayout.getLayoutParams();
        footerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        footerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        footerParams.weight = 0.0f;
        binding.footerLayout.setLayoutParams(footerParams);
        LinearLayout.MarginLayoutParams captionTextParams =
            (LinearLayout.MarginLayoutParams) binding.captionText.getLayoutParams();
        captionTextParams.topMargin = getResources().getDimensionPixelSize(
            DimenRes.captionTextMarginTopPortrait);
        captionTextParams.leftMargin = getResources().getDimensionPixelSize(
            DimenRes.captionTextMarginLeftPortrait);
        binding.captionText.setLayoutParams(captionTextParams);
        LinearLayout.MarginLayoutParams labelOneParams =
            (LinearLayout.MarginLayoutParams) binding.labelOne.getLayoutParams();
        labelOneParams.topMargin = getResources().getDimensionPixelSize(
            DimenRes.labelOneMarginTopPortrait);
        labelOneParams.leftMargin = getResources().getDimensionPixelSize(
            DimenRes.labelOneMarginLeftPortrait);
        binding.labelOne.setLayoutParams(labelOneParams);
        binding.dividerBottom.setVisibility(View.GONE);
        LinearLayout.MarginLayoutParams labelThreeParams =
            (LinearLayout.MarginLayoutParams) binding.labelThree.getLayoutParams();
        labelThreeParams.topMargin = getResources().getDimensionPixelSize(
            DimenRes.labelThreeMarginTopPortrait);
        labelThreeParams.leftMargin = getResources().getDimensionPixelSize(
            DimenRes.labelThreeMarginLeftPortrait);
        binding.labelThree.setLayoutParams(labelThreeParams);
        LinearLayout.LayoutParams bodyColumnParams =
            (LinearLayout.LayoutParams) binding.bodyColumn.getLayoutParams();
        bodyColumnParams.height = getResources().getDimensionPixelSize(
            DimenRes.bodyColumnHeightPortrait);
        binding.bodyColumn.setLayoutParams(bodyColumnParams);
        binding.separator.setVisibility(View.GONE);
        LinearLayout.MarginLayoutParams nextParams =
            (LinearLayout.MarginLayoutParams) binding.primaryButton.getLayoutParams();
        nextParams.bottomMargin = getResources().getDimensionPixelSize(
            DimenRes.primaryButtonMarginBottomPortrait);
        binding.primaryButton.setLayoutParams(nextParams);
    }

    @Override
    protected ContentOption[] getOptions() {
        return new ContentOption[] {ContentOption.CONTENTS_WITHOUT_CONNECT,
            ContentOption.OPTION_HEADER};
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.mmltTethering;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only changes to these two keys reach onDataChanged; registration here pairs with removal
        // in onStop.
        List<Key> params = new ArrayList();
        params.add(Key.NLFT_TRANSFER_STATUS);
        params.add(Key.CCP_INGEST_TYPE);
        GlobalData.registerListener(this, params);
    }

    @Override
    public void onResume() {
        logger.debug("onResume");
        // Registering here and rechecking after super.onResume means a hotspot change made in the
        // settings screen opened by onTetheringButtonClick is reflected on return.
        BaseApplication.getInstance().registerReceiver(wifiApReceiver, wifiApFilter);
        super.onResume();
        updateOkButtonEnabled();
    }

    @Override
    public void onPause() {
        logger.debug("onPause");
        super.onPause();
        BaseApplication.getInstance().unregisterReceiver(wifiApReceiver);
    }

    @Override
    public void onStop() {
        logger.debug("onStop");
        GlobalData.removeListener(this);
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        logger.info("onViewCreated");
        // Binding must be set before initViews, updateOkButtonEnabled and initLayout, which all
        // dereference it.
        binding = FormBinding.bind(view);
        initViews();
        logger.info("onActivityCreated");
        dispatchEvent(getString(ResourceIds2.mmltTetheringTitle));
        // Hides the header back button; the system back key is handled by the callback set up
        // next.
        getScreenController().setButtonVisible("back", false);
        getScreenController().updateHeight();
        setupBackHandler();
        wifiApFilter = new IntentFilter("android.net.wifi.WIFI_AP_STATE_CHANGED");
        updateOkButtonEnabled();
        // Applies the layout for the orientation current at creation; later rotations go through
        // onConfigurationChanged.
        initLayout(Objects.requireNonNull(getContext()).getResources().getConfiguration().orientation);
    }

    @Override
    public void onDataChanged(Key key) {
        logger.info("onChangeData");
        // The OK button stays disabled while a transfer or a file reception is running
        if (key == Key.NLFT_TRANSFER_STATUS) {
            if ((boolean) GlobalData.getData(Key.NLFT_TRANSFER_STATUS, false)) {
                // Posting to mainHandler keeps view changes on the UI thread whichever thread
                // GlobalData calls this from.
                mainHandler.post(() -> disableOkButtonForTransfer());
            } else {
                mainHandler.post(() -> enableOkButtonForTransfer());
            }
        } else if (key == Key.CCP_INGEST_TYPE) {
            // A non-empty ingest type counts as a file reception in progress; a missing key falls
            // back to the empty default and counts as none.
            if (!((String) GlobalData.getData(Key.CCP_INGEST_TYPE, "")).isEmpty()) {
                logger.debug("onChangeData: CCP_INGEST_TYPE: ファイル受信開始");
                mainHandler.post(() -> disableOkButtonForIngest());
            } else {
                logger.debug("onChangeData: CCP_INGEST_TYPE: ファイル受信終了");
                mainHandler.post(() -> enableOkButtonForIngest());
            }
        }
    }

    @Override
    public void onDataRemoved(Key key) {
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        logger.debug("onConfigurationChanged " + newConfig.orientation);
        // Texts are reapplied before the layout so both follow the new configuration; the layout
        // uses the same orientation split as onViewCreated.
        updateTexts();
        initLayout(newConfig.orientation);
    }

    public void onOkButtonClick(View v) {
        // Forwards the "fragment params" map from this fragment's arguments unchanged to
        // MmltDistributorFragment under the tag "MMLTDistributorTopFragment"; the cast requires
        // the host to be MMLTActivity.
        logger.info("okButton");
        ((MMLTActivity) getActivity()).setFragment(
            new MmltDistributorFragment(),
            (Map) getArguments().getSerializable("fragment params"),
            "MMLTDistributorTopFragment");
    }

    @Override
    public void onAction(String id) {
        // Unlike the back-key callback, the header "back" action always sends
        // notifyMmltStatus(false) before returning to MmltNetworkSelectFragment; other ids go to
        // BaseFragment.
        if ("back".equals(id)) {
            CreateNotifyData.notifyMmltStatus(false);
            ((MMLTActivity) requireActivity()).setFragment(
                new MmltNetworkSelectFragment(),
                (Map) requireArguments().getSerializable("fragment params"),
                "MMLTModeSelectFragment");
        } else {
            super.onAction(id);
        }
    }

    @Override
    public void onDestroyView() {
        logger.debug("onDestroyView");
        super.onDestroyView();
        // Pending button updates are dropped before binding is cleared, since each posted runnable
        // dereferences binding.
        mainHandler.removeCallbacksAndMessages(null);
        this.binding = null;
    }

    public void onTetheringButtonClick(View v) {
        logger.info("tetheringButton");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Names an explicit component in the platform Settings app; FLAG_ACTIVITY_NEW_TASK starts
        // it in its own task.
        intent.setClassName("com.android.settings", "com.android.settings.TetherSettings");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            logger.warn("tethering settings activity not found", e);
        }
    }
}
