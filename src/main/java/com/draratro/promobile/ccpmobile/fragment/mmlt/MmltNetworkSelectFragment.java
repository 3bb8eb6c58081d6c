/*
 * Lets the user pick one of two MMLT network options and, after checking connectivity, hands
 * control to the next MMLT fragment. Two ConnectivityManager callbacks, registered in onResume and
 * removed in onPause, keep flags for an internet-capable cellular network and an internet-capable
 * Wi-Fi network. The next button goes on only when cellular is up and Wi-Fi is not. The first
 * option sends an MMLT status notification over the web socket and waits on statusCallback, which
 * either opens the tethering screen or shows an error dialog; the second option may show a
 * forwarder notice before opening the distributor search screen. Layout parameters, the option
 * image and the texts of any visible dialog are reapplied on each configuration change.
 */
package com.draratro.promobile.ccpmobile.fragment.mmlt;

import app.binding.RadioSettingsBinding;
import app.camera.GlobalData;
import app.camera.ScreenId;
import app.dialog.BaseDialogController;
import app.dialog.ConfirmDialog;
import app.dialog.NoOpControllerListener;
import app.dialog.StartForwarderNotifyDialog;
import app.drawer.NavigationDrawerController;
import app.resources2.DimenRes;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds2;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.activity.OnBackPressedCallback;

import com.draratro.promobile.ccpmobile.activity.MMLTActivity;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.models.websocket.CreateNotifyData;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.NetworkUtils;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectConverter;
import com.draratro.promobile.ccpmobile.common.utilities.ServerSettingsUtils;
import com.draratro.promobile.ccpmobile.task.module.websocket.CCPWebSocketClientListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Map;
import java.util.Objects;

public class MmltNetworkSelectFragment extends BaseFragment {

    private static final Logger LOGGER = LoggerFactory.getLogger(MmltNetworkSelectFragment.class);

    private ConnectivityManager connectivityManager;

    /**
     * Set true by CellularNetworkCallback.onAvailable and false by onLost, and reset to false on
     * every registration so a value from before the last onPause is not reused.
     */
    private boolean isCellularNetworkOn = false;

    private boolean isWifiNetworkOn = false;

    /**
     * Read by updateImageForOrientation to choose between the first-option and second-option
     * drawables; it starts true, so the image shown before any option is clicked is the
     * first-option one.
     */
    private boolean isFirstOptionSelected = true;

    /**
     * The same instance is passed to register and unregister, which is why it is created once here
     * and not rebuilt on each resume.
     */
    private CellularNetworkCallback cellularNetworkCallback = new CellularNetworkCallback();

    private WifiNetworkCallback wifiNetworkCallback = new WifiNetworkCallback();

    /**
     * Kept so refreshTexts can reapply its message and the back handler can dismiss it while it is
     * visible.
     */
    private BaseDialogController distributorErrorDialog;

    private BaseDialogController networkErrorDialog;

    /**
     * Kept only so refreshTexts can reapply its strings while it is visible.
     */
    private BaseDialogController forwarderConfirmDialog;

    /**
     * Stored beside the dialog so refreshTexts can set the same message again after a
     * configuration change.
     */
    private int distributorErrorMessageId;

    private int networkErrorMessageId;

    /**
     * Assigned in onViewCreated and cleared in onDestroy; the layout and listener methods below
     * assume it is non-null.
     */
    private RadioSettingsBinding binding;

    @Override
    protected ContentOption[] getOptions() {
        return new ContentOption[]{ContentOption.CONTENTS_WITHOUT_CONNECT, ContentOption.OPTION_HEADER};
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.radioSettings;
    }

    @Override
    public void onPause() {
        LOGGER.debug("onPause");
        super.onPause();
        // Pairs with the registration in onResume; connectivityManager is assigned there, so
        // unregistering depends on onResume having run first.
        unregisterCellularCallback();
        unregisterWifiCallback();
    }

