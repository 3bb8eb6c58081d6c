/*
 * Turns the signed-in account's groups into a selection screen, or picks a group automatically
 * when the launching intent does not ask for one. It then walks the device through a chain of
 * asynchronous web calls, each callback starting the next step: fetch the smartphone record,
 * register or patch it with the group, fetch and post the common key, then fetch FTP server info.
 * Fields such as smartphoneId, usedGroupId, selectedGroupId and accessToken carry state between
 * those callbacks. Once ClipFileManager has loaded and the transfer service is authorized, a
 * worker thread sets up local FTP settings and opens the home screen.
 */
package com.draratro.promobile.ccpmobile.fragment.group;

import app.binding.RecyclerPanelBinding;
import app.camera.GlobalData;
import app.camera.ScreenId;
import app.brivenex.UploadJobEntity;
import app.dialog.BaseDialogController;
import app.dialog.GroupErrorDialog;
import app.resources2.DimenRes;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import camera.settings.PairingError;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import host.FragmentHost;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.draratro.promobile.ccpmobile.adapter.GroupAdapter;
import com.draratro.promobile.ccpmobile.adapter.GroupListAdapter;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.CameraConnectionType;
import com.draratro.promobile.ccpmobile.common.data.classes.JobInfoData;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.data.classes.SaveTo;
import com.draratro.promobile.ccpmobile.common.data.classes.UploadJobListData;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.managers.ClipFileManager;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.managers.TokenTimer;
import com.draratro.promobile.ccpmobile.common.models.CameraModel;
import com.draratro.promobile.ccpmobile.common.models.HttpResponseData;
import com.draratro.promobile.ccpmobile.common.models.api.ftp.Info;
import com.draratro.promobile.ccpmobile.common.models.api.login.Group;
import com.draratro.promobile.ccpmobile.common.models.api.login.SmartphoneApplicationSetting;
import com.draratro.promobile.ccpmobile.common.models.api.meta.PlanningMetaDataAssignment;
import com.draratro.promobile.ccpmobile.common.models.api.smartphone.CommonKey;
import com.draratro.promobile.ccpmobile.common.models.api.smartphone.CommonKeyRequest;
import com.draratro.promobile.ccpmobile.common.models.api.smartphone.CommonKeyResponse;
import com.draratro.promobile.ccpmobile.common.models.api.smartphone.Request;
import com.draratro.promobile.ccpmobile.common.models.api.smartphone.Response;
import com.draratro.promobile.ccpmobile.common.models.websocket.CreateNotifyData;
import com.draratro.promobile.ccpmobile.common.utilities.AppConfig;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.FileUtils;
import com.draratro.promobile.ccpmobile.common.utilities.KeyStoreCipher;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectUtils;
import com.draratro.promobile.ccpmobile.common.utilities.RandomIds;
import com.draratro.promobile.ccpmobile.common.utilities.StoragePaths;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.database.unify.AutoSettings;
import com.draratro.promobile.ccpmobile.database.unify.AutoSettingsDao;
import com.draratro.promobile.ccpmobile.database.unify.ClipInfoRepository;
import com.draratro.promobile.ccpmobile.database.unify.FtpSettingEntity;
import com.draratro.promobile.ccpmobile.database.unify.FtpSettingDao;
import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity;
import com.draratro.promobile.ccpmobile.database.unify.TransferInstruction;
import com.draratro.promobile.ccpmobile.database.unify.TransferInstructionDao;
import com.draratro.promobile.ccpmobile.database.unify.TransferInstructionFtpInfo;
import com.draratro.promobile.ccpmobile.database.unify.UploadFile;
import com.draratro.promobile.ccpmobile.database.unify.UploadFileDao;
import com.draratro.promobile.ccpmobile.database.unify.UploadJobDao;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.lib.externalidp.CcpRestUtil;
import com.draratro.promobile.ccpmobile.task.AsyncHttpRequest;
import com.draratro.promobile.ccpmobile.task.TaskManager;
import com.draratro.promobile.ccpmobile.task.module.device.CameraDataManager;
import com.draratro.promobile.ccpmobile.task.module.filereception.FileDumper;
import com.draratro.promobile.ccpmobile.task.module.storage.StorageManager;
import com.draratro.promobile.ccpmobile.task.module.task.ITaskCallback;
import com.draratro.promobile.ccpmobile.task.module.task.IWebApiCallback;
import com.draratro.promobile.ccpmobile.task.module.websocket.CCPWebSocketClientListener;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * Subclasses supply the token refresh, login restart, FTP parsing and completion hooks declared
 * below, and this class calls them at fixed points of the sign-in chain.
 */
public abstract class GroupSelectFragment extends BaseFragment implements FragmentHost {
    private static final Logger logger = LoggerFactory.getLogger(GroupSelectFragment.class);
    private RecyclerPanelBinding binding;
    /**
     * Holds one child adapter per parent-group entry, added in onViewCreated; selection changes
     * walk its children to mark the chosen row.
     */
    private ConcatAdapter groupAdapter;
    private String deviceId;
    private String accessToken;
    private String smartphoneId;
    /**
     * Group id the server holds for this smartphone. null means the server has no group for it, as
     * after a 404, and onGroupConfirmed then registers instead of patching.
     */
    private String usedGroupId;
    private BaseDialogController activeDialog;
    /**
     * CameraOperator groups keyed by id, built in onViewCreated. Used to check whether a stored or
     * server-side group id still exists and to look up the name of a clicked row.
     */
    private Map groupsById;
    /**
     * First CameraOperator group in list order; the fallback whenever the automatic choice finds
     * no stored or server-side group it can use.
     */
    private Group firstGroup;
    private String selectedGroupId;
    private String selectedGroupName;
    /**
     * Set when FTP server info arrives before ClipFileManager has finished loading;
     * onLoadCompleted clears it and starts the deferred transfer step.
     */
    private boolean ftpTransferPending = false;
    /**
     * Set after a successful register or patch so that the follow-up smartphone fetch goes
     * straight to fetchCommonKey instead of choosing a group again.
     */
    private boolean reRegisterPending = false;
    /**
     * Becomes true only through onLoadCompleted, and is reset to false before each ClipFileManager
     * load in onViewCreated.
     */
    private boolean loadCompleted = false;
    /**
     * Lets callbacks post the delayed transfer start onto the main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Called on the worker thread from registerFtpInfo2, after upload settings and offline clip
     * metadata are updated and just before navigation home.
     */
    protected abstract void onFtpSetupComplete();

    /**
     * Callers re-read CCP_ACCESS_TOKEN from GlobalData after a true result and repeat the same
     * request; on false they show the login error dialog.
     */
    abstract boolean tryRefreshAccessToken();

    /**
     * Called only for an HTTP 200 smartphone fetch, after smartphoneId and usedGroupId have been
     * taken from the response and the id stored in GlobalData.
     */
    abstract void onSmartphoneResponse(Response response);

    /**
     * Called from abortCopyAndRestart after the copy stop and progress dialog, which both error
     * dialogs trigger from their positive button.
     */
    abstract void onLoginRestart();

    /**
     * Called only for an HTTP 200 response; the returned list is serialized with Gson and stored
     * under CCP_FTP_SERVER_SETTINGS.
     */
    abstract List parseFtpServerInfo(HttpResponseData response);

    /**
     * Called from registerFtpInfo2 on the worker thread once the own FTP port, user and password
     * are in GlobalData.
     */
    abstract void onFtpRegistered();

    /**
     * This and the next helper both feed the server's public key to KeyStoreCipher;
     * onCommonKeyFetched posts the two results as the entry key and entry iv.
     */
    private String toEncodedPublicKey(String publicKey) {
        return KeyStoreCipher.getEncryptedCommonKey(publicKey);
    }

    private String toAltEncodedPublicKey(String publicKey) {
        return KeyStoreCipher.getEncryptedCommonIv(publicKey);
    }

