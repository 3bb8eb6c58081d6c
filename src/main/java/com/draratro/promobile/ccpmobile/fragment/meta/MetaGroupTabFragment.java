/*
 * Runs the screen where the user picks a group and, optionally, a planning metadata assignment (a
 * story), then applies that choice when the launcher or a tab-index notification asks for it. On
 * view creation, a background thread fetches the auth user through the REST client. A successful
 * reply stores the groups JSON in GlobalData and builds two parallel tab/pager sets: the controls
 * set is shown in portrait and the header set in landscape, and their radios, spinners and tab
 * position are copied across on rotation. The pending choice lives in GlobalData under the
 * selecting-meta JSON and selecting-group-id keys. checkSelectionChanged compares these with the
 * applied default meta and the saved group, then shows a confirm dialog, applies the choice
 * (calling the assign API when a story is pending) or clears it. Outcomes go back through
 * setLoading, and buildTabs must run before setupViews, both only after the auth reply.
 */
package com.draratro.promobile.ccpmobile.fragment.meta;

import app.binding.PlayerPanelBinding;
import app.binding.TabPagerBinding2;
import app.binding.TabbedPagerBinding;

import app.contextmenu.ContextMenuFragment;

import app.camera.GlobalData;
import app.camera.ScreenId;

import app.dialog.BaseDialogController;
import app.dialog.ConfirmDialog;
import app.dialog.NoOpControllerListener;
import app.dialog.ThreeButtonDialogController;

import app.drawer.NavigationDrawerController;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.resources2.ColorRes;
import app.resources2.DimenRes;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds2;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draratro.promobile.ccpmobile.activity.MetaActivity;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.managers.DefaultMetaManager;
import com.draratro.promobile.ccpmobile.common.managers.LoginManager;
import com.draratro.promobile.ccpmobile.common.managers.MetaListManagerImpl;
import com.draratro.promobile.ccpmobile.common.models.HttpResponseData;
import com.draratro.promobile.ccpmobile.common.models.api.login.Group;
import com.draratro.promobile.ccpmobile.common.models.api.meta.PlanningMetaDataAssignment;
import com.draratro.promobile.ccpmobile.common.utilities.AppMode;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectUtils;
import com.draratro.promobile.ccpmobile.common.utilities.PrivateCaSslUtil;
import com.draratro.promobile.ccpmobile.common.utilities.StoragePaths;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.common.utilities.TokenRefreshCallback;
import com.draratro.promobile.ccpmobile.fragment.group.GroupSelectFragment;
import com.draratro.promobile.ccpmobile.fragment.meta.adapter.FragmentListPagerAdapter;
import com.draratro.promobile.ccpmobile.fragment.meta.adapter.PlanningMetaAdapter;
import com.draratro.promobile.ccpmobile.fragment.meta.tab.AllStoriesMetaListFragment;
import com.draratro.promobile.ccpmobile.fragment.meta.tab.GroupStoriesMetaListFragment;
import com.draratro.promobile.ccpmobile.lib.externalidp.CcpRestClient;
import com.draratro.promobile.ccpmobile.lib.externalidp.CcpRestUtil;
import com.draratro.promobile.ccpmobile.lib.externalidp.IWebCallback;
import com.draratro.promobile.ccpmobile.task.TaskManager;
import com.draratro.promobile.ccpmobile.task.module.task.ITaskCallback;
import com.draratro.promobile.ccpmobile.task.module.task.IWebApiCallback;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * MetaGroupTabフラグメントクラス
 */
public class MetaGroupTabFragment extends BaseFragment implements IWebCallback, BaseFragment.LauncherEventListener, OnIndexSelectedListener {

    private static final Logger LOG = LoggerFactory.getLogger(MetaGroupTabFragment.class);

    /**
     * 最大リトライ回数
     */
    private final int maxLoginRetries = 2;
    /**
     * Built lazily on the first "extra menu" action and reused afterwards, so its item listener is
     * attached only once.
     */
    ContextMenuFragment optionsMenu;
    /**
     * metaTabLayout and metaPager come from the controls container, which is visible in portrait;
     * groupTabLayout and groupPager come from the header container, which is visible in landscape.
     */
    private TabLayout metaTabLayout = null, groupTabLayout = null;
    private ViewPager2 metaPager = null, groupPager = null;
    /**
     * Main-thread handler used to move UI work off the auth callback thread and off the retry
     * worker thread.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private CcpRestClient restClient = null;
    /**
     * Tab index shared by both layouts: 0 is All Stories, 1 is Group Stories. It indexes
     * metaFragments and groupFragments and is restored on rotation and when returning from the
     * modify screen.
     */
    private int currentTab = 0;
    /**
     * Both lists are replaced in buildTabs and hold pager fragments in tab order. Every element is
     * cast to MetaTabCallback, and index i in one list pairs with index i in the other.
     */
    private List metaFragments = new ArrayList();
    private List groupFragments = new ArrayList();
    /**
     * Flattened group list from setupGroupSpinners. Position n matches spinner item n and entry n
     * of the names lists.
     */
    private List groups;
    private String groupName;
    private PlayerPanelBinding binding;
    /**
     * Set by the auth failure handlers and cleared by onGroupLoaded. While true, header actions do
     * nothing and checkSelectionChanged clears the pending choice instead of applying it.
     */
    private boolean groupError = false;
    private BaseDialogController httpErrorDialog;
    private ThreeButtonDialogController moveGroupDialog;
    private BaseDialogController deleteDialog;
    /**
     * Id captured when the delete dialog is confirmed and handed to the current tab's fragment by
     * refreshCurrentTabAssign.
     */
    private String assignId;
    /**
     * リトライ回数保持用
     */
    private int loopCounter = 0;
    /**
     * Picks where setLoading reports. notifyLauncherEvent sets it to true (countDownLauncher), and
     * onIndexSelected sets it to false (the fragments at launcherTabPosition).
     */
    private boolean fromLauncher = false;
    /**
     * Stays -1 until onIndexSelected stores an index. While it is -1 and fromLauncher is false,
     * setLoading reports nothing.
     */
    private int launcherTabPosition = -1;
    private BaseDialogController saveConfirmDialog;
    private Spinner topGroupSpinner;
    private Spinner bottomGroupSpinner;
    /**
     * Last error dialog from showLoadingDialog. The back handler dismisses it, if visible, before
     * anything else.
     */
    private BaseDialogController activeDialog;

    /**
     * メタデータアサインAPIのコールバック
     */
    private final ITaskCallback webApiCallback;

    /**
     * Wraps onMetadataAssigned in one long-lived callback instance so the finally block in
     * onMetadataAssigned can unregister the same object that applySelection passed in.
     */
    public MetaGroupTabFragment() {
        super();
        webApiCallback = (IWebApiCallback) (data, extra) -> onMetadataAssigned(data, extra);
    }

    /**
     * Reads the mode flag, defaulting to false when absent. enterMetaSelectMode writes true and
     * enterGroupMode writes false.
     */
    public static boolean isSelectingMeta() {
        return (Boolean) GlobalData.getData(Key.CCP_META_IS_SELECTING_META, false);
    }

    @Override
    protected BaseFragment.ContentOption[] getOptions() {

        return new ContentOption[]{
                ContentOption.CONTENTS_WITHOUT_CONNECT,
                ContentOption.OPTION_HEADER};
    }

    /**
     * Launcher path: the outcome of the check that follows is reported through countDownLauncher.
     */
    @Override
    public void notifyLauncherEvent() {
        LOG.debug("MetaGroupTabFragment notifyLauncherEvent");
        fromLauncher = true;

        // 選択変更チェック処理
        checkSelectionChanged();
    }