    @Override
    public void onResume() {
        LOGGER.debug("onResume");
        super.onResume();
        // Registration resets both flags to false and lets the system report current networks
        // again, so the flags reflect the state after the user returns to the screen.
        registerCellularCallback();
        registerWifiCallback();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LOGGER.info("onViewCreated");
        // The binding must exist before bindListeners and initLayoutForOrientation, which both
        // read its views.
        binding = RadioSettingsBinding.bind(view);
        bindListeners();
        LOGGER.info("onActivityCreated");
        dispatchEvent(getString(ResourceIds2.mmltNetworkSelectTitle));
        getScreenController().updateHeight();
        registerBackHandler();
        setTabState(NavigationDrawerController.MenuId.MMLT, NavigationDrawerController.MenuState.SELECTED);
        setNavigationMode(NavigationDrawerController.RelayMode.OFF);
        // Applied last because it calls updateImageForOrientation, which needs the binding;
        // requireNonNull throws if the fragment is not attached to a context.
        initLayoutForOrientation(Objects.requireNonNull(getContext()).getResources().getConfiguration().orientation);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LOGGER.debug("onConfigurationChanged " +  newConfig.orientation);
        // Texts are refreshed before the layout so visible dialogs and labels pick up the new
        // configuration's resources.
        refreshTexts();
        initLayoutForOrientation(newConfig.orientation);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOGGER.info("onCreate");
        // In distributor mode this screen is replaced at once by MmltDistributorFragment, which
        // receives the same "fragment params" map from the arguments.
        if (ServerSettingsUtils.isDistributorMode()) {
            ((MMLTActivity) getActivity())
                    .setFragment(new MmltDistributorFragment(), (Map<String, Object>) getArguments().getSerializable("fragment params"), "MMLTDistributorTopFragment");
        }
    }

    /**
     * nextButton
     * @param v target view
     */
    public void onNextButtonClicked(final View v) {
        LOGGER.info("nextButton");
        LOGGER.debug("isCellularNetworkOn : " + isCellularNetworkOn + "|| isWifiNetworkOn : " + isWifiNetworkOn);
        // Example: cellular on and Wi-Fi off goes on to the option checks; cellular on with Wi-Fi
        // also on, or cellular off, shows the network error dialog.
        if (isCellularNetworkOn && !isWifiNetworkOn) {
            if (binding.optionOne.isChecked()) {
                // The stored ingest JSON path is cleared before the first option starts its MMLT
                // status request.
                GlobalData.putData(Key.INGEST_JSON_PATH, null);
                showProgress("MMLT Progress Dialog");
                // The progress dialog stays up until statusCallback calls dismissProgress in
                // onSuccess, onOver or onInvalid.
                CreateNotifyData.notifyMmltStatus(true);
                CCPWebSocketClientListener.getInstance().setMmltStatusCallback(statusCallback);
            } else if (binding.optionTwo.isChecked()) {
                proceedWithWifiCheck();
            }
        } else {
            // The id is kept in a field so refreshTexts can reapply it if the dialog is still
            // showing.
            networkErrorMessageId = ResourceIds2.networkErrorMessage;
            showNetworkError(networkErrorMessageId);
        }
    }

    /**
     * onAction
     * @param actionId actionID
     */
    public void onAction(final String actionId) {
        // Any action id other than "back" is ignored.
        if ("back".equals(actionId)) {
            navigate(ScreenId.MENU_LIST);
        }
    }

    @Override
    public void onDestroy() {
        LOGGER.debug("onDestroy");
        super.onDestroy();
        binding = null;
    }

    /**
     * Non-static so its callbacks can write the outer flag; the system calls onAvailable for each
     * matching network and onLost when one goes away.
     */
    public class CellularNetworkCallback extends ConnectivityManager.NetworkCallback {

        @Override
        public void onAvailable(final Network network) {
            super.onAvailable(network);

            // Network is AVAILABLE now (connected and ready)
            isCellularNetworkOn = true;
        }

        @Override
        public void onLost(final Network network) {
            super.onLost(network);
            // Network is LOST (disconnected)
            isCellularNetworkOn = false;
        }
    }

    /**
     * Mirrors CellularNetworkCallback but drives isWifiNetworkOn for the Wi-Fi request.
     */
    public class WifiNetworkCallback extends ConnectivityManager.NetworkCallback {

        @Override
        public void onAvailable(final Network network) {
            super.onAvailable(network);

            // Network is AVAILABLE now (connected and ready)
            isWifiNetworkOn = true;
        }

        @Override
        public void onLost(final Network network) {
            super.onLost(network);
            // Network is LOST (disconnected)
            isWifiNetworkOn = false;
        }
    }