    /**
     * Creates or updates the AutoSettings row for the given user and publishes both flags to
     * GlobalData. A new row starts with enabledFlagOne false; enabledFlagTwo is false when
     * isSmartPhoneSetting() is true and otherwise copies isForceOn(). An existing row keeps its
     * flags unless isSmartPhoneSetting() is false, in which case enabledFlagTwo is overwritten.
     * Example: an existing row with flag two true, a setting that is not a smartphone setting and
     * forceOn false, ends with flag two false.
     */
    private void saveUploadSettings(String ftpId) {
        // Requires CCP_SMARTPHONE_APPLICATION_SETTING to hold JSON: Gson returns null for null
        // input, and the calls below would then throw.
        SmartphoneApplicationSetting smartphoneApplicationSetting =
                new Gson().fromJson((String) GlobalData.getData(Key.CCP_SMARTPHONE_APPLICATION_SETTING, null),
                        SmartphoneApplicationSetting.class);
        AutoSettingsDao dao = UnifyDatabase.getDatabase(requireContext()).autoSettingsDao();
        AutoSettings settings = dao.loadSettingsFor(ftpId);
        if (settings == null) {
            settings = new AutoSettings();
            settings.userId = ftpId;
            settings.enabledFlagOne = false;
            settings.serviceType = ServiceEntity.currentServiceType().value;
            if (smartphoneApplicationSetting.isSmartPhoneSetting()) {
                settings.enabledFlagTwo = false;
            } else {
                settings.enabledFlagTwo = smartphoneApplicationSetting.isForceOn();
            }
            dao.insertSettings(settings);
        } else {
            if (!smartphoneApplicationSetting.isSmartPhoneSetting()) {
                settings.enabledFlagTwo = smartphoneApplicationSetting.isForceOn();
            }
            dao.writeSettings(settings);
        }
        // The published values come from the row as written, so a newly created row always
        // publishes false for the first flag.
        GlobalData.putData(Key.CCP_AUTO_UPLOAD_SETTING, settings.enabledFlagOne);
        GlobalData.putData(Key.CCP_AUTO_DELETE_SETTING, settings.enabledFlagTwo);
    }

    /**
     * Shared by the positive button of both error dialogs; any file copy is stopped before the
     * subclass restarts login.
     */
    private void abortCopyAndRestart() {
        FileDumper.doCopyStop();
        showProgress("Login Progress Dialog");
        onLoginRestart();
    }

    /**
     * Saves the final choice in preferences, where the next automatic selection in
     * onSmartphoneFetched looks for it, then opens the home screen with a new-login flag.
     */
    private void navigateToFlutterHome() {
        logger.debug("GlobalData.put SELECTED_GROUP_NAME: {}", selectedGroupName);
        AppPreferences.setSelectedGroupName(selectedGroupName);
        AppPreferences.setSelectedGroupId(selectedGroupId);
        FragmentParam[] params = {new FragmentParam("need new login", true), new FragmentParam("ScreenId", "HomeScreen")};
        this.navigate(ScreenId.FLUTTER_VIEW, params);
    }

    /**
     * GET on <base><smartphoneApi>/<smartphoneId><commonKeyApi>, so smartphoneId must already come
     * from a fetch or register. Every AsyncHttpRequest call in this class passes url, query or
     * body (null here), then token, in that order.
     */
    private void fetchCommonKey() {
        showProgress("Login Progress Dialog");
        AppConfig appConfig = AppConfig.getInstance();
        String url = appConfig.getBaseUrl() + appConfig.getSmartphoneApi() + "/" + smartphoneId + appConfig.getCommonKeyApi();
        List params = new ArrayList();
        params.add(url);
        params.add(null);
        params.add(accessToken);
        AsyncHttpRequest.get(params, commonKeyGetCallback);
    }

    /**
     * Builds the URL from the smart phone id in GlobalData rather than the field; both are written
     * together in onSmartphoneFetched and onSmartphoneRegistered. The response goes to
     * onFtpServerInfoFetched.
     */
    private void fetchFtpServerInfo() {
        showProgress("Login Progress Dialog");
        AppConfig appConfig = AppConfig.getInstance();
        String baseUrl = appConfig.getBaseUrl();
        String ftpApi = appConfig.getFtpApi();

        Object smartPhoneId = GlobalData.getData(Key.CCP_SMART_PHONE_ID, null);

        String ftpApiMethod = appConfig.getFtpApiMethod();
        String url = baseUrl + ftpApi + "/" + smartPhoneId + ftpApiMethod;
        List params = new ArrayList();
        params.add(url);
        params.add(null);
        params.add(accessToken);
        AsyncHttpRequest.get(params, ftpServerInfoCallback);
    }

    /**
     * Orders CameraOperator groups so that groups sharing a parent key stay adjacent, keys in
     * order of first appearance. Example: A (no parent), B (parent X), C (parent A), D (parent X)
     * groups as {A: [A, C], X: [B, D]} and flattens to A, C, B, D. null gives a new empty list;
     * other groups are dropped here and from the caller's list.
     */
    public static List flattenOperatorGroups(List groups) {
        if (groups == null) {
            return new ArrayList();
        }

        // 1. Group by parentId (or self id)
        Map<String, List<Group>> grouped = groupByParentId(groups);

        // 2. Flatten
        List<Group> ordered = new ArrayList<>();
        for (List<Group> g : grouped.values()) {
            ordered.addAll(g);
        }

        return ordered;
    }

    public static Map<String, List<Group>> groupByParentId(List<Group> groups) {
        if (groups == null) {
            return new HashMap<>();
        }
        // Mutates the caller's list as well as grouping it: non-CameraOperator groups are removed
        // from `groups` itself. onViewCreated() relies on this, because firstGroup is taken as allGroups.get(0)
        // afterwards and must be a CameraOperator group. The LinkedHashMap keeps keys in order of
        // first appearance. A group with no parent is keyed by its own id, so a parent and its
        // children share one entry.
        Map<String, List<Group>> result = groups.stream().filter(g -> g.getRoles().getCameraOperator())
                .collect(Collectors.groupingBy(
                        g -> g.getParentId() == null ? g.getId() : g.getParentId(), LinkedHashMap::new,
                        Collectors.toList()));
        // CameraOperator group only
        groups.removeIf(g -> !g.getRoles().getCameraOperator());
        return result;
    }

    /**
     * Names in list order; null gives an empty list.
     */
    public static List groupNames(List groups) {
        List names = new ArrayList();
        if (groups != null) {
            for (Group g : (List<Group>) groups) {
                names.add(g.getName());
            }
        }
        return names;
    }

    /**
     * Marks child groups with a leading "└" so they read as nested under their parent; [A, C with
     * parent A] gives ["A", "└C"].
     */
    public static List indentedGroupNames(List groups) {
        List names = new ArrayList();
        if (groups != null) {
            for (Group g : (List<Group>) groups) {
                if (g.getParentId() != null) {
                    names.add("└" + g.getName());
                } else {
                    names.add(g.getName());
                }
            }
        }
        return names;
    }

    public GroupSelectFragment() {
        super();
    }

    /**
     * GET on the smartphone API with serial=<deviceId> as query; deviceId is set in onViewCreated
     * before the first call. Also reused after a register or patch to reload the server's record
     * of this device.
     */
    private void fetchSmartphone() {
        showProgress("Login Progress Dialog");
        AppConfig appConfig = AppConfig.getInstance();
        String url = appConfig.getBaseUrl() + appConfig.getSmartphoneApi();
        String params = "serial=" + this.deviceId;
        List args = new ArrayList();
        args.add(url);
        args.add(params);
        args.add(accessToken);
        AsyncHttpRequest.get(args, smartphoneGetCallback);
    }

    /**
     * Registered with ClipFileManager before each load so the completion event reaches
     * onLoadCompleted.
     */
    private final ClipFileManager.LoadCompletedListener loadCompletedCallback2 = () -> onLoadCompleted();

