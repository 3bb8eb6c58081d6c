/*
 * Shows the logged-in user's ID and a delete button, and on confirmation runs an account-delete
 * sequence. Confirming the dialog shows a progress dialog, sets accountDeleteStarted, stops file
 * copying and reception, and starts an abort-all task whose completion calls back into
 * handleAllAbort. That handler stops background services, wipes the local database, global data,
 * service files and saved preferences, then sends a DELETE to the logout API with the access token
 * read before the wipe. The HTTP reply reaches onLogoutResponse, which reports failures, dismisses
 * progress and always navigates to the login-select screen.
 */
package account;

import app.binding.ScrollEditBinding;
import app.camera.GlobalData;
import app.camera.ScreenId;
import app.dialog.AllDeleteConfirmDialog;
import app.dialog.BaseDialogController;
import app.drawer.NavigationDrawerController.MenuId;
import app.drawer.NavigationDrawerController.MenuState;
import app.drawer.NavigationDrawerController.RelayMode;
import app.resources2.DimenRes;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds2;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.JsonSyntaxException;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.models.HttpResponseData;
import com.draratro.promobile.ccpmobile.common.utilities.AppConfig;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.FileUtils;
import com.draratro.promobile.ccpmobile.common.utilities.StoragePaths;
import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.task.AsyncHttpRequest;
import com.draratro.promobile.ccpmobile.task.FileUploadAllAbortTask;
import com.draratro.promobile.ccpmobile.task.TaskManager;
import com.draratro.promobile.ccpmobile.task.UCMDisconnectTask;
import com.draratro.promobile.ccpmobile.task.module.filereception.FileDumper;
import com.draratro.promobile.ccpmobile.task.module.task.IAllAbortCallback;
import com.draratro.promobile.ccpmobile.task.module.task.ITaskCallback;
import com.draratro.promobile.ccpmobile.task.module.task.IWebApiCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AccountDeleteFragment extends BaseFragment {

  /**
   * Shared with the back-press callback through getLogger.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(AccountDeleteFragment.class);

  /**
   * Bound in onViewCreated and set to null in onDestroyView, so it is only valid between those two
   * calls.
   */
  private ScrollEditBinding binding;
  /**
   * Holds the last confirmation dialog created, so updateTitle can refresh its texts after a
   * configuration change.
   */
  private BaseDialogController deleteConfirmDialog;
  /**
   * Set by startAccountDelete and read by handleAllAbort to choose between the full
   * wipe-and-logout path and the plain return to the group screen.
   */
  private boolean accountDeleteStarted = false;

  /**
   * The cast makes the lambda implement IWebApiCallback while being stored as an ITaskCallback for
   * AsyncHttpRequest.delete.
   */
  private final ITaskCallback webApiCallback = (IWebApiCallback) (result, message) -> onLogoutResponse(result, message);
  /**
   * Run on a new thread in handleAllAbort, so the database delete happens off the main thread.
   */
  private final Runnable databaseClearTask = () -> clearDatabase();
  private final IAllAbortCallback allAbortCallback = () -> handleAllAbort();

  static Logger getLogger() {
    return LOGGER;
  }

  private void showDeleteDialog(View view) {
    (deleteConfirmDialog = getDialogBuilder().createAllDeleteConfirmDialog()
        .setControllerListener(new BaseDialogController.ControllerListener() {
          // Cancelling does nothing, so the account is left as it is and no progress dialog is
          // shown.
          @Override
          public void onCancel(BaseDialogController dialog) {
          }

          @Override
          public void onNegativeClick(BaseDialogController dialog) {
            dialog.dismiss();
          }

          @Override
          public void onPositiveClick(BaseDialogController dialog) {
            // Starts the delete before dismissing the dialog.
            startAccountDelete();
            dialog.dismiss();
          }
        }))
        .showDialog();
  }

  private void initViews() {
    // ログインIDをセットする
    binding.loginIdEdit.setText(AppPreferences.getLoginId());
    // A null key listener stops keyboard input, so the login ID is display-only.
    binding.loginIdEdit.setKeyListener(null);

    binding.deleteButton.setOnClickListener(view -> showDeleteDialog(view));
  }

  /**
   * Any orientation other than portrait or landscape leaves the current layout untouched.
   */
  private void initLayout(int orientation) {
    LOGGER.debug("initLayout orientation = " + orientation);
    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
      applyVerticalLayout();
    } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
      applyHorizontalLayout();
    }
  }

  /**
   * ログアウト結果処理
   */
  private void onLogoutResponse(HttpResponseData httpResponseData, Object message) {
    LOGGER.debug("logoutCallback");
    // Every outcome falls through to the dismiss and navigation below: a null response, an error
    // code, or a caught JsonSyntaxException, which is only logged.
    try {
      if (httpResponseData == null) {
        showError(ResourceIds2.logoutFailedTitle, ResourceIds2.noResponseMessage);

      } else if (HttpURLConnection.HTTP_OK != httpResponseData.getCode() && HttpURLConnection.HTTP_CREATED != httpResponseData.getCode()) {
        // Only 200 and 201 count as success; for example a 204 or 401 takes this path with the
        // logout-failed title.
        handleHttpErrorAlways(httpResponseData.getCode(), httpResponseData.getErrorCode(), ResourceIds2.logoutFailedTitle);
      }
    } catch (JsonSyntaxException e) {
      // JSON以外が返ってきた場合(ex.タイムアウトなど)
      LOGGER.warn("returned not JSON. access failed.", e);
    }

    // プログレスダイアログを消す
    dismissProgress();
    // Navigation runs even after an error is shown, because local data has already been wiped by
    // handleAllAbort.
    navigate(ScreenId.FLUTTER_VIEW,
        new FragmentParam("need new login", Boolean.FALSE),
        new FragmentParam("ScreenId", "LoginSelectScreen")
    );
  }

  private void clearDatabase() {
    // Removes only the entries of the C3P service type and leaves the other types in place.
    UnifyDatabase.getDatabase(requireContext()).deleteByType(ServiceEntity.ServiceType.C3P);
  }

  private void handleAllAbort() {
    LOGGER.debug("allAbortCallback");
    // When accountDeleteStarted is false, the wipe and logout are skipped and the user is sent to
    // the group screen with flags asking for a new login and group selection.
    if (accountDeleteStarted) {
      TaskManager taskManager = TaskManager.getInstance();
      // The services are stopped before their data and service directory are deleted below.
      taskManager.stopCameraFtpServerService(requireContext());
      taskManager.stopFileTransferManagerService(requireContext());

      // 旧アクセストークン取得
      String oldAccessToken = (String) GlobalData.getData(Key.CCP_ACCESS_TOKEN, null);
      // DBリセット
      new Thread(databaseClearTask).start();
      // GDリセット
      GlobalData.clearAllData();
      // Removes the whole service directory after the in-memory global data has been cleared.
      FileUtils.deleteFileTree(new File(StoragePaths.getServiceDir()));
      // GD初期化
      GlobalData.initialize(requireContext());
      // 保存情報クリア
      AppPreferences.clearLoginId();
      // Clears every stored login item, so no saved credentials survive the delete.
      AppPreferences.clearAutoLogin();
      AppPreferences.clearAccessToken();
      AppPreferences.clearRefreshToken();
      AppPreferences.clearAuthDomain();
      AppPreferences.clearFilters();

      // ログアウト APIアクセス
      AppConfig appConfig = AppConfig.getInstance();
      // The logout address is the configured base URL followed by the logout API path.
      String logoutUrl = appConfig.getBaseUrl() + appConfig.getLogoutApi();
      // Passed to AsyncHttpRequest.delete as a positional list of three entries: the URL, a null
      // second entry, and the token read before GlobalData was cleared.
      List<String> requests = new ArrayList<>();
      requests.add(logoutUrl);
      requests.add(null);
      requests.add(oldAccessToken);
      AsyncHttpRequest.delete(requests, webApiCallback);
    } else {
      dismissProgress();
      // グループ画面へ遷移
      navigate(ScreenId.GROUP,
          new FragmentParam("need new login", Boolean.TRUE),
          new FragmentParam("need select group", Boolean.TRUE));
    }
  }

  private void updateTitle() {
    // Resends the title so the header picks up the current resources after a configuration change.
    dispatchEvent(getString(ResourceIds2.accountTitle).toString());
    // binding is null after onDestroyView.
    if (binding != null) {
      binding.deleteButton.setText(ResourceIds2.deleteAccountLabel);
    }
    // deleteConfirmDialog holds the confirmation dialog from showDeleteDialog, not the one from
    // showProgress. The cast requires the builder to produce an AllDeleteConfirmDialog.
    if (deleteConfirmDialog != null && deleteConfirmDialog.isVisible()) {
      ((AllDeleteConfirmDialog) deleteConfirmDialog).setTexts();
    }
  }

  private void registerBackHandler() {
    OnBackPressedCallback callback = new OnBackPressedCallback(true) {
      @Override
      public void handleOnBackPressed() {
        getLogger().info("back key pressed.");

        // 戻り先画面を指定して遷移する
        navigate(ScreenId.MENU_LIST);
      }
    };

    // Passing this fragment as the lifecycle owner ties the callback to the fragment's lifecycle,
    // and the system back key then goes to the menu list like the header back button.
    requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
  }

  /**
   * 横画面レイアウトを設定する。
   */
  private void applyHorizontalLayout() {
    // Landscape puts the button area's children side by side and uses the landscape margins.
    binding.buttonArea.setOrientation(LinearLayout.HORIZONTAL); // 横並びに変更

    ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) binding.topArea.getLayoutParams();
    layoutParams1.leftMargin = getResources().getDimensionPixelSize(DimenRes.marginLandscape);
    layoutParams1.rightMargin = getResources().getDimensionPixelSize(DimenRes.marginLandscape);
    binding.topArea.setLayoutParams(layoutParams1);

    ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) binding.middleArea.getLayoutParams();
    layoutParams2.leftMargin = getResources().getDimensionPixelSize(DimenRes.marginLandscape);
    layoutParams2.rightMargin = getResources().getDimensionPixelSize(DimenRes.marginLandscape);
    binding.middleArea.setLayoutParams(layoutParams2);

    ViewGroup.MarginLayoutParams layoutParams3 = (ViewGroup.MarginLayoutParams) binding.buttonArea.getLayoutParams();
    layoutParams3.leftMargin = getResources().getDimensionPixelSize(DimenRes.marginLandscape);
    layoutParams3.rightMargin = getResources().getDimensionPixelSize(DimenRes.marginLandscape);
    layoutParams3.bottomMargin = getResources().getDimensionPixelSize(DimenRes.space_m);
    binding.buttonArea.setLayoutParams(layoutParams3);

    ViewGroup.MarginLayoutParams layoutParams4 = (ViewGroup.MarginLayoutParams) binding.deleteButton.getLayoutParams();
    layoutParams4.leftMargin = getResources().getDimensionPixelSize(DimenRes.buttonMarginLeftLandscape);
    layoutParams4.rightMargin = getResources().getDimensionPixelSize(DimenRes.innerMargin);
    binding.deleteButton.setLayoutParams(layoutParams4);
    // The same parameters object is cast again, which requires deleteButton's parent to be a
    // LinearLayout; weight 1 lets the button take a share of the row width.
    LinearLayout.LayoutParams weightParams = (LinearLayout.LayoutParams) binding.deleteButton.getLayoutParams();
    weightParams.weight = 1;
    binding.deleteButton.setLayoutParams(weightParams);
  }

  /**
   * 縦画面レイアウトを設定する。
   */
  private void applyVerticalLayout() {
    // Portrait stacks the button area's children and uses the portrait and inner margins.
    binding.buttonArea.setOrientation(LinearLayout.VERTICAL); // 縦並びに変更

    ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) binding.topArea.getLayoutParams();
    layoutParams1.leftMargin = getResources().getDimensionPixelSize(DimenRes.marginPortrait);
    layoutParams1.rightMargin = getResources().getDimensionPixelSize(DimenRes.marginPortrait);
    binding.topArea.setLayoutParams(layoutParams1);

    ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) binding.middleArea.getLayoutParams();
    layoutParams2.leftMargin = getResources().getDimensionPixelSize(DimenRes.marginPortrait);
    layoutParams2.rightMargin = getResources().getDimensionPixelSize(DimenRes.marginPortrait);
    binding.middleArea.setLayoutParams(layoutParams2);

    ViewGroup.MarginLayoutParams layoutParams3 = (ViewGroup.MarginLayoutParams) binding.buttonArea.getLayoutParams();
    layoutParams3.leftMargin = getResources().getDimensionPixelSize(DimenRes.innerMargin);
    layoutParams3.rightMargin = getResources().getDimensionPixelSize(DimenRes.innerMargin);
    layoutParams3.bottomMargin = getResources().getDimensionPixelSize(DimenRes.space_h_s);
    binding.buttonArea.setLayoutParams(layoutParams3);

    ViewGroup.MarginLayoutParams layoutParams4 = (ViewGroup.MarginLayoutParams) binding.deleteButton.getLayoutParams();
    layoutParams4.leftMargin = getResources().getDimensionPixelSize(DimenRes.buttonMarginPortrait);
    layoutParams4.rightMargin = getResources().getDimensionPixelSize(DimenRes.buttonMarginPortrait);
    binding.deleteButton.setLayoutParams(layoutParams4);
    LinearLayout.LayoutParams weightParams = (LinearLayout.LayoutParams) binding.deleteButton.getLayoutParams();
    // Weight 0 removes the stretching that landscape mode applies, so the button keeps its own
    // size.
    weightParams.weight = 0;
    binding.deleteButton.setLayoutParams(weightParams);
  }

  @Override
  protected ContentOption[] getOptions() {
    return new ContentOption[]{
        ContentOption.CONTENTS_WITHOUT_CONNECT,
        ContentOption.OPTION_HEADER
    };
  }

  @Override
  protected int getLayoutResId() {
    return LayoutIds.accountDelete;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    LOGGER.info("onViewCreated");
    binding = ScrollEditBinding.bind(view);
    LOGGER.info("onActivityCreated");

    dispatchEvent(getString(ResourceIds2.accountTitle).toString());

    getScreenController().setButtonVisible("back", true);
    getScreenController().updateHeight();

    setTabState(MenuId.ACCOUNT, MenuState.SELECTED);
    // Unboxes the stored flag; a missing key gives the FALSE default, so the MMLT tab is disabled.
    if ((boolean) GlobalData.getData(Key.CCP_MMLT_LICENSE, Boolean.FALSE)) {
      // MMLTの表示を制御
      setTabState(MenuId.MMLT, MenuState.NORMAL);
    } else {
      setTabState(MenuId.MMLT, MenuState.DISABLE);
    }

    // リレー機能の表示を制御
    setNavigationMode(StoragePaths.isDistributorMode() ? RelayMode.DISTRIBUTOR : RelayMode.OFF);

    // Backボタンのハンドラを登録
    registerBackHandler();

    // Throws NullPointerException if the fragment is not attached, before the layout is chosen
    // from the current orientation.
    Context context = getContext();
    Objects.requireNonNull(context);
    initLayout(context.getResources().getConfiguration().orientation);
    initViews();
  }

  public void startAllAbort() {
    TaskManager taskManager = TaskManager.getInstance();
    // The camera disconnect runs through executeSync, while the upload abort below uses execute
    // and reports back only through allAbortCallback.
    if (BaseApplication.getInstance().getCameraModel().isConnected()) {
      taskManager.createTask(UCMDisconnectTask.class).executeSync();
    }
    FileDumper.getInstance().stopReceiveChunkClip(true);
    // The callback is registered before the abort task starts, so its completion reaches
    // handleAllAbort.
    taskManager.setAllAbortCallback(allAbortCallback);
    taskManager.createTask(FileUploadAllAbortTask.class).execute();
  }

  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    LOGGER.debug("onConfigurationChanged " + newConfig.orientation);

    // タイトル文言を更新
    updateTitle();
    // レイアウトを更新
    initLayout(newConfig.orientation);
  }

  public void startAccountDelete() {
    // The progress dialog stays up until onLogoutResponse or the else branch of handleAllAbort
    // dismisses it.
    showProgress("Account Delete Progress Dialog");

    // Set before startAllAbort because handleAllAbort reads this flag when the abort completes.
    accountDeleteStarted = true;

    // ファイルコピーを停止
    FileDumper.doCopyStop();
    startAllAbort();
  }

  @Override
  public void onAction(String id) {
    // "back" is the header button made visible in onViewCreated.
    if ("back".equals(id)) {
      navigate(ScreenId.MENU_LIST);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Releases the view references; updateTitle checks for this null.
    binding = null;
  }
}
