/*
 * Edits the login id, password and port of a local FTP server and restarts that server with them.
 * onViewCreated() shows a progress dialog and loads at most one stored FtpSettingEntity on a
 * worker thread, picking the row by the selected cloud service mode. It then posts setupInputs()
 * to the main looper, which fills the form and dismisses the progress dialog. On save, the input
 * is validated and an optional information dialog may appear; restartFtpServer() then stops any
 * running server, polls once per second until it reports off, starts it with the typed values and
 * hands off to saveFtpSettings() on a worker thread, which stores the row and posts navigation
 * away. The main thread and these worker threads share the two entity fields and the form binding.
 */
package com.draratro.promobile.ccpmobile.fragment.cliplist;

import app.base.BaseActivity;
import app.binding.MultiInputFormBinding;
import app.camera.GlobalData;
import app.dialog.BaseDialogController;
import app.dialog.CheckBoxDialog;
import app.dialog.ConfirmDialog;
import app.dialog.NoOpControllerListener;
import app.resources2.DimenRes;
import app.resources2.LayoutIds;
import resources.StringRes;
import app.roleview.RoleViewFactory;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import com.draratro.promobile.ccpmobile.activity.SettingsActivity;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.KeyStoreCipher;
import com.draratro.promobile.ccpmobile.common.utilities.NetworkUtils;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectConverter;
import com.draratro.promobile.ccpmobile.common.utilities.ServerSettingsUtils;
import com.draratro.promobile.ccpmobile.database.unify.FtpSettingEntity;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.fragment.cliplist.tabs.ConnectionFragment;
import com.draratro.promobile.ccpmobile.lib.validationCheck.ValidationCheck;
import com.draratro.promobile.ccpmobile.task.TaskManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Objects;

/**
 * The binding's field names differ from their use here: nameInput holds the login id, phoneInput
 * the password, addressInput the port, and emailInput shows the tethering address.
 */
public class FtpSettingFragment extends BaseFragment
{
    private static final Logger log = LoggerFactory.getLogger(FtpSettingFragment.class);

    private MultiInputFormBinding binding;
    /**
     * Dialogs are kept in fields so refreshDialogs() can reapply their text on a configuration
     * change and the back callback can close informationDialog; each stays null until its dialog
     * is first built, and readOnlyDialog is built only in distributor mode.
     */
    private BaseDialogController invalidSettingDialog;
    private BaseDialogController informationDialog;
    private BaseDialogController readOnlyDialog;

    /**
     * Per-user row, loaded only in guest, C3pX or C3p mode and then updated in place by
     * saveFtpSettings(); it stays null in other modes.
     */
    private FtpSettingEntity ftpSetting;

    /**
     * Default row, loaded only in CI mode; setupInputs() uses it only when ftpSetting is null, and
     * saveFtpSettings() writes it back in CI mode.
     */
    private FtpSettingEntity defaultFtpSetting;

    /**
     * Bound to the main looper, so runnables posted from the loader and save threads run where
     * views may be touched; it also carries the one-second delays used while the server stops.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Kept as fields so the same Runnable instances can be given either to a new Thread or to
     * handler.postDelayed(); startFtpServer() reposts startServerTask itself while it waits.
     */
    Runnable saveTask = () -> saveFtpSettings();
    Runnable startServerTask = () -> startFtpServer();

    /**
     * Run on a fresh thread from onViewCreated(), so the database read stays off the main thread.
     */
    Runnable loadTask = () -> onLoadCompleted();

    @Override
    protected ContentOption[] getOptions()
    {
        return new ContentOption[]
                {
                        ContentOption.CONTENTS_WITHOUT_CONNECT,
                        ContentOption.OPTION_HEADER,
                };
    }

