/*
 * Hosts a Flutter view for choosing a cloud service and applies that choice on the native side.
 * setupViews binds a handler to the LanmeLix method channel, and setupListeners sends Flutter the
 * country's service capabilities; Flutter then calls back with "back", "login" or "saveLog". A
 * "login" call, or an automatic pick in onViewCreated when the saved auto-select flag is on, sets
 * the three service flags and runs onOkButtonPressed. That method saves the auto-select
 * preference, selects the service and navigates to login. Log saving runs a task on a worker
 * thread and reports the outcome in a confirm dialog on the main thread.
 */
package app.lanmelix;

import app.camera.GlobalData;
import app.camera.Region;
import app.dialog.BaseDialogController;
import app.dialog.ConfirmDialog;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds2;

import androidx.activity.OnBackPressedCallback;

import com.draratro.promobile.ccpmobile.common.fragment.BaseFlutterViewFragment;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.managers.AccountState;
import com.draratro.promobile.ccpmobile.common.utilities.AppConfig;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.FlutterViewUtil;
import com.draratro.promobile.ccpmobile.common.utilities.MethodChannelStringArg;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectConverter;
import com.draratro.promobile.ccpmobile.common.utilities.Screen;
import com.draratro.promobile.ccpmobile.task.LogSaveTask;
import com.draratro.promobile.ccpmobile.task.TaskManager;
import com.draratro.promobile.ccpmobile.task.module.task.TaskResult;

import org.slf4j.LoggerFactory;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Flutter-hosted cloud service selection screen. It talks to the Flutter view over the
 * "com.draratro.promobile.ccpmobile/LanmeLix" channel and keeps the chosen service in three
 * mutually exclusive flags.
 */
public class LanmeLixFlutterFragment extends BaseFlutterViewFragment {

  private static final org.slf4j.Logger log = LoggerFactory.getLogger(LanmeLixFlutterFragment.class);

  private BaseDialogController resultDialog;

  /**
   * Second "login" argument, or "true" for an automatic pick; onOkButtonPressed saves
   * Boolean.parseBoolean of it, so "true" in any letter case turns auto-select on and any other
   * text, null included, turns it off.
   */
  private String selectedCloud;
  /**
   * Every setter makes one flag true and the other two false, and all three start false, so at
   * most one is true; onOkButtonPressed tests them in the order ci, c3p, c3pX.
   */
  private boolean c3pChecked = false;
  private boolean ciChecked = false;
  private boolean c3pXChecked = false;
  /**
   * Dispatches Flutter calls by method name; any name not listed falls through the switch and does
   * nothing.
   */
  protected app.channel.MethodChannel.MethodCallHandler callback =
      new app.channel.MethodChannel.MethodCallHandler() {
        @Override
        public void onMethodCall(app.channel.MethodCall call, app.channel.MethodChannel.Result result) {
          log.debug("onMethodCall: method={}", call.method);
          switch (call.method) {
            case "back":
              goBack();
              break;
            case "login":
              // Arguments must be a list of at least two strings. Index 0 picks the service ("1"
              // c3p, "2" ci, "3" c3pX; anything else leaves the flags unchanged), and index 1
              // becomes selectedCloud. Example: ["2", "false"] selects ci and switches auto-select
              // off.
              List<String> arg = (List<String>) call.arguments;
              log.debug(arg.toString());
              switch (arg.get(0)) {
                case "1":
                  onC3pButtonPressed();
                  break;
                case "2":
                  onCiButtonPressed();
                  break;
                case "3":
                  onC3pXButtonPressed();
                  break;
              }
              selectedCloud = arg.get(1);
              onOkButtonPressed();
              break;
            case "saveLog":
              startLogSave();
              break;
          }
        }
      };

  private Class backTarget;

  /**
   * Runs from setupViews, so Flutter calls reach callback once the views are set up.
   */
  private void registerChannel() {
    MethodChannelStringArg ret =
        new MethodChannelStringArg(
            "",
            callback);
    FlutterViewUtil.Companion.setMethodChannel(
        "com.draratro.promobile.ccpmobile/LanmeLix", "", ret);
  }

  private void goBack() {
    this.startLoading();
  }

