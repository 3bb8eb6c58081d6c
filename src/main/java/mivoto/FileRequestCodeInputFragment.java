/*
 * Turns a typed file request code into an active CI session. The code is exchanged for an auth
 * token, and the file request is opened with that token and its response validated. Its metadata
 * is then compared with the stored copy and saved if changed, and transfer services and FTP setup
 * start before the home screen opens. Work moves between the main thread, plain background threads
 * for database access, and main-looper posts back for dialogs and navigation. AppPreferences and
 * GlobalData carry the code, token and settings between steps, and TokenTimer starts once a token
 * arrives and stops on every later failure.
 */
package mivoto;

import app.binding.CompositeBinding;
import app.camera.GlobalData;
import app.camera.ScreenId;
import app.lanmelix.LanmeLixFlutterFragment;
import app.dialog.BaseDialogController;
import app.dialog.NoOpControllerListener;
import app.logout.LogoutFragment;
import app.resources2.LayoutIds;
import app.resources2.OrientationRes;
import app.resources2.ResourceIds2;
import app.startup.StartupFragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;

import androidx.activity.OnBackPressedCallback;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.CiFileRequestCodeSet;
import com.draratro.promobile.ccpmobile.common.data.classes.CiMetaData;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.data.classes.SaveTo;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.managers.ClipFileManager;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.managers.TokenTimer;
import com.draratro.promobile.ccpmobile.common.models.HttpResponseData;
import com.draratro.promobile.ccpmobile.common.models.api.filerequest.MetaDataFields;
import com.draratro.promobile.ccpmobile.common.models.api.filerequest.OpenFileRequestErrorResponse;
import com.draratro.promobile.ccpmobile.common.models.api.filerequest.OpenFileRequestResponse;
import com.draratro.promobile.ccpmobile.common.models.api.generateauthtoken.GenerateAuthTokenErrorResponse;
import com.draratro.promobile.ccpmobile.common.models.api.generateauthtoken.GenerateAuthTokenResponse;
import com.draratro.promobile.ccpmobile.common.utilities.AppConfig;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.AutoUploadRestriction;
import com.draratro.promobile.ccpmobile.common.utilities.FileUtils;
import com.draratro.promobile.ccpmobile.common.utilities.KeyStoreCipher;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectUtils;
import com.draratro.promobile.ccpmobile.common.utilities.RandomIds;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.database.unify.AutoSettings;
import com.draratro.promobile.ccpmobile.database.unify.AutoSettingsDao;
import com.draratro.promobile.ccpmobile.database.unify.FtpSettingDao;
import com.draratro.promobile.ccpmobile.database.unify.FtpSettingEntity;
import com.draratro.promobile.ccpmobile.database.unify.MetaDataDao;
import com.draratro.promobile.ccpmobile.database.unify.MetaDataEntity;
import com.draratro.promobile.ccpmobile.database.unify.MetaDataMasterDao;
import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.fragment.home_view.CloudServiceSelectFragment;
import com.draratro.promobile.ccpmobile.task.AsyncHttpRequest;
import com.draratro.promobile.ccpmobile.task.TaskManager;
import com.draratro.promobile.ccpmobile.task.module.storage.StorageManager;
import com.draratro.promobile.ccpmobile.task.module.task.IWebApiCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