    @Override
    protected int getLayoutResId()
    {
        return LayoutIds.fragment_ftp_setting;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        log.info("onViewCreated");
        binding = MultiInputFormBinding.bind(view);
        dispatchEvent(getString(StringRes.ftp_setting_title));

        // The header's own back button is hidden; back is handled by the OnBackPressedCallback
        // registered next and by the "back" action in onAction().
        getScreenController().setButtonVisible("back", false);
        getScreenController().updateHeight();

        registerBackCallback();

        // Init layout by orientation
        Context c = getContext();
        Objects.requireNonNull(c);

        // The binding must be set before this call, because initLayout() reads its views' layout
        // params.
        initLayout(c.getResources().getConfiguration().orientation);
        // The progress dialog covers the load and is dismissed at the end of setupInputs(); while
        // it is visible the back callback ignores presses.
        showProgress("Progress Dialog");

        new Thread(loadTask).start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        log.debug("onConfigurationChanged " + newConfig.orientation);
        // Dialog and label text is refreshed first, then the margins are switched to the values
        // for the new orientation.
        refreshDialogs();
        initLayout(newConfig.orientation);
    }

    @Override
    public void onAction(String action)
    {
        // The header "back" action goes through the same goBack() routing as the system back key;
        // every other action goes to BaseFragment.
        if ("back".equals(action))
        {
            goBack();
        }
        else
        {
            super.onAction(action);
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Drops the view binding once the views are gone; refreshDialogs() checks for this null.
        binding = null;
    }

    /**
     * Runs on the worker thread started in onViewCreated(). The per-user row is keyed by Key.CCP_USER_ID, with
     * "" when unset. In the CI mode only the default row is read. In any other mode both entities
     * stay null. The UI work is posted to the main looper because views must not be touched from
     * this thread.
     */
    private void onLoadCompleted()
    {
        // These mode checks mirror saveFtpSettings(), so the entity read here is the one written
        // back there; CI is checked only when none of the three earlier modes is selected.
        if (CloudServiceManager.isGuestSelected() || CloudServiceManager.isC3pXSelected()
                || CloudServiceManager.isC3pSelected())
        {
            this.ftpSetting = UnifyDatabase.getDatabase(requireContext())
                    .ftpSettingDao()
                    .loadFtpSetting((String) GlobalData.getData(Key.CCP_USER_ID, ""));
        }
        else if (CloudServiceManager.isCiSelected())
        {
            this.defaultFtpSetting = UnifyDatabase.getDatabase(requireContext()).ftpSettingDao().loadFtpSetting();
        }

        handler.post(this::setupInputs);
    }

    private void setupInputs()
    {
        // The button starts disabled and is enabled only by the watchers below once all three
        // fields hold text.
        binding.submitButton.setOnClickListener(this::onSaveClicked);
        binding.submitButton.setEnabled(false);

        // One flag per required field, in the order nameInput, phoneInput, addressInput. A final
        // array lets the anonymous watchers change the entries; each watcher sets its own slot and
        // then recomputes the button state from all three. Example: login id and password filled
        // but port cleared gives {true, true, false}, so the button stays disabled.
        final boolean[] IS_INPUTTED =
                {
                        false, false, false
                };

        // The watchers are attached before the stored values are written below, so those setText()
        // calls also run afterTextChanged(), and a fully stored row enables submit without any
        // typing.
        binding.nameInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(
                    CharSequence charSequence,
                    int i,
                    int i1,
                    int i2)
            {
            }

            @Override
            public void onTextChanged(
                    CharSequence charSequence,
                    int i,
                    int i1,
                    int i2)
            {
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // Slot 0 tracks the login id; emptying the field clears it and disables submit.
                IS_INPUTTED[0] = editable.length() > 0;
                binding.submitButton.setEnabled(IS_INPUTTED[0] && IS_INPUTTED[1]
                        && IS_INPUTTED[2]);
            }
        });

        binding.phoneInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(
                    CharSequence charSequence,
                    int i,
                    int i1,
                    int i2)
            {
            }