    /**
     * True only when tethering is on, a SIM is inserted and a cellular network is available; for
     * example, tethering on with no SIM gives false without checking the flag.
     */
    private boolean isDistributorNetworkAvailable() {
        LOGGER.info("checkDistributorNetworkAvailable");
        return NetworkUtils.isTetheringOn(getContext())
                && NetworkUtils.isSimInserted()
                && isCellularNetworkOn;
    }

    /**
     * Both radio buttons are set by hand so exactly one stays checked, and the action button is
     * enabled here because bindListeners left it disabled.
     */
    private void onFirstOptionChecked(final View v) {
        binding.optionOne.setChecked(true);
        binding.optionTwo.setChecked(false);
        binding.actionButton.setEnabled(true);
        isFirstOptionSelected = true;
        updateImageForOrientation();
    }
    /**
     * Same as onFirstOptionChecked with the checked state reversed, so the image switches to the
     * second-option drawable.
     */
    private void onSecondOptionChecked(final View v) {
        binding.optionOne.setChecked(false);
        binding.optionTwo.setChecked(true);
        binding.actionButton.setEnabled(true);
        isFirstOptionSelected = false;
        updateImageForOrientation();
    }

    /**
     * Orientation values other than portrait and landscape leave the current layout untouched.
     */
    private void initLayoutForOrientation(final int orientation) {
        LOGGER.debug("initLayout orientation = " + orientation);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setPortraitLayout();
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLandscapeLayout();
        }
    }

    /**
     * Lays the bottom area out horizontally, giving the scroll view and container weight 1 with
     * width 0 so they split the row's width equally.
     */
    private void setLandscapeLayout() {
        binding.bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) binding.bottomLayout.getLayoutParams();
        params.weight = 1f;
        binding.bottomLayout.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) binding.scrollView.getLayoutParams();
        // A width of 0 with weight 1 lets the LinearLayout size the scroll view purely from its
        // weight share.
        params.width = 0;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.weight = 1f;
        binding.scrollView.setLayoutParams(params);

        // Footer height and margins, icon margin, radio group margins, top layout height and
        // action button margin all come from landscape dimension resources.
        binding.footer.setHeight(getResources().getDimensionPixelSize(DimenRes.footerHeightLandscape));
        LinearLayout.MarginLayoutParams paramsFooter = (LinearLayout.MarginLayoutParams)
                binding.footer.getLayoutParams();
        paramsFooter.leftMargin = getResources().getDimensionPixelSize(DimenRes.footerMarginLeftLandscape);
        binding.footer.setLayoutParams(paramsFooter);

        LinearLayout.MarginLayoutParams paramsIcon = (LinearLayout.MarginLayoutParams)
                binding.icon.getLayoutParams();
        paramsIcon.leftMargin = getResources().getDimensionPixelSize(DimenRes.iconMarginLeftLandscape);
        binding.icon.setLayoutParams(paramsIcon);

        params = (LinearLayout.LayoutParams) binding.container.getLayoutParams();
        params.width = 0;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.weight = 1f;
        binding.container.setLayoutParams(params);

        LinearLayout.MarginLayoutParams paramsRadio = (LinearLayout.MarginLayoutParams)
                binding.radioGroup.getLayoutParams();
        paramsRadio.topMargin = getResources().getDimensionPixelSize(DimenRes.radioGroupMarginTopLandscape);
        paramsRadio.leftMargin = getResources().getDimensionPixelSize(DimenRes.radioGroupMarginLeftLandscape);
        binding.radioGroup.setLayoutParams(paramsRadio);

        // The spacer and overlay are shown only in landscape and hidden again by
        // setPortraitLayout.
        binding.spacer.setVisibility(View.VISIBLE);

        params = (LinearLayout.LayoutParams) binding.topLayout.getLayoutParams();
        params.height = getResources().getDimensionPixelSize(DimenRes.topLayoutHeightLandscape);
        binding.topLayout.setLayoutParams(params);

        binding.overlay.setVisibility(View.VISIBLE);

        LinearLayout.MarginLayoutParams paramsAction = (LinearLayout.MarginLayoutParams)
                binding.actionButton.getLayoutParams();
        paramsAction.bottomMargin = getResources().getDimensionPixelSize(DimenRes.actionButtonMarginBottomLandscape);
        binding.actionButton.setLayoutParams(paramsAction);

        // The option image is swapped to the landscape drawable for the current selection.
        updateImageForOrientation();
    }

    /**
     * Stacks the bottom area vertically, with full-width children and weight 0, and loads the
     * portrait dimensions in place of the landscape ones.
     */
    private void setPortraitLayout() {
        binding.bottomLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) binding.bottomLayout.getLayoutParams();
        params.weight = 1f;
        binding.bottomLayout.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) binding.scrollView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.weight = 0f;
        binding.scrollView.setLayoutParams(params);

        binding.footer.setHeight(getResources().getDimensionPixelSize(DimenRes.footerHeightPortrait));
        LinearLayout.MarginLayoutParams paramsFooter = (LinearLayout.MarginLayoutParams)
                binding.footer.getLayoutParams();
        paramsFooter.leftMargin = getResources().getDimensionPixelSize(DimenRes.footerMarginLeftPortrait);
        binding.footer.setLayoutParams(paramsFooter);

        LinearLayout.MarginLayoutParams paramsIcon = (LinearLayout.MarginLayoutParams)
                binding.icon.getLayoutParams();
        paramsIcon.leftMargin = getResources().getDimensionPixelSize(DimenRes.iconMarginLeftPortrait);
        binding.icon.setLayoutParams(paramsIcon);

        params = (LinearLayout.LayoutParams) binding.container.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.weight = 0f;
        binding.container.setLayoutParams(params);

        LinearLayout.MarginLayoutParams paramsRadio = (LinearLayout.MarginLayoutParams)
                binding.radioGroup.getLayoutParams();
        paramsRadio.topMargin = getResources().getDimensionPixelSize(DimenRes.radioGroupMarginTopPortrait);
        paramsRadio.leftMargin = getResources().getDimensionPixelSize(DimenRes.radioGroupMarginLeftPortrait);
        binding.radioGroup.setLayoutParams(paramsRadio);

        // Hidden with GONE so they take no space in the vertical stack.
        binding.spacer.setVisibility(View.GONE);

        params = (LinearLayout.LayoutParams) binding.topLayout.getLayoutParams();
        params.height = getResources().getDimensionPixelSize(DimenRes.topLayoutHeightPortrait);
        binding.topLayout.setLayoutParams(params);

        binding.overlay.setVisibility(View.GONE);

        LinearLayout.MarginLayoutParams paramsAction = (LinearLayout.MarginLayoutParams)
                binding.actionButton.getLayoutParams();
        paramsAction.bottomMargin = getResources().getDimensionPixelSize(DimenRes.actionButtonMarginBottomPortrait);
        binding.actionButton.setLayoutParams(paramsAction);
        
        updateImageForOrientation();
    }

    private void proceedWithWifiCheck() {
        // When the forwarder message flag is set, a notice dialog is shown first; otherwise the
        // distributor search screen opens directly.
        if (AppPreferences.isMessageShown(AppPreferences.MessageFlag.MMLTForwarder)) {
            forwarderConfirmDialog = getDialogBuilder().createStartForwarderNotifyDialog()
                    .setControllerListener(new NoOpControllerListener() {
                        @Override
                        public void onNegativeClick(final BaseDialogController controller) {
                            controller.dismissDialog();
                        }

                        @Override
                        public void onPositiveClick(final BaseDialogController controller) {
                            final StartForwarderNotifyDialog dialog = (StartForwarderNotifyDialog) controller;
                            LOGGER.debug("check " + dialog.getCheckBox().isChecked());

                            // A checked box sets the flag to false, while an unchecked box clears
                            // it; the next visit's isMessageShown check reads the result.
                            if (dialog.getCheckBox().isChecked()) {
                                AppPreferences.setMessageFlag(AppPreferences.MessageFlag.MMLTForwarder, false);
                            } else {
                                AppPreferences.clearMessageFlag(AppPreferences.MessageFlag.MMLTForwarder);
                            }

                            ((MMLTActivity) Objects.requireNonNull(getActivity())).setFragment(new DistributorSearchFragment(), (Map<String, Object>) ObjectConverter.castUnchecked(Objects.requireNonNull(getArguments()).getSerializable("fragment params")), "MMLTCheckWifiFragment");
                            // The dialog is dismissed after the fragment switch has been
                            // requested.
                            controller.dismissDialog();
                        }
                    });
            forwarderConfirmDialog.showDialog();
        } else {
            ((MMLTActivity) Objects.requireNonNull(getActivity())).setFragment(new DistributorSearchFragment(), (Map<String, Object>) ObjectConverter.castUnchecked(Objects.requireNonNull(getArguments()).getSerializable("fragment params")), "MMLTCheckWifiFragment");
        }
    }

    private void unregisterCellularCallback() {
        connectivityManager.unregisterNetworkCallback(cellularNetworkCallback);
    }

    private void unregisterWifiCallback() {
        connectivityManager.unregisterNetworkCallback(wifiNetworkCallback);
    }

    private void showNetworkError(final int message) {
        LOGGER.info("networkError");
        // A single OK button is shown; the negative button is made INVISIBLE, and OK only closes
        // the dialog.
        networkErrorDialog = getDialogBuilder().createConfirmDialog().setIdMessage(message).setPositiveButtonRes(ResourceIds2.okButton).setPositiveVisibility(View.VISIBLE).setNegativeVisibility(View.INVISIBLE).setControllerListener(new NoOpControllerListener() {
            @Override
            public void onPositiveClick(final BaseDialogController controller) {
                controller.dismissDialog();
            }
        });
        networkErrorDialog.showDialog();
    }

    private void registerCellularCallback() {
        // The flag is reset before registering so it stays false until onAvailable reports a
        // matching network.
        isCellularNetworkOn = false;
        // Fetched from the application context on each registration and kept in the field for the
        // unregister calls.
        connectivityManager = (ConnectivityManager) BaseApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        // Only networks that are on cellular transport and report internet capability trigger this
        // callback.
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);

        connectivityManager.registerNetworkCallback(builder.build(),
                cellularNetworkCallback);
    }

    private void registerWifiCallback() {
        isWifiNetworkOn = false;
        connectivityManager = (ConnectivityManager) BaseApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        // Only networks that are on Wi-Fi transport and report internet capability trigger this
        // callback.
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);

        connectivityManager.registerNetworkCallback(builder.build(),
                wifiNetworkCallback);
    }

    /**
     * Reapplies the title and all labels from resources, then updates whichever dialogs are
     * visible using the message ids stored when they were shown.
     */
    private void refreshTexts() {
        dispatchEvent(getString(ResourceIds2.mmltNetworkSelectTitle));

        // Guarded because onDestroy sets the binding to null.
        if (binding != null) {
            binding.footer.setText(ResourceIds2.footerText);
            binding.heading.setText(ResourceIds2.optionOneLabel);
            binding.description.setText(ResourceIds2.optionTwoLabel);
            binding.actionButton.setText(ResourceIds2.nextButtonLabel);
        }
        if (networkErrorDialog != null && networkErrorDialog.isVisible()) {
            ((ConfirmDialog) networkErrorDialog).setIdMessage(networkErrorMessageId);
            ((ConfirmDialog) networkErrorDialog).setPositiveButtonRes(ResourceIds2.okButton);
        }
        if (distributorErrorDialog != null && distributorErrorDialog.isVisible()) {
            ((ConfirmDialog) distributorErrorDialog).setIdMessage(distributorErrorMessageId);
            ((ConfirmDialog) distributorErrorDialog).setPositiveButtonRes(ResourceIds2.okButton);
        }
        // The forwarder dialog reloads its own strings rather than taking a stored message id.
        if (forwarderConfirmDialog != null && forwarderConfirmDialog.isVisible()) {
            ((StartForwarderNotifyDialog) forwarderConfirmDialog).applyStrings();
        }
    }

    private void registerBackHandler() {
        // Enabled from the start, so it handles every back press while the fragment's lifecycle is
        // active.
        OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                LOGGER.info("back key pressed.");
                // A visible distributor error dialog is closed first, so one back press dismisses
                // it and a second one leaves for the menu list.
                if(distributorErrorDialog != null && distributorErrorDialog.isVisible()) {
                    distributorErrorDialog.dismissDialog();
                } else {
                    navigate(ScreenId.MENU_LIST);
                }
            }
        };
        // Passing this fragment as lifecycle owner ties the callback to the fragment's lifecycle
        // instead of the activity's.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backCallback);
    }

    private void bindListeners() {
        // Labels are clickable too: the heading selects the first option and the description
        // selects the second.
        binding.actionButton.setOnClickListener(this::onNextButtonClicked);
        binding.optionOne.setOnClickListener(view -> onFirstOptionChecked(view));
        binding.heading.setOnClickListener(view -> onFirstOptionChecked(view));
        binding.optionTwo.setOnClickListener(view -> onSecondOptionChecked(view));
        binding.description.setOnClickListener(view -> onSecondOptionChecked(view));

        // The next button stays disabled until the user picks an option.
        binding.actionButton.setEnabled(false);
    }

    private void updateImageForOrientation() {
        // The current configuration is read here rather than passed in, so both option clicks and
        // layout changes get the matching drawable.
        int orientation = Objects.requireNonNull(getContext()).getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (isFirstOptionSelected) {
                binding.icon.setImageResource(DrawableIds.optionOnePortrait);
            } else {
                binding.icon.setImageResource(DrawableIds.optionTwoPortrait);
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (isFirstOptionSelected) {
                binding.icon.setImageResource(DrawableIds.optionOneLandscape);
            } else {
                binding.icon.setImageResource(DrawableIds.optionTwoLandscape);
            }
        }

    }

    /**
     * Registered with the web socket listener only while the first option's status request is
     * pending; each outcome dismisses the progress dialog.
     */
    private final CCPWebSocketClientListener.IWebSocketMmltStatusCallback statusCallback =
            new CCPWebSocketClientListener.IWebSocketMmltStatusCallback() {
        @Override
        public void onSuccess() {
            dismissProgress();
            // The callback is cleared before navigating so later status messages do not reach this
            // fragment.
            CCPWebSocketClientListener.getInstance().setMmltStatusCallback(null);
            // Both outcomes of the distributor availability check open MmltTetheringFragment with
            // the same "fragment params" map.
            if (isDistributorNetworkAvailable()) {
                ((MMLTActivity) requireActivity()).setFragment(new MmltTetheringFragment(), (Map<String, Object>) ObjectConverter.castUnchecked(requireArguments().getSerializable("fragment params")), "MMLTCheckTetheringFragment");
            } else {
                ((MMLTActivity) requireActivity()).setFragment(new MmltTetheringFragment(), (Map<String, Object>) ObjectConverter.castUnchecked(requireArguments().getSerializable("fragment params")), "MMLTCheckTetheringFragment");
            }
        }

        @Override
        public void onOver() {
            dismissProgress();
            // The over message id is stored so refreshTexts and the back handler can work with
            // this dialog.
            distributorErrorMessageId = ResourceIds2.mmltOverMessage;
            distributorErrorDialog =  getDialogBuilder().createConfirmDialog()
                    .setIdMessage(distributorErrorMessageId)
                    .setPositiveButtonRes(ResourceIds2.okButton)
                    .setPositiveVisibility(View.VISIBLE)
                    .setNegativeVisibility(View.INVISIBLE)
                    .setControllerListener(new NoOpControllerListener() {
                        @Override
                        public void onPositiveClick(final BaseDialogController controller) {
                            controller.dismissDialog();
                            // The status callback stays registered while the dialog is showing and
                            // is cleared only when OK is pressed.
                            CCPWebSocketClientListener.getInstance().setMmltStatusCallback(null);
                        }
                    });
            distributorErrorDialog.showDialog();
        }

        @Override
        public void onInvalid() {
            dismissProgress();
            // Built the same way as onOver's dialog, using the invalid message instead.
            distributorErrorMessageId = ResourceIds2.mmltInvalidMessage;
            distributorErrorDialog =  getDialogBuilder().createConfirmDialog()
                    .setIdMessage(distributorErrorMessageId)
                    .setPositiveButtonRes(ResourceIds2.okButton)
                    .setPositiveVisibility(View.VISIBLE)
                    .setNegativeVisibility(View.INVISIBLE)
                    .setControllerListener(new NoOpControllerListener() {
                        @Override
                        public void onPositiveClick(final BaseDialogController controller) {
                            controller.dismissDialog();
                            // As in onOver, the callback is cleared only on OK, not when the
                            // dialog is closed with the back key.
                            CCPWebSocketClientListener.getInstance().setMmltStatusCallback(null);
                        }
                    });
            distributorErrorDialog.showDialog();
        }
    };
}