public class FileRequestCodeInputFragment extends BaseFragment {
    private static final Logger LOG = LoggerFactory.getLogger(FileRequestCodeInputFragment.class);
    /**
     * Metadata field types accepted by validateResponse; a single field whose type is not in this
     * list rejects the whole response.
     */
    private static final List<String> ALLOWED_META_TYPES = Collections.singletonList("input");
    // Limits the request code to 16 characters, truncating the inserted text if needed.
    private static final InputFilter LENGTH_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String oldValue = dest.toString();
            // Builds the text as it would read after the edit, with the replaced range
            // dstart..dend swapped for the whole source.
            String newValue = oldValue.substring(0, dstart) + source + oldValue.substring(dend);
            LOG.debug("newValue:" + newValue);
            // Only the inserted text can be cut, so any excess is trimmed from its tail.
            int deleteCharNums = source.length();
            int newValueNums = newValue.length();
            if (16 < newValueNums) {
                // Example: 15 characters present and "XYZ" appended gives 18, so 2 too many; 2 is
                // less than 3, so only "X" is kept.
                int overValueNums = newValueNums - 16;
                if (overValueNums < deleteCharNums) {
                    return source.subSequence(0, deleteCharNums - overValueNums);
                }
                // Once the field already holds 16 characters, a plain insertion gives an excess
                // equal to the inserted length, so nothing is inserted.
                return "";
            }
            // Edits that keep the result at 16 or fewer pass unchanged, including deletions with
            // an empty source.
            return source;
        }
    };

    /**
     * Holds both the portrait (secondaryBinding) and landscape (innerBinding) view groups; set in
     * onViewCreated and cleared in onDestroyView.
     */
    private CompositeBinding binding;
    private BaseDialogController errorDialog;
    private BaseDialogController requiredMetaDataDialog;
    private BaseDialogController overwriteConfirmDialog;
    /**
     * Callbacks are kept in fields and passed to AsyncHttpRequest, so each response is routed to
     * its handler method.
     */
    private final IWebApiCallback generateAuthTokenCallback = (data, o) -> handleGenerateAuthTokenResponse(data, o);
    private final IWebApiCallback openFileRequestCallback = (data, o) -> handleOpenFileRequestResponse(data, o);
    /**
     * Registered with ClipFileManager before each load; when loading completes it starts the
     * transfer services, continuing the flow after the metadata steps.
     */
    private final ClipFileManager.LoadCompletedListener sessionCallback = () -> startTransferServices();

    @Override
    protected ContentOption[] getOptions() {
        return new ContentOption[]{ContentOption.CONTENTS_WITHOUT_CONNECT, ContentOption.OPTION_HEADER};
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.fileRequestCodeInput;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LOG.info("onViewCreated");
        Configuration configuration = getResources().getConfiguration();
        // The background is chosen from the current orientation before the views are bound.
        applyOrientation(configuration);
        GlobalData.reloadLoginSetting();
        GlobalData.setUserDataDir2(requireContext(), "Ci");
        // binding must exist before setupViews, applyOrientationLayout and the auto-use path,
        // because all of them read the input fields.
        binding = CompositeBinding.bind(view);
        // setupViews runs before the auto-use check, so a restored code is already in the input
        // fields when pressGoButton reads them.
        setupViews();
        dispatchEvent(getText(ResourceIds2.resId2131951721).toString());
        // The header back button is hidden; leaving is handled by the system back callback
        // registered below and by onAction.
        getScreenController().setButtonVisible("back", false);
        getScreenController().updateHeight();
        getScreenController().updateHeight();
        registerBackHandler();
        if (shouldAutoUseRequestCode()) {
            // Auto-use proceeds only for a stored code other than Ci_OFFLINE; for Ci_OFFLINE it
            // only logs, and the user stays on this screen.
            if (AppPreferences.getFileRequestCode().equals("Ci_OFFLINE")) {
                LOG.info("exec Auto Use OfflineFileRequestCode.");
            } else {
                LOG.info("exec Auto Use FileRequestCode.");
                pressGoButton();
            }
        } else {
            // Reached both when auto-select is off and when a new login is requested, so the saved
            // auto-select choice is cleared in either case.
            AppPreferences.clearAutoFileRequestCodeSelect();
        }
        // Shows only the layout matching the current orientation and copies the text, checkbox and
        // button state into it.
        applyOrientationLayout(((Context) Objects.requireNonNull(getContext())).getResources().getConfiguration().orientation);
    }

    public void pressGoButton() {
        LOG.info("pressGoButton");
        // Marks CI as the selected cloud service, then starts the token request; the rest of the
        // flow continues from the HTTP callbacks.
        CloudServiceManager.selectCi(requireActivity());
        requestAuthToken();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The view is not rebuilt on rotation here, so the visible layout is swapped and synced,
        // then the background is updated.
        super.onConfigurationChanged(newConfig);
        LOG.debug("onConfigurationChanged " + newConfig.orientation);
        applyOrientationLayout(newConfig.orientation);
        applyOrientation(newConfig);
    }

    @Override
    public void onAction(String buttonId) {
        // Only the header's back id is handled; any other button id is ignored.
        if ("back".equals(buttonId)) {
            exitFragment(true);
        }
    }

    /**
     * Only one of the two layouts is visible at a time. Before a layout is shown, its text,
     * checkbox and go-button enabled state are copied from the other, so rotating mid-entry keeps
     * the input. Copied text also passes through the length filter and TextWatcher. Orientations
     * other than portrait and landscape leave both layouts as they are.
     */
    private void applyOrientationLayout(int orientation) {
        LOG.debug("initLayout orientation = " + orientation);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            binding.secondaryBinding.getRoot().setVisibility(View.VISIBLE);
            binding.innerBinding.getRoot().setVisibility(View.GONE);
            binding.secondaryBinding.inputField.setText(binding.innerBinding.inputLayout.getText());
            binding.secondaryBinding.checkBox.setChecked(binding.innerBinding.checkBox.isChecked());
            binding.secondaryBinding.cancelButton.setEnabled(binding.innerBinding.cancelButton.isEnabled());
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            binding.secondaryBinding.getRoot().setVisibility(View.GONE);
            binding.innerBinding.getRoot().setVisibility(View.VISIBLE);
            binding.innerBinding.inputLayout.setText(binding.secondaryBinding.inputField.getText());
            binding.innerBinding.checkBox.setChecked(binding.secondaryBinding.checkBox.isChecked());
            binding.innerBinding.cancelButton.setEnabled(binding.secondaryBinding.cancelButton.isEnabled());
        }
    }

    /**
     * Reads from the layout matching the current orientation, which is the visible one after
     * applyOrientationLayout; each request step calls it again rather than caching the code.
     */
    private String readRequestCodeText() {
        return requireContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ?
                binding.secondaryBinding.inputField.getText().toString() : binding.innerBinding.inputLayout.getText().toString();
    }

    /**
     * Uses the same orientation rule as readRequestCodeText, so the checkbox read is the one the
     * user sees.
     */
    private boolean isCheckboxChecked() {
        return requireContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ?
                binding.secondaryBinding.checkBox.isChecked() : binding.innerBinding.checkBox.isChecked();
    }

    /**
     * Returns true only when auto-select is saved and no new login is requested. A new login can
     * be requested through the activity intent's fragment params map or through this fragment's
     * own argument; both use the key need new login. For example, auto-select on with the intent
     * carrying need new login true returns false.
     */
    private boolean shouldAutoUseRequestCode() {
        if (!AppPreferences.isAutoFileRequestCodeSelect()) {
            LOG.debug("Not auto Use FileRequestCode.");
        } else if (AppPreferences.isAutoFileRequestCodeSelect()) {
            LOG.info("Next this use code checkbox is ON.");
            Intent intent = getActivity().getIntent();
            Bundle extras = intent.getExtras();
            boolean comeHomeAutoConnection = false;
            if (extras != null && extras.containsKey("fragment params")) {
                Map<String, Serializable> fragmentParams = ObjectUtils.castUnchecked(extras.getSerializable("fragment params"));
                if (fragmentParams != null && fragmentParams.containsKey("need new login")) {
                    comeHomeAutoConnection = (Boolean) fragmentParams.get("need new login");
                }
            }
            Serializable needNewLoginArg = getSerializableArg("need new login");
            boolean needNewLogin = needNewLoginArg != null ? (Boolean) needNewLoginArg : false;
            return !comeHomeAutoConnection && !needNewLogin;
        }
        return false;
    }

    /**
     * Shows the progress dialog, then posts a JSON body with grant_type access_code and the typed
     * code to the auth-token endpoint, using the app id and secret from AppConfig. The reply
     * arrives in handleGenerateAuthTokenResponse.
     */
    private void requestAuthToken() {
        showProgressWithMessage("Get File Request Progress Dialog", MessageFormat.format(getString(ResourceIds2.resId2132206), readRequestCodeText()));

        AppConfig appConfig = AppConfig.getInstance();
        String generateAuthTokenApiUrl = appConfig.getCiHost() + appConfig.getGenerateAuthTokenApi();
        LOG.debug("generateAuthTokenApiUrl:" + generateAuthTokenApiUrl);
        JsonObject body = new JsonObject();
        body.addProperty("grant_type", "access_code");
        body.addProperty("code", readRequestCodeText());
        String entity = body.toString();
        List<String> params = new ArrayList<>();
        params.add(generateAuthTokenApiUrl);
        params.add(entity);
        String appId = appConfig.getCiAuthenticationAppId();
        String appSecret = appConfig.getCiAuthenticationSecretKey();
        LOG.debug("GenerateAuthToken 非同期実行");
        AsyncHttpRequest.post(params, appId, appSecret, generateAuthTokenCallback);
    }

    /**
     * A null reply means no response was obtained and shows a connection error. The flow continues
     * only on 200 with expiresIn above 300; the progress dialog stays up on that path and is
     * dismissed on every other one.
     */
    private void handleGenerateAuthTokenResponse(HttpResponseData data, Object o) {
        try {
            if (null == data) {
                dismissProgress();
                showError(ResourceIds2.resId2132129, ResourceIds2.resId2132456);
                return;
            }
            if (200 == data.getCode()) {
                Gson gson = new Gson();
                GenerateAuthTokenResponse responseData = gson.fromJson(data.getResponseBody(), GenerateAuthTokenResponse.class);
                LOG.debug("returned JSON. access success.");
                // The timer is started 300 seconds short of the real expiry, so expiresIn 3600
                // gives 3300; a value of 300 or less, or a missing one, is treated as an error.
                if (responseData.getExpiresIn() != null && responseData.getExpiresIn() > 300) {
                    TokenTimer.getInstance().startTimer(responseData.getExpiresIn() - 300);
                    openFileRequest(responseData.getAccessToken());
                } else {
                    dismissProgress();
                    showErrorDialog(ResourceIds2.resId2132129);
                }
            } else if ((400 == data.getCode()) || (401 == data.getCode())) {
                dismissProgress();
                Gson gson = new Gson();
                GenerateAuthTokenErrorResponse responseData = gson.fromJson(data.getResponseBody(), GenerateAuthTokenErrorResponse.class);
                handleHttpErrorAlways(data.getCode(), data.getErrorCode(), ResourceIds2.resId2132129);
            } else {
                dismissProgress();
                handleHttpErrorAlways(data.getCode(), data.getErrorCode(), ResourceIds2.resId2132129);
            }
        } catch (JsonSyntaxException e) {
            dismissProgress();
            showErrorDialog(ResourceIds2.resId2132129);
            LOG.warn("returned not JSON. access failed.", e);
        }
    }

    /**
     * Inserts the typed code into the open-file-request path template and posts with no body,
     * passing the access token as the third parameter; the reply goes to
     * handleOpenFileRequestResponse.
     */
    private void openFileRequest(String accessToken) {
        LOG.info("callOpenFileRequest");
        AppConfig appConfig = AppConfig.getInstance();
        String openFileRequestUrl = appConfig.getCiHost() + String.format(appConfig.getOpenFileRequestApi(), readRequestCodeText());

        LOG.debug("openFileRequestUrl:" + openFileRequestUrl);
        List<String> params = new ArrayList<>();
        params.add(openFileRequestUrl);
        params.add(null);
        params.add(accessToken);
        LOG.debug("OpenFileRequest 非同期実行");
        AsyncHttpRequest.post(params, openFileRequestCallback);
    }

    /**
     * Every failure path stops TokenTimer. On 200 the response is validated first;
     * validateResponse itself dismisses progress and shows the error, so this method only has to
     * stop the timer in that case.
     */
    private void handleOpenFileRequestResponse(HttpResponseData data, Object o) {
        try {
            if (null == data) {
                dismissProgress();
                showError(ResourceIds2.resId2132129, ResourceIds2.resId2132456);
                TokenTimer.getInstance().stopTimer();
                return;
            }
            if (200 == data.getCode()) {
                Gson gson = new Gson();
                OpenFileRequestResponse responseData = gson.fromJson(data.getResponseBody(), OpenFileRequestResponse.class);
                LOG.debug("returned JSON. access success.");
                // Saving runs only after validation, which also replaces a null metadata list with
                // the empty one the later steps rely on.
                if (validateResponse(responseData)) {
                    saveOpenFileRequestData(responseData);
                    runRequestCheckThread(responseData);
                } else {
                    TokenTimer.getInstance().stopTimer();
                }
            } else if ((404 == data.getCode()) || (409 == data.getCode())) {
                dismissProgress();
                Gson gson = new Gson();
                OpenFileRequestErrorResponse responseData = gson.fromJson(data.getResponseBody(), OpenFileRequestErrorResponse.class);
                TokenTimer.getInstance().stopTimer();
                handleHttpErrorAlways(data.getCode(), data.getErrorCode(), ResourceIds2.resId2132129);
            } else {
                dismissProgress();
                TokenTimer.getInstance().stopTimer();
                handleHttpErrorAlways(data.getCode(), data.getErrorCode(), ResourceIds2.resId2132129);
            }
        } catch (JsonSyntaxException e) {
            dismissProgress();
            TokenTimer.getInstance().stopTimer();
            showErrorDialog(ResourceIds2.resId2132129);
            LOG.warn("returned not JSON. access failed.", e);
        }
    }

    /**
     * Persists the code and checkbox state for the next launch. It also publishes the access token
     * from this response, the GUEST user id and the metadata JSON through GlobalData.
     */
    private void saveOpenFileRequestData(OpenFileRequestResponse response) {
        LOG.debug("saving OpenFileRequestApi data.");
        AppPreferences.setFileRequestCode(readRequestCodeText());
        AppPreferences.setAutoFileRequestCodeSelect(isCheckboxChecked());
        GlobalData.putData(Key.CI_ACCESS_TOKEN, response.getAccessToken());
        GlobalData.putData(Key.CCP_USER_ID, "GUEST");
        CiMetaData ciMetaData = new CiMetaData(response.getName(), response.getMetadataFields());
        String json = new Gson().toJson(ciMetaData);
        GlobalData.putData(Key.CI_META_DATA, json);
    }

    private void runRequestCheckThread(OpenFileRequestResponse response) {
        // Moves the database comparison off the main thread.
        new Thread(() -> checkMetaDataAndProceed(response)).start();
    }

    /**
     * Runs on a background thread and decides whether the stored metadata master for this code
     * must be rewritten. A rewrite is needed when the counts differ, or when any response field
     * has no stored row with the same key or differs in value, read-only or required flag. Null
     * and empty values count as equal, so a response "" against a stored null is no change.
     * Results are posted back to the main thread because the next steps show dialogs.
     */
    private void checkMetaDataAndProceed(OpenFileRequestResponse response) {
        String fileRequestCode = AppPreferences.getFileRequestCode();
        UnifyDatabase database = UnifyDatabase.getDatabase(requireContext());
        List<MetaDataFields> responseMetaList = response.getMetadataFields();
        List<MetaDataEntity> databaseMetaList = database.metaDataMasterDao().findByFileRequestCode(fileRequestCode);

        boolean needVersionUpdate = true;
        if (responseMetaList.size() == databaseMetaList.size()) {
            // Keyed by metaKey; if stored rows repeat a key, the later row wins.
            Map<String, MetaDataEntity> databaseMetaMap = databaseMetaList.stream().collect(Collectors.toMap(meta -> meta.metaKey, meta -> meta, (m1, m2) -> m2, HashMap::new));
            long changeCount = responseMetaList.stream().filter(responseMeta -> {
                String key = responseMeta.getKey();
                if (databaseMetaMap.containsKey(key)) {
                    MetaDataEntity dbMeta = databaseMetaMap.get(key);
                    if (StringUtils.isNullOrEmpty(responseMeta.getValue())) {
                        return !(StringUtils.isNullOrEmpty(dbMeta.metaValue) &&
                                responseMeta.getIsReadOnly().equals(dbMeta.readOnlyFlag) &&
                                responseMeta.getIsRequired().equals(dbMeta.requiredFlag));
                    } else {
                        return !(responseMeta.getValue().equals(dbMeta.metaValue) &&
                                responseMeta.getIsReadOnly().equals(dbMeta.readOnlyFlag) &&
                                responseMeta.getIsRequired().equals(dbMeta.requiredFlag));
                    }
                }
                // A response key with no stored row counts as a change.
                return true;
            }).count();
            // Example: two fields where only one required flag differs give changeCount 1 and a
            // rewrite.
            needVersionUpdate = changeCount > 0;
            if (needVersionUpdate) {
                LOG.debug("[{}] change meta master {}", "FileRequestCodeInputFragment", changeCount);
            }
        } else {
            LOG.debug("[{}] change meta master responseMetaList: {}, databaseMetaList: {}", "FileRequestCodeInputFragment", responseMetaList.size(), databaseMetaList.size());
        }
        if (needVersionUpdate) {
            new Handler(Looper.getMainLooper()).post(() -> continueWithMetaData(response, responseMetaList));
        } else {
            new Handler(Looper.getMainLooper()).post(() -> proceedWithResponse(response));
        }
    }

    private void continueWithMetaData(OpenFileRequestResponse response, List<MetaDataFields> responseMetaList) {
        confirmOverwriteAndSave(response, responseMetaList);
    }

    /**
     * A code already in the used set gets a confirmation before its stored metadata is replaced; a
     * first-time code is saved without asking.
     */
    private void confirmOverwriteAndSave(OpenFileRequestResponse response, List<MetaDataFields> responseMetaList) {
        // The used set is filled by saveMetaDataToDatabase, so it holds codes whose metadata was
        // saved before.
        CiFileRequestCodeSet fileRequestCodeSet = AppPreferences.getUsedFileRequestCodeSet();
        if (fileRequestCodeSet != null && fileRequestCodeSet.contains(AppPreferences.getFileRequestCode())) {
            // Only the positive button is shown.
            overwriteConfirmDialog = getDialogBuilder().createConfirmDialog()
                    .setIdMessage(ResourceIds2.resId2131951977)
                    .setPositiveButtonRes(ResourceIds2.resId2132469)
                    .setPositiveVisibility(View.VISIBLE)
                    .setNegativeVisibility(View.INVISIBLE)
                    .setControllerListener(new NoOpControllerListener() {
                        @Override
                        public void onPositiveClick(BaseDialogController baseDialogController) {
                            baseDialogController.dismiss();
                            startSaveMetaData(FileRequestCodeInputFragment.this, response, responseMetaList);
                        }
                    });
            // Progress is hidden while the dialog waits; the save runs only from its positive
            // button.
            dismissProgress();
            overwriteConfirmDialog.showDialog();
        } else {
            saveMetaDataInBackground(response, responseMetaList);
        }
    }

    private static void startSaveMetaData(FileRequestCodeInputFragment fragment, OpenFileRequestResponse response, List<MetaDataFields> responseMetaList) {
        fragment.saveMetaDataInBackground(response, responseMetaList);
    }

    /**
     * Database writes run off the main thread; saveMetaDataAndProceed returns the flow to the main
     * thread afterwards.
     */
    private void saveMetaDataInBackground(OpenFileRequestResponse response, List<MetaDataFields> responseMetaList) {
        new Thread(() -> saveMetaDataAndProceed(responseMetaList, response)).start();
    }

    private void saveMetaDataAndProceed(List<MetaDataFields> responseMetaList, OpenFileRequestResponse response) {
        // The post happens only after the writes complete, so proceedWithResponse runs against the
        // updated master.
        saveMetaDataToDatabase(responseMetaList);
        new Handler(Looper.getMainLooper()).post(() -> proceedWithResponseOnMain(response));
    }

    private void proceedWithResponseOnMain(OpenFileRequestResponse response) {
        proceedWithResponse(response);
    }

    /**
     * If any field is required, the user must first acknowledge a notice, and progress is shown
     * again before loading. Otherwise loading starts straight away. In both cases the
     * load-completed listener is set before load, so completion calls startTransferServices.
     */
    private void proceedWithResponse(OpenFileRequestResponse response) {
        Collection<MetaDataFields> metaDataFields = response.getMetadataFields();
        boolean requiredMetaData = metaDataFields != null && metaDataFields.stream().anyMatch(MetaDataFields::getIsRequired);
        if (requiredMetaData) {
            requiredMetaDataDialog = getDialogBuilder().createConfirmDialog()
                    .setIdMessage(ResourceIds2.resId2132141)
                    .setPositiveButtonRes(ResourceIds2.resId2132469)
                    .setPositiveVisibility(View.VISIBLE)
                    .setNegativeVisibility(View.INVISIBLE)
                    .setControllerListener(new NoOpControllerListener() {
                        @Override
                        public void onPositiveClick(BaseDialogController baseDialogController) {
                            baseDialogController.dismiss();
                            showProgressWithMessage("Get File Request Progress Dialog", MessageFormat.format(getString(ResourceIds2.resId2132206), readRequestCodeText()));
                            ClipFileManager.setLoadCompletedListener(sessionCallback);
                            // An existing ClipFileManager is recreated so loading starts on a
                            // fresh instance; otherwise getInstance creates one.
                            if (ClipFileManager.hasInstance()) {
                                ClipFileManager.recreateInstance();
                            } else {
                                ClipFileManager.getInstance();
                            }
                            ClipFileManager.getInstance().load();
                        }
                    });
            dismissProgress();
            requiredMetaDataDialog.showDialog();
        } else {
            ClipFileManager.setLoadCompletedListener(sessionCallback);
            // Same recreate-or-create step as in the dialog path, done without asking.
            if (ClipFileManager.hasInstance()) {
                ClipFileManager.recreateInstance();
            } else {
                ClipFileManager.getInstance();
            }
            ClipFileManager.getInstance().load();
        }
    }

    /**
     * Replaces all stored metadata for this code. Both master and metaData rows are deleted, then
     * one master row per response field is inserted in response order with a 1-based num, so three
     * fields give nums 1, 2 and 3. The code is then added to the used set, creating the set if
     * none is stored, so a later change to this code asks before overwriting.
     */
    private void saveMetaDataToDatabase(List<MetaDataFields> responseMetaList) {
        String fileRequestCode = AppPreferences.getFileRequestCode();
        UnifyDatabase database = UnifyDatabase.getDatabase(requireContext());
        MetaDataMasterDao metaDataMasterDao = database.metaDataMasterDao();
        MetaDataDao metaDataDao = database.metaDataDao();
        metaDataMasterDao.deleteByFileRequestCode(fileRequestCode);
        metaDataDao.deleteByFileRequestCode(fileRequestCode);
        responseMetaList.stream().map(ObjectUtils.createIndexer()).forEach(pair -> {
            int num = pair.getIndex() + 1;
            MetaDataFields metaDataFields = pair.getValue();

            MetaDataEntity entity = new MetaDataEntity();
            entity.fileRequestCode = fileRequestCode;
            entity.num = num;
            entity.metaKey = metaDataFields.getKey();
            entity.metaValue = metaDataFields.getValue();
            entity.requiredFlag = metaDataFields.getIsRequired();
            entity.readOnlyFlag = metaDataFields.getIsReadOnly();
            entity.serviceType = ServiceEntity.currentServiceType().value;
            metaDataMasterDao.insert(entity);
        });
        CiFileRequestCodeSet fileRequestCodeSet = Optional.ofNullable(AppPreferences.getUsedFileRequestCodeSet()).orElse(new CiFileRequestCodeSet());
        fileRequestCodeSet.add(fileRequestCode);
        AppPreferences.setUsedFileRequestCodeSet(fileRequestCodeSet);
    }

    /**
     * Called when ClipFileManager finishes loading. Records whether the storage free-space limit
     * applies, swaps the guest transfer service for the CI one, then does FTP and auto-setting
     * setup on a background thread.
     */
    private void startTransferServices() {
        GlobalData.putData(Key.FREE_SPACE_LIMIT_DELETE_MODE, StorageManager.checkStorageFreeSpaceLimit());
        TaskManager.getInstance().stopGuestTransferManagerService(requireContext());
        TaskManager.getInstance().startCiTransferManagerService(requireContext());
        new Thread(() -> initFtpAndDatabase()).start();
    }

    /**
     * Runs on a background thread. New rows store the typed text as the code, or Ci_OFFLINE when
     * that is the saved preference.
     */
    private void initFtpAndDatabase() {
        String ccpUserId = (String) GlobalData.getData(Key.CCP_USER_ID, "");
        String ciFileRequestCode = readRequestCodeText();
        if ("Ci_OFFLINE".equals(AppPreferences.getFileRequestCode())) {
            ciFileRequestCode = "Ci_OFFLINE";
        }
        FtpSettingDao ftpSettingDao = UnifyDatabase.getDatabase(requireContext()).ftpSettingDao();
        FtpSettingEntity ftpSettingEntity = ftpSettingDao.loadFtpSetting();
        // First run: a new FTP setting is created with a fixed login and port, internal storage as
        // the target and a generated password.
        if (ftpSettingEntity == null) {
            ftpSettingEntity = new FtpSettingEntity();
            ftpSettingEntity.userId = ccpUserId;
            ftpSettingEntity.fileRequestCode = ciFileRequestCode;
            ftpSettingEntity.loginId = "c3papp";
            ftpSettingEntity.port = 60153;
            ftpSettingEntity.saveTo = String.valueOf(SaveTo.INTERNAL_STORAGE);
            ftpSettingEntity.serviceType = ServiceEntity.currentServiceType().value;
            String pass;
            boolean complexPassword = false;
            // Generate until the password contains both letters and digits.
            do {
                pass = RandomIds.randomAlphanumeric(8);
                // The pattern needs at least one letter and one digit among 8 or more allowed
                // characters; only the encrypted form is stored.
                if (StringUtils.matchesPattern(pass, "^(?=.*[a-zA-Z])(?=.*[0-9])[a-zA-Z0-9.!-~]{8,}$")) {
                    complexPassword = true;
                    ftpSettingEntity.password = KeyStoreCipher.encryptKeyStoreAes(pass);
                }
            } while (!complexPassword);
            ftpSettingDao.insert(ftpSettingEntity);
        } else {
            // For an existing setting, the save target falls back to internal storage when no
            // removable storage is found; otherwise the stored target is kept.
            if (FileUtils.getRemovableStoragePaths(BaseApplication.getAppContext()).isEmpty()) {
                LOG.debug("外部ストレージがマウントされていない");
                ftpSettingEntity.saveTo = String.valueOf(SaveTo.INTERNAL_STORAGE);
                ftpSettingDao.update(ftpSettingEntity);
            } else {
                LOG.debug("外部ストレージあり");
            }
        }
        GlobalData.putData(Key.CCP_OWN_FTP_SERVER_PORT, ftpSettingEntity.port);
        GlobalData.putData(Key.CCP_OWN_FTP_SERVER_USER, ftpSettingEntity.loginId);
        // The stored password is decrypted so the plain value can be handed to the FTP server
        // service and GlobalData.
        String ftpServerPassword = KeyStoreCipher.decryptKeyStoreAes(ftpSettingEntity.password);
        GlobalData.putData(Key.CCP_OWN_FTP_SERVER_PASS, ftpServerPassword);
        GlobalData.putData(Key.STORAGE_FRAG, ftpSettingEntity.saveTo);

        // The camera FTP server service is started only when the camera model reports FTP as not
        // enabled.
        if (!BaseApplication.getInstance().getCameraModel().isEnableFtp()) {
            TaskManager.getInstance().startCameraFtpServerService(requireContext(), ftpSettingEntity.port, ftpSettingEntity.loginId, ftpServerPassword);
        }
        registerCiAutoSetting(ciFileRequestCode);
        // Navigation is posted to the main thread after the settings are in place.
        new Handler(Looper.getMainLooper()).post(() -> openHomeScreen());
    }

    /**
     * Loads auto settings by the saved preference code; when none exist, it inserts a row for the
     * given code with both flags off. Both flags are then published, and auto upload is forced off
     * whenever AutoUploadRestriction reports a restriction, overriding the stored value.
     */
    private void registerCiAutoSetting(String fileRequestCode) {
        AutoSettingsDao autoSettingsDao = UnifyDatabase.getDatabase(requireContext()).autoSettingsDao();
        AutoSettings autoSettings = autoSettingsDao.loadSettingsFor(AppPreferences.getFileRequestCode());
        if (autoSettings == null) {
            autoSettings = new AutoSettings();
            autoSettings.fileRequestCode = fileRequestCode;
            autoSettings.enabledFlagOne = false;
            autoSettings.enabledFlagTwo = false;
            autoSettings.serviceType = ServiceEntity.currentServiceType().value;
            autoSettingsDao.insert(autoSettings);
        }
        LOG.debug("registerCiAutoSetting CI_AUTO_UPLOAD_SETTING :" + autoSettings.enabledFlagOne);
        GlobalData.putData(Key.CI_AUTO_UPLOAD_SETTING, autoSettings.enabledFlagOne);
        GlobalData.putData(Key.CI_AUTO_DELETE_SETTING, autoSettings.enabledFlagTwo);
        if (AutoUploadRestriction.isRestricted()) {
            LOG.debug("registerCiAutoSetting CI_AUTO_UPLOAD_SETTING : false");
            GlobalData.putData(Key.CI_AUTO_UPLOAD_SETTING, false);
        }
    }

    /**
     * Final step of the flow: hides progress, arms camera auto connection when the auto-connect
     * preference is set, and opens the Flutter home screen flagged as needing a new login.
     */
    private void openHomeScreen() {
        dismissProgress();
        if (AppPreferences.isAutoConnect()) {
            GlobalData.putData(Key.CAMERA_AUTO_CONNECTION_START_ENABLE, true);
        }
        navigate(ScreenId.FLUTTER_VIEW, new FragmentParam[]{new FragmentParam("need new login", true), new FragmentParam("ScreenId", "HomeScreen")});
    }

    @Override
    public void onDestroyView() {
        LOG.debug("onDestroy");
        super.onDestroyView();
        // After this the input fields cannot be read, so readRequestCodeText and the checkbox and
        // orientation helpers need the view to exist.
        binding = null;
    }

    /**
     * The callback is enabled from the start and tied to this fragment's lifecycle, so it is
     * removed when the fragment is destroyed. Back presses go to exitFragment with backKeyPressed
     * true, which can ask for confirmation.
     */
    private void registerBackHandler() {
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                LOG.info("back key pressed.");
                exitFragmentFromBack(FileRequestCodeInputFragment.this, true);
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    private static void exitFragmentFromBack(FileRequestCodeInputFragment fragment, boolean fromBack) {
        fragment.exitFragment(fromBack);
    }

    /**
     * Any orientation other than portrait, including undefined, uses the landscape background.
     */
    private void applyOrientation(Configuration configuration) {
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setBackgroundRes(OrientationRes.portrait);
        } else {
            setBackgroundRes(OrientationRes.landscape);
        }
    }

    /**
     * One TextWatcher serves both input fields and enables both go buttons together whenever the
     * text is non-empty, so the hidden layout stays in step. Both fields get the 16-character
     * filter.
     */
    private void setupViews() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                binding.secondaryBinding.cancelButton.setEnabled(s.length() > 0);
                binding.innerBinding.cancelButton.setEnabled(s.length() > 0);
            }
        };
        InputFilter[] inputFilters = {LENGTH_FILTER};

        binding.secondaryBinding.inputField.setFilters(inputFilters);
        binding.secondaryBinding.inputField.addTextChangedListener(textWatcher);
        binding.secondaryBinding.inputField.setInputType(224);
        binding.innerBinding.inputLayout.setFilters(inputFilters);
        binding.innerBinding.inputLayout.addTextChangedListener(textWatcher);
        binding.innerBinding.inputLayout.setInputType(224);

        binding.secondaryBinding.cancelButton.setOnClickListener(v -> onGoClick(v));
        // The initial enabled state follows the portrait field, and the landscape button copies
        // it.
        binding.secondaryBinding.cancelButton.setEnabled(binding.secondaryBinding.inputField.getText().length() > 0);
        binding.innerBinding.cancelButton.setOnClickListener(v -> onGoClick(v));
        binding.innerBinding.cancelButton.setEnabled(binding.secondaryBinding.cancelButton.isEnabled());

        // The submit buttons leave the CI flow and restart loading through onHomeClick.
        binding.secondaryBinding.submitButton.setOnClickListener(v -> onHomeClick(v));
        binding.innerBinding.submitButton.setOnClickListener(v -> onHomeClick(v));

        // Without a saved auto-select, the checkboxes and fields are left empty.
        if (!AppPreferences.isAutoFileRequestCodeSelect()) {
            LOG.debug("Auto Use FileRequestCode data not exists.");
            return;
        }
        boolean isChecked = AppPreferences.isAutoFileRequestCodeSelect();
        binding.secondaryBinding.checkBox.setChecked(isChecked);
        binding.innerBinding.checkBox.setChecked(isChecked);
        // A saved code is restored only when it exists and is neither Ci_OFFLINE nor GUEST.
        if (!AppPreferences.hasFileRequestCode() || Objects.equals(AppPreferences.getFileRequestCode(), "Ci_OFFLINE") || Objects.equals(AppPreferences.getFileRequestCode(), "GUEST")) {
            LOG.debug("Nothing save file request code.");
        } else if (isChecked) {
            LOG.debug("load file request code.");
            binding.secondaryBinding.inputField.setText(AppPreferences.getFileRequestCode());
            binding.innerBinding.inputLayout.setText(AppPreferences.getFileRequestCode());
        }
    }

    private void onGoClick(View v) {
        // Also saves auto service select before starting the request.
        AppPreferences.setAutoServiceSelect(true);
        pressGoButton();
    }

    private void onHomeClick(View v) {
        // Drops the selected service and resets GlobalData, then restarts loading.
        AppPreferences.clearAutoServiceSelect();
        CloudServiceManager.removeSelectedService(requireActivity());
        GlobalData.initialize(requireContext());
        GlobalData.reloadLoginSetting();
        startLoading();
    }

    /**
     * Resets the service selection and GlobalData, then navigates by the screen this fragment was
     * opened from. With no origin, it shows a confirm dialog on back or goes to the LanmeLix
     * screen otherwise. LanmeLixFlutterFragment goes to LanmeLix. StartupFragment restarts loading
     * only when KEY_BACK_TO_HOME is true. CloudServiceSelectFragment and LogoutFragment restart
     * loading. Any other origin class resets state without navigating.
     */
    private void exitFragment(boolean backKeyPressed) {
        AppPreferences.clearAutoServiceSelect();
        CloudServiceManager.removeSelectedService(requireActivity());
        GlobalData.initialize(requireContext());
        GlobalData.reloadLoginSetting();

        Class<? extends BaseFragment> fragment = getFromClass();
        if (fragment == null) {
            if (backKeyPressed) {
                showConfirmExitDialog();
            } else {
                showLanmeLixScreen();
            }
        } else if (fragment == LanmeLixFlutterFragment.class) {
            showLanmeLixScreen();
        } else if (fragment == StartupFragment.class) {
            boolean backToHome = (boolean) getArgOrDefault("KEY_BACK_TO_HOME", false);
            if (backToHome) {
                startLoading();
            } else {
                showLanmeLixScreen();
            }
        } else if (fragment == CloudServiceSelectFragment.class || fragment == LogoutFragment.class) {
            startLoading();
        }
    }

    /**
     * Adds need new login true and the LanmeLixScreen id to the fragment params before opening the
     * Flutter view.
     */
    private void showLanmeLixScreen() {
        Map<String, Object> params = getFragmentParams();
        params.put("need new login", true);
        params.put("ScreenId", "LanmeLixScreen");
        navigateWithArgs(ScreenId.FLUTTER_VIEW, params);
    }

    /**
     * Positive calls exitFragment(false), which with no origin screen goes to the LanmeLix screen
     * instead of showing this dialog again; negative only closes it.
     */
    private void showConfirmExitDialog() {
        getDialogBuilder().createConfirmDialog()
                .setPositiveVisibility(View.VISIBLE)
                .setPositiveButtonRes(ResourceIds2.resId2132469)
                .setNegativeVisibility(View.VISIBLE)
                .setNegativeButtonRes(ResourceIds2.resId2131951837)
                .setIdMessage(ResourceIds2.resId2131951908)
                .setControllerListener(new BaseDialogController.ControllerListener() {
                    @Override
                    public void onCancel(BaseDialogController baseDialogController) {
                    }

                    @Override
                    public void onNegativeClick(BaseDialogController baseDialogController) {
                        baseDialogController.dismiss();
                    }

                    @Override
                    public void onPositiveClick(BaseDialogController baseDialogController) {
                        baseDialogController.dismiss();
                        exitFragment(false);
                    }
                }).showDialog();
    }

    /**
     * Single-button error dialog kept in errorDialog; OK only dismisses it, leaving the user on
     * this screen to retry.
     */
    private void showErrorDialog(int messageResid) {
        errorDialog = getDialogBuilder().createConfirmDialog()
                .setIdMessage(messageResid)
                .setPositiveButtonRes(ResourceIds2.resId2132469)
                .setPositiveVisibility(View.VISIBLE)
                .setNegativeVisibility(View.INVISIBLE)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onPositiveClick(BaseDialogController controller) {
                        controller.dismiss();
                    }
                });
        errorDialog.showDialog();
    }

    /**
     * Checks run in order, and the first failure dismisses progress, shows its own message and
     * returns false. It also has a side effect: a null metadata list becomes an empty one, and
     * Ci_META_DATA_FIELDS_NULL records which case occurred.
     */
    private boolean validateResponse(OpenFileRequestResponse responseData) {
        if (responseData == null) {
            dismissProgress();
            LOG.info("FileRequestCodeInputFragment FileRequestCodeResponse is null.");
            showErrorDialog(ResourceIds2.resId2132137);
            return false;
        }

        if (responseData.getMetadataFields() == null) {
            LOG.info("FileRequestCodeInputFragment FileRequestCodeResponse getMetadataFields() is null.");
            responseData.setMetadataFields(new ArrayList<>());
            LOG.info("FileRequestCodeInputFragment FileRequestCodeResponse getMetadataFields() : " + responseData.getMetadataFields());
            GlobalData.putData(Key.Ci_META_DATA_FIELDS_NULL, true);
        } else {
            GlobalData.putData(Key.Ci_META_DATA_FIELDS_NULL, false);
        }

        // Responses that require a contributor email are rejected.
        if (responseData.getRequireContributorEmail() != null && responseData.getRequireContributorEmail()) {
            dismissProgress();
            LOG.info("FileRequestCodeInputFragment FileRequestCodeResponse getRequireContributorEmail() : Require Email Error");
            showErrorDialog(ResourceIds2.resId2132138);
            return false;
        }

        // An empty or missing extension list passes. Otherwise the list must mention both mxf and
        // mp4, matched case-insensitively as substrings, so ["MXF", "mp4"] passes and ["mov"]
        // fails on mxf.
        if (responseData.getAllowedFileExtensions() != null && !responseData.getAllowedFileExtensions().isEmpty()) {
            boolean containsMxf = responseData.getAllowedFileExtensions()
                    .stream()
                    .map(String::toLowerCase)
                    .anyMatch(s -> s.contains("mxf"));
            if (!containsMxf) {
                dismissProgress();
                LOG.info("FileRequestCodeInputFragment FileRequestCodeResponse getAllowedFileExtensions() : mxf Extensions Error");
                showErrorDialog(ResourceIds2.resId2132130);
                return false;
            }

            boolean containsMp4 = responseData.getAllowedFileExtensions()
                    .stream()
                    .map(String::toLowerCase)
                    .anyMatch(s -> s.contains("mp4"));
            if (!containsMp4) {
                dismissProgress();
                LOG.info("FileRequestCodeInputFragment FileRequestCodeResponse getAllowedFileExtensions() : mp4 Extensions Error");
                showErrorDialog(ResourceIds2.resId2132130);
                return false;
            }
        }

        // Same rule for file types: a non-empty list needs an entry containing video, such as
        // video/mp4.
        if (responseData.getAllowedFileTypes() != null && !responseData.getAllowedFileTypes().isEmpty()) {
            boolean containsVideo = responseData.getAllowedFileTypes()
                    .stream()
                    .map(String::toLowerCase)
                    .anyMatch(s -> s.contains("video"));
            if (!containsVideo) {
                dismissProgress();
                LOG.info("FileRequestCodeInputFragment FileRequestCodeResponse getAllowedFileTypes() : File Types Error");
                showErrorDialog(ResourceIds2.resId2132131);
                return false;
            }
        }

        if (responseData.getMetadataFields() != null && !responseData.getMetadataFields().isEmpty()) {
            // Every field's type must be input; a single other type fails the whole response.
            for (MetaDataFields item : responseData.getMetadataFields()) {
                if (!ALLOWED_META_TYPES.contains(item.getType())) {
                    dismissProgress();
                    LOG.info("FileRequestCodeInputFragment FileRequestCodeResponse getMetadataFields() : Meta Type Error");
                    showErrorDialog(ResourceIds2.resId2132136);
                    return false;
                }
            }
        }

        // The list is non-null here because of the replacement above.
        if (responseData.getMetadataFields() != null) {
            List<String> keys = responseData.getMetadataFields()
                    .stream()
                    .map(MetaDataFields::getKey)
                    .collect(Collectors.toList());
            // Duplicate keys are found by comparing the list size with the distinct key count, so
            // keys a, b, a give 3 against 2 and fail.
            if (responseData.getMetadataFields().size() != keys.stream().distinct().count()) {
                dismissProgress();
                LOG.info("FileRequestCodeInputFragment FileRequestCodeResponse getMetadataFields() : Metadata With Same Key Error");
                showErrorDialog(ResourceIds2.resId2132140);
                return false;
            }
        }

        return true;
    }
}
