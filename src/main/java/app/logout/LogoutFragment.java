/*
 * Shows the stored file request code in a read-only field, with a button that logs out after a
 * confirm dialog. Logout runs in two stages. First, logout stops copying, the token timer, any
 * camera connection and clip reception, registers abortCallback with TaskManager and starts an
 * abort-all-uploads task. When that task reports back, onLoadCompleted stops background services,
 * resets preferences and global data, and navigates to the file request code input screen with a
 * need-new-login flag. The progress dialog shown on confirm is dismissed only at the end of
 * onLoadCompleted, and margins and orientation switch between portrait and landscape on creation
 * and on each configuration change.
 */
package app.logout;

import app.binding.InputFormBinding;
import app.camera.GlobalData;
import app.camera.ScreenId;
import app.dialog.BaseDialogController;
import app.drawer.NavigationDrawerController;
import app.resources2.DimenRes;
import com.draratro.promobile.ccpmobile.R;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.activity.OnBackPressedCallback;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.managers.TokenTimer;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.FileUtils;
import com.draratro.promobile.ccpmobile.common.utilities.StoragePaths;
import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.task.FileUploadAllAbortTask;
import com.draratro.promobile.ccpmobile.task.TaskManager;
import com.draratro.promobile.ccpmobile.task.UCMDisconnectTask;
import com.draratro.promobile.ccpmobile.task.module.filereception.FileDumper;
import com.draratro.promobile.ccpmobile.task.module.task.IAllAbortCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.util.Objects;

public class LogoutFragment extends BaseFragment
{
    private static final Logger LOG = LoggerFactory.getLogger(LogoutFragment.class);

    /**
     * Package-visible accessor used by the back-press callback in registerBackHandler to log
     * through this class's logger.
     */
    static Logger getLogger()
    {
        return LOG;
    }

    /**
     * Built once in the constructor, so the same callback instance is handed to TaskManager on
     * every logout; it routes the abort completion to onLoadCompleted.
     */
    private final IAllAbortCallback abortCallback;

    /**
     * Chooses in onLoadCompleted between a full wipe and a lighter reset; starts false. The full
     * wipe clears database entries, the service directory and all global data, while the lighter
     * reset may keep the file request code.
     */
    private boolean loginRequired = false;

    /**
     * Valid only between onViewCreated and onDestroyView, which sets it back to null; the layout
     * and bind methods must run inside that window.
     */
    private InputFormBinding binding;

    public LogoutFragment()
    {
        abortCallback = this::onLoadCompleted;
    }

    private void bindViews()
    {
        // Shows whatever code preferences hold, which may be an empty string after an earlier
        // reset.
        binding.inputEditText.setText(AppPreferences.getFileRequestCode());

        // A null key listener makes the field read-only, so the code is visible but cannot be
        // edited here.
        binding.inputEditText.setKeyListener(null);

        binding.submitButton.setOnClickListener(this::showLogoutDialog);
    }

    private void showLogoutDialog(View view)
    {
        // Offline-service mode uses a different message resource for the same confirm dialog.
        int titleRes = CloudServiceManager.isOffLineServiceSelected() ?
                R.string.offline_setting_import_data_title :
                R.string.SM05_1027;

        getDialogBuilder().createConfirmDialog()
                          .setIdMessage(titleRes)
                          .setPositiveButtonRes(R.string.SM05_0001)
                          .setNegativeButtonRes(R.string.common_strings2_ok)
                          .setControllerListener(new BaseDialogController.ControllerListener()
                          {
                              @Override
                              public void onPositiveClick(BaseDialogController dialogController)
                              {
                                  // Dismiss first, then show progress; the progress dialog stays
                                  // up until onLoadCompleted calls dismissProgress after all
                                  // uploads are aborted.
                                  dialogController.dismiss();
                                  showProgress("Logout Progress Dialog");
                                  logout();

                              }

                              @Override
                              public void onNegativeClick(BaseDialogController dialogController)
                              {
                                  // Declining only closes the dialog; nothing is stopped or
                                  // cleared.
                                  dialogController.dismiss();
                              }

                              @Override
                              public void onCancel(BaseDialogController dialogController)
                              {

                              }
                          })
                          .showDialog();
    }