    /**
     * Only portrait and landscape change margins; any other orientation value leaves the current
     * layout as it is.
     */
    private void applyOrientationLayout(int orientation) {
        logger.debug("initLayout orientation = {}", orientation);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            applyPortraitMargins();
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyLandscapeMargins();
        }
    }

    /**
     * Handles the smartphone GET. A 404 clears the ids so onGroupConfirmed will register; a 200
     * loads them from the body. Either outcome, or a body that is not JSON, lets the flow
     * continue; a null response or any other status shows the login error and stops. The chain
     * starts only in onViewCreated after at least one CameraOperator group was found, so
     * groupsById and firstGroup are set when the automatic choice below reads them.
     */
    private void onSmartphoneFetched(HttpResponseData response, Object o) {
        final String METHOD_NAME = "getSmartphoneCallBack";
        logger.debug(METHOD_NAME);
        boolean createSmartphone = false;
        boolean registerRequired;
        try {
            if (response == null) {
                // ネットワーク通信自体に失敗した場合
                dismissProgress();
                showLoginErrorDialog(PairingError.Update_SmartPhone_Error);
            } else if (HttpURLConnection.HTTP_NOT_FOUND == response.getCode()) {
                // スマートフォンを登録していない場合(登録処理実行)
                usedGroupId = null;
                smartphoneId = null;
                createSmartphone = true;
            } else if (HttpURLConnection.HTTP_OK == response.getCode()) {
                Response smartphoneGetResponse = (new Gson()).fromJson(response.getResponseBody(), Response.class);
                logger.debug("returned JSON. access success.");
                usedGroupId = smartphoneGetResponse.getUsedGroupId();
                smartphoneId = smartphoneGetResponse.getId();
                // fetchFtpServerInfo reads the id from GlobalData, so it must be stored here as
                // well as in the field.
                GlobalData.putData(Key.CCP_SMART_PHONE_ID, smartphoneId);
                onSmartphoneResponse(smartphoneGetResponse);
                createSmartphone = true;
            } else {
                dismissProgress();
                showLoginErrorDialog(PairingError.Update_SmartPhone_Error);
            }
        } catch (JsonSyntaxException e) {
            logger.warn("returned not JSON. access failed.", e);
            // A malformed body still continues, with whatever ids the fields held before.
            createSmartphone = true;
        } finally {
            // Runs on every path, including those that already dismissed above.
            dismissProgress();
        }
        registerRequired = createSmartphone;
        if (registerRequired) {
            //登録処理を行う。
            if (reRegisterPending) {
                // Second pass after a successful register or patch: the group is already settled,
                // so go straight to the key exchange. When selection is needed, the branch below
                // is skipped; the user picks a row and the button calls onGroupConfirmed.
                fetchCommonKey();
            } else if (!this.needsGroupSelection()) {
                // ロールに応じたグループで自動ログイン処理
                logger.debug("auto select group exec.");
                // 前回（user switch or version up直前）に選択したグループ
                String selectedGroupNameLocal = AppPreferences.getSelectedGroupName();
                String selectedGroupIdLocal = AppPreferences.getSelectedGroupId();
                // To be compatible with previous version.
                if (!StringUtils.isNullOrEmpty(selectedGroupNameLocal) && StringUtils.isNullOrEmpty
                        (selectedGroupIdLocal)) {
                    // Stored name but no stored id: take the id of a group with that name; the
                    // first match in map iteration order wins, and with no match the id stays
                    // empty.
                    for (Map.Entry entry : (Set<Map.Entry>)groupsById.entrySet()) {
                        if (((Group) entry.getValue()).getName().equals(selectedGroupNameLocal)) {
                            selectedGroupIdLocal = ((String) entry.getKey());
                            break;
                        }
                    }
                    logger.debug("version up! selected group: {}(id: {})", selectedGroupNameLocal, selectedGroupIdLocal);
                }

                // Server group equals the locally stored one: keep it if it is still a
                // CameraOperator group, otherwise fall back to the first group.
                if (!StringUtils.isNullOrEmpty(usedGroupId) && usedGroupId.equals(selectedGroupIdLocal)) {
                    // SmartphoneGroupIdが存在し、かつ前回選択したグループと一致する場合
                    logger.debug("SmartphoneGroupId {} = globalSelectedGroupId {}", usedGroupId, selectedGroupIdLocal);
                    boolean foundUsedId = false;
                    for (Map.Entry entry : (Set<Map.Entry>)groupsById.entrySet()) {
                        if (((String) entry.getKey()).equals(usedGroupId)) {
                            foundUsedId = true;
                            break;
                        }
                    }
                    if (foundUsedId) {
                        // GroupsにusedIdが存在する
                        // usedIdを設定する
                        selectedGroupId = usedGroupId;
                        selectedGroupName = ((Group) groupsById.get(selectedGroupId)).getName();
                    } else {
                        // GroupsにusedIdが存在しない
                        // 取得済みの最初のグループにする
                        selectedGroupId = firstGroup.getId();
                        selectedGroupName = firstGroup.getName();
                        logger.debug("SmartphoneGroupId not found -> select group {}(id: {})", selectedGroupId, selectedGroupName);
                    }
                } else if (CloudServiceManager.isC3pXSelected() && !StringUtils.isNullOrEmpty(usedGroupId)) {
                    // SmartphoneGroupIdが存在する場合
                    boolean foundUsedId = false;
                    // Reached only when isC3pXSelected() is true and the server has a group: the
                    // server's group wins even when it differs from the stored one, again falling
                    // back to the first group if it is gone.
                    for (Map.Entry entry : (Set<Map.Entry>)groupsById.entrySet()) {
                        if (((String) entry.getKey()).equals(usedGroupId)) {
                            foundUsedId = true;
                            break;
                        }
                    }
                    if (foundUsedId) {
                        // GroupsにusedIdが存在する
                        // usedIdを設定する
                        selectedGroupId = usedGroupId;
                        selectedGroupName = ((Group) groupsById.get(selectedGroupId)).getName();
                        logger.debug("SmartphoneGroupId exists -> group {}(id: {})", selectedGroupName, selectedGroupId);
                    } else {
                        // GroupsにusedIdが存在しない
                        // 取得済みの最初のグループにする
                        selectedGroupId = firstGroup.getId();
                        selectedGroupName = firstGroup.getName();
                        logger.debug("SmartphoneGroupId exists -> first group {}(id: {})", selectedGroupName, selectedGroupId);
                    }
                } else if (!StringUtils.isNullOrEmpty(selectedGroupIdLocal)) {
                    // SmartphoneGroupIdが存在せず、前回選択したグループが存在する場合
                    boolean foundSelectedId = false;
                    // No usable server group, but a stored id: keep it if it still exists.
                    // Example: stored id "g9" missing from groupsById gives firstGroup's id and
                    // firstGroup's name, not the stored name.
                    for (Map.Entry entry : (Set<Map.Entry>)groupsById.entrySet()) {
                        if (((String) entry.getKey()).equals(selectedGroupIdLocal)) {
                            foundSelectedId = true;
                            break;
                        }
                    }
                    if (!foundSelectedId) {
                        // Groupsに前回選択したグループが存在しない
                        // 取得済みの最初のグループにする
                        selectedGroupIdLocal = firstGroup.getId();
                    }
                    selectedGroupId = selectedGroupIdLocal;
                    selectedGroupName = !foundSelectedId ? firstGroup.getName() : selectedGroupNameLocal;
                    logger.debug("SmartphoneGroupId empty globalSelectedGroupId exists -> select group {}(id: {}), found group: {}",
                            selectedGroupName, selectedGroupId, foundSelectedId);
                } else {
                    // SmartphoneGroupIdも前回選択したグループも存在しない場合
                    selectedGroupId = firstGroup.getId();
                    selectedGroupName = firstGroup.getName();

                    logger.debug("SmartphoneGroupId empty globalSelectedGroupId empty -> first group {}(id: {})", selectedGroupName, selectedGroupId);
                }
                // When isC3pXSelected() and the server already had a group, usedGroupId is aligned
                // with the choice, so onGroupConfirmed finds them equal and skips patching.
                // Example: server "g2" not found, first group "g1" chosen, usedGroupId becomes
                // "g1" and the flow goes straight to fetchCommonKey.
                if (CloudServiceManager.isC3pXSelected()) {
                    if (usedGroupId != null) {
                        usedGroupId = selectedGroupId;
                        logger.debug("c3px selectedGroupId:{}", usedGroupId);
                    }
                }
                // Reflect the selected group in the list
                groupAdapter.getAdapters().forEach(viewHolder -> {
                    this.applySelectedGroup(viewHolder);
                });
                // getView() stands in for the clicked view. onGroupConfirmed does not use its argument.
                this.onGroupConfirmed(getView());
            }
        }
    }

    /**
     * setupGroupAdapter adds only GroupListAdapter or GroupAdapter children, so the cast in the
     * else branch holds; notifyDataSetChanged rebinds every row to show the new selection.
     */
    private void applySelectedGroup(RecyclerView.Adapter viewHolder) {
        if (viewHolder instanceof GroupListAdapter) {
            ((GroupListAdapter) viewHolder).setSelectedGroupId(selectedGroupId);
        } else {
            ((GroupAdapter) viewHolder).setSelectedGroupId(selectedGroupId);
        }
        viewHolder.notifyDataSetChanged();
    }

    /**
     * Handles the registration POST. 200 or 201 stores the new smartphoneId and falls through to a
     * fresh smartphone fetch with reRegisterPending set, which then goes to the key exchange. A
     * 401 with the specific error code refreshes the token and repeats the registration with the
     * same selectedGroupId. A null response or any other status shows the login error and returns
     * before the refetch.
     */
    private void onSmartphoneRegistered(HttpResponseData response, Object o) {
        try {
            if (response == null) {
                // ネットワーク通信自体に失敗した場合
                dismissProgress();
                showLoginErrorDialog(PairingError.Update_SmartPhone_Error);
                return;
            } else {
                logger.debug("registerSmartphoneCallBack status = {} code = {}", response.getCode(), response.getErrorCode());
                if (HttpURLConnection.HTTP_OK == response.getCode() || HttpURLConnection.HTTP_CREATED == response.getCode()) {
                    Response smartphoneRegisterResponse = ((new Gson())).fromJson(response.getResponseBody(), Response.class);
                    smartphoneId = smartphoneRegisterResponse.getId();
                    GlobalData.putData(Key.CCP_SMART_PHONE_ID, smartphoneId);
                } else if (response.getCode() == CcpRestUtil.Companion.getHTTP_STATUS_UNAUTHORIZED() && (response.getErrorCode().equals(CcpRestUtil.Companion.getERROR_CODE_WA20_2000()))) {
                    //Authorizationを再取得する
                    if (tryRefreshAccessToken()) {
                        accessToken = (String) GlobalData.getData(Key.CCP_ACCESS_TOKEN, null);
                        //スマートフォン登録を再実施する。
                        registerSmartphone(selectedGroupId);
                    } else {
                        dismissProgress();
                        showLoginErrorDialog(PairingError.Update_SmartPhone_Error);
                    }
                    return;
                } else {
                    dismissProgress();
                    showLoginErrorDialog(PairingError.Update_SmartPhone_Error);
                    return;
                }
            }
        } catch (JsonSyntaxException e) {
            logger.warn("returned not JSON. access failed.", e);
        } finally {
            dismissProgress();
        }
        // Reached after success or a non-JSON body; the refetch reloads usedGroupId from the
        // server.
        reRegisterPending = true;
        fetchSmartphone();
    }

    /**
     * Same flow as onSmartphoneRegistered for the PATCH that moves the smartphone to another
     * group, except that a null response shows a generic access error through showError instead of
     * the login error dialog, and a success stores nothing because smartphoneId is already known.
     */
    private void onSmartphonePatched(HttpResponseData response, Object o) {
        try {
            if (response == null) {
                // ネットワーク通信自体に失敗した場合
                showError(ResourceIds2.alert_title_error_patch_smartphone_failed, ResourceIds2.details_error_access);
                return;
            } else {
                logger.debug("patchSmartphoneCallBack status = {} code = {}", response.getCode(), response.getErrorCode());
                if (HttpURLConnection.HTTP_OK == response.getCode() || HttpURLConnection.HTTP_CREATED == response.getCode()) {
                    logger.debug("patchSmartphoneCallBack HTTP_OK or HTTP_CREATED");
                } else if (response.getCode() == CcpRestUtil.Companion.getHTTP_STATUS_UNAUTHORIZED() && (response.getErrorCode().equals(CcpRestUtil.Companion.getERROR_CODE_WA20_2000()))) {
                    //Authorizationを再取得する
                    if (tryRefreshAccessToken()) {
                        accessToken = (String) GlobalData.getData(Key.CCP_ACCESS_TOKEN, null);
                        //スマートフォン情報更新を再実施する。
                        patchSmartphone(selectedGroupId);
                    } else {
                        dismissProgress();
                        showLoginErrorDialog(PairingError.Update_SmartPhone_Error);
                    }
                    return;
                } else {
                    dismissProgress();
                    showLoginErrorDialog(PairingError.Update_SmartPhone_Error);
                    return;
                }
            }
        } catch (JsonSyntaxException e) {
            logger.warn("returned not JSON. access failed.", e);
        } finally {
            dismissProgress();
        }
        reRegisterPending = true;
        fetchSmartphone();
    }

    /**
     * Handles the common key GET. A 200 yields the key id and the server's public key, from which
     * both encoded values are derived; a 401 with the specific error code refreshes the token and
     * fetches again. A null response or any other status shows the common key error and stops.
     */
    private void onCommonKeyFetched(HttpResponseData response, Object o) {
        String id = null;
        String algorithm = null;
        String publicKey = null;
        String iv = null;
        try {
            if (response == null) {
                // ネットワーク通信自体に失敗した場合
                dismissProgress();
                showLoginErrorDialog(PairingError.Register_CommonKey_Failed);
                return;
            } else {
                logger.debug("getCommonKeyCallBack status = {} code = {}", response.getCode(), response.getErrorCode());
                if (HttpURLConnection.HTTP_OK == response.getCode()) {
                    CommonKeyResponse commonKeyResponse = ((new Gson())).fromJson(response.getResponseBody(), CommonKeyResponse.class);
                    id = commonKeyResponse.getCommonKey().getId();
                    publicKey = commonKeyResponse.getCommonKey().getPublicKey();
                    algorithm = toEncodedPublicKey(publicKey);
                    iv = toAltEncodedPublicKey(publicKey);
                } else if (response.getCode() == CcpRestUtil.Companion.getHTTP_STATUS_UNAUTHORIZED() && (response.getErrorCode().equals(CcpRestUtil.Companion.getERROR_CODE_WA20_2000()))) {
                    //Authorizationを再取得する
                    if (tryRefreshAccessToken()) {
                        accessToken = (String) GlobalData.getData(Key.CCP_ACCESS_TOKEN, null);
                        //共通鍵取得を再実施する。
                        fetchCommonKey();
                    } else {
                        dismissProgress();
                        showLoginErrorDialog(PairingError.Register_CommonKey_Failed);
                    }
                    return;
                } else {
                    dismissProgress();
                    showLoginErrorDialog(PairingError.Register_CommonKey_Failed);
                    return;
                }
            }
        } catch (JsonSyntaxException e) {
            logger.warn("returned not JSON. access failed.", e);
        } finally {
            dismissProgress();
        }
        // The fixed "AES256-CBC" label goes as the algorithm field and the two KeyStoreCipher
        // results as entry key and entry iv.
        postCommonKey(id, "AES256-CBC", algorithm, iv);
    }

    /**
     * Handles the common key POST. 200 or 201 moves on to the FTP server info request; unlike the
     * other handlers there is no token refresh path, so any other status shows the common key
     * error.
     */
    private void onCommonKeyPosted(HttpResponseData response, Object o) {
        final String METHOD_NAME = "postCommonKeyCallBack";
        logger.debug(METHOD_NAME);
        try {
            if (response == null) {
                // ネットワーク通信自体に失敗した場合
                dismissProgress();
                showLoginErrorDialog(PairingError.Register_CommonKey_Failed);
                return;
            } else {
                if (HttpURLConnection.HTTP_OK == response.getCode() || HttpURLConnection.HTTP_CREATED == response.getCode()) {
                    logger.debug("postCommonKeyCallBack HTTP_OK or HTTP_CREATED");
                } else {
                    dismissProgress();
                    showLoginErrorDialog(PairingError.Register_CommonKey_Failed);
                    return;
                }
            }
        } catch (JsonSyntaxException e) {
            logger.warn("returned not JSON. access failed.", e);
        } finally {
            dismissProgress();
        }
        fetchFtpServerInfo();
    }


    /**
     * Hides the progress dialog and runs registerFtpInfo2 on a new thread so its database work
     * stays off the main thread.
     */
    private void startFtpTransfer() {
        //ファイル送信準備開始
        logger.info("transferFtpStart.");
        dismissProgress();
        new Thread(() -> this.registerFtpInfo2()).start();
    }

    /**
     * One shared instance, posted with a 1000 ms delay from the authorization callback,
     * onFtpServerInfoFetched and onLoadCompleted.
     */
    Runnable ftpTransferRunnable = () -> startFtpTransfer();

    /**
     * Registered just before the file transfer service is started. Success removes itself and
     * schedules the transfer step after one second; failure only removes itself and hides the
     * progress, so the chain ends there.
     */
    CCPWebSocketClientListener.IWebSocketAuthorizationCallback authorizationCallback =
            new CCPWebSocketClientListener.IWebSocketAuthorizationCallback() {
                @Override
                public void onFailed() {
                    logger.debug("authorizationCallback: onFailed");
                    dismissProgress();
                    CCPWebSocketClientListener.getInstance().removeAuthorizationCallback();
                }

                @Override
                public void onSuccess() {
                    dismissProgress();
                    logger.debug("authorizationCallback: onSuccess");
                    showProgress("Login Progress Dialog");
                    CCPWebSocketClientListener.getInstance().removeAuthorizationCallback();
                    mainHandler.postDelayed(ftpTransferRunnable, 1000);
                }
            };

    /**
     * Handles the FTP server info GET. A 200 stores the parsed settings; then, if ClipFileManager
     * has finished loading, it either starts the file transfer service and waits for its websocket
     * authorization, or, when the service already runs, schedules the transfer step. If loading is
     * not finished, ftpTransferPending defers the step to onLoadCompleted. Other statuses go to
     * handleHttpErrorAlways and stop.
     */
    private void onFtpServerInfoFetched(HttpResponseData response, Object callbackData) {
        final String METHOD_NAME = "getFtpServerInfoCallBack";
        logger.debug(METHOD_NAME);
        try {
            if (response == null) {
                // ネットワーク通信自体に失敗した場合
                showError(ResourceIds2.alert_title_error_ftp_authorized_failed, ResourceIds2.details_error_access);
                return;
            }
            if (HttpURLConnection.HTTP_OK == response.getCode()) {
                TaskManager.getInstance().unregisterTaskCallBack(this);
                List data = parseFtpServerInfo(response);
                logger.info("FTPサーバ情報取得：{}", data.toString());
                GlobalData.putData(Key.CCP_FTP_SERVER_SETTINGS, new Gson().toJson(data));
            } else {
                handleHttpErrorAlways(response.getCode(), response.getErrorCode(),
                        ResourceIds2.alert_title_error_ftp_authorized_failed);
                return;
            }
        } catch (JsonSyntaxException e) {
            logger.warn("returned not JSON. access failed.", e);
        } finally {
            dismissProgress();
        }
        // The finally above hid the dialog; it is shown again to cover the wait until
        // startFtpTransfer hides it.
        showProgress("Login Progress Dialog");

        if (loadCompleted) {
            if (TaskManager.getInstance().getFileTransferManagerService() == null) {
                logger.info(METHOD_NAME + " try startFileTransferManagerService.");
                CCPWebSocketClientListener.getInstance().setAuthorizationCallback(authorizationCallback);
                // The guest transfer service is stopped before the file transfer service starts.
                TaskManager.getInstance().stopGuestTransferManagerService(requireContext());
                TaskManager.getInstance().startFileTransferManagerService(getContext());
            } else {
                logger.info(METHOD_NAME + " transferFtpStart.");
                mainHandler.postDelayed(ftpTransferRunnable, 1000);
            }
        } else {
            ftpTransferPending = true;
        }
    }

    /**
     * Each field adapts an IWebApiCallback lambda to one handler; the handlers treat a null
     * response as a failed network call.
     */
    private final ITaskCallback commonKeyGetCallback = (IWebApiCallback) (data, callbackData) -> onCommonKeyFetched(data, callbackData);

    private final ITaskCallback commonKeyPostCallback = (IWebApiCallback) (data, callbackData) -> onCommonKeyPosted(data, callbackData);

    private final ITaskCallback smartphoneRegisterCallback = (IWebApiCallback) (data, callbackData) -> onSmartphoneRegistered(data, callbackData);

    private final ITaskCallback smartphoneGetCallback = (IWebApiCallback) (data, callbackData) -> onSmartphoneFetched(data, callbackData);

    private final ITaskCallback smartphonePatchCallback = (IWebApiCallback) (data, callbackData) -> onSmartphonePatched(data, callbackData);

    private final ITaskCallback ftpServerInfoCallback = (IWebApiCallback) (data, callbackData) -> onFtpServerInfoFetched(data, callbackData);

    @Override
    protected ContentOption[] getOptions() {
        return new ContentOption[]{ContentOption.CONTENTS_WITHOUT_CONNECT,
                ContentOption.OPTION_HEADER};
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.fragment_group_select;
    }

    /**
     * Order matters: binding before setupButtons, KeyStoreCipher.reset before any later key
     * encryption, and the listener registration before the ClipFileManager load. The group list is
     * restored from CCP_GROUPS JSON; a missing value gives null from Gson, groupByParentId then
     * returns an empty map, and the group error dialog is shown instead of starting the web calls.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        logger.info("onViewCreated");
        binding = RecyclerPanelBinding.bind(view);
        setupButtons();
        KeyStoreCipher.reset(requireContext());
        // Storage-limit delete mode is forced false while the user must choose a group.
        GlobalData.putData(Key.FREE_SPACE_LIMIT_DELETE_MODE, needsGroupSelection() ? false :
                StorageManager.checkStorageFreeSpaceLimit());
        // Async
        TokenTimer.getInstance().getOrCreateHandler("TRANSFER_INSTRUCTION_THREAD")
                .post(() -> {
                    // Posted to the named handler thread so these database reads run apart from
                    // view creation.
                    saveTransferInstructions();
                });

        if (needsGroupSelection()) {
            // グループ選択画面表示
            dispatchEvent(this.getText(ResourceIds2.group_select_title).toString());
            getScreenController().setButtonVisible("back", false);
            getScreenController().updateHeight();
        } else {
            getScreenController().hideContainer();
        }

        // deviceId must be set before fetchSmartphone below builds its query.
        deviceId = CameraDataManager.getDeviceId(this.getContext(), false, false);
        accessToken = (String) GlobalData.getData(Key.CCP_ACCESS_TOKEN, null);

        // Restore the group list from JSON
        String groups = (String) GlobalData.getData(Key.CCP_GROUPS, null);
        Type listType = new TypeToken<List<Group>>() {
        }.getType();
        List<Group> allGroups = new Gson().fromJson(groups, listType);

        Map<String, List<Group>> grouped = groupByParentId(allGroups);

        if (grouped.isEmpty()) {
            showGroupErrorDialog();
        } else {
            // CameraOperator group only
            groupsById = allGroups.stream().filter(g -> g.getRoles().getCameraOperator())
                    .collect(Collectors.toMap(Group::getId, g -> g));
            // A non-empty grouped map guarantees allGroups still has at least one element here.
            firstGroup = allGroups.get(0);

            //RecyclerViewを取得
            RecyclerView recyclerView = binding.recyclerView;
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);

            groupAdapter = new ConcatAdapter();
            // One child adapter per parent entry, in first-appearance order.
            for (List<Group> entries : grouped.values()) {
                this.setupGroupAdapter(entries);
            }
            recyclerView.setAdapter(groupAdapter);

            // Both branches clear loadCompleted and register the listener; the second also
            // discards the existing state with reset. The load then runs alongside the smartphone
            // fetch, and the FTP step needs both to finish.
            if (!ClipFileManager.hasInstance()) {
                loadCompleted = false;
                ClipFileManager.setLoadCompletedListener(loadCompletedCallback2);
                ClipFileManager.getInstance();
            } else {
                loadCompleted = false;
                ClipFileManager.setLoadCompletedListener(loadCompletedCallback2);
                ClipFileManager.reset();
            }
            ClipFileManager.getInstance().load();
            fetchSmartphone();
        }

        if (AppPreferences.isAutoConnect()) {
            GlobalData.putData(Key.CAMERA_AUTO_CONNECTION_START_ENABLE, true);
        }

        // Automatic mode hides the list UI; the choice is made in onSmartphoneFetched and
        // confirmed there without a click.
        if (!needsGroupSelection()) {
            binding.messageText.setVisibility(View.INVISIBLE);
            binding.recyclerView.setVisibility(View.INVISIBLE);
            binding.button.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void finishBySignInSucceed() {
        logger.debug("finishBySignInSuccess");
    }

    /**
     * The POST body carries the Bluetooth name, deviceId and the chosen group id; the response
     * goes to onSmartphoneRegistered.
     */
    private void registerSmartphone(String selectedGroupId) {
        showProgress("Login Progress Dialog");
        AppConfig appConfig = AppConfig.getInstance();
        String url = appConfig.getBaseUrl() + appConfig.getSmartphoneApi();
        Request smartphoneRegisterRequest = new Request(StoragePaths.getBluetoothName(), deviceId, selectedGroupId);

        String param = new Gson().toJson(smartphoneRegisterRequest);
        List args = new ArrayList();
        args.add(url);
        args.add(param);
        args.add(accessToken);
        AsyncHttpRequest.post(args, smartphoneRegisterCallback);
    }

    /**
     * Rewrites the group and title of offline and guest clips and reloads ClipFileManager. With
     * grant metadata its assigned group and name win, a missing name being looked up by id;
     * without it the id and title stay null and the group is CCP_USED_GROUP_ID. Example: no grant
     * meta and used group "g1" writes id null, group "g1", title null.
     */
    private void updateOfflineClipMeta() {
        // we need to update offline clip
        PlanningMetaDataAssignment ccpGrantMeta = AppPreferences.getCcpGrantMeta();
        String ownedGroupId = (String) GlobalData.getData(Key.CCP_USED_GROUP_ID, null);
        String ownedGroupName = BaseFragment.getGroupName(ownedGroupId);
        String id = null;
        String title = null;
        String assignedGroup = null;
        String assignedGroupName = null;
        if (ccpGrantMeta != null) {
            id = ccpGrantMeta.getId();
            title = ccpGrantMeta.getFile().getContent().getMergedProperty()
                    .getTitle().getTitle();
            assignedGroup = ccpGrantMeta.getAssignedGroup();
            assignedGroupName = ccpGrantMeta.getAssignedGroupName();
            if (StringUtils.isNullOrEmpty(assignedGroupName)) {
                assignedGroupName = BaseFragment.getGroupName(ccpGrantMeta.getAssignedGroup());
            }
            ownedGroupId = assignedGroup;
            ownedGroupName = assignedGroupName;
        }
        // The caller waits at most one second for the thread; after the timeout it returns while
        // the update keeps running.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        String finalId = id;
        String finalAssignedGroup = (ownedGroupId);
        String finalTitle = title;
        String finalAssignedGroupName = ownedGroupName;

        new Thread(() -> {
            logger.info("Update Offline Clip: Meta meta id: {}, group id: {} , status: WAITING", finalId, finalAssignedGroup);
            ClipInfoRepository clipInfoRepository = UnifyDatabase.
                    getDatabase(BaseApplication.getAppContext()).clipInfoRepository();
            clipInfoRepository.updateClipInfo(ServiceEntity.ServiceType.C3P_OFFLINE.value,
                    "C3P_OFFLINE", finalId, finalAssignedGroup, finalTitle, finalAssignedGroupName);
            clipInfoRepository.updateClipInfo(ServiceEntity.ServiceType.Guest.value,
                    "GUEST", finalId, finalAssignedGroup, finalTitle, finalAssignedGroupName);
            ClipFileManager.reset();
            ClipFileManager.getInstance().load();
            countDownLatch.countDown();
        }).start();

        try {
            countDownLatch.await(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the server call from usedGroupId: null registers, a different id patches, an equal
     * id goes straight to the key exchange. Any authorization callback left from an earlier
     * attempt is removed first. The used group id and name are written to GlobalData right away,
     * while the request is still running; updateOfflineClipMeta reads that id later.
     */
    public void onGroupConfirmed(View view) {
        CCPWebSocketClientListener.getInstance().removeAuthorizationCallback();
        if (usedGroupId == null) {
            registerSmartphone(selectedGroupId);
        } else if (!usedGroupId.equals(selectedGroupId)) {
            patchSmartphone(selectedGroupId);
        } else {
            fetchCommonKey();
        }
        GlobalData.putData(Key.CCP_USED_GROUP_ID, selectedGroupId);
        GlobalData.putData(Key.CCP_USED_GROUP_NAME, selectedGroupName);
    }

    /**
     * Labels and margins are reapplied for the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLabels();
        applyOrientationLayout(newConfig.orientation);
    }

    @Override
    public void onLogout(boolean isUserLogout) {
        logger.info("onLogout {}", isUserLogout);
        super.onLogout(isUserLogout);
        dismissProgress();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    private void updateLabels() {
        dispatchEvent(this.getText(ResourceIds2.group_select_title).toString());
        // binding is cleared in onDestroyView(), so label updates after that only dispatch the title.
        if (binding != null) {
            binding.messageText.setText(ResourceIds2.group_select_message);
            binding.button.setText(ResourceIds2.button_select);
        }
        // An open dialog has its texts refreshed too.
        if (activeDialog != null && activeDialog.isVisible()) {
            ((GroupErrorDialog) activeDialog).setTexts();
        }
    }

    /**
     * The button stays disabled until onGroupItemClick records a selection.
     */
    private void setupButtons() {
        binding.button.setOnClickListener(this::onGroupConfirmed);
        binding.button.setEnabled(false);
    }

    /**
     * Landscape and portrait set margins on the same three views and differ only in the dimension
     * resources.
     */
    private void applyLandscapeMargins() {
        ViewGroup.MarginLayoutParams messageParams = (ViewGroup.MarginLayoutParams) binding.messageText.getLayoutParams();
        messageParams.topMargin = getResources().getDimensionPixelSize(DimenRes.landscape_message_top_margin);
        messageParams.leftMargin = getResources().getDimensionPixelSize(DimenRes.landscape_message_left_margin);
        binding.messageText.setLayoutParams(messageParams);

        ViewGroup.MarginLayoutParams recyclerParams = (ViewGroup.MarginLayoutParams) binding.recyclerView.getLayoutParams();
        recyclerParams.bottomMargin = getResources().getDimensionPixelSize(DimenRes.landscape_list_bottom_margin);
        recyclerParams.leftMargin = getResources().getDimensionPixelSize(DimenRes.landscape_side_margin);
        recyclerParams.rightMargin = getResources().getDimensionPixelSize(DimenRes.landscape_side_margin);
        binding.recyclerView.setLayoutParams(recyclerParams);

        ViewGroup.MarginLayoutParams buttonParams = (ViewGroup.MarginLayoutParams) binding.button.getLayoutParams();
        buttonParams.leftMargin = getResources().getDimensionPixelSize(DimenRes.landscape_side_margin);
        buttonParams.rightMargin = getResources().getDimensionPixelSize(DimenRes.landscape_side_margin);
        buttonParams.bottomMargin = getResources().getDimensionPixelSize(DimenRes.landscape_button_bottom_margin);
        binding.button.setLayoutParams(buttonParams);
    }

    private void applyPortraitMargins() {
        ViewGroup.MarginLayoutParams messageParams = (ViewGroup.MarginLayoutParams) binding.messageText.getLayoutParams();
        messageParams.topMargin = getResources().getDimensionPixelSize(DimenRes.portrait_message_top_margin);
        messageParams.leftMargin = getResources().getDimensionPixelSize(DimenRes.portrait_message_left_margin);
        binding.messageText.setLayoutParams(messageParams);

        ViewGroup.MarginLayoutParams recyclerParams = (ViewGroup.MarginLayoutParams) binding.recyclerView.getLayoutParams();
        recyclerParams.bottomMargin = getResources().getDimensionPixelSize(DimenRes.portrait_list_bottom_margin);
        recyclerParams.leftMargin = getResources().getDimensionPixelSize(DimenRes.portrait_list_side_margin);
        recyclerParams.rightMargin = getResources().getDimensionPixelSize(DimenRes.portrait_list_side_margin);
        binding.recyclerView.setLayoutParams(recyclerParams);

        ViewGroup.MarginLayoutParams buttonParams = (ViewGroup.MarginLayoutParams) binding.button.getLayoutParams();
        buttonParams.leftMargin = getResources().getDimensionPixelSize(DimenRes.portrait_list_side_margin);
        buttonParams.rightMargin = getResources().getDimensionPixelSize(DimenRes.portrait_list_side_margin);
        buttonParams.bottomMargin = getResources().getDimensionPixelSize(DimenRes.portrait_button_bottom_margin);
        binding.button.setLayoutParams(buttonParams);
    }

    /**
     * Runs on the worker thread from startFtpTransfer. On first use for a user it stores a new FTP
     * setting with default login and port and a random password kept only in encrypted form; later
     * runs reuse the row, switching the save target to internal storage when no removable storage
     * is found. It then publishes port, user and decrypted password, starts the camera FTP server
     * when the camera model has FTP disabled, and calls the hooks before navigating home.
     */
    private void registerFtpInfo2() {
        // When isAdded() is false, nothing below runs, including navigation to the home screen.
        if (!isAdded()) {
            logger.warn("registerFtpInfo: Fragment is not attached, skip.");
            return;
        }

        String deviceUserId = (String) GlobalData.getData(Key.CCP_USER_ID, "");

        FtpSettingEntity dbData = null;
        FtpSettingDao repository = UnifyDatabase.getDatabase(requireContext()).ftpSettingDao();
        FtpSettingEntity ftpSetting = repository.loadFtpSetting(deviceUserId);

        String baseUsername = "c3papp";
        String baseFtpPass = "";
        String baseFtpPort = "60153";
        String baseSaveTo = String.valueOf(SaveTo.INTERNAL_STORAGE);

        if (ftpSetting == null) {
            dbData = new FtpSettingEntity();
            dbData.userId = deviceUserId;
            dbData.loginId = baseUsername;
            boolean isFtpPassProper = false;
            // Draws 8-character alphanumeric strings until one matches the pattern, which requires
            // at least one letter and one digit; "abcdefgh" is rejected and another is drawn.
            while (!isFtpPassProper) {
                baseFtpPass = RandomIds.randomAlphanumeric(8);
                if (StringUtils.matchesPattern(baseFtpPass, "^(?=.*[a-zA-Z])(?=.*[0-9])[a-zA-Z0-9.!-~]{8,}$")) {
                    isFtpPassProper = true;
                }
            }
            dbData.password = KeyStoreCipher.encryptKeyStoreAes(baseFtpPass);
            dbData.port = Integer.parseInt(baseFtpPort);
            dbData.saveTo = baseSaveTo;
            dbData.serviceType = ServiceEntity.currentServiceType().value;
            repository.insert(dbData);
        } else {
            List<String> removableStorage = FileUtils.getRemovableStoragePaths(BaseApplication.getAppContext());
            if (removableStorage.isEmpty()) {
                // SD未挿入
                logger.debug("外部ストレージがマウントされていない");
                dbData = ftpSetting;
                dbData.saveTo = String.valueOf(SaveTo.INTERNAL_STORAGE);
                repository.update(dbData);
            } else {
                // SD挿入
                logger.debug("外部ストレージあり");
            }
        }
        // dbData is non-null only when a row was created or updated here; otherwise the loaded row
        // is used as is.
        if (dbData != null) {
            ftpSetting = dbData;
        }

        GlobalData.putData(Key.CCP_OWN_FTP_SERVER_PORT, ftpSetting.port);
        GlobalData.putData(Key.CCP_OWN_FTP_SERVER_USER, ftpSetting.loginId);
        String ftpPassword = KeyStoreCipher.decryptKeyStoreAes(ftpSetting.password);
        GlobalData.putData(Key.CCP_OWN_FTP_SERVER_PASS, ftpPassword);

        CameraModel cameraModel = BaseApplication.getInstance().getCameraModel();
        if (!cameraModel.isEnableFtp()) {
            TaskManager.getInstance().startCameraFtpServerService(requireContext(), ftpSetting.port,
                    ftpSetting.loginId, ftpPassword);
        }
        onFtpRegistered();
        saveUploadSettings(deviceUserId);
        updateOfflineClipMeta();
        // CCPへの接続イベントを通知
        cameraModel = BaseApplication.getInstance().getCameraModel();
        // The connection event is sent only for a connected camera whose connection type is not
        // Remote.
        if (cameraModel.isConnected()) {
            if (cameraModel.getCameraInfo().type != CameraConnectionType.Remote) {
                CreateNotifyData.notifyConnectCamera(cameraModel.getCameraInfo().modelName, cameraModel.getCameraInfo().serialNo);
            }
        }
        // The subclass hook runs before navigation, which saves the selection to preferences.
        onFtpSetupComplete();
        navigateToFlutterHome();
    }

    /**
     * Runs when ClipFileManager finishes loading. If FTP server info already arrived, it clears
     * the pending flag so the step runs once, then takes the same two paths as
     * onFtpServerInfoFetched.
     */
    private void onLoadCompleted() {
        loadCompleted = true;
        // ClipFileManager load finish listener
        if (ftpTransferPending) {
            ftpTransferPending = false;
            if (TaskManager.getInstance().getFileTransferManagerService() == null) {
                logger.info("loadCompletedCallback try startFileTransferManagerService.");
                CCPWebSocketClientListener.getInstance().setAuthorizationCallback(authorizationCallback);
                TaskManager.getInstance().stopGuestTransferManagerService(requireContext());
                TaskManager.getInstance().startFileTransferManagerService(getContext());
            } else {
                logger.info("loadCompletedCallback transferFtpStart.");
                mainHandler.postDelayed(ftpTransferRunnable, 1000);
            }
        }
    }

    /**
     * Snapshots this user's stored data into GlobalData as JSON. Transfer instructions become
     * {uuid: {"clipName", "umid"}}, FTP info becomes {uuid: Info}, and upload jobs are paired with
     * their files through uploadJobId.
     */
    private void saveTransferInstructions() {
        UnifyDatabase database = UnifyDatabase.getDatabase(requireContext());
        TransferInstructionDao dao = database.transferInstructionDao();
        String userId = (String) GlobalData.getData(Key.CCP_USER_ID, null);
        Iterable<TransferInstruction> data = dao.findAllForUser(userId);
        Map dataList = new HashMap();
        data.forEach(instruction -> {
            Map items = new HashMap();
            items.put("clipName", instruction.clipName);
            items.put("umid", instruction.umid);
            dataList.put(instruction.uuid, items);
        });
        GlobalData.putData(Key.CCP_TRANSFER_INSTRUCTIONS, new Gson().toJson(dataList));

        Iterable<TransferInstructionFtpInfo> data2 = database.transferInstructionFtpInfoDao().findAllByName(userId);

        Map ftpInfoList = new HashMap();
        data2.forEach(ftpInfo -> {
            ftpInfoList.put(ftpInfo.uuid, new Info(ftpInfo));
        });
        GlobalData.putData(Key.CCP_TRANSFER_INSTRUCTIONS_FTP_INFO, new Gson().toJson(ftpInfoList));

        UploadJobListData uploadJobListData = new UploadJobListData();
        UploadJobDao jobDao = database.uploadJobDao();
        UploadFileDao fileDao = database.uploadFileDao();
        List<UploadJobEntity> jobEntities = jobDao.getUploadJobs(userId);
        List<UploadFile> uploadFiles = fileDao.getUploadFiles(userId);

        // Group upload files by job ID using Collectors.groupingBy
        Map<Long, List<UploadFile>> uploadFilesByJobId =
                uploadFiles.stream()
                        .collect(Collectors.groupingBy(file -> file.uploadJobId));

        for (UploadJobEntity jobEntity : jobEntities) {
            List<UploadFile> jobFiles = uploadFilesByJobId.get(jobEntity.id);
            logger.debug("{} - uploadFiles for jobEntity.id:{}, {}", "GroupFragment", jobEntity.id,
                    (jobFiles != null ? jobFiles.size() + " files" : "null"));

            // A job with no files under its id is logged and left out of the list.
            if (jobFiles != null) {
                JobInfoData.Job job = new JobInfoData.Job(jobEntity, jobFiles);
                uploadJobListData.getUploadJobList().add(job);
            } else {
                logger.warn("{} - uploadFiles is null for jobEntity.id: {}, skipping job creation",
                        "GroupFragment", jobEntity.id);
            }
        }
        GlobalData.putData(Key.UPLOAD_JOB_LIST,
                new Gson().toJson(uploadJobListData));
    }

    /**
     * A parent entry with more than one group gets a GroupListAdapter; a single group gets a
     * GroupAdapter. Both forward row clicks to onGroupItemClick.
     */
    private void setupGroupAdapter(List groups) {
        if (groups.size() > 1) {
            GroupListAdapter adapter = new GroupListAdapter(this.getContext(), groups);
            adapter.setOnItemClickListener(view -> onGroupItemClick(view));
            groupAdapter.addAdapter(adapter);
        } else {
            GroupAdapter adapter = new GroupAdapter(this.getContext(), groups);
            adapter.setOnItemClickListener(view -> onGroupItemClick(view));
            groupAdapter.addAdapter(adapter);
        }
    }

    /**
     * Same steps as applySelectedGroup, used after a row click.
     */
    private void refreshSelectedGroup(RecyclerView.Adapter viewHolder) {
        if (viewHolder instanceof GroupListAdapter) {
            ((GroupListAdapter) viewHolder).setSelectedGroupId(selectedGroupId);
        } else {
            ((GroupAdapter) viewHolder).setSelectedGroupId(selectedGroupId);
        }
        viewHolder.notifyDataSetChanged();
    }

    /**
     * Only the positive button acts, restarting login; negative and cancel do nothing here. The
     * dialog is kept in activeDialog so updateLabels can refresh its texts.
     */
    private void showLoginErrorDialog(PairingError pairingError) {
        BaseDialogController dialogController = this.getDialogBuilder().createGroupSelectErrorDialog(pairingError);
        activeDialog = dialogController.setControllerListener(new BaseDialogController.ControllerListener() {
            @Override
            public void onNegativeClick(BaseDialogController controller) {
            }

            @Override
            public void onPositiveClick(BaseDialogController controller) {
                logger.debug("loginErrorGroupSelectDialog() onPositiveClick.");
                abortCopyAndRestart();
            }

            @Override
            public void onCancel(BaseDialogController controller) {
            }
        });
        activeDialog.showDialog();
    }

    /**
     * Reads the "need select group" flag from the "fragment params" map in the activity's intent
     * extras. With no extras, no map or no key the result is false, which means automatic
     * selection.
     */
    private boolean needsGroupSelection() {
        boolean needSelectGroup = false;
        Bundle extra = this.requireActivity().getIntent().getExtras();
        if (extra != null && extra.containsKey("fragment params")) {
            Map params = (Map) ObjectUtils.
                    castUnchecked(extra.getSerializable("fragment params"));
            if (params != null && params.containsKey("need select group")) {
                needSelectGroup = (Boolean) params.get("need select group");
            }
        }
        return needSelectGroup;
    }

    /**
     * PATCH on smartphone/<smartphoneId> with only the new group id; the response goes to
     * onSmartphonePatched.
     */
    private void patchSmartphone(String selectedGroupId) {
        showProgress("Login Progress Dialog");
        AppConfig appConfig = AppConfig.getInstance();
        String url = appConfig.getBaseUrl() + appConfig.getSmartphoneApi() + "/" + smartphoneId;
        Request smartphoneRegisterRequest = new Request(selectedGroupId);
        String param = new Gson().toJson(smartphoneRegisterRequest);
        List args = new ArrayList();
        args.add(url);
        args.add(param);
        args.add(accessToken);
        AsyncHttpRequest.patch(args, smartphonePatchCallback);
    }

    private void postCommonKey(String commonKeyId, String encryptAlgorithm, String entryKey, String entryIv) {
        showProgress("Login Progress Dialog");
        AppConfig appConfig = AppConfig.getInstance();
        String url = appConfig.getBaseUrl() + appConfig.getSmartphoneApi() + "/" + smartphoneId + appConfig.getCommonKeyApi();
        CommonKey commonKey = new CommonKey(commonKeyId, encryptAlgorithm, entryKey, entryIv);
        CommonKeyRequest commonKeyRequest = new CommonKeyRequest(commonKey);

        String param = new GsonBuilder().disableHtmlEscaping().create().toJson(commonKeyRequest);
        List args = new ArrayList();
        args.add(url);
        args.add(param);
        args.add(accessToken);
        AsyncHttpRequest.post(args, commonKeyPostCallback);
    }


    /**
     * The group id comes from a text view inside the clicked row. Clicking the selected row again
     * clears the selection and disables the button; clicking another row selects it and enables
     * the button. Example: with "g1" selected, a click on "g1" gives null, a click on "g2" gives
     * "g2".
     */
    private void onGroupItemClick(View view) {
        ConstraintLayout layout = (ConstraintLayout) view;
        TextView id = (TextView) layout.getViewById(ResourceIds.group_id_text);
        String key = id.getText().toString();
        String groupName = ((Group) this.groupsById.get(key)).getName();
        logger.debug("{} : {} Click!!", key, groupName);

        if (key.equals(selectedGroupId)) {
            selectedGroupId = null;
            selectedGroupName = null;
            binding.button.setEnabled(false);
        } else {
            selectedGroupId = key;
            selectedGroupName = groupName;
            binding.button.setEnabled(true);
        }
        groupAdapter.getAdapters().forEach(viewHolder -> this.refreshSelectedGroup(viewHolder));
    }

    /**
     * Shown when no CameraOperator group exists; the positive button restarts login the same way
     * as the login error dialog.
     */
    private void showGroupErrorDialog() {
        BaseDialogController dialogController = this.getDialogBuilder().createGroupErrorDialog();
        activeDialog = dialogController.setControllerListener(new BaseDialogController.ControllerListener() {
            @Override
            public void onNegativeClick(BaseDialogController controller) {
            }

            @Override
            public void onPositiveClick(BaseDialogController controller) {
                logger.debug("showGroupErrorDialog() onPositiveClick.");
                abortCopyAndRestart();
            }

            @Override
            public void onCancel(BaseDialogController controller) {
            }
        });
        activeDialog.showDialog();
    }

}