    /**
     * Handles the header buttons added in onViewCreated. Both keys are ignored while groupError is
     * set, so after a failed auth fetch neither the menu nor the modify screen opens.
     */
    @Override
    public void onAction(String action) {
        boolean blocked = groupError;

        if ("extra menu".equals(action) && !blocked) {
            // The listener reads the selecting-meta JSON when an item is picked, not when the menu
            // is built, so it always sees the current choice.
            if (optionsMenu == null) {
                optionsMenu = getLauncherView();
                optionsMenu.addItem("delete_selected", getString(ResourceIds2.meta_delete_selected), false);

                optionsMenu.addSeparator();
                optionsMenu.addItem("cancel", getString(ResourceIds2.button_cancel), true);

                optionsMenu.setListener(new ContextMenuFragment.ItemClickListener() {
                    @Override
                    public void onItemSelected2(String key) {
                        if ("delete_selected".equals(key)) {
                            PlanningMetaDataAssignment selectedAssign;
                            Gson gson = new Gson();
                            String json = (String) GlobalData.getData(Key.CCP_META_SELECTING_META_DATA_SCREEN, null);

                            selectedAssign = gson.fromJson(json, PlanningMetaDataAssignment.class);
                            // The delete dialog appears only when a story is pending and its id is
                            // present in the list the visible tab is showing; otherwise the pick
                            // is silently ignored.
                            if (selectedAssign != null && isAssignmentSelected(selectedAssign)) {
                                deleteDialog = MetaGroupTabFragment.this.getDialogBuilder().createConfirmDialog()
                                        .setIdMessage(ResourceIds2.meta_delete_selected_message)
                                        .setPositiveButtonRes(ResourceIds2.delete).setPositiveVisibility(0)
                                        .setNegativeButtonRes(ResourceIds2.button_cancel).setNegativeVisibility(0)
                                        .setControllerListener(new NoOpControllerListener() {
                                            @Override
                                            public void onNegativeClick(BaseDialogController dialog) {
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void onPositiveClick(BaseDialogController dialog) {
                                                dialog.dismiss();
                                                // The id is read when the user confirms, from the
                                                // assignment parsed when the menu item was picked.
                                                assignId = selectedAssign.getFile().getContent().getAssignId();
                                                refreshCurrentTabAssign();
                                            }
                                        });
                                deleteDialog.showDialog();
                            }
                        }
                    }
                });
            }
            // The expression reduces to isSelectingMeta() && !hasPendingChange(). The item is
            // enabled only in story mode while the visible tab reports a selection.
            optionsMenu.setItemEnabled("delete_selected", ((!isSelectingMeta()) || (hasPendingChange())) == false);
            optionsMenu.toggleMenu();
        } else if ("add".equals(action) && !blocked) {
            // "add" drops any in-progress edit state, records the current radio mode and tab in
            // the fragment params, and opens MetaModifyFragment. On return, onViewCreated reads
            // "current tab" and setupViews reads "current select button".
            GlobalData.removeData(Key.CCP_EDITING_META);
            GlobalData.removeData(Key.CCP_MODIFY_META);
            GlobalData.removeData(Key.CCP_ATTACHMENT_FILES);

            // requireArguments throws if this fragment has no arguments. A missing "fragment
            // params" entry is replaced by an empty map.
            HashMap paramHashMap = (HashMap) ObjectUtils.castUnchecked(requireArguments().getSerializable("fragment params"));

            if (paramHashMap == null) {
                paramHashMap = new HashMap<>();
            }

            // These two values are matched case-insensitively when the screen is recreated:
            // "GroupStories" selects tab 1, and "group radio button" selects group mode.
            FragmentParam fp1 = new FragmentParam("current select button",
                    isSelectingMeta() ? "meta radio button" : "group radio button");
            FragmentParam fp2 = new FragmentParam("current tab",
                    currentTab == 0 ? "AllStories" : "GroupStories");

            paramHashMap.put(fp1.getKey(), fp1.getValue());
            paramHashMap.put(fp2.getKey(), fp2.getValue());

            // 添付ファイルのクリップリストID情報を削除する
            paramHashMap.remove("attachClipList");

            ((MetaActivity) requireActivity()).setFragment(new MetaModifyFragment(), paramHashMap, "MetaModifyFragment");
        }
    }

    @Override
    protected int getLayoutResId() {

        return LayoutIds.fragment_meta_group_tab;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows or hides the clip-mode badge from the GlobalData flag, defaulting to hidden when
        // the flag is absent.
        Boolean hasUncheckedError = (Boolean) GlobalData.getData(Key.EXIST_UNCHECKED_CLIPLIST_ERROR,
                false);
        if (hasUncheckedError) {
            showBadgeOnTabs(AppMode.Mode.CLIP);
        } else {
            hideBadgeOnTabs(AppMode.Mode.CLIP);
        }
        // The binding must be set before the views below are read. onDestroyView clears it, and
        // onGroupLoaded checks for that.
        binding = PlayerPanelBinding.bind(view);

        // The client reports back through this fragment's IWebCallback methods, mainly
        // onAuthUserReceived.
        restClient = new CcpRestClient();
        PrivateCaSslUtil.patchHostnameVerifier(restClient);
        restClient.setCallback(this);

        TabbedPagerBinding controlsContainer = binding.includedControls;
        metaTabLayout = controlsContainer.tabs;
        TabPagerBinding2 headerContainer = binding.includedHeader;
        groupTabLayout = headerContainer.tabLayout;

        metaPager = controlsContainer.pager;
        groupPager = headerContainer.pager;

        // Swiping is turned off, so pages change only through tab selection or setCurrentItem.
        metaPager.setUserInputEnabled(false);
        groupPager.setUserInputEnabled(false);

        // Any "current tab" value other than "GroupStories" (case-insensitive) leaves tab 0.
        currentTab = 0;
        String current_tab = (String) getSerializableArg("current tab");
        if (current_tab != null) {
            // MetaModifyから戻ってきたのでTabを選択しておく。defaultはAllStories
            if (current_tab.equalsIgnoreCase("GroupStories")) {
                currentTab = 1;
            }
        } else {
            // defaultのPlanningMetaを再取得
            DefaultMetaManager.DefaultMetaInfo defaultInfo = DefaultMetaManager.getInstance().getDefaultMetaInfo();
            // Without a "current tab" argument, the pending story is reseeded from the applied
            // default assignment, so the screen opens showing what is currently in use.
            GlobalData.putData(Key.CCP_META_SELECTING_META_DATA_SCREEN, new Gson().toJson(defaultInfo.getAssignment()));
        }

        LOG.info("ConnectReadyTabFragment " + ("onViewCreated (tab pos: " + currentTab + ")"));

        // This progress dialog stays up until onGroupLoaded or one of the auth failure handlers
        // dismisses it.
        showProgress("Meta Progress Dialog");
        // The auth fetch runs off the main thread; its reply arrives in onAuthUserReceived.
        new Thread(this::refreshAccessToken).start();
        dispatchEvent(getString(ResourceIds2.meta_prefecth_all_stories));
        // The button keys "extra menu" and "add" are the action strings onAction compares against.
        getScreenController().addRightButtonWithSize("extra menu", DrawableIds.ic_extra_menu, true,
                getResources().getDimensionPixelSize(DimenRes.header_button_size),
                getResources().getDimensionPixelSize(DimenRes.header_button_size));
        getScreenController().addRightButtonWithSize("add", DrawableIds.ic_add, true,
                getResources().getDimensionPixelSize(DimenRes.header_button_size),
                getResources().getDimensionPixelSize(DimenRes.header_button_size));
        getScreenController().updateHeight();

        // メニューにMixed Media Live Teamがあるかどうか確認
        boolean mmltLicense = (boolean) GlobalData.getData(Key.CCP_MMLT_LICENSE, false);
        // The MMLT menu entry is enabled only when the license flag is true; a missing flag counts
        // as false.
        if (mmltLicense) {
            setTabState(NavigationDrawerController.MenuId.MMLT, NavigationDrawerController.MenuState.NORMAL);
        } else {
            setTabState(NavigationDrawerController.MenuId.MMLT, NavigationDrawerController.MenuState.DISABLE);
        }

        // Distributorモードの場合、メニューへの表示を行う
        setNavigationMode(StoragePaths.isDistributorMode() ? NavigationDrawerController.RelayMode.DISTRIBUTOR
                : NavigationDrawerController.RelayMode.OFF);
        // The back callback is bound to this fragment's lifecycle, so the dispatcher drops it when
        // the fragment is destroyed.
        registerBackHandler();
        Context context = requireContext();
        Objects.requireNonNull(context);
        // Shows the container that matches the current orientation and copies state into it from
        // the other container.
        applyOrientation(context.getResources().getConfiguration().orientation);
    }

    /**
     * The three error-dialog overrides build the same one-button dialog and differ only in how the
     * message is set. Its button leads home and asks for a new login.
     */
    @Override
    protected void showErrorDialogByRes(int resId) {
        LOG.info(("[{}] httpErrorDialog"), "MetaGroupTabFragment");
        httpErrorDialog = getDialogBuilder().createConfirmDialog().setIdMessage(resId)
                .setPositiveButtonRes(ResourceIds2.error_dialog_button).setPositiveVisibility(0)
                .setNegativeVisibility(4).setControllerListener(new NoOpControllerListener() {
            @Override
            public void onPositiveClick(BaseDialogController dialog) {
                dialog.dismiss();

                // ホームへ戻る
                navigateHomeAfterError();
            }
        });

        httpErrorDialog.showDialog();
    }

    /**
     * Same dialog as showErrorDialogByRes, with the message built from the id pair.
     */
    @Override
    protected void showErrorDialogByRange(int id, int idMessage) {
        LOG.info(("[{}] httpErrorDialog"), "MetaGroupTabFragment");
        httpErrorDialog = getDialogBuilder().createConfirmDialog().setHttpErrorMessage(id, idMessage)
                .setPositiveButtonRes(ResourceIds2.error_dialog_button).setPositiveVisibility(0)
                .setNegativeVisibility(4).setControllerListener(new NoOpControllerListener() {
            @Override
            public void onPositiveClick(BaseDialogController dialog) {
                dialog.dismiss();

                // ホームへ戻る
                navigateHomeAfterError();
            }
        });

        httpErrorDialog.showDialog();
    }

    /**
     * Same dialog, with the message built from the HTTP code, error code and detail text.
     */
    @Override
    protected void showHttpErrorAlert(int respCode, int codeError, String errDetail) {
        LOG.info(("[{}] httpErrorDialog"), "MetaGroupTabFragment");
        httpErrorDialog = getDialogBuilder().createConfirmDialog().setHttpMessage(respCode, codeError, errDetail)
                .setPositiveButtonRes(ResourceIds2.error_dialog_button).setPositiveVisibility(0)
                .setNegativeVisibility(4).setControllerListener(new NoOpControllerListener() {
            @Override
            public void onPositiveClick(BaseDialogController dialog) {
                dialog.dismiss();

                // ホームへ戻る
                navigateHomeAfterError();
            }
        });
        httpErrorDialog.showDialog();
    }

    /**
     * Error exit: drops the pending choice, then opens the home screen with "need new login" set.
     */
    private void navigateHomeAfterError() {
        // 選択データを消す
        clearSelectionPrefs();

        BaseFragment.FragmentParam tokenParam = new BaseFragment.FragmentParam("need new login", true);
        FragmentParam screenIdParam = new BaseFragment.FragmentParam("ScreenId", "HomeScreen");
        navigate(ScreenId.FLUTTER_VIEW, new FragmentParam[]{tokenParam, screenIdParam});
    }

    /**
     * Back from this screen returns to home.
     */
    private void navigateBack() {
        // Unlike the error exit, this keeps the pending GlobalData keys and does not ask for a new
        // login.
        FragmentParam screenIdParam = new BaseFragment.FragmentParam("ScreenId", "HomeScreen");
        navigate(ScreenId.FLUTTER_VIEW, new FragmentParam[]{screenIdParam});
    }

    /**
     * トークンの有効可否判定を行う.
     *
     * @return トークン更新済みならtrue.
     */
    private boolean shouldRefreshToken() {

        // Returns true only when no file transfer service is running and the token refresh reports
        // success. When the service exists, no refresh is tried and the result is false. Runs on
        // the caller's thread; onAuthUserReceived calls it from a worker thread.
        boolean handling = false;

        // サービス未起動の場合のみトークンを更新する.
        if (TaskManager.getInstance().getFileTransferManagerService() == null) {

            TokenRefreshCallback tokenRefreshCallback = new TokenRefreshCallback();

            if (tokenRefreshCallback.refreshAuthToken()) {

                LOG.debug("callRefreshToken true");
                handling = true;
            } else {

                LOG.debug("callRefreshToken false");
            }
        }
        return handling;
    }

    /**
     * グループ選択状態からストーリー選択状態にUIを変更
     */
    private void enterMetaSelectMode() {

        // Story mode: the first radios are unchecked and the spinners disabled, the pagers shown
        // and the tabs made selectable. The selected fragments are then resumed, so both fragment
        // lists must already be filled by buildTabs.
        GlobalData.putData(Key.CCP_META_IS_SELECTING_META, true);

        // Radio ButtonをOFF
        binding.includedControls.firstRadio.setChecked(false);
        binding.includedHeader.firstRadioButton.setChecked(false);

        // Filter & Sort bar,  選択状態変更によって、アクティブになるスピナーに合わせて切り替える
        binding.includedControls.sortBar.setEnabled(false);
        binding.includedHeader.spinnerContainer.setEnabled(false);
        binding.includedControls.spinner.setEnabled(false);
        binding.includedHeader.spinner.setEnabled(false);

        // Pager表示
        binding.includedControls.pager.setVisibility(View.VISIBLE);
        binding.includedHeader.pager.setVisibility(View.VISIBLE);

        // Tab選択可能状態へ変更
        for (int i = 0; i < metaTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = metaTabLayout.getTabAt(i);
            Objects.requireNonNull(tab).view.setEnabled(true);
        }

        for (int i = 0; i < groupTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = groupTabLayout.getTabAt(i);
            Objects.requireNonNull(tab).view.setEnabled(true);
        }

        // Tab Indicator Line 色設定
        applyTabIndicatorColor();

        ((MetaTabCallback) metaFragments.get(binding.includedControls.tabs.getSelectedTabPosition())).resume();
        ((MetaTabCallback) groupFragments.get(binding.includedHeader.tabLayout.getSelectedTabPosition())).resume();
    }

    /**
     * Back keyハンドラー
     */
    private void registerBackHandler() {
        // Back order: a visible error dialog is closed first. Otherwise the visible tab's fragment
        // is asked whether it keeps the user here. Home opens only when the result is false.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                LOG.info("back key pressed.");
                // The visible set depends on orientation: controls in portrait, header otherwise.
                int currentTabIndex = activeTabLayout().getSelectedTabPosition();
                Fragment fragment = null;
                if ((activePager().getAdapter()) != null) {
                    fragment = ((FragmentListPagerAdapter) activePager().getAdapter()).getFragmentAt(currentTabIndex);
                } else {
                    LOG.debug("adapter is null.");
                }
                boolean shouldExit = false;
                // ダイアログが表示されているときはダイアログを優先して閉じる.
                if (activeDialog != null && activeDialog.isVisible()) {
                    activeDialog.dismiss();
                    shouldExit = true;
                } else {
                    // For All Stories, isEditable() being true keeps the user on this screen. For
                    // Group Stories, shouldConfirmExit() decides. Any other fragment, or none,
                    // leads home.
                    if (fragment != null) {
                        if (fragment instanceof AllStoriesMetaListFragment) {
                            shouldExit = ((AllStoriesMetaListFragment) fragment).isEditable();
                        } else if (fragment instanceof GroupStoriesMetaListFragment) {
                                shouldExit = ((GroupStoriesMetaListFragment) fragment).shouldConfirmExit();
                        }
                    }
                }

                if (!shouldExit) {
                    navigateBack();
                }
            }
        };
        // Registered with this fragment as owner, so it is active only while the fragment is at
        // least started.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    /**
     * UI初期化
     */
    private void setupViews() {
        // Reads CCP_GROUPS, so it runs only after the auth reply has stored them.
        setupGroupSpinners();

        // Each text label forwards a tap to a radio in the same container through performClick, so
        // the radio's own checked listener runs.
        binding.includedControls.subtitleText.setOnClickListener(this::onTopMetaRadioClick);
        binding.includedHeader.secondTabLabel.setOnClickListener(this::onBottomMetaRadioClick);
        binding.includedControls.errorText.setOnClickListener(this::onTopGroupRadioClick);
        binding.includedHeader.subtitleText.setOnClickListener(this::onBottomGroupRadioClick);

        // 画面上にviewが表示された後に、タッチエリアを広くする
        Runnable setTouchArea = this::setupTouchDelegates;
        // Posted so the bar has been laid out and its drawing rect has a real size when the
        // delegate is built.
        binding.includedControls.sortBar.post(setTouchArea);
        binding.includedHeader.spinnerContainer.post(setTouchArea);

        // One listener serves both tab layouts. Selecting in either one resumes or pauses the
        // entries at index tab.getPosition() in both lists and changes the label in both layouts. The label
        // lookup expects the text at child 1 of each tab view.
        TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                LOG.info("onTabReselected " + tab.getPosition());
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                LOG.info("onTabSelected " + tab.getPosition());
                // Either layout updates the shared index used by rotation sync, hasPendingChange
                // and buildTabs.
                currentTab = tab.getPosition();
                ((MetaTabCallback) metaFragments.get(tab.getPosition())).resume();
                ((MetaTabCallback) groupFragments.get(tab.getPosition())).resume();
                // Bolds the selected label in both layouts, whichever one fired, so the hidden
                // layout matches when shown.
                TextView topLabel = (TextView) ((LinearLayout) ((ViewGroup) binding.includedControls.tabs.getChildAt(0))
                        .getChildAt(tab.getPosition())).getChildAt(1);
                topLabel.setTypeface(topLabel.getTypeface(), Typeface.BOLD);
                TextView bottomLabel = (TextView) ((LinearLayout) ((ViewGroup) binding.includedHeader.tabLayout.getChildAt(0))
                        .getChildAt(tab.getPosition())).getChildAt(1);
                bottomLabel.setTypeface(bottomLabel.getTypeface(), Typeface.BOLD);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                LOG.info("onTabUnselected " + tab.getPosition());
                ((MetaTabCallback) metaFragments.get(tab.getPosition())).pause();
                ((MetaTabCallback) groupFragments.get(tab.getPosition())).pause();
                ((TextView) ((LinearLayout) ((ViewGroup) binding.includedControls.tabs.getChildAt(0)).getChildAt(tab.getPosition()))
                        .getChildAt(1)).setTypeface(null, Typeface.NORMAL);
                ((TextView) ((LinearLayout) ((ViewGroup) binding.includedHeader.tabLayout.getChildAt(0)).getChildAt(tab.getPosition()))
                        .getChildAt(1)).setTypeface(null, Typeface.NORMAL);
            }
        };
        binding.includedControls.tabs.addOnTabSelectedListener(tabListener);
        binding.includedHeader.tabLayout.addOnTabSelectedListener(tabListener);

        // A missing selecting-meta key parses to null here, which makes group mode the default.
        PlanningMetaDataAssignment selectingMeta =
                new Gson().fromJson((String) GlobalData.getData(Key.CCP_META_SELECTING_META_DATA_SCREEN, null), PlanningMetaDataAssignment.class);
        String current_select_button = (String) getSerializableArg("current select button");
        // With a "current select button" argument, group mode is chosen only for "group radio
        // button" (case-insensitive). Without it, group mode is chosen only when no story is
        // pending. Example: returning with "meta radio button" checks the second radios and enters
        // story mode.
        if (current_select_button != null ? current_select_button.equalsIgnoreCase("group radio button") : selectingMeta == null) {
            binding.includedControls.firstRadio.setChecked(true);
            binding.includedHeader.firstRadioButton.setChecked(true);
            enterGroupMode();
        } else {
            binding.includedControls.secondRadio.setChecked(true);
            binding.includedHeader.secondRadioButton.setChecked(true);
            enterMetaSelectMode();
        }

        // The checked listeners are attached after the initial setChecked calls, so those calls do
        // not fire them.
        CompoundButton.OnCheckedChangeListener metaCheckListener =
                (v, checked) -> onMetaChecked(v, checked);
        // Per the code, checking a first radio calls enterGroupMode through onMetaChecked, and
        // checking a second radio calls enterMetaSelectMode through onGroupChecked. Unchecks are
        // ignored.
        binding.includedControls.firstRadio.setOnCheckedChangeListener(metaCheckListener);
        binding.includedHeader.firstRadioButton.setOnCheckedChangeListener(metaCheckListener);

        CompoundButton.OnCheckedChangeListener groupCheckListener =
                (v, checked) -> onGroupChecked(v, checked);
        binding.includedControls.secondRadio.setOnCheckedChangeListener(groupCheckListener);
        binding.includedHeader.secondRadioButton.setOnCheckedChangeListener(groupCheckListener);
    }

    /**
     * The four click handlers below only forward to performClick on the matching radio.
     */
    private void onTopMetaRadioClick(View v) {
        binding.includedControls.firstRadio.performClick();
    }

    private void onBottomMetaRadioClick(View v) {
        binding.includedHeader.firstRadioButton.performClick();
    }

    private void onTopGroupRadioClick(View v) {
        binding.includedControls.secondRadio.performClick();
    }

    private void onBottomGroupRadioClick(View v) {
        binding.includedHeader.secondRadioButton.performClick();
    }

    /**
     * フィルタとソートのテキストにタッチしてもイベントを発行するようにする.　
     */
    private void setupTouchDelegates() {
        // Each bar's own drawing rect is handed to a TouchDelegate targeting its spinner, so a tap
        // anywhere on the bar, including its text, opens the spinner.
        final Rect hitRect = new Rect();
        final Rect hitRect2 = new Rect();

        binding.includedControls.sortBar.getDrawingRect(hitRect);
        binding.includedHeader.spinnerContainer.getDrawingRect(hitRect2);
        LOG.debug("filter_delegate_area : {}, {}", hitRect, hitRect2);

        binding.includedControls.sortBar.setTouchDelegate(new TouchDelegate(
                hitRect, binding.includedControls.spinner));
        binding.includedHeader.spinnerContainer.setTouchDelegate(new TouchDelegate(
                hitRect2, binding.includedHeader.spinner));
    }

    /**
     * グループ選択状態にUIを変更する.
     */
    private void enterGroupMode() {
        // Group mode: clears the flag and drops the pending story, so applySelection later marks
        // the default as unassigned. Spinners are enabled and the tabs disabled.
        GlobalData.putData(Key.CCP_META_IS_SELECTING_META, false);

        binding.includedControls.secondRadio.setChecked(false);
        binding.includedHeader.secondRadioButton.setChecked(false);
        GlobalData.removeData(Key.CCP_META_SELECTING_META_DATA_SCREEN);

        binding.includedControls.sortBar.setEnabled(true);
        binding.includedHeader.spinnerContainer.setEnabled(true);
        binding.includedControls.spinner.setEnabled(true);
        binding.includedHeader.spinner.setEnabled(true);
        // INVISIBLE rather than GONE keeps the pagers' layout space while they are hidden.
        binding.includedControls.pager.setVisibility(View.INVISIBLE);
        binding.includedHeader.pager.setVisibility(View.INVISIBLE);

        // Tab選択不可状態へ変更
        for (int i = 0; i < metaTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = metaTabLayout.getTabAt(i);
            Objects.requireNonNull(tab).view.setEnabled(false);
        }

        for (int i = 0; i < groupTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = groupTabLayout.getTabAt(i);
            Objects.requireNonNull(tab).view.setEnabled(false);
        }

        applyTabIndicatorColor();
    }

    /**
     * 各TabのTab Indicatorの色を設定する.
     */
    private void applyTabIndicatorColor() {
        // Both layouts get one color for normal and selected text plus the indicator, chosen by
        // the current mode flag.
        if (isSelectingMeta()) {
            metaTabLayout.setTabTextColors(ContextCompat.getColor(requireContext(), ColorRes.meta_select_tab_indicator),
                    ContextCompat.getColor(requireContext(), ColorRes.meta_select_tab_indicator));
            metaTabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(requireContext(), ColorRes.meta_select_tab_indicator));
            groupTabLayout.setTabTextColors(ContextCompat.getColor(requireContext(), ColorRes.meta_select_tab_indicator),
                    ContextCompat.getColor(requireContext(), ColorRes.meta_select_tab_indicator));
            groupTabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(requireContext(), ColorRes.meta_select_tab_indicator));
        } else {
            metaTabLayout.setTabTextColors(ContextCompat.getColor(requireContext(), ColorRes.group_select_tab_indicator),
                    ContextCompat.getColor(requireContext(), ColorRes.group_select_tab_indicator));
            metaTabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(requireContext(), ColorRes.group_select_tab_indicator));
            groupTabLayout.setTabTextColors(ContextCompat.getColor(requireContext(), ColorRes.group_select_tab_indicator),
                    ContextCompat.getColor(requireContext(), ColorRes.group_select_tab_indicator));
            groupTabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(requireContext(), ColorRes.group_select_tab_indicator));
        }
    }

    private TabLayout activeTabLayout() {
        // Any orientation other than portrait, including undefined, is treated as the header set.
        if (requireContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return metaTabLayout;
        }
        return groupTabLayout;
    }

    private ViewPager2 activePager() {
        if (requireContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return metaPager;
        }
        return groupPager;
    }

    /**
     * 画面の向きに応じたUIレイアウトへ切り替え.
     *
     * @param orientation 画面の向き
     */
    private void applyOrientation(int orientation) {
        LOG.debug("initLayout orientation = " + orientation);
        // Only portrait and landscape are handled; any other value leaves the containers as they
        // are.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 選択されていたPageに移動する.
            syncToMetaView();
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 選択されていたPageに移動する.
            syncToGroupView();
        }
    }

    private void syncToMetaView() {
        // Copies radio, spinner and tab state from the header set into the controls set. Once
        // setupViews has attached listeners, a setChecked that changes state fires onMetaChecked
        // or onGroupChecked and reapplies the mode.
        binding.includedControls.getRoot().setVisibility(View.VISIBLE);
        binding.includedHeader.getRoot().setVisibility(View.GONE);
        binding.includedControls.firstRadio.setChecked(binding.includedHeader.firstRadioButton.isChecked());
        binding.includedControls.secondRadio.setChecked(binding.includedHeader.secondRadioButton.isChecked());
        binding.includedControls.spinner.setSelection(binding.includedHeader.spinner.getSelectedItemPosition());
        // Moves tab and page to the shared index without animation.
        metaTabLayout.setScrollPosition(currentTab, 0f, true);
        metaPager.setCurrentItem(currentTab, false);
    }

    private void syncToGroupView() {
        // Mirror of syncToMetaView, copying from the controls set into the header set.
        binding.includedControls.getRoot().setVisibility(View.GONE);
        binding.includedHeader.getRoot().setVisibility(View.VISIBLE);
        binding.includedHeader.firstRadioButton.setChecked(binding.includedControls.firstRadio.isChecked());
        binding.includedHeader.secondRadioButton.setChecked(binding.includedControls.secondRadio.isChecked());
        binding.includedHeader.spinner.setSelection(binding.includedControls.spinner.getSelectedItemPosition());
        groupTabLayout.setScrollPosition(currentTab, 0f, true);
        groupPager.setCurrentItem(currentTab, false);
    }

    private void onMetaChecked(CompoundButton v, boolean checked) {
        // Only the checked transition acts; the radio being unchecked does nothing.
        if (checked) {
            enterGroupMode();
        }
    }

    private void onGroupChecked(CompoundButton v, boolean checked) {
        if (checked) {
            enterMetaSelectMode();
        }
    }

    /**
     * Groupスピナー初期化
     */
    private void setupGroupSpinners() {
        // Groups JSON stored by onAuthUserReceived. It is flattened so that nested groups get
        // their own spinner rows.
        String groupString = (String) GlobalData.getData(Key.CCP_GROUPS, null);
        List<Group> _groups = new Gson().fromJson(groupString, new TypeToken<List<Group>>() {
        }.getType());

        groups = GroupSelectFragment.flattenOperatorGroups(_groups);
        final List groupNamesWithIndent = GroupSelectFragment.indentedGroupNames(groups);
        final List groupNames = GroupSelectFragment.groupNames(groups);
        // Expects at least one group, since index 0 is read from the names list when nothing
        // matches.
        int selectedGroupIndex = findSelectedGroupIndex();

        // Adapter設定
        PlayerPanelBinding b = binding;
        topGroupSpinner = b.includedControls.spinner;
        bottomGroupSpinner = b.includedHeader.spinner;

        // One adapter is shared by both spinners, so the same position means the same group in
        // either orientation.
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(
                BaseApplication.getAppContext(), LayoutIds.spinner_group_item, groupNamesWithIndent);
        adapter.setDropDownViewResource(LayoutIds.spinner_group_dropdown_item);
        topGroupSpinner.setAdapter((SpinnerAdapter) ObjectUtils.castUnchecked(adapter));
        topGroupSpinner.setSelection(selectedGroupIndex);
        bottomGroupSpinner.setAdapter((SpinnerAdapter) ObjectUtils.castUnchecked(adapter));
        bottomGroupSpinner.setSelection(selectedGroupIndex);

        groupName = (String) groupNames.get(selectedGroupIndex);

        final AdapterView.OnItemSelectedListener itemSelectListener = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView parent, View v, int position, long id) {

                // Either spinner writes the pending group id and name. These are compared in
                // checkSelectionChanged and saved in applySelection.
                String id_str = ((Group) groups.get(position)).getId();
                GlobalData.putData(Key.CCP_META_SELECTING_GROUP_ID_SCREEN, id_str);

                // グループ名．
                groupName = (String) groupNames.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView parent) {
            }
        };

        topGroupSpinner.setOnItemSelectedListener(itemSelectListener);
        bottomGroupSpinner.setOnItemSelectedListener(itemSelectListener);
    }

    /**
     * 選択中のグループに該当するドロップダウン位置を取得.
     *
     * @return ドロップダウン位置. 該当なければ0
     */
    private int findSelectedGroupIndex() {
        // 選択中のグループを復元
        String group_id = (String) GlobalData.getData(Key.CCP_META_SELECTING_GROUP_ID_SCREEN, "");
        // With no pending group, falls back to the last used group id and writes it back as
        // pending, so checkSelectionChanged compares against it.
        if (StringUtils.isNullOrEmpty(group_id)) {

            // 未選択の場合、最後に選択してたグループID
            group_id = (String) GlobalData.getData(Key.CCP_USED_GROUP_ID, "");
            GlobalData.putData(Key.CCP_META_SELECTING_GROUP_ID_SCREEN, group_id);
        }

        // Linear search by id. Example: ids [a, b, c] and "b" give 1; "x" runs the index to 3,
        // which equals the size, so 0 is returned.
        int index = 0;
        for (Object group : groups) {
            if (group_id.equals(((Group) group).getId())) {

                break;
            }
            index++;
        }
        if (index == groups.size()) {

            index = 0;
        }
        return index;
    }

    private void onMetadataAssigned(HttpResponseData data, Object extra) {
        LOG.debug("registerMetadataCallback");

        // Runs when the assign API finishes. The finally block unregisters the callback on every
        // path, including the early returns.
        try {
            // プログレスを消す
            dismissProgress();
            PlanningMetaDataAssignment selectedAssign = null;

            // A null response means no reply at all; the failure is reported as false.
            if (data == null) {
                setLoading(false);
                showError(ResourceIds2.no_update_network_error_title, ResourceIds2.no_response_error_message);
                return;
            } else if (HttpURLConnection.HTTP_OK == data.getCode()) {
                LOG.debug("putMetadataAssignToMe success");
                // 選択中のメタデータ情報が取得.
                Gson gson = new Gson();
                String json = (String) GlobalData.getData(Key.CCP_META_SELECTING_META_DATA_SCREEN, null);

                selectedAssign = gson.fromJson(json, PlanningMetaDataAssignment.class);
                // The assignment is read from GlobalData when the reply arrives, so it is whatever
                // was pending then.
                DefaultMetaManager.getInstance().updateDefaultMeta(selectedAssign);

                // Refreshes the user's own story list after the new default is set.
                MetaListManagerImpl.getInstance().startGetMyStories(true);

                // データ削除・初期化
                GlobalData.removeData(Key.CCP_META_SELECTING_GROUP_ID_SCREEN);
                // Both pending keys are cleared only on success; on failure they remain for a
                // retry.
                GlobalData.removeData(Key.CCP_META_SELECTING_META_DATA_SCREEN);
            } else {
                setLoading(false);
                // 403 gets an authority message, and 400 with that specific error code
                // (case-insensitive) gets the in-use message. Every other code gets the generic
                // network message.
                if (HttpURLConnection.HTTP_FORBIDDEN == data.getCode()) {
                    this.handleHttpErrorAlways(data.getCode(), data.getErrorCode(), ResourceIds2.error_meta_not_authority);
                } else if ((HttpURLConnection.HTTP_BAD_REQUEST == data.getCode()) && ("WA17-0039".equalsIgnoreCase(data.getErrorCode()))) {
                    this.handleHttpErrorAlways(data.getCode(), data.getErrorCode(), ResourceIds2.error_delete_clip_group_in_use);
                } else {
                    this.handleHttpErrorAlways(data.getCode(), data.getErrorCode(), ResourceIds2.no_update_network_error_title);
                }
                return;
            }
        } finally {
            TaskManager.getInstance().unregisterTaskCallBack(webApiCallback);
        }
        // Reached only on the 200 path, since every other branch returns first.
        setLoading(true);
    }

    /**
     * グループ情報取得成功時の処理
     */
    private void onGroupLoaded() {
        // Posted from the auth reply; a null binding means the view was destroyed in the meantime,
        // so nothing is built.
        if (binding == null) {
            return;
        }
        // Tabs must exist before setupViews, because the mode methods it calls resume fragments
        // from both lists.
        dismissProgress();
        groupError = false;
        buildTabs();
        setupViews();
    }

    /**
     * トークンエラー処理 (CODE_WA20_2001)
     */
    private void handleTokenInvalid() {
        // The three failure handlers differ only in name. Each ends the progress, sets groupError
        // and shows the same error dialog.
        dismissProgress();
        groupError = true;
        showLoadingDialog(ResourceIds2.no_meta_data_error);

    }

    /**
     * その他トークンエラー
     */
    private void handleOtherAuthError() {
        dismissProgress();
        groupError = true;
        showLoadingDialog(ResourceIds2.no_meta_data_error);

    }

    /**
     * その他ステータス
     */
    private void handleUnknownStatus() {
        dismissProgress();
        groupError = true;
        showLoadingDialog(ResourceIds2.no_meta_data_error);
    }

    /**
     * Start Web call to Auth.
     */
    private void refreshAccessToken() {
        // Called on a worker thread from onViewCreated. The reply comes through
        // onAuthUserReceived.
        LoginManager.fetchAuthUser(restClient);
    }

    /**
     * Tab作成
     */
    private void buildTabs() {
        // Each pager gets its own All Stories and Group Stories instances, so no fragment is
        // shared between the two adapters.
        metaFragments = new ArrayList();
        groupFragments = new ArrayList();

        // MetaTab
        FragmentListPagerAdapter metaPagerAdapter = new FragmentListPagerAdapter(this);
        FragmentListPagerAdapter groupPagerAdapter = new FragmentListPagerAdapter(this);

        // All Stories
        Fragment metaFragment = new AllStoriesMetaListFragment().setPagerAdapter(this);
        Fragment groupFragment = new AllStoriesMetaListFragment().setPagerAdapter(this);
        Bundle metaData = new Bundle();
        // Both All Stories fragments share one Bundle carrying this fragment's incoming "fragment
        // params".
        metaData.putSerializable("fragment params", getArguments().getSerializable("fragment params"));
        metaFragment.setArguments(metaData);
        groupFragment.setArguments(metaData);

        metaPagerAdapter.addFragment(metaFragment);
        groupPagerAdapter.addFragment(groupFragment);

        metaFragments.add(metaFragment);
        groupFragments.add(groupFragment);

        // Both Group Stories fragments share a Bundle whose params hold only the "group stories"
        // entry.
        Fragment metaGroupStoriesFragment = new GroupStoriesMetaListFragment().setParentTab(this);
        Fragment groupGroupStoriesFragment = new GroupStoriesMetaListFragment().setParentTab(this);
        Bundle groupStoriesData = new Bundle();

        HashMap paramHashMap = new HashMap<>();
        FragmentParam fp = new FragmentParam("group stories", "GroupStories");
        paramHashMap.put(fp.getKey(), fp.getValue());

        groupStoriesData.putSerializable("fragment params", paramHashMap);
        metaGroupStoriesFragment.setArguments(groupStoriesData);
        groupGroupStoriesFragment.setArguments(groupStoriesData);

        metaPagerAdapter.addFragment(metaGroupStoriesFragment);
        groupPagerAdapter.addFragment(groupGroupStoriesFragment);

        metaFragments.add(metaGroupStoriesFragment);
        groupFragments.add(groupGroupStoriesFragment);

        metaPager.setAdapter(metaPagerAdapter);
        groupPager.setAdapter(groupPagerAdapter);

        // The mediators create one tab per adapter page and title it through setTabTitle.
        TabLayoutMediator.TabConfigurationStrategy configurationStrategy =
                (tab, position) -> setTabTitle(tab, position);

        TabLayoutMediator tabLayoutMediator =
                new TabLayoutMediator(metaTabLayout, metaPager, configurationStrategy);
        tabLayoutMediator.attach();
        TabLayoutMediator tabLayoutMediator2 =
                new TabLayoutMediator(groupTabLayout, groupPager, configurationStrategy);
        tabLayoutMediator2.attach();

        // The tab listener is not attached yet at this point, so the fragments at currentTab are
        // resumed explicitly below.
        metaTabLayout.setScrollPosition(currentTab, 0f, true);
        metaPager.setCurrentItem(currentTab, false);

        groupTabLayout.setScrollPosition(currentTab, 0f, true);
        groupPager.setCurrentItem(currentTab, false);

        ((MetaTabCallback) metaFragments.get(currentTab)).resume();
        ((MetaTabCallback) groupFragments.get(currentTab)).resume();

        dismissProgress();
    }

    /**
     * 選択中のタブのアサインを削除する.
     */
    private void refreshCurrentTabAssign() {
        // The visible tab decides the action: All Stories starts a delete with the id, and Group
        // Stories starts a save with it.
        int currentTabIndex = activeTabLayout().getSelectedTabPosition();
        Fragment fragment = ((FragmentListPagerAdapter) activePager().getAdapter()).getFragmentAt(currentTabIndex);
        if (fragment instanceof AllStoriesMetaListFragment) {
            ((AllStoriesMetaListFragment) fragment).startDelete(assignId);
            return;
        }
        if (fragment instanceof GroupStoriesMetaListFragment) {
            ((GroupStoriesMetaListFragment) fragment).startMetaSave(assignId);
        }
    }

    /**
     * Tab名設定
     */
    private void setTabTitle(TabLayout.Tab tab, int position) {
        // Positions 0 and 1 get titles; any other position gets empty text.
        String title = "";
        if (position == 0) {
            title = getString(ResourceIds2.meta_all_stories);
        } else if (position == 1) {
            title = getString(ResourceIds2.meta_group_stories);
        } else {

            title = "";
        }
        tab.setText(title);
    }

    /**
     * 処理結果を通知する
     */
    private void setLoading(boolean visible) {
        // Example: with fromLauncher true, a true result while the host shows a dialog is sent as
        // false. When fromLauncher is false, both fragments at launcherTabPosition get the value;
        // if that is still -1, nothing is reported.
        if (fromLauncher) {
            // A true result becomes false while the host activity shows a dialog.
            countDownLauncher(visible && getHostActivity().isDialogShowing() ? false : visible);
        } else if (launcherTabPosition != -1) {
            ((MetaTabCallback) metaFragments.get(launcherTabPosition)).setProgressVisible(visible);
            ((MetaTabCallback) groupFragments.get(launcherTabPosition)).setProgressVisible(visible);
        }
    }

    /**
     * 変更中の選択を反映する.
     */
    private void applySelection() {
        // 選択中のグループを選択状態へ.
        // グループ名.
        AppPreferences.setSelectedGroupName(groupName);
        // The pending group is saved to preferences and to the in-use GlobalData keys before any
        // network call, so it holds even if the assign request fails.
        String group_id = (String) GlobalData.getData(Key.CCP_META_SELECTING_GROUP_ID_SCREEN, "");
        AppPreferences.setSelectedGroupId(group_id);

        // 使用中データを更新
        GlobalData.putData(Key.CCP_USED_GROUP_NAME, groupName);
        GlobalData.putData(Key.CCP_USED_GROUP_ID, group_id);

        PlanningMetaDataAssignment selectedAssign;
        Gson gson = new Gson();
        String json = (String) GlobalData.getData(Key.CCP_META_SELECTING_META_DATA_SCREEN, null);

        selectedAssign = gson.fromJson(json, PlanningMetaDataAssignment.class);
        // With a pending story, the assign API is called and the result comes through
        // webApiCallback; the progress stays until then. Without one, the default is marked
        // unassigned and success is reported at once.
        if (selectedAssign != null) {
            // Metadata assign api をして、完了を監視.
            String token = (String) GlobalData.getData(Key.CCP_ACCESS_TOKEN, null);

            putAssignToMe(selectedAssign, token, webApiCallback);
        } else {
            // 選択されたストーリーを未選択状態に変更.
            DefaultMetaManager.getInstance().updateDefaultMetaUnassigned();

            // グループ選択変更も初期化
            GlobalData.removeData(Key.CCP_META_SELECTING_GROUP_ID_SCREEN);
            GlobalData.removeData(Key.CCP_META_SELECTING_META_DATA_SCREEN);
            dismissProgress();
            setLoading(true);
        }
    }

    /**
     * 選択系の状態管理を初期状態に戻す.
     */
    private void clearSelectionPrefs() {
        // After this, findSelectedGroupIndex falls back to the last used group id.
        GlobalData.removeData(Key.CCP_META_SELECTING_GROUP_ID_SCREEN);
        GlobalData.removeData(Key.CCP_META_SELECTING_META_DATA_SCREEN);
    }

    /**
     * 選択中アイテムが表示中の一覧内に存在するか判定する.
     *
     * @param targetAssignment 対象となるアサイン情報.
     * @return 存在すればtrue.
     */
    private boolean isAssignmentSelected(PlanningMetaDataAssignment targetAssignment) {

        // Matches by id only. Entries with a null id never match, and a fragment without an
        // adapter gives false.
        int currentTabIndex = activeTabLayout().getSelectedTabPosition();

        Fragment fragment = ((FragmentListPagerAdapter) activePager().getAdapter()).getFragmentAt(currentTabIndex);

        PlanningMetaAdapter adapter = null;
        if (fragment instanceof AllStoriesMetaListFragment) {
            adapter = ((AllStoriesMetaListFragment) fragment).getAdapter();
        } else if (fragment instanceof GroupStoriesMetaListFragment) {
            adapter = ((GroupStoriesMetaListFragment) fragment).getAdapter();
        }
        if (adapter != null) {
            List<PlanningMetaDataAssignment> assigns = (List<PlanningMetaDataAssignment>) adapter.getAssignments();
            for (PlanningMetaDataAssignment assignment : assigns) {
                if (assignment.getId() != null && assignment.getId().equals(targetAssignment.getId())) {

                    return true;
                }
            }
        }
        return false;
    }

    /**
     * メタ選択中で、メタが未選択のままかどうかを判定する.
     *
     * @return 未選択ならtrue.
     */
    private boolean hasPendingChange() {
        // False outside story mode. In story mode it is true when no story is pending, and
        // otherwise true when the visible orientation's fragment at currentTab reports no
        // selection.
        if (!isSelectingMeta()) {
            return false;
        }
        PlanningMetaDataAssignment selectingMetas;
        String json = (String) GlobalData.getData(Key.CCP_META_SELECTING_META_DATA_SCREEN, null);
        Gson gson = new Gson();
        selectingMetas = gson.fromJson(json, PlanningMetaDataAssignment.class);
        if (selectingMetas == null) {
            return true;
        } else if (requireContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return ((MetaTabCallback) metaFragments.get(currentTab)).hasSelection()==false;
        } else {
            return ((MetaTabCallback) groupFragments.get(currentTab)).hasSelection()==false;
        }
    }

    /**
     * 画面情報を最新化する.
     */
    private void refreshDialogs() {
        // After a configuration change, re-sends the prefetch event and resets the texts of any
        // visible dialog from resources.
        dispatchEvent(getString(ResourceIds2.meta_prefecth_all_stories));
        if (moveGroupDialog != null && moveGroupDialog.isVisible()) {
            moveGroupDialog.setMessageRes(ResourceIds2.meta_move_group_message);
            moveGroupDialog.setOkButtonRes(ResourceIds2.back_panel_button_name);
            moveGroupDialog.setSecondTextRes(ResourceIds2.no);
            moveGroupDialog.setThirdTextRes(ResourceIds2.move_group_cancel);
        }

        if (saveConfirmDialog != null && saveConfirmDialog.isVisible()) {
            ((ConfirmDialog) saveConfirmDialog).setIdMessage(ResourceIds2.meta_exit_message);
            ((ConfirmDialog) saveConfirmDialog).setPositiveButtonRes(ResourceIds2.no);
            ((ConfirmDialog) saveConfirmDialog).setNegativeButtonRes(ResourceIds2.button_cancel);
        }
    }

    /**
     * Auth関連のレスポンスハンドリング
     *
     * @param respCode       レスポンスコード
     * @param codeStatusCode (ex: CODE_WA20_2000)
     * @param groupsItem     グループアイテム
     */
    @Override
    public void onAuthUserReceived(int respCode, String codeStatusCode, String messageResponse, String userId, String name_remote,
            String old_login_id, String groupsItem, String apiToken) {

        // Any exception in this method, including a null status code, ends in the catch and posts
        // handleUnknownStatus.
        try {
            LOG.debug("MetaGroupTabFragment onAuthUserReceived status = " + respCode + " code = " + codeStatusCode);
            // Statusによって処理を分ける
            if (respCode == CcpRestUtil.Companion.getHTTP_STATUS_OK()) {
                // Success clears the retry counter, stores the groups for setupGroupSpinners, and
                // builds the screen on the main thread.
                loopCounter = 0;
                GlobalData.putData(Key.CCP_GROUPS, groupsItem);
                new Handler(Looper.getMainLooper()).post(this::onGroupLoaded);

            } else if (respCode == CcpRestUtil.Companion.getHTTP_STATUS_UNAUTHORIZED()) {
                // A null codeStatusCode throws here and ends in the catch below, which reports it
                // as an unknown status.
                if (codeStatusCode.equals(CcpRestUtil.Companion.getERROR_CODE_WA20_2000())) {

                    // The retry decision runs on its own thread because it calls
                    // shouldRefreshToken and may start another fetch.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // shouldRefreshToken() runs before the counter check, so a token
                            // refresh is attempted on every WA20_2000 reply, even after the
                            // retries are used up. With maxLoginRetries at 2, the auth fetch is
                            // repeated at most twice after the first one. A third such reply
                            // resets the counter and shows an error.
                            if (shouldRefreshToken() && loopCounter < maxLoginRetries) {
                                loopCounter++;
                                LoginManager.fetchAuthUser(restClient);
                            } else {
                                LOG.debug("MetaGroupTabFragment onAuthUserReceived move LOGIN_SELECT mLoopCounter = " + loopCounter);
                                loopCounter = 0;
                                uiHandler.post(MetaGroupTabFragment.this::handleOtherAuthError);
                            }
                        }
                    }).start();

                } else if (codeStatusCode.equals(CcpRestUtil.Companion.getERROR_CODE_WA20_2001())) {
                    // Code WA20_2001 goes to its own handler; the visible result is the same error
                    // dialog.
                    LOG.debug("MetaGroupTabFragment onAuthTokenReceived CODE_WA20_2001");
                    uiHandler.post(this::handleTokenInvalid);
                } else {
                    LOG.debug("MetaGroupTabFragment onAuthTokenReceived Other Errors");
                    uiHandler.post(this::handleOtherAuthError);
                }
            } else {
                // Any status other than OK or UNAUTHORIZED is handled as unknown.
                LOG.debug("onAuthTokenReceived Other Statuses");
                uiHandler.post(this::handleUnknownStatus);
            }

        } catch (Exception e) {
            // The stack trace is logged as a string array before the UI is told.
            LOG.error("onAuthUserReceived error = " + e.getMessage());
            LOG.error(" stacktrace = " + Arrays.toString(e.getStackTrace()));
            uiHandler.post(this::handleUnknownStatus);

        }
    }

    /**
     * The token delete, update, revoke and receive callbacks are not used by this screen.
     */
    @Override
    public void onAuthTokenDeleted(int respCode, String sourceLoginId) {
        // NOP
    }

    @Override
    public void onAuthTokenUpdated(int respCode, String sourceLoginId, String source_name, String source_auth_login_id) {
        // NOP
    }

    @Override
    public void onAuthTokenRevoked(int respCode, String sourceLoginId) {
        // NOP
    }

    @Override
    public void onAuthTokenReceived(int respCode, String codeStatusCode, String messageResponse, String userId, String apiToken) {
        // NOP
    }

    /**
     * コンテント再生成.
     *
     * @param newConfig 設定情報
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Delivered only when the host handles the configuration change itself; the views are kept
        // and re-synced.
        super.onConfigurationChanged(newConfig);

        LOG.debug("onConfigurationChanged " + newConfig.orientation);

        // Layout first, so the dialog text refresh runs with the new orientation already applied.
        applyOrientation(newConfig.orientation);

        refreshDialogs();
    }

    /**
     * タブ位置指定の通知
     *
     * @param index タブインデックス
     */
    @Override
    public void onIndexSelected(int index) {
        // Tab path: the outcome of the check that follows is shown on the fragments at this index
        // in both lists.
        LOG.debug("MetaGroupTabFragment onNotify: notifyLauncherEvent tab position: {}", index);
        fromLauncher = false;
        launcherTabPosition = index;
        checkSelectionChanged();
    }

    /**
     * 変更点をチェックして反映するか判断する.
     */
    private void checkSelectionChanged() {
        // 選択を変更されたかの判定.
        PlanningMetaDataAssignment currentSelection = new Gson().fromJson(
                (String) GlobalData.getData(Key.CCP_META_SELECTING_META_DATA_SCREEN, null), PlanningMetaDataAssignment.class);
        // A missing pending story counts as "", and so does an unassigned default, so "nothing
        // pending" equals "nothing assigned".
        String currentMetaAssignId = (currentSelection == null) ? "" : currentSelection.getId();
        String currentSelectedGroupId = (String) GlobalData.getData(Key.CCP_META_SELECTING_GROUP_ID_SCREEN, "");

        DefaultMetaManager.DefaultMetaInfo assignedInfo = DefaultMetaManager.getInstance().getDefaultMetaInfo();
        // The applied side: the default meta id, and the group id saved in preferences by
        // applySelection.
        String assignedMetaId = (assignedInfo.unassigned) ? "" : assignedInfo.getAssignmentId();
        final String applySelectedGroupId = AppPreferences.getSelectedGroupId();

        // After an auth failure, nothing is applied; the pending choice is dropped and success is
        // reported.
        if (groupError) {
            // メタデータ取得エラー発生時は動作変更を行わない
            LOG.debug("group error has occurred.");
            clearSelectionPrefs();
            setLoading(true);
        } else if (!(currentMetaAssignId.equals(assignedMetaId) && currentSelectedGroupId.equals(applySelectedGroupId)) || hasPendingChange()) {
            // onSecond of the move dialog stores or clears this flag from its checkbox, so it
            // decides whether later changes ask first.
            boolean groupChangeWarning = AppPreferences.isMessageShown(AppPreferences.MessageFlag.MoveMetaGroup);
            // 動作更新依頼を出すか判定
            if (hasPendingChange()) {

                showSaveConfirmDialog();
            } else if (groupChangeWarning) {

                showMoveGroupDialog();
            } else {
                // No dialog is needed, so the choice is applied directly behind the progress
                // dialog.
                showProgress("Meta Progress Dialog");
                applySelection();
            }
        } else {
            // 選択は合っているので、選択状態を初期化.
            clearSelectionPrefs();
            setLoading(true);
        }
    }

    /**
     * 選択を更新するか確認する.
     */
    private void showSaveConfirmDialog() {
        // Positive (labelled with the "no" text) discards the pending choice and reports true.
        // Negative reports false and keeps the choice.
        saveConfirmDialog = getDialogBuilder().createConfirmDialog().setIdMessage(ResourceIds2.meta_exit_message)
                .setPositiveButtonRes(ResourceIds2.no).setNegativeButtonRes(ResourceIds2.button_cancel)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onNegativeClick(BaseDialogController dialog) {
                        dialog.dismiss();

                        setLoading(false);
                    }

                    @Override
                    public void onPositiveClick(BaseDialogController dialog) {
                        dialog.dismiss();

                        clearSelectionPrefs();
                        setLoading(true);
                    }
                });
        saveConfirmDialog.showDialog();
    }

    /**
     * エラーダイアログを表示する.
     */
    private void showLoadingDialog(int messageId) {
        // Stored as activeDialog so the back handler can close it before leaving the screen.
        activeDialog = getDialogBuilder().createConfirmDialog()
                .setIdMessage(messageId)
                .setPositiveButtonRes(ResourceIds2.error_dialog_button)
                .setPositiveVisibility(0)
                .setNegativeVisibility(4)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onPositiveClick(BaseDialogController dialog) {
                        dialog.dismiss();
                    }
                });
        activeDialog.showDialog();
    }

    /**
     * グループ移動を確認するダイアログを表示する.
     */
    private void showMoveGroupDialog() {
        // First button discards the pending choice and reports true. Second saves the checkbox
        // state and applies the choice. Third reports false.
        moveGroupDialog = (ThreeButtonDialogController) getDialogBuilder().createThreeButtonDialog()
                .setMessageRes(ResourceIds2.meta_move_group_message).setOkButtonRes(ResourceIds2.back_panel_button_name_long);
        // Not cancelable, so the dialog closes only through one of its three buttons.
        moveGroupDialog.setCancelable(false);
        moveGroupDialog.setSecondTextRes(ResourceIds2.no_button_long).setThirdTextRes(ResourceIds2.button_cancel)
                .setActionListener(new BaseDialogController.ActionListener() {
                    @Override
                    public void onFirst(BaseDialogController dialog) {
                        dialog.dismiss();

                        clearSelectionPrefs();
                        setLoading(true);
                    }

                    @Override
                    public void onSecond(BaseDialogController dialog) {
                        // ダイアログのチェックの状態を保存.
                        if (((ThreeButtonDialogController) dialog).isCheckBoxChecked()) {
                            AppPreferences.setMessageFlag(AppPreferences.MessageFlag.MoveMetaGroup, false);
                        } else {
                            AppPreferences.clearMessageFlag(AppPreferences.MessageFlag.MoveMetaGroup);
                        }

                        dialog.dismiss();

                        showProgress("Meta Progress Dialog");
                        applySelection();
                    }

                    @Override
                    public void onThird(BaseDialogController dialog) {
                        dialog.dismiss();

                        setLoading(false);
                    }
                });
        moveGroupDialog.showDialog();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null binding makes a late auth reply skip onGroupLoaded.
        binding = null;
    }

    /**
     * インターフェイス
     */
    public interface MetaTabCallback {

        /**
         * レジューム
         */
        void resume();

        /**
         * 選択有無の取得
         *
         * @return 選択があるかどうか
         */
        boolean hasSelection();

        /**
         * 処理結果の通知
         *
         * @param visible 結果
         */
        void setProgressVisible(boolean visible);

        /**
         * ポーズ
         */
        void pause();
    }
}
