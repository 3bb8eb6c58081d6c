/*
 * Tenant-ID login screen with two layouts, each holding its own tenant field and login button: a
 * footer panel for portrait and a toolbar panel for landscape. On orientation changes, the visible
 * panel is swapped and the text is copied across. Login takes the text from the panel for the
 * current orientation and stores it as TENANT_ALIAS in GlobalData. It then hands it to a
 * LoginManager created in onViewCreated and starts a cancel timer. onResume refills both fields
 * from TENANT_ALIAS and passes the activity intent's URI to the manager. Back presses and the
 * "back" or "loginSelect" actions clear the selected service and reinitialise GlobalData. They
 * then show a confirm dialog or return to login, depending on the screen this fragment came from.
 */
package com.draratro.promobile.ccpmobile.fragment.login;

import app.binding.ContentPanelBinding;
import app.camera.GlobalData;
import app.camera.ScreenId;
import app.dialog.BaseDialogController;
import app.resources2.LayoutIds;
import app.resources2.OrientationRes;
import app.resources2.ResourceIds2;

import host.FragmentHost;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;

import com.draratro.promobile.ccpmobile.activity.InputTenantIdActivity;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.managers.AccountState;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.managers.LoginManager;
import com.draratro.promobile.ccpmobile.common.utilities.AppConfig;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class InputTenantIdFragment extends BaseFragment implements FragmentHost {

    private static final Logger logger = LoggerFactory.getLogger(InputTenantIdFragment.class);

    // data binding
    private ContentPanelBinding binding;

    /**
     * Stays null until onViewCreated, which is the only place it is assigned.
     */
    private LoginManager loginManager = null;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        logger.info("onViewCreated");

        // init layout
        applyOrientation(getResources().getConfiguration());

        // bind views
        binding = ContentPanelBinding.bind(view);

        // setupViews dereferences binding, so it must follow the bind call.
        setupViews();

        logger.info("onActivityCreated");
        dispatchEvent(getString(ResourceIds2.inputTenantIdTitle));

        // スクリーンコントローラーを初期化する
        getScreenController().setButtonVisible("back", false);
        getScreenController().updateHeight();
        getScreenController().reset();

        registerBackHandler();

        // The LoginManager is created here. onPause() and onResume() call it without a null check, so they rely
        // on this having run first.
        loginManager = new LoginManager(getActivity(), (FragmentHost) getActivity());
        // This shows only the panel for the current orientation and copies text into it.
        updateLayout(requireContext().getResources().getConfiguration().orientation);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with cancelLoginTimer(true) in onResume; the flag's effect is decided inside
        // LoginManager.
        loginManager.cancelLoginTimer(false);
    }

    @Override
    protected ContentOption[] getOptions() {
        return new ContentOption[]{ContentOption.CONTENTS_WITHOUT_CONNECT, ContentOption.OPTION_HEADER};
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.fragmentInputTenantId;
    }

    @Override
    public void onResume() {
        super.onResume();

        Intent extIntent = getActivity().getIntent();
        logger.debug("onResume() intent = " + extIntent);
        // The intent's data is handed over on every resume, so returning from a browser with a
        // token URI is picked up here.
        loginManager.handleOneTimeTokenUri(extIntent.getData());

        // Both fields are refilled from the stored alias, defaulting to an empty string. The
        // TextWatcher then enables the login buttons whenever the text is non-empty.
        binding.footerPanel.editTenantId.setText((String) GlobalData.getData(Key.TENANT_ALIAS, ""));
        binding.toolbarPanel.editTenantIdLand.setText((String) GlobalData.getData(Key.TENANT_ALIAS, ""));

        loginManager.cancelLoginTimer(true);
    }

    private void registerBackHandler() {
        // The callback is created enabled, so the system back press is consumed and replaced by
        // setLoggedIn(true).
        androidx.activity.OnBackPressedCallback backCallback = new androidx.activity.OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                logger.info("back key pressed.");
                setLoggedIn(true);
            }
        };
        // Bound to the view lifecycle so the callback is removed with the view and added again on
        // re-creation.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backCallback);
    }
    private void applyOrientation(Configuration config) {
        // Any orientation that is not portrait, including undefined, uses the landscape
        // background.
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setBackgroundRes(OrientationRes.PORTRAIT);
        } else {
            setBackgroundRes(OrientationRes.LANDSCAPE);
        }
    }
    private void onLoginClicked(View v) {

        int pairingStatus = Integer.parseInt(GlobalData.getData(Key.DATA_READ_FLG, 0).toString());
        // TenantID 取得
        InputTenantIdActivity acti = (InputTenantIdActivity) getActivity();
        String tenantId = getTenantIdText();
        // Stored before login starts so onResume can show the same ID again after returning.
        GlobalData.putData(Key.TENANT_ALIAS, tenantId);

        loginManager.startLogin(acti, tenantId);

        // The in-progress flag and cancel timer are set after startLogin has been called.
        loginManager.setLoginInProgress(true);
        loginManager.startLoginCancelTimer();

    }

    @Override
    public void finishBySignInSucceed() {
        logger.debug("finishBySignInSuccess ログイン成功");
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        logger.debug("onConfigurationChanged " + newConfig.orientation);
        // The layout is swapped and text is copied before the background changes.
        updateLayout(newConfig.orientation);
        applyOrientation(newConfig);
    }
    private void updateLayout(int orientation) {
        logger.debug("initLayout orientation = " + orientation);
        // Only explicit portrait or landscape change visibility; an undefined orientation leaves
        // both panels as they were.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // update footer layout
            binding.footerPanel.getRoot().setVisibility(View.VISIBLE);
            // update toolbar layout
            binding.toolbarPanel.getRoot().setVisibility(View.GONE);
            // update edit text
            binding.footerPanel.editTenantId.setText(binding.toolbarPanel.editTenantIdLand.getText());
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // update footer layout
            binding.footerPanel.getRoot().setVisibility(View.GONE);
            // update toolbar layout
            binding.toolbarPanel.getRoot().setVisibility(View.VISIBLE);
            // update edit text
            binding.toolbarPanel.editTenantIdLand.setText(binding.footerPanel.editTenantId.getText());
        }
    }

    private String getTenantIdText() {
        // The landscape field is read for any non-portrait orientation, matching applyOrientation
        // rather than updateLayout.
        if (requireContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return binding.footerPanel.editTenantId.getText().toString();
        } else {
            return binding.toolbarPanel.editTenantIdLand.getText().toString();
        }
    }
    private void setupViews() {
        binding.footerPanel.buttonLogin.setOnClickListener(this::onLoginClicked);
        // Both buttons start disabled until the watcher sees at least one character.
        binding.footerPanel.buttonLogin.setEnabled(false);
        binding.toolbarPanel.buttonLoginLand.setOnClickListener(this::onLoginClicked);
        binding.toolbarPanel.buttonLoginLand.setEnabled(false);

        // One watcher serves both fields, so typing "a" in the portrait field also enables the
        // landscape button.
        TextWatcher tw = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                binding.footerPanel.buttonLogin.setEnabled(s.length() > 0);
                binding.toolbarPanel.buttonLoginLand.setEnabled(s.length() > 0);
            }
        };
        binding.footerPanel.editTenantId.addTextChangedListener(tw);
        // The web-password variation masks the tenant ID as it is typed.
        binding.footerPanel.editTenantId.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
        binding.toolbarPanel.editTenantIdLand.addTextChangedListener(tw);
        binding.toolbarPanel.editTenantIdLand.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
        // The insertion is accepted only if the existing text with the replaced range swapped for the new characters is at
        // most 32 letters, digits, '+', '_', ',' or '-'. Returning "" drops the whole insertion,
        // so a 33rd character is rejected even when typed into a field of 32.
        InputFilter filter = (InputFilter) (source, start, end, dest, dstart, dend) -> {
            // For example, dest "abc" with dstart 1, dend 2 and source "Z" yields "aZc", which
            // matches and is accepted.
            String destString = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
            if (destString.matches("([0-9A-Za-z+_,-]{0,32})")) {
                return source;
            }
            return "";
        };

        // The footer field's existing filters plus the new one are applied to both fields,
        // replacing whatever filters the landscape field had.
        List<InputFilter> filters = new ArrayList<>(Arrays.asList(binding.footerPanel.editTenantId.getFilters()));
        filters.add(filter);
        binding.footerPanel.editTenantId.setFilters(filters.toArray(new InputFilter[]{}));
        binding.toolbarPanel.editTenantIdLand.setFilters(filters.toArray(new InputFilter[]{}));

        logger.debug("AppConfig.getInstance().isDisplayLogButton(): " + AppConfig.getInstance().isDisplayLogButton());

        // 保存した自動ログインの情報を取得する
        if(!AppPreferences.hasAutoLogin()) {
            logger.debug("auto login data not exists.");
            return;
        }

        if(!AppPreferences.isAutoLogin()) {
            logger.debug("auto login false.");
        }
    }


    @Override
    public void onAction(String action) {
        // Both actions share the back-press path and always pass true.
        if ("loginSelect".equals(action) || "back".equals(action)) {
            setLoggedIn(true);
        }
    }

    /**
     * Selection state is cleared and GlobalData reloaded before any navigation, whichever branch
     * follows.
     */
    private void setLoggedIn(boolean loggedIn) {
        AppPreferences.clearAutoServiceSelect();
        CloudServiceManager.removeSelectedService(requireActivity());

        // initialize data storage
        GlobalData.initialize(requireContext());

        // reload login setting
        GlobalData.reloadLoginSetting();

        Class backTo = getFromClass();

        // With no origin class, true shows the confirm dialog and false opens the Flutter service
        // screen.
        if (backTo == null) {
            if (loggedIn) {
                showConfirmDialog();
            } else {
                navigateToLanmeLix();
            }
        } else if (backTo == com.draratro.promobile.ccpmobile.fragment.login.LoginSelectFlutterFragment.class) {
            // C3Pログインから来たケース
            Class backToForLogin = (Class) getArgOrDefault("KEY_C3P_LOGIN_BACK_TO", null);

            // C3Pログイン画面へ遷移
            AccountState.navigateToLogin(this, getFragmentParams(), backToForLogin);
        }
    }

    private void navigateToLanmeLix() {
        // The fragment's existing params are reused, and the two Flutter screen keys are added to
        // them.
        Map<String, Object> param = getFragmentParams();
        param.put("need new login", true);
        param.put("ScreenId", "LanmeLixScreen");

        navigateWithArgs(ScreenId.FLUTTER_VIEW,param);
    }

    private void showConfirmDialog() {

        getDialogBuilder()
                .createConfirmDialog()
                .setTitle(0)
                .setPositiveButtonRes(ResourceIds2.positiveButtonText)
                .setNegativeButtonRes(ResourceIds2.negativeButtonText)
                .setIdMessage(ResourceIds2.backConfirmMessage)

                .setControllerListener(new BaseDialogController.ControllerListener() {
                    @Override
                    public void onCancel(BaseDialogController controller) {
                    }

                    @Override
                    public void onPositiveClick(BaseDialogController controller) {
                        // Dismiss happens first, then selection state is cleared again before
                        // opening the Flutter login-select screen with a new login required.
                        controller.dismiss();
                        CloudServiceManager.removeSelectedService(requireActivity());
                        AppPreferences.clearAutoServiceSelect();
                        navigate(
                           ScreenId.FLUTTER_VIEW,
                           new FragmentParam[]{
                                   new FragmentParam("need new login", true),
                                   new FragmentParam("ScreenId", "LoginSelectScreen")}
                        );

                    }

                    @Override
                    public void onNegativeClick(BaseDialogController controller) {
                        // Cancelling only closes the dialog and leaves the user on this screen;
                        // the state reset done beforehand is not undone.
                        controller.dismiss();
                    }
                })
                .showDialog();
    }

    @Override
    public void onDestroyView() {
        logger.debug("onDestroy");
        super.onDestroyView();
        // The binding is dropped with the view, and onViewCreated binds again if the view is
        // re-created.
        binding = null;
    }
}