  /**
   * Sends one entry per service key, taken from the current country's capabilities: primary to
   * "c3p", secondary to "ci", tertiary to "c3px". The map is also kept in the inherited
   * extraParams under the method name.
   */
  private void sendServiceMap() {
    Map<String, Boolean> map = new HashMap<>();
    Region.Capabilities cap = AppPreferences.getCountry().getCapabilities();
    map.put("c3p", cap.primary);
    map.put("ci", cap.secondary);
    map.put("c3px", cap.tertiary);
    this.extraParams.put("onServiceMapUpdated", map);
    FlutterViewUtil.Companion.invokeMethodWithMap(
        "com.draratro.promobile.ccpmobile/LanmeLix",
        "onServiceMapUpdated",
        map);
  }

  @Override
  protected Screen getEngineType() {
    return Screen.LanmeLix;
  }

  @Override
  protected int getLayoutResId() {
    return LayoutIds.W;
  }

  @Override
  protected void setupViews() {
    this.registerChannel();
  }

  @Override
  protected void setupListeners() {
    this.sendServiceMap();
  }

  @Override
  protected void onEngineReady() {}

  @Override
  protected void onSelectionStopped() {}

  @Override
  protected void onSelectionDone() {}

  @Override
  protected void onClipDone(String s) {}

  @Override
  protected void onUploadStatusChanged(String s) {}

  @Override
  protected void onUploadStarted(String s) {}

  @Override
  protected void onOfflineError() {}

  @Override
  protected void onUploadEnded(String s) {}

  @Override
  protected void onRestartFinished() {}

  @Override
  protected void onUploadListChanged() {}

  /**
   * True only when a saved auto-select value exists and is on, and neither the activity's
   * "fragment params" extra nor this fragment's arguments hold a true "need new login". Example:
   * flag on and intent params {"need new login": true} gives false. A "need new login" value that
   * is present must be a Boolean, or the cast throws.
   */
  private boolean shouldAutoSelect() {
    if (!AppPreferences.hasAutoServiceSelect()) {
      log.debug("Not auto last time cloud service.");
      return false;
    }
    if (AppPreferences.isAutoServiceSelect()) {
      log.info("last time cloud service checkbox is ON.");
    } else {
      return false;
    }
    Bundle bundle = this.getActivity().getIntent().getExtras();
    boolean needNewLoginFromIntent = false;
    if (bundle != null && (bundle.containsKey("fragment params"))) {
      Map<String, Object> params =
          ObjectConverter.castUnchecked(bundle.getSerializable("fragment params"));
      if (params != null && params.containsKey("need new login")) {
        needNewLoginFromIntent = (boolean) params.get("need new login");
      }
    }
    boolean needNewLoginFromArgs;
    Serializable needNewLoginArg = this.getSerializableArg("need new login");
    if (needNewLoginArg != null) {
      needNewLoginFromArgs = (boolean) needNewLoginArg;
    } else {
      needNewLoginFromArgs = false;
    }
    if (needNewLoginFromIntent || needNewLoginFromArgs) return false;
    return true;
  }

  /**
   * Runs on the worker thread started by startLogSave. executeSync blocks until the task ends, and
   * the result is posted to the main looper because the dialog and progress calls touch views.
   */
  private void runLogSave() {
    TaskResult result = TaskManager.getInstance().createTask(LogSaveTask.class).executeSync();
    new Handler(Looper.getMainLooper()).post(() -> this.showLogSaveResult(result));
  }

  /**
   * Closes the progress shown by startLogSave, then shows a dialog with only a close button that
   * reports success or failure; FlutterDialogCallback dismisses it.
   */
  private void showLogSaveResult(TaskResult result) {
    String resultSummary = null;
    if (result.isSuccess()) {
      resultSummary = "ログ保存完了";
    } else {
      resultSummary = "ログ保存失敗";
    }
    this.resultDialog =
        this.getDialogBuilder()
            .createConfirmDialog()
            .setMessage(resultSummary)
            .setPositiveButtonRes(ResourceIds2.close)
            .setNegativeVisibility(View.INVISIBLE)
            .setControllerListener(new FlutterDialogCallback(this));
    this.dismissProgress();
    this.resultDialog.showDialog();
  }

  private void startLogSave() {
    this.showProgress("Log Progress Dialog");
    new Thread(() -> this.runLogSave()).start();
  }

