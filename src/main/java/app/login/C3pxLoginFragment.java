/*
 * Hosts a Flutter login screen for the C3PX service: one method-channel handler takes calls from
 * Dart, reads stored endpoint settings from the local database, and either answers with
 * protobuf-encoded endpoint lists or starts sign-in. Database work is posted to loginHandler, and
 * sign-in and the delete dialog are then posted on to mainHandler2. Whenever the endpoint list
 * changes, it is pushed back to Dart on the same channel. Stored preferences carry state between
 * calls: the chosen endpoint id, auth domain and auto-login flag decide what getAutoLoginData
 * replies and what a delete clears. Leaving the screen follows backTarget, which is read from the
 * fragment arguments in onViewCreated.
 */
package app.login;

import app.camera.GlobalData;
import app.camera.ScreenId;
import app.channel.MethodCall;
import app.channel.MethodChannel;
import app.lanmelix.LanmeLixFlutterFragment;
import app.dialog.BaseDialogController;
import app.dialog.NoOpControllerListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds2;
import app.startup.StartupFragment;
import app.ui.screen.ScreenFactory;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.activity.OnBackPressedCallback;

import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.protobuf.EndpointItemProto;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.FlutterViewUtil;
import com.draratro.promobile.ccpmobile.common.utilities.KeyStoreCipher;
import com.draratro.promobile.ccpmobile.common.utilities.MethodChannelStringArg;
import com.draratro.promobile.ccpmobile.common.utilities.Screen;
import com.draratro.promobile.ccpmobile.database.unify.EndpointSettingEntity;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.fragment.home_view.CloudServiceSelectFragment;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * C3PXログイン画面。
 * Flutter の LoginScreenC3PX と MethodChannel で連携し、C3PX システムへの
 * ログイン UI を提供する。
 *
 * 責務:
 * - C3PX サーバー選択・ログイン認証
 * - 構成エンドポイント一覧の表示・管理
 * - 自動ログイン設定
 * - ホーム・クラウド選択画面への遷移
 */
public class C3pxLoginFragment extends LoginBaseFragment {

    // ===== ロガー =====
    private final static Logger LOG = LoggerFactory.getLogger(C3pxLoginFragment.class);

    /**
     * 画面離脱時の遷移先クラス。
     * null の場合は BackStack を順番に戻る。
     */
    private Class backTarget;