    private void initLayout(int orientation)
    {
        LOG.debug("initLayout orientation = " + orientation);

        // Only portrait and landscape are handled; any other orientation value leaves the current
        // margins and weights as they are.
        if (orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            applyPortraitLayout();
        }
        else if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            applyLandscapeLayout();
        }
    }

    private void clearUnifyDatabase()
    {
        // Removes only entries of service type Ci; onLoadCompleted runs this on a separate thread,
        // so the rest of the cleanup does not wait for it.
        UnifyDatabase.getDatabase(getContext())
                     .deleteByType(ServiceEntity.ServiceType.Ci);
    }

    // Runs once all uploads are aborted and finishes the logout.
    private void onLoadCompleted()
    {
        LOG.debug("allAbortCallback");

        final TaskManager taskManager = TaskManager.getInstance();

        // Both stop calls use requireContext, which throws IllegalStateException if the fragment
        // is no longer attached when the abort callback fires.
        taskManager.stopCameraFtpServerService(requireContext());
        taskManager.stopCiTransferManagerService(requireContext());

        // Filters are cleared on both branches below.
        AppPreferences.clearFilters();

        if (loginRequired)
        {
            // The thread is started and not joined, so the database delete may still be running
            // when navigation happens further down.
            new Thread(this::clearUnifyDatabase).start();

            FileUtils.deleteFileTree(new File(StoragePaths.getServiceDir()));

            // Global data is cleared before initialize and reloadLoginSetting rebuild it, so the
            // next screen starts from freshly loaded login settings.
            GlobalData.clearAllData();

            // On this branch both preference values are reset unconditionally, unlike the other
            // branch, which may keep the code.
            AppPreferences.setFileRequestCode("");

            AppPreferences.setAutoFileRequestCodeSelect(false);

            GlobalData.initialize(requireContext());

            GlobalData.reloadLoginSetting();

            navigate(ScreenId.FILE_REQUEST_CODE_INPUT, new FragmentParam("need new login", true), new FragmentParam("KEY_FROM", getClass()));

            dismissProgress();
        }
        else
        {
            // Keeps the stored code only when auto-select was on: with auto-select true the
            // current code is written back unchanged, and with it false the code becomes an empty
            // string. Auto-select is then turned off either way.
            AppPreferences.setFileRequestCode(AppPreferences.isAutoFileRequestCodeSelect() ? AppPreferences.getFileRequestCode() : "");
            AppPreferences.setAutoFileRequestCodeSelect(false);
            // Same reinitialization and navigation as the other branch, but without deleting
            // database entries or the service directory or clearing global data first.
            GlobalData.initialize(requireContext());
            GlobalData.reloadLoginSetting();
            navigate(ScreenId.FILE_REQUEST_CODE_INPUT, new FragmentParam("need new login", true), new FragmentParam("KEY_FROM", getClass()));
            // Closes the progress dialog opened in the confirm handler of showLogoutDialog.
            dismissProgress();
        }
    }

    private void registerBackHandler()
    {
        // Back goes to the menu list. Because the callback is tied to this fragment's view
        // lifecycle, it is removed when the view is destroyed.
        OnBackPressedCallback OnDispatchedBackPressed =
                new OnBackPressedCallback(true)
                {
                    @Override
                    public void handleOnBackPressed()
                    {
                        LogoutFragment.getLogger().info("back key pressed.");

                        // Back always leads to the menu list instead of popping the back stack.
                        navigate(ScreenId.MENU_LIST);
                    }
                };


        // getViewLifecycleOwner is only available once the view exists, which is why this runs
        // from onViewCreated.
        requireActivity().getOnBackPressedDispatcher()
                                                         .addCallback(getViewLifecycleOwner(), OnDispatchedBackPressed);
    }


    private void applyLandscapeLayout()
    {
        // Horizontal orientation places the input and the button side by side in landscape.
        binding.contentLayout.setOrientation(LinearLayout.HORIZONTAL);

        ViewGroup.MarginLayoutParams inputLayoutParams =
                (ViewGroup.MarginLayoutParams)binding.inputLayout.getLayoutParams();
        // The same landscape horizontal margin is applied to the input, message and content
        // containers.
        inputLayoutParams.leftMargin = getResources().getDimensionPixelSize(DimenRes.margin_landscape_horizontal);
        inputLayoutParams.rightMargin = getResources().getDimensionPixelSize(DimenRes.margin_landscape_horizontal);
        binding.inputLayout.setLayoutParams(inputLayoutParams);

        ViewGroup.MarginLayoutParams messageLayoutParams =
                (ViewGroup.MarginLayoutParams)binding.messageText.getLayoutParams();
        messageLayoutParams.leftMargin = getResources().getDimensionPixelSize(DimenRes.margin_landscape_horizontal);
        messageLayoutParams.rightMargin = getResources().getDimensionPixelSize(DimenRes.margin_landscape_horizontal);
        binding.messageText.setLayoutParams(messageLayoutParams);

        ViewGroup.MarginLayoutParams contentLayoutParams =
                (ViewGroup.MarginLayoutParams)binding.contentLayout.getLayoutParams();
        contentLayoutParams.leftMargin = getResources().getDimensionPixelSize(DimenRes.margin_landscape_horizontal);
        contentLayoutParams.rightMargin = getResources().getDimensionPixelSize(DimenRes.margin_landscape_horizontal);
        contentLayoutParams.bottomMargin = getResources().getDimensionPixelSize(DimenRes.margin_landscape_bottom);
        binding.contentLayout.setLayoutParams(contentLayoutParams);

        ViewGroup.MarginLayoutParams submitLayoutParams =
                (ViewGroup.MarginLayoutParams)binding.submitButton.getLayoutParams();
        submitLayoutParams.leftMargin = getResources().getDimensionPixelSize(DimenRes.margin_default);
        // In landscape the button's end margin uses its own resource rather than the shared
        // horizontal margin.
        submitLayoutParams.rightMargin = getResources().getDimensionPixelSize(DimenRes.margin_landscape_button_end);
        binding.submitButton.setLayoutParams(submitLayoutParams);

        // Reads back the same params object just set; the cast requires the button's parent to be
        // a LinearLayout, otherwise it throws ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)binding.submitButton.getLayoutParams();
        // Weight 1 lets the button take the remaining horizontal space beside the input;
        // applyPortraitLayout resets it to 0.
        params.weight = 1.0f;
        binding.submitButton.setLayoutParams(params);
    }

    private void applyPortraitLayout()
    {
        // Vertical orientation stacks the input above the button; every margin landscape sets is
        // set again here, so repeated rotations do not leave landscape values behind.
        binding.contentLayout.setOrientation(LinearLayout.VERTICAL);

        ViewGroup.MarginLayoutParams inputLayoutParams =
                (ViewGroup.MarginLayoutParams)binding.inputLayout.getLayoutParams();
        inputLayoutParams.leftMargin = getResources().getDimensionPixelSize(DimenRes.margin_portrait_input);
        inputLayoutParams.rightMargin = getResources().getDimensionPixelSize(DimenRes.margin_portrait_input);
        binding.inputLayout.setLayoutParams(inputLayoutParams);

        ViewGroup.MarginLayoutParams messageLayoutParams =
                (ViewGroup.MarginLayoutParams)binding.messageText.getLayoutParams();
        messageLayoutParams.leftMargin = getResources().getDimensionPixelSize(DimenRes.margin_portrait_horizontal);
        messageLayoutParams.rightMargin = getResources().getDimensionPixelSize(DimenRes.margin_portrait_horizontal);
        binding.messageText.setLayoutParams(messageLayoutParams);

        ViewGroup.MarginLayoutParams contentLayoutParams =
                (ViewGroup.MarginLayoutParams)binding.contentLayout.getLayoutParams();
        contentLayoutParams.leftMargin = getResources().getDimensionPixelSize(DimenRes.margin_default);
        contentLayoutParams.rightMargin = getResources().getDimensionPixelSize(DimenRes.margin_default);
        contentLayoutParams.bottomMargin = getResources().getDimensionPixelSize(DimenRes.margin_portrait_bottom);
        binding.contentLayout.setLayoutParams(contentLayoutParams);

        ViewGroup.MarginLayoutParams submitLayoutParams =
                (ViewGroup.MarginLayoutParams)binding.submitButton.getLayoutParams();
        submitLayoutParams.leftMargin = getResources().getDimensionPixelSize(DimenRes.margin_portrait_horizontal);
        submitLayoutParams.rightMargin = getResources().getDimensionPixelSize(DimenRes.margin_portrait_horizontal);
        binding.submitButton.setLayoutParams(submitLayoutParams);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)binding.submitButton.getLayoutParams();
        // Weight 0 undoes the landscape weight, so the button sizes by its own layout width again.
        params.weight = 0.0f;
        binding.submitButton.setLayoutParams(params);
    }

    @Override
    protected ContentOption[] getOptions()
    {
        return new ContentOption[]{ContentOption.CONTENTS_WITHOUT_CONNECT, ContentOption.OPTION_HEADER};
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.input_form;
    }

    @Override
    public void onViewCreated(
            final View view,
    Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        LOG.info("onViewCreated");

        // Must be assigned before initLayout and bindViews below, since both dereference binding.
        binding = InputFormBinding.bind(view);

        LOG.info("onActivityCreated");

        dispatchEvent(getText(R.string.SM05_0605)
                              .toString());

        // Makes the header button named "back" visible; onAction handles the "back" action by
        // going to the menu list.
        getScreenController().setButtonVisible("back", true);
        getScreenController().updateHeight();
        setTabState(NavigationDrawerController.MenuId.FILE_REQUEST_CODE, NavigationDrawerController.MenuState.SELECTED);

        registerBackHandler();


        // Requires the fragment to be attached; Objects.requireNonNull throws NullPointerException
        // if getContext returns null.
        initLayout(Objects.requireNonNull(getContext())
                          .getResources()
                          .getConfiguration().orientation);
        bindViews();
    }

    public void logout()
    {
        // Stops things in a fixed order: file copy, token timer, camera link, clip reception and
        // then the upload abort, whose completion drives the rest of the logout.
        FileDumper.doCopyStop();
        final TaskManager taskManager = TaskManager.getInstance();

        TokenTimer.getInstance()
                  .stopTimer();

        if (BaseApplication.getInstance()
                .getCameraModel()
                .isConnected())
        {
            // executeSync means the disconnect finishes before clip reception is stopped below.
            taskManager.createTask(UCMDisconnectTask.class)
                       .executeSync();
        }

        FileDumper.getInstance()
                  .stopReceiveChunkClip();

        // The logout is finished in onLoadCompleted once all uploads are aborted.
        taskManager.setAllAbortCallback(abortCallback);

        // Started with execute, unlike the disconnect above; the callback must already be
        // registered so that this task's completion reaches onLoadCompleted.
        taskManager.createTask(FileUploadAllAbortTask.class)
                   .execute();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        LOG.debug("onConfigurationChanged " + newConfig.orientation);

        // Reapplies margins and weights for the new orientation to the existing views.
        initLayout(newConfig.orientation);
    }

    @Override
    public void onAction(String action)
    {
        if ("back".equals(action))
        {
            // Same destination as the back-press handler registered in registerBackHandler.
            navigate(ScreenId.MENU_LIST);
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Drops the view references held through the binding; a new binding is created in the next
        // onViewCreated.
        binding = null;
    }
}