            @Override
            public void onTextChanged(
                    CharSequence charSequence,
                    int i,
                    int i1,
                    int i2)
            {
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // Slot 1 tracks the password field.
                IS_INPUTTED[1] = editable.length() > 0;
                binding.submitButton.setEnabled(IS_INPUTTED[0] && IS_INPUTTED[1]
                        && IS_INPUTTED[2]);
            }
        });

        binding.addressInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(
                    CharSequence charSequence,
                    int i,
                    int i1,
                    int i2)
            {
            }

            @Override
            public void onTextChanged(
                    CharSequence charSequence,
                    int i,
                    int i1,
                    int i2)
            {
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // Slot 2 tracks the port field.
                IS_INPUTTED[2] = editable.length() > 0;
                binding.submitButton.setEnabled(IS_INPUTTED[0] && IS_INPUTTED[1]
                        && IS_INPUTTED[2]);
            }
        });

        // The tethering address is shown read-only-style in emailInput. It is left empty if
        // no tethering address is available.
        InetAddress address = NetworkUtils.getTetheringAddress();

        String ftpIp = address != null ? address.getHostAddress() : "";

        binding.emailInput.setText(ftpIp);

        // A per-user row wins over the default row; with neither loaded, the three fields stay
        // empty and submit stays disabled until the user fills them.
        if (this.ftpSetting != null)
        {
            binding.nameInput.setText(this.ftpSetting.loginId);
            // The stored password is kept encrypted and is decrypted with KeyStoreCipher before it
            // is shown; saveFtpSettings() encrypts it again on the way back.
            String password = KeyStoreCipher.decryptKeyStoreAes(this.ftpSetting.password);
            binding.phoneInput.setText(password);

            // The int port becomes its decimal text, e.g. port 21 gives "21", which is never empty
            // and so always sets slot 2.
            binding.addressInput.setText(String.valueOf(this.ftpSetting.port));
            // The port field is switched to numeric input only when a stored row was found.
            binding.addressInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            binding.addressInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        else if (this.defaultFtpSetting != null)
        {
            binding.nameInput.setText(this.defaultFtpSetting.loginId);
            String password = KeyStoreCipher.decryptKeyStoreAes(this.defaultFtpSetting.password);
            binding.phoneInput.setText(password);

            binding.addressInput.setText(String.valueOf(this.defaultFtpSetting.port));
            binding.addressInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            binding.addressInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // Closes the progress dialog opened in onViewCreated() now that the form is filled.
        dismissProgress();

        // In distributor mode the three editable fields are disabled and a one-button notice is
        // shown; the submit button keeps the state set by the watchers.
        if (ServerSettingsUtils.isDistributorMode())
        {
            binding.nameInput.setEnabled(false);
            binding.phoneInput.setEnabled(false);
            binding.addressInput.setEnabled(false);

            this.readOnlyDialog = this.getDialogBuilder()
                    .createConfirmDialog()
                    .setIdMessage(StringRes.ftp_setting_read_only)
                    .setPositiveButtonRes(StringRes.ok)
                    .setNegativeVisibility(View.INVISIBLE)
                    .setControllerListener(new BaseDialogController.ControllerListener()
                    {
                        // The negative button is made invisible above, so no work is attached to
                        // it.
                        @Override
                        public void onNegativeClick(BaseDialogController c)
                        {
                        }

                        @Override
                        public void onPositiveClick(BaseDialogController c)
                        {
                            c.dismissDialog();
                        }

                        @Override
                        public void onCancel(BaseDialogController c)
                        {
                        }
                    })
                    ;

            readOnlyDialog.showDialog();
        }
    }

    /**
     * Waits for the server to be off, then starts it with the form values. While isEnableFtp()
     * still reports true, the same task is reposted on the main looper after 1000 ms and checked
     * again, so the check repeats every second until the stop has taken effect. The first call
     * comes either on a worker thread or on the main looper after the stop delay, depending on the
     * branch in restartFtpServer().
     */
    private void startFtpServer()
    {
        if (!BaseApplication.getInstance().getCameraModel().isEnableFtp())
        {
            // Port, login id and password are read straight from the form; the port text goes
            // through Integer.parseInt, so it must be a decimal int.
            TaskManager.getInstance().startCameraFtpServerService(
                    requireContext(),
                    Integer.parseInt(binding.addressInput.getText()
                            .toString()),
                    binding.nameInput.getText().toString(),
                    binding.phoneInput.getText().toString()
            );

            // Persisting runs on its own thread after the start request, and that thread then
            // posts navigation back to the main looper.
            new Thread(saveTask).start();
        }
        else
        {
            handler.postDelayed(startServerTask, 1000L);
        }
    }

    /**
     * Runs on the thread started by startFtpServer(). It writes the form values into the entity
     * that onLoadCompleted() read for the current mode, puts KeyStoreCipher's encrypted password
     * into the entity and the typed password into GlobalData along with port and login id, then
     * updates the row through the DAO. When neither branch matches, nothing is saved, but
     * navigation still follows.
     */
    private void saveFtpSettings()
    {
        if (CloudServiceManager.isGuestSelected() || CloudServiceManager.isC3pXSelected()
                || CloudServiceManager.isC3pSelected())
        {
            UnifyDatabase db = UnifyDatabase.getDatabase(requireContext());

            this.ftpSetting.loginId = binding.nameInput.getText().toString();
            String password = binding.phoneInput.getText().toString();
            this.ftpSetting.password = KeyStoreCipher.encryptKeyStoreAes(password);
            this.ftpSetting.port = Integer.parseInt(binding.addressInput.getText().toString());

            GlobalData.putData(Key.CCP_OWN_FTP_SERVER_PORT, this.ftpSetting.port);
            GlobalData.putData(Key.CCP_OWN_FTP_SERVER_USER, this.ftpSetting.loginId);
            GlobalData.putData(Key.CCP_OWN_FTP_SERVER_PASS, password);

            db.ftpSettingDao().update(this.ftpSetting);
        }
        else if (CloudServiceManager.isCiSelected())
        {
            UnifyDatabase db = UnifyDatabase.getDatabase(requireContext());

            this.defaultFtpSetting.loginId = binding.nameInput.getText().toString();
            String password = binding.phoneInput.getText().toString();
            this.defaultFtpSetting.password = KeyStoreCipher.encryptKeyStoreAes(password);
            this.defaultFtpSetting.port = Integer.parseInt(binding.addressInput.getText()
                    .toString());

            GlobalData.putData(Key.CCP_OWN_FTP_SERVER_PORT, this.defaultFtpSetting.port);
            GlobalData.putData(Key.CCP_OWN_FTP_SERVER_USER, this.defaultFtpSetting.loginId);
            GlobalData.putData(Key.CCP_OWN_FTP_SERVER_PASS, password);

            db.ftpSettingDao().update(this.defaultFtpSetting);
        }

        // Navigation is posted because this method runs off the main thread.
        handler.post(this::navigateHome);
    }

    /**
     * Re-applies string resources to the title, labels and any visible dialog after a
     * configuration change, so shown text follows the new resources. The binding null check covers
     * a call after onDestroyView() has cleared it.
     */
    private void refreshDialogs()
    {
        dispatchEvent(getString(StringRes.ftp_setting_title));

        if (binding != null)
        {
            binding.nameLabel.setText(StringRes.ftp_setting_label);
            binding.submitButton.setText(StringRes.ok);
        }

        // The casts follow how each dialog is built: invalidSettingDialog and readOnlyDialog by
        // createConfirmDialog(), informationDialog by createCheckBoxDialog(). Only dialogs that
        // are currently visible get new text.
        if (invalidSettingDialog != null && invalidSettingDialog.isVisible())
        {
            ((ConfirmDialog) this.invalidSettingDialog).setIdMessage(StringRes.ftp_password_invalid);
            ((ConfirmDialog) this.invalidSettingDialog).setPositiveButtonRes(
                    StringRes.ftp_password_invalid_button);
        }

        if (informationDialog != null && informationDialog.isVisible())
        {
            ((CheckBoxDialog) this.informationDialog).setCheckBoxRes(StringRes.ftp_setting_information_check);
            ((CheckBoxDialog) this.informationDialog).setOkButtonRes(StringRes.ok);
        }

        if (readOnlyDialog != null && readOnlyDialog.isVisible())
        {
            ((ConfirmDialog) this.readOnlyDialog).setIdMessage(StringRes.ftp_setting_read_only);
            ((ConfirmDialog) this.readOnlyDialog).setPositiveButtonRes(StringRes.ok);
        }
    }

    /**
     * Back closes the information dialog if it is open, and is ignored while the progress dialog
     * is visible, which covers the initial load and the restart-and-save sequence. Otherwise it
     * goes through goBack(). Registering with the fragment as lifecycle owner ties the callback to
     * this fragment's lifecycle.
     */
    private void registerBackCallback()
    {
        androidx.activity.OnBackPressedCallback callback = new androidx.activity.OnBackPressedCallback(true)
        {
            @Override
            public void handleOnBackPressed()
            {
                log.info("back key pressed.");

                if (informationDialog != null && informationDialog.isVisible())
                {
                    informationDialog.dismissDialog();
                }
                else
                {
                    if (FtpSettingFragment.this.getProgressDialog() != null
                            && FtpSettingFragment.this.getProgressDialog().isVisible())
                    {
                        return;
                    }

                    goBack();
                }
            }
        };

        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    /**
     * A missing KEY_MULTI_FRAGMENT_USE argument is treated like true and leads to the tab screen.
     * Only an explicit false leads to ConnectionFragment. Opened from the drawer (on the settings
     * screen), it leads to the menu list, as the other settings pages do.
     */
    private void goBack()
    {
        // The argument is read as a Boolean object, so an absent value arrives as null.
        Boolean isMultiFragment = (Boolean) FtpSettingFragment.this.getSerializableArg(
                "KEY_MULTI_FRAGMENT_USE");

        // The activity type is checked first, so on SettingsActivity the argument has no effect.
        if (requireActivity() instanceof SettingsActivity)
        {
            showMenuList();
        }
        else if (isMultiFragment == null || isMultiFragment)
        {
            showConnectReadyTab();
        }
        else
        {
            showConnectReadyQr();
        }
    }

    /**
     * There are three gates in order: overall field validation, then the password rule, then the
     * one-time information dialog. A restart happens only when both checks pass, and each path
     * into it shows the progress dialog first, so back presses are ignored until navigateHome()
     * dismisses it.
     */
    private void onSaveClicked(View v)
    {
        if (!isFtpSettingValid())
        {
            // Show dialog FTP settings are incorrect.
            getDialogBuilder().createConfirmDialog()
                    .setIdMessage(StringRes.ftp_setting_invalid)
                    .setPositiveVisibility(View.VISIBLE)
                    .setPositiveButtonRes(StringRes.ok)
                    .setNegativeVisibility(View.INVISIBLE)
                    .setControllerListener(new NoOpControllerListener()
                    {
                        @Override
                        public void onPositiveClick(BaseDialogController c)
                        {
                            c.dismissDialog();
                        }
                    })
                    .showDialog();
        }
        else if (!isPasswordValid())
        {
            // Show dialog that the password is not acceptable.
            invalidSettingDialog = getDialogBuilder().createConfirmDialog()
                    .setIdMessage(StringRes.ftp_password_invalid)
                    .setPositiveButtonRes(StringRes.ftp_password_invalid_button)
                    .setPositiveVisibility(View.VISIBLE)
                    .setNegativeVisibility(View.INVISIBLE)
                    .setControllerListener(new NoOpControllerListener()
                    {
                        @Override
                        public void onPositiveClick(BaseDialogController c)
                        {
                            c.dismissDialog();
                        }
                    })
                    ;

            invalidSettingDialog.showDialog();
        }
        else
        {
            // A set Information flag skips the notice and restarts at once.
            if (AppPreferences.hasMessageFlag(AppPreferences.MessageFlag.Information))
            {
                showProgress("Progress Dialog");
                restartFtpServer();
            }
            else
            {
                informationDialog = getDialogBuilder().createCheckBoxDialog()
                        .setMessageRes(StringRes.ftp_setting_information)
                        .setOkButtonRes(StringRes.ok)
                        .setCheckBoxChecked(false)
                        .setControllerListener(new NoOpControllerListener()
                        {
                            @Override
                            public void onPositiveClick(BaseDialogController c)
                            {
                                // The checkbox choice is saved to AppPreferences before the dialog
                                // closes; both outcomes then continue into the same restart as the
                                // branch above.
                                if (((CheckBoxDialog) c).isCheckBoxChecked())
                                {
                                    AppPreferences.setMessageFlag(AppPreferences.MessageFlag.Information, false);
                                }
                                else
                                {
                                    AppPreferences.clearMessageFlag(AppPreferences.MessageFlag.Information);
                                }
                                c.dismissDialog();

                                FtpSettingFragment.this.showProgress("Progress Dialog");
                                FtpSettingFragment.this.restartFtpServer();
                            }
                        })
                        ;

                informationDialog.showDialog();
            }
        }
    }

    /**
     * Passes the raw text of the login id, password and port fields to ValidationCheck, which
     * decides what counts as valid.
     */
    private boolean isFtpSettingValid()
    {
        String user = binding.nameInput.getText().toString();
        String password = binding.phoneInput.getText().toString();
        String destination = binding.addressInput.getText().toString();

        return ValidationCheck.Companion.checkFtpSetting(user, password, destination);
    }

    /**
     * Runs only after isFtpSettingValid() passes, so a failure here shows the password-specific
     * dialog instead of the general one.
     */
    private boolean isPasswordValid()
    {
        String password = binding.phoneInput.getText().toString();

        return ValidationCheck.Companion.checkFtpSettingPassword(password);
    }

    /**
     * The progress dialog shown before the restart is dismissed here, and the same "fragment
     * params" argument is passed on to the home fragment. Opened from the drawer (on the settings
     * screen), saving leads to the menu list instead, as the other settings pages do.
     */
    private void navigateHome()
    {
        dismissProgress();

        if (requireActivity() instanceof SettingsActivity)
        {
            showMenuList();
            return;
        }
        ((BaseActivity) requireActivity()).setFragment(
                RoleViewFactory.createHomeFragment(),
                ObjectConverter.castUnchecked(this.requireArguments().getSerializable("fragment params")),
                "HomeViewFragment");
    }

    /**
     * If the server is running, it is stopped and startFtpServer() first runs 1000 ms later on the
     * main looper; otherwise startFtpServer() runs at once on a new thread. Example with a running
     * server: stop at 0 ms, check at 1000 ms, and if FTP is still enabled, check again at 2000 ms,
     * and so on until the start and the save go ahead.
     */
    private void restartFtpServer()
    {
        if (BaseApplication.getInstance().getCameraModel().isEnableFtp())
        {
            // Stop local FTP Server and restart after 1sec.
            TaskManager.getInstance().stopCameraFtpServerService(requireContext());
            handler.postDelayed(startServerTask, 1000L);
        }
        else
        {
            new Thread(startServerTask).start();
        }
    }

    /**
     * Reached from goBack() only when KEY_MULTI_FRAGMENT_USE is explicitly false; the incoming
     * "fragment params" are passed on unchanged.
     */
    private void showConnectReadyQr()
    {
        ((BaseActivity) requireActivity()).setFragment(
                new ConnectionFragment(),
                ObjectConverter.castUnchecked(this.requireArguments().getSerializable("fragment params")),
                "ConnectReadyQrFtpFragment");
    }

    /**
     * Reuses the incoming "fragment params" map, or a new empty map when there is none, and sets
     * its "current tab" entry to "FTP" before handing it to ConnectReadyTabFragment; an existing
     * "current tab" value is overwritten.
     */
    private void showConnectReadyTab()
    {
        @SuppressWarnings("unchecked") HashMap<String, Object> params =
                (HashMap<String, Object>) ObjectConverter.castUnchecked(
                        this.requireArguments().getSerializable("fragment params"));

        if (params == null)
        {
            params = new HashMap<>();
        }

        params.put("current tab", "FTP");
        ((BaseActivity) requireActivity()).setFragment(
                new ConnectReadyTabFragment(),
                params,
                "ConnectReadyTabFragment");
    }

    /**
     * Only portrait and landscape are handled; any other orientation value leaves the current
     * margins untouched.
     */
    private void initLayout(int orientation)
    {
        log.debug("initLayout orientation = " + orientation);
        if (orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            this.applyPortraitLayout();
        }
        else if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            this.applyLandscapeLayout();
        }
    }

    /**
     * Each view's existing layout params are cast to MarginLayoutParams, changed in place and set
     * back with setLayoutParams(), which requests a new layout pass. In portrait the label, email
     * container and button get their own top margins, while the other containers keep their top
     * margins and get only horizontal ones.
     */
    private void applyPortraitLayout()
    {
        ViewGroup.MarginLayoutParams nameLabelParams = (ViewGroup.MarginLayoutParams) this.binding.nameLabel.getLayoutParams();
        nameLabelParams.topMargin = getResources().getDimensionPixelSize(
                DimenRes.ftp_setting_portrait_label_margin_top);
        nameLabelParams.leftMargin = getResources().getDimensionPixelSize(
                DimenRes.ftp_setting_portrait_label_margin_left);
        this.binding.nameLabel.setLayoutParams(nameLabelParams);

        ViewGroup.MarginLayoutParams emailContainerParams = (ViewGroup.MarginLayoutParams) this.binding.emailContainer.getLayoutParams();
        emailContainerParams.topMargin = getResources().getDimensionPixelSize(
                DimenRes.ftp_setting_portrait_container_margin_top);
        emailContainerParams.leftMargin = getResources().getDimensionPixelSize(
                DimenRes.ftp_setting_portrait_margin_horizontal);
        emailContainerParams.rightMargin = getResources().getDimensionPixelSize(
                DimenRes.ftp_setting_portrait_margin_horizontal);
        this.binding.emailContainer.setLayoutParams(emailContainerParams);

        ViewGroup.MarginLayoutParams addressContainerParams = (ViewGroup.MarginLayoutParams) this.binding.addressContainer.getLayoutParams();
        addressContainerParams.leftMargin = getResources().getDimensionPixelSize(
                DimenRes.ftp_setting_portrait_margin_horizontal);
        addressContainerParams.rightMargin = getResources().getDimensionPixelSize(
                DimenRes.ftp_setting_portrait_margin_horizontal);
        this.binding.addressContainer.setLayoutParams(addressContainerParams);

        ViewGroup.MarginLayoutParams phoneContainerParams = (ViewGroup.MarginLayoutParams) this.binding.phoneContainer.getLayoutParams();
        phoneContainerParams.leftMargin = getResources().getDimensionPixelSize(
                DimenRes.ftp_setting_portrait_margin_horizontal);
        phoneContainerParams.rightMargin = getResources().getDimensionPixelSize(
                DimenRes.ftp_setting_portrait_margin_horizontal);
        this.binding.phoneContainer.setLayoutParams(phoneContainerParams);

        ViewGroup.MarginLayoutParams nameContainerParams = (ViewGroup.MarginLayoutParams) this.binding.nameContainer.getLayoutParams();
        nameContainerParams.leftMargin = getResources().getDimensionPixelSize(
                DimenRes.ftp_setting_portrait_margin_horizontal);
        nameContainerParams.rightMargin = getResources().getDimensionPixelSize(
                DimenRes.ftp_setting_portrait_margin_horizontal);
        this.binding.nameContainer.setLayoutParams(nameContainerParams);

        ViewGroup.MarginLayoutParams submitButtonParams = (ViewGroup.MarginLayoutParams) this.binding.submitButton.getLayoutParams();
        submitButtonParams.leftMargin = getResources().getDimensionPixelSize(
                DimenRes.ftp_setting_portrait_margin_horizontal);
        submitButtonParams.rightMargin = getResources().getDimensionPixelSize(
                DimenRes.ftp_setting_portrait_margin_horizontal);
        submitButtonParams.topMargin = getResources().getDimensionPixelSize(
                DimenRes.ftp_setting_portrait_button_margin_top);
        submitButtonParams.bottomMargin = getResources().getDimensionPixelSize(
                DimenRes.ftp_setting_portrait_button_margin_bottom);
        this.binding.submitButton.setLayoutParams(submitButtonParams);
    }

    /**
     * Mirrors applyPortraitLayout() with landscape dimensions; here the label, email container and
     * submit button share ftp_setting_landscape_margin_top, whereas portrait uses separate label,
     * container and button values.
     */
    private void applyLandscapeLayout()
    {
        ViewGroup.MarginLayoutParams nameLabelParams = (ViewGroup.MarginLayoutParams) this.binding.nameLabel.getLayoutParams();
        nameLabelParams.topMargin = getResources().getDimensionPixelSize(
                DimenRes.ftp_setting_landscape_margin_top);
        nameLabelParams.leftMargin = getResources().getDimensionPixelSize(
                DimenRes.ftp_setting_landscape_label_margin_left);
        this.binding.nameLabel.setLayoutParams(nameLabelParams);

        ViewGroup.MarginLayoutParams emailContainerParams = (ViewGroup.MarginLayoutParams) this.binding.emailContainer.getLayoutParams();
        emailContainerParams.topMargin = getResources().getDimensionPixelSize(
                DimenRes.ftp_setting_landscape_margin_top);
        emailContainerParams.leftMargin = getResources().getDimensionPixelSize(
                DimenRes.ftp_setting_landscape_margin_horizontal);
        emailContainerParams.rightMargin = getResources().getDimensionPixelSize(
                DimenRes.ftp_setting_landscape_margin_horizontal);
        this.binding.emailContainer.setLayoutParams(emailContainerParams);

        ViewGroup.MarginLayoutParams addressContainerParams = (ViewGroup.MarginLayoutParams) this.binding.addressContainer.getLayoutParams();
        addressContainerParams.leftMargin = getResources().getDimensionPixelSize(
                DimenRes.ftp_setting_landscape_margin_horizontal);
        addressContainerParams.rightMargin = getResources().getDimensionPixelSize(
                DimenRes.ftp_setting_landscape_margin_horizontal);
        this.binding.addressContainer.setLayoutParams(addressContainerParams);

        ViewGroup.MarginLayoutParams phoneContainerParams = (ViewGroup.MarginLayoutParams) this.binding.phoneContainer.getLayoutParams();
        phoneContainerParams.leftMargin = getResources().getDimensionPixelSize(
                DimenRes.ftp_setting_landscape_margin_horizontal);
        phoneContainerParams.rightMargin = getResources().getDimensionPixelSize(
                DimenRes.ftp_setting_landscape_margin_horizontal);
        this.binding.phoneContainer.setLayoutParams(phoneContainerParams);

        ViewGroup.MarginLayoutParams nameContainerParams = (ViewGroup.MarginLayoutParams) this.binding.nameContainer.getLayoutParams();
        nameContainerParams.leftMargin = getResources().getDimensionPixelSize(
                DimenRes.ftp_setting_landscape_margin_horizontal);
        nameContainerParams.rightMargin = getResources().getDimensionPixelSize(
                DimenRes.ftp_setting_landscape_margin_horizontal);
        this.binding.nameContainer.setLayoutParams(nameContainerParams);

        ViewGroup.MarginLayoutParams submitButtonParams = (ViewGroup.MarginLayoutParams) this.binding.submitButton.getLayoutParams();
        submitButtonParams.leftMargin = getResources().getDimensionPixelSize(
                DimenRes.ftp_setting_landscape_margin_horizontal);
        submitButtonParams.rightMargin = getResources().getDimensionPixelSize(
                DimenRes.ftp_setting_landscape_margin_horizontal);
        submitButtonParams.topMargin = getResources().getDimensionPixelSize(
                DimenRes.ftp_setting_landscape_margin_top);
        submitButtonParams.bottomMargin = getResources().getDimensionPixelSize(
                DimenRes.ftp_setting_landscape_button_margin_bottom);
        this.binding.submitButton.setLayoutParams(submitButtonParams);
    }
}