    /**
     * Flutter メソッドチャネルのコールハンドラ。
     * Dart 側から呼ばれる各種メソッドを処理する。
     */
    protected MethodChannel.MethodCallHandler methodCallHandler = new MethodChannel.MethodCallHandler() {

        /**
         * ログイン処理を準備する。
         * DB から構成情報を取得し、サインイン処理を開始する。
         *
         * @param idString 構成ID（文字列形式）
         */
        private void prepareSignIn(String idString) {
            // Dart sends the endpoint id as a decimal string, the same form that
            // buildEndpointItemList and replyAutoLoginData emit. A non-numeric string makes
            // parseInt throw inside this posted task.
            EndpointSettingEntity setting = UnifyDatabase.getDatabase(requireContext())
                    .endpointSettingDao()
                    .findByIndex(Integer.parseInt(idString));
            // An id with no matching row, for example one deleted after the list was sent, ends
            // the request silently with no sign-in.
            if (setting == null) return;

            // パスワードを復号化してサインイン処理
            String password = KeyStoreCipher.decryptKeyStoreAes(setting.token);
            // The id is stored before sign-in is posted so that later getAutoLoginData replies and
            // endpoint deletion can match against it.
            AppPreferences.setEndpointSettingsId(setting.id);
            // サインインはメインスレッドで実行する
            mainHandler2.post(() -> signInWithEntity(setting, password));
        }

        /**
         * エンドポイント情報を使用してサインインを実行。
         *
         * @param setting エンドポイント設定エンティティ
         * @param password 復号化されたパスワード
         */
        private void signInWithEntity(EndpointSettingEntity setting, String password) {
            // On argument order: the entity's password column supplies the user id, as in
            // buildEndpointItemList, and the decrypted token is the real password. Address and
            // username are combined into the URL.
            signInWithName(
                    setting.name,
                    buildEndpointUrl(setting.address, setting.username),
                    setting.password,
                    password
            );
        }

        /**
         * エンドポイント削除を実行。
         * UI スレッドで確認ダイアログを表示する。
         *
         * @param deleteId 削除対象の構成ID
         */
        private void deleteById(String deleteId) {
            // The lookup runs on loginHandler and the dialog is then posted to mainHandler2. An
            // unknown id shows no dialog, and parsing follows the same rules as signIn.
            EndpointSettingEntity setting = UnifyDatabase.getDatabase(requireContext())
                    .endpointSettingDao()
                    .findByIndex(Integer.parseInt(deleteId));
            if (setting == null) return;

            mainHandler2.post(() -> deleteEntity(setting));
        }

        /**
         * 確認ダイアログを表示してエンドポイント削除を実行。
         *
         * @param setting 削除対象のエンドポイント設定
         */
        private void deleteEntity(EndpointSettingEntity setting) {
            showDeleteDialog(C3pxLoginFragment.this, setting);
        }

        /**
         * エンドポイント一覧を Flutter へ返送。
         *
         * @param result MethodChannel 応答ハンドラ
         */
        private void replyEndpointList(MethodChannel.Result result) {
            // Replies with serialized ProtobufEndpointItem byte arrays built from the database
            // inside this posted task.
            result.success(getEndpointItems(C3pxLoginFragment.this));
        }

        @Override
        public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
            getLogger().debug("onMethodCall: method={}", methodCall.method);
            // Method names not listed here fall through the switch with no reply sent to Dart.
            switch (methodCall.method) {
                // ========== ログイン関連 ==========
                case "signIn":
                    // ログイン実行
                    String idString = (String) methodCall.arguments;
                    // Only the id is read here. Lookup and decryption happen later on
                    // loginHandler, then sign-in on mainHandler2, and this call sends no result
                    // back to Dart.
                    loginHandler.post(() -> prepareSignIn(idString));
                    break;

                case "getEndpointItemList":
                    // 構成エンドポイント一覧を取得
                    loginHandler.post(() -> replyEndpointList(result));
                    break;

                // A fresh endpointItemListUpdated push is scheduled first, so Dart receives the
                // list whatever the auto-login outcome.
                case "getAutoLoginData":
                    // 自動ログイン状態を取得
                    requestEndpointUpdate(C3pxLoginFragment.this);
                    // There are three outcomes. With a stored login id and auto-login on, Dart
                    // gets the endpoint reply before sign-in starts. With a login id but
                    // auto-login off, the chosen endpoint id and auth domain are forgotten. With
                    // no login id, nothing is cleared.
                    if ( AppPreferences.hasLoginId() ) {
                        if ( AppPreferences.isC3pxAutoLogin() ) {
                            replyAutoLoginData(result);
                            triggerAutoLogin(C3pxLoginFragment.this);
                            return;
                        }
                        AppPreferences.clearEndpointSettingsId();
                        AppPreferences.clearC3pxAuthDomain();
                    }
                    break;

                case "setAutoLogin":
                    // 自動ログイン状態を設定
                    boolean autoLoginData = (Boolean) methodCall.arguments;
                    // The argument must be a Boolean; a null argument fails when the cast unboxes
                    // it into the primitive.
                    getLogger().debug("SET_AUTO_LOGIN: {}", autoLoginData);
                    setAutoLogin(autoLoginData);
                    result.success(null);
                    break;

                case "deleteEndpointItem":
                    // エンドポイント削除
                    String deleteId = (String) methodCall.arguments;
                    getLogger().debug("deleteEndpointItem deleteId:{}", deleteId);
                    loginHandler.post(() -> deleteById(deleteId));
                    break;

                case "addNewEndpoint":
                    // 新規エンドポイント登録画面へ遷移
                    Map<String, Object> params = getFragmentParams();
                    // Adds the Flutter screen id to the common fragment params, then opens it
                    // through FLUTTER_VIEW.
                    params.put("ScreenId", "AddEndpointScreen");
                    navigateWithArgs(ScreenId.FLUTTER_VIEW, params);
                    break;

                // ========== 画面遷移 ==========
                case "backToLanmeLix":
                    // クラウド選択画面に戻る
                    AppPreferences.setC3pxAutoLogin(isAutoLogin());
                    // Auto-login is saved first, as the back key also does. Passing false means a
                    // null backTarget does nothing here, because popping the back stack is only
                    // for key events.
                    handleBackToLanmeLix(C3pxLoginFragment.this, false);
                    break;

                case "goToGuestHome":
                    // ゲストモードでホーム画面へ遷移
                    AppPreferences.clearAutoServiceSelect();
                    // Guest mode drops any selected cloud service, then reinitializes and reloads
                    // GlobalData, all before startLoading runs.
                    CloudServiceManager.removeSelectedService(requireActivity());
                    GlobalData.initialize(requireContext());
                    GlobalData.reloadLoginSetting();

                    startLoading();
                    break;
            }
        }
    };

    /**
     * ロガーを取得。
     *
     * @return Logger2 インスタンス
     */
    static Logger getLogger() {
        return LOG;
    }

    /**
     * 保存された認証情報を使用して自動ログインを開始。
     *
     * @param fragment 対象フラグメント
     */
    static void triggerAutoLogin(C3pxLoginFragment fragment) {
        // Static forwarders like this one let the anonymous channel handler and dialog listener
        // reach private instance methods of the given fragment.
        fragment.autoLoginWithStoredCredentials();
    }

    /**
     * クラウド選択画面への復帰を処理。
     *
     * @param fragment 対象フラグメント
     * @param fromKeyEvent true の場合はキーイベントから呼ばれた。false の場合は通常処理
     */
    static void handleBackToLanmeLix(C3pxLoginFragment fragment, boolean fromKeyEvent) {
        fragment.handleBackPressed(fromKeyEvent);
    }

    /**
     * 構成エンドポイント一覧を構築。
     *
     * @param fragment 対象フラグメント
     * @return protobuf 形式のエンドポイント一覧
     */
    static List getEndpointItems(C3pxLoginFragment fragment) {
        return fragment.buildEndpointItemList();
    }

    /**
     * 構成エンドポイント一覧の更新を要求。
     *
     * @param fragment 対象フラグメント
     */
    static void requestEndpointUpdate(C3pxLoginFragment fragment) {
        fragment.scheduleEndpointListUpdate();
    }

    /**
     * 構成削除確認ダイアログを表示。
     *
     * @param fragment 対象フラグメント
     * @param setting 削除対象の構成設定
     */
    static void showDeleteDialog(C3pxLoginFragment fragment, EndpointSettingEntity setting) {
        fragment.showDeleteEndpointDialog(setting);
    }

    // ========== Login ==========
    /**
     * 保存された認証情報を使用して自動ログインを実行。
     *
     * 保存されたドメイン、ログインID、パスワードを取得して
     * {@link #signIn(String, String, String)} を呼び出してログインを開始する。
     */
    private void autoLoginWithStoredCredentials() {
        String authDomain = AppPreferences.getC3pxAuthDomain();
        String loginId = AppPreferences.getLoginId();
        String password = KeyStoreCipher.decryptKeyStoreAes(AppPreferences.getPassword());
        // All three stored values must be non-empty. For example, an empty auth domain only logs
        // and starts no sign-in.
        if (!authDomain.isEmpty() && !loginId.isEmpty() && !password.isEmpty()) {
            signIn(authDomain, loginId, password);
        } else {
            LOG.info("autoC3PXLogin loginId load failed");
        }
    }

    // ========== Navigation ==========
    /**
     * クラウド選択画面へ遷移。
     */
    private void navigateToLanmeLix() {
        Map<String, Object> params = getFragmentParams();
        params.put("need new login", Boolean.TRUE);
        params.put("ScreenId", "LanmeLixScreen");
        navigateWithArgs(ScreenId.FLUTTER_VIEW, params);
    }

    /**
     * 画面離脱時の処理を実行。
     *
     * 設定された遷移先に応じて、クラウド選択画面などへ遷移する。
     *
     * @param fromKeyEvent true の場合はキーイベントから呼ばれた
     */
    private void handleBackPressed(boolean fromKeyEvent) {
        // Cases by backTarget: null pops the back stack only for key events when entries exist;
        // LanmeLixFlutterFragment opens cloud selection; CloudServiceSelectFragment starts
        // loading. Any other class does nothing.
        if (backTarget == null) {
            // バックスタックを順番に戻る
            if (fromKeyEvent && getHostActivity().hasBackStackEntries()) {
                getHostActivity().popBackStack();
            }
        } else if (backTarget == LanmeLixFlutterFragment.class) {
            // クラウド選択画面に戻る
            navigateToLanmeLix();
        } else if (backTarget == StartupFragment.class) {
            // 指定があればホームへ、なければクラウド選択画面へ
            boolean toHome = (Boolean) getArgOrDefault("KEY_BACK_TO_HOME", Boolean.FALSE);
            // For example, arguments without KEY_BACK_TO_HOME give FALSE, so a StartupFragment
            // back target leads to the cloud selection screen.
            if (toHome) {
                startLoading();
            } else {
                navigateToLanmeLix();
            }
        } else if (backTarget == CloudServiceSelectFragment.class) {
            startLoading();
        }
    }

    // ========== Data Methods ==========
    /**
     * 構成エンドポイント一覧を DB から構築。
     *
     * @return protobuf 形式のエンドポイント一覧（List<byte[]>）
     */
    private List buildEndpointItemList() {
        // This is a database query, and both of its callers run it inside tasks posted to
        // loginHandler.
        List<EndpointSettingEntity> settings = UnifyDatabase.getDatabase(requireContext())
                .endpointSettingDao()
                .getAll();

        List<byte[]> items = new ArrayList<>();
        // Rows map one-to-one, in getAll order, to serialized items; an empty table yields an
        // empty list rather than null.
        for (EndpointSettingEntity setting : settings) {
            EndpointItemProto.ProtobufEndpointItem.Builder itemBuilder =
                    EndpointItemProto.ProtobufEndpointItem.newBuilder();
            // The id goes out as a decimal string, which signIn and deleteEndpointItem parse back
            // with Integer.parseInt.
            itemBuilder.setId(String.valueOf(setting.id));
            itemBuilder.setName(setting.name);
            itemBuilder.setUrl(setting.address);
            itemBuilder.setPort(setting.username);  // username フィールドに port/domain が保存されている
            itemBuilder.setUserId(setting.password);  // password フィールドに userId が保存されている

            items.add(itemBuilder.build().toByteArray());
        }
        return items;
    }

    /**
     * ログイン用ハンドラ上で構成エンドポイント一覧を Flutter に送信する。
     */
    private void scheduleEndpointListUpdate() {
        // Both the database read and the channel call run in the posted task, not on the caller's
        // thread.
        loginHandler.post(this::sendEndpointItemListUpdated);
    }

    /**
     * 構成エンドポイント一覧更新イベントを Flutter に送信。
     * チャネル名: com.draratro.promobile.ccpmobile/LoginScreenC3PX
     * イベント名: endpointItemListUpdated
     */
    private void sendEndpointItemListUpdated() {
        // protobuf 形式に変換して送信
        List endpointItems = buildEndpointItemList();
        // Uses the same channel name that setupViews binds methodCallHandler to.
        FlutterViewUtil.Companion.invokeMethodListOfByteArray(
                "com.draratro.promobile.ccpmobile/LoginScreenC3PX",
                "endpointItemListUpdated",
                endpointItems
        );
    }

    // ========== Back Handling ==========
    /**
     * バックキー処理コールバックを登録。
     *
     * 戻る操作時に自動ログイン設定を保存し、handleBackPressed を呼び出す。
     */
    private void registerBackCallback() {
        // The callback is enabled from creation, so it takes every back press while the view
        // lives. Passing fromKeyEvent as true lets a null backTarget pop the back stack.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                getLogger().info("back key pressed.");
                AppPreferences.setC3pxAutoLogin(isAutoLogin());
                handleBackToLanmeLix(C3pxLoginFragment.this, true);
            }
        };
        // Tied to the view lifecycle, the callback is removed when the view is destroyed. It is
        // added again on each onViewCreated.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);
    }

    // ========== Delete Dialog ==========
    /**
     * エンドポイント削除確認ダイアログを表示。
     * ユーザーが確認すると DB から削除し、Flutter へ変更を通知する。
     *
     * @param setting 削除対象のエンドポイント設定
     */
    private void showDeleteEndpointDialog(EndpointSettingEntity setting) {
        LOG.debug("showDeleteSettingsDialog() entity:{}", setting);
        ScreenFactory dialogBuilder = getDialogBuilder();
        // Without a dialog builder there is no dialog and therefore no deletion.
        if (dialogBuilder == null) return;
        // MessageFormat puts setting.name into placeholder {0} of the confirmation text.
        dialogBuilder.createConfirmDialog()
                .setMessage(MessageFormat.format(getString(ResourceIds2.endpoint_delete_confirm), setting.name))
                .setPositiveButtonRes(ResourceIds2.confirm_label)
                .setPositiveVisibility(View.VISIBLE)
                .setNegativeButtonRes(ResourceIds2.cancel_label)
                .setNegativeVisibility(View.VISIBLE)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onNegativeClick(BaseDialogController dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick(BaseDialogController dialog) {
                        dialog.dismiss();
                        // The dialog is dismissed first, then the database delete is posted to
                        // loginHandler; the cancel button only dismisses.
                        loginHandler.post(() -> removeEndpoint(setting));
                    }

                    /**
                     * エンドポイント削除を DB に反映し、Flutter へ通知。
                     * @param setting 削除対象エンドポイント
                     */
                    private void removeEndpoint(EndpointSettingEntity setting) {
                        UnifyDatabase.getDatabase(requireContext()).endpointSettingDao().delete(setting);
                        // When the deleted row is the stored chosen endpoint, its id, auth domain
                        // and access token are all cleared, so the stored id no longer names a
                        // removed row.
                        if ( AppPreferences.getEndpointSettingsId() == setting.id ) {
                            AppPreferences.clearEndpointSettingsId();
                            AppPreferences.clearC3pxAuthDomain();
                            AppPreferences.clearC3pxAccessToken();
                        }
                        // Pushes the refreshed list to Dart through another loginHandler post.
                        requestEndpointUpdate(C3pxLoginFragment.this);
                    }
                })
                .showDialog();
    }

    // ========== Fragment Abstract Methods ==========

    @Override
    protected void setupViews() {
        FlutterViewUtil.Companion.setMethodChannel(
                "com.draratro.promobile.ccpmobile/LoginScreenC3PX",
                "",
                new MethodChannelStringArg("", methodCallHandler)
        );
    }

    @Override
    protected void setupListeners() {
    }

    @Override
    protected Screen getEngineType() {
        return Screen.C3PXLogin;
    }

    @Override
    protected void onEngineReady() {
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.fragment_flutter_view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LOG.debug("[{}] onViewCreated", "C3PXLoginFlutterFragment");
        // Read before super.onViewCreated. A missing argument gives null, which means plain
        // back-stack handling.
        backTarget = (Class) getArgOrDefault("KEY_C3PX_LOGIN_BACK_TO", null);
        super.onViewCreated(view, savedInstanceState);
        // Reset after super.onViewCreated, so navigateAwayFromLogin passes false unless something
        // sets it later.
        useNewEndpoint = false;

        registerBackCallback();
    }

    @Override
    protected void onUploadListChanged() {
    }

    @Override
    protected void onClipDone(String method) {
    }

    @Override
    protected void onUploadStatusChanged(String id) {
    }

    @Override
    protected void onOfflineError() {
    }

    @Override
    protected void onRestartFinished() {
    }

    @Override
    protected void onUploadEnded(String method) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LOG.debug("onConfigurationChanged {}", newConfig.orientation);
    }

    @Override
    protected void onUploadStarted(String method) {
    }

    /**
     * 自動ログインデータを Flutter に返す。
     * 保存された構成IDが無い場合は何も返さない。
     *
     * @param result Flutter 側への応答ハンドラ
     */
    protected void replyAutoLoginData(MethodChannel.Result result) {
        Map<String, Object> params = new HashMap<>();
        long endpointSettingsId = AppPreferences.getEndpointSettingsId();
        // -1 is treated as no chosen endpoint, and in that case Dart gets no reply from this
        // method.
        if (endpointSettingsId == -1) {
            return;
        }
        // Examples: no stored flag gives true, so the default is on; a stored false gives false; a
        // stored true gives true.
        boolean autoLogin = (!AppPreferences.hasC3pxAutoLogin())
                || AppPreferences.isC3pxAutoLogin();
        // The value is also recorded in the inherited extraParams map, besides being sent in the
        // reply.
        extraParams.put("autoLogin", autoLogin);
        params.put("isEnable", autoLogin);
        // The id is sent as a string so Dart hands it back in the form that signIn parses.
        params.put("endpointId", String.valueOf(endpointSettingsId));
        result.success(params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSelectionStopped() {
    }

    @Override
    protected void onSelectionDone() {
    }

    /**
     * グループ選択画面に遷移する。
     */
    public void navigateAwayFromLogin() {
        LOG.debug("グループ選択画面へ遷移する");
        // The progress dialog is dismissed only when one exists, before group selection is shown.
        if (getProgressDialog() != null) {
            dismissProgress();
        }
        // グループ選択画面を表示
        showGroupSelection(useNewEndpoint);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