  /**
   * The callback is tied to this fragment's lifecycle. While it is enabled it consumes back
   * presses and routes them to goBack, the same path as Flutter's "back" call.
   */
  private void registerBackHandler() {
    OnBackPressedCallback callback =
        new OnBackPressedCallback(true) {
          @Override
          public void handleOnBackPressed() {
            log.info("back key pressed.");
            goBack();
          }
        };
    this.requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    log.debug("[{}] onViewCreated", "LanmeLixFlutterFragment");
    // 戻り画面の画面情報を保持する
    this.backTarget = (Class) this.getArgOrDefault("KEY_BACK_TO", null);
    super.onViewCreated(view, savedInstanceState);
    this.registerBackHandler();
    // In an automatic pick, selectedCloud is set to "true" so the preference stays on. The stored
    // service maps to a flag, with guest counted as c3p. If none match, every flag stays false,
    // and onOkButtonPressed selects no service before navigating.
    if (this.shouldAutoSelect()) {
      log.info("exec Auto last time cloud service.");
      this.selectedCloud = "true";
      CloudServiceManager.loadSelectedService(requireActivity());
      if (CloudServiceManager.isGuestSelected() || CloudServiceManager.isC3pSelected()) {
        this.c3pChecked = true;
        this.ciChecked = false;
        this.c3pXChecked = false;
      } else if (CloudServiceManager.isCiSelected()) {
        this.c3pChecked = false;
        this.ciChecked = true;
        this.c3pXChecked = false;
      } else if (CloudServiceManager.isC3pXSelected()) {
        this.c3pChecked = false;
        this.ciChecked = false;
        this.c3pXChecked = true;
      }
      this.onOkButtonPressed();
    }
    // Runs on every view creation, after any automatic pick, and tells Flutter whether to show its
    // log button.
    boolean displayLogButton = AppConfig.getInstance().isDisplayLogButton();
    FlutterViewUtil.Companion.invokeMethodBoolean(
        "com.draratro.promobile.ccpmobile/LanmeLix",
        "enableLogButton",
        // 第3引数に渡す値
        displayLogButton
        );
  }

  public void onC3pButtonPressed() {
    log.info("pressC3pButton");
    this.c3pChecked = true;
    this.ciChecked = false;
    this.c3pXChecked = false;
  }

  public void onC3pXButtonPressed() {
    log.info("pressC3pXButton");
    this.c3pChecked = false;
    this.ciChecked = false;
    this.c3pXChecked = true;
  }

  public void onCiButtonPressed() {
    log.info("pressCiButton");
    this.c3pChecked = false;
    this.ciChecked = true;
    this.c3pXChecked = false;
  }

  /**
   * The fragment params are read before any service is selected and are passed unchanged to
   * navigateToLogin.
   */
  public void onOkButtonPressed() {
    log.info("pressOkButton");
    AppPreferences.setAutoServiceSelect(Boolean.parseBoolean(this.selectedCloud));

    Map<String, Object> fragmentParams = this.getFragmentParams();

    // For ci, a "fragment params" extra that is null or lacks "need new login" counts as app
    // start. The user data directory is set to "Ci", and a saved file request code is cleared when
    // its auto flag is saved and off. Both happen before GlobalData.initialize. Without that
    // extra, this setup is skipped.
    if (this.ciChecked) {
      CloudServiceManager.selectCi(requireActivity());
      Bundle bundle = this.getActivity().getIntent().getExtras();
      if (bundle != null && (bundle.containsKey("fragment params"))) {
        Map<String, Object> params =
            ObjectConverter.castUnchecked(bundle.getSerializable("fragment params"));
        if (params == null || !params.containsKey("need new login")) {
          log.debug("from app start.");
          GlobalData.setUserDataDir2(this.requireContext(), "Ci");
          if (AppPreferences.hasAutoFileRequestCodeSelect()
              && !AppPreferences.isAutoFileRequestCodeSelect()) {
            log.debug("clear saved filerequestcode.");
            AppPreferences.setFileRequestCode("");
          }
          GlobalData.initialize(this.requireContext());
        }
      }
    } else if (this.c3pChecked) {
      CloudServiceManager.selectC3p(requireActivity());
    } else if (this.c3pXChecked) {
      CloudServiceManager.selectC3pX(requireActivity());
    }
    AccountState.navigateToLogin(
        this,
        fragmentParams,
        this.getClass());
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    log.debug("onConfigurationChanged " + newConfig.orientation);
    if (this.resultDialog != null && this.resultDialog.isVisible()) {
      // The cast relies on resultDialog only ever being assigned a confirm dialog.
      ConfirmDialog dlg = (ConfirmDialog) this.resultDialog;
      dlg.refresh();
    }
  }
}
