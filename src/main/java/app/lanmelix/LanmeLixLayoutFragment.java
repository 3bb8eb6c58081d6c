/*
 * A native-layout picker for the cloud service, with two radio options (c3p on radioA, ci on
 * radioB). onViewCreated binds views and listeners, may pick the saved service automatically and
 * applies an orientation-specific layout, which onConfigurationChanged applies again. onOkClick
 * saves agreeCheckBox as the auto-select preference, selects the service and moves on to the EULA
 * screen, region selection or login, depending on the service and on whether setup is needed. Log
 * saving runs a task on a worker thread and reports the outcome in a confirm dialog on the main
 * thread.
 */
package app.lanmelix;

import app.binding.RadioFormBinding;
import app.dialog.BaseDialogController;
import app.dialog.ConfirmDialog;
import app.camera.GlobalData;
import app.resources2.DimenRes;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds2;

import androidx.activity.OnBackPressedCallback;

import com.draratro.promobile.ccpmobile.activity.EulaActivity;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.managers.AccountState;
import com.draratro.promobile.ccpmobile.common.utilities.AppConfig;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.AppVersionUtil;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectConverter;
import com.draratro.promobile.ccpmobile.task.LogSaveTask;
import com.draratro.promobile.ccpmobile.task.TaskManager;
import com.draratro.promobile.ccpmobile.task.module.task.TaskResult;

import org.slf4j.LoggerFactory;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class LanmeLixLayoutFragment extends BaseFragment {

  private static final org.slf4j.Logger log = LoggerFactory.getLogger(LanmeLixLayoutFragment.class);

  /**
   * Set in onViewCreated and set to null in onDestroyView; every view access goes through it.
   */
  private RadioFormBinding binding;

  /**
   * Last log-save result dialog; it is always built with createConfirmDialog and is refreshed on
   * configuration changes while visible.
   */
  private BaseDialogController resultDialog;

  @Override
  protected ContentOption[] getOptions() {
    ContentOption[] ret =
        new ContentOption[] {
          ContentOption.CONTENTS_WITHOUT_CONNECT, ContentOption.OPTION_HEADER,
        };
    return ret;
  }

  @Override
  protected int getLayoutResId() {
    return LayoutIds.G;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    log.info("onViewCreated");
    // The binding must exist before the listener wiring, the automatic pick and the layout
    // methods, because all three read it.
    this.binding = RadioFormBinding.bind(view);
    this.bindClickListeners();

    this.getScreenController().reset();

    this.registerBackHandler();
    // In an automatic pick, the stored service's radio is checked, with guest counted as c3p, and
    // onOkClick is called directly, so the still-disabled OK button does not block it.
    // bindClickListeners has already checked agreeCheckBox from the same saved flag, so the
    // preference stays on. Any other stored service leaves both radios unchecked, and onOkClick
    // then selects nothing.
    if (this.shouldAutoSelect()) {
      log.info("exec Auto last time cloud service.");
      CloudServiceManager.loadSelectedService(requireActivity());
      if (CloudServiceManager.isGuestSelected() || CloudServiceManager.isC3pSelected()) {
        this.binding.radioA.setChecked(true);
      } else if (CloudServiceManager.isCiSelected()) {
        this.binding.radioB.setChecked(true);
      }
      this.onOkClick(this.binding.cancelButton);
    }
    Context context = this.getContext();
    // requireNonNull throws if the fragment has no context; the current orientation sets the first
    // layout.
    int orientation =
        Objects.requireNonNull(context).getResources().getConfiguration().orientation;
    this.applyLayoutForOrientation(orientation);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    log.debug("onConfigurationChanged " + newConfig.orientation);
    int orientation = newConfig.orientation;
    // Margins and paddings are set in code, so each rotation must apply them again.
    this.applyLayoutForOrientation(orientation);
    // The cast relies on resultDialog only ever being assigned a confirm dialog.
    if (this.resultDialog != null && this.resultDialog.isVisible()) {
      ConfirmDialog dlg = (ConfirmDialog) this.resultDialog;
      dlg.refresh();
    }
  }

  /**
   * The two radios are kept exclusive by hand. Choosing either option enables cancelButton, which
   * acts as the OK button.
   */
  public void onC3pClick(View view) {
    log.info("pressC3pButton");
    this.binding.radioA.setChecked(true);
    this.binding.radioB.setChecked(false);
    this.binding.cancelButton.setEnabled(true);
  }

  public void onCiClick(View view) {
    log.info("pressCiButton");
    this.binding.radioB.setChecked(true);
    this.binding.radioA.setChecked(false);
    this.binding.cancelButton.setEnabled(true);
  }

  /**
   * The view argument is not read; the automatic pick passes cancelButton.
   */
  public void onOkClick(View view) {
    log.info("pressOkButton");
    AppPreferences.setAutoServiceSelect(this.binding.agreeCheckBox.isChecked());
    // Ci is tested before c3p. For ci, a "fragment params" extra that is null or lacks "need new
    // login" counts as app start. The user data directory is set to "Ci", and a saved file request
    // code is cleared when its auto flag is saved and off. Both happen before
    // GlobalData.initialize. Without the extra, this setup is skipped.
    if (this.binding.radioB.isChecked()) {
      CloudServiceManager.selectCi(this.requireActivity());
      Bundle bundle =
          this.getActivity().getIntent().getExtras();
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
    } else if (this.binding.radioA.isChecked()) {
      CloudServiceManager.selectC3p(this.requireActivity());
    }
    // An offline service stops here. If no setup is needed, ci opens the EULA screen and c3p opens
    // RegionSelectFragment with this fragment's "fragment params" argument; with neither radio
    // checked, nothing further happens. If setup is needed, login opens with empty params.
    // Example: ci chosen and no setup needed leads to EulaFragment. The host must be an
    // EulaActivity for the casts.
    if (CloudServiceManager.isOffLineServiceSelected()) {
      return;
    } else if (!AppVersionUtil.needsSetup(this.getContext())) {
      if (this.binding.radioB.isChecked()) {
        this.openEulaScreen();
      } else if (this.binding.radioA.isChecked()) {
        log.info("RegionSelectFragment");
        ((EulaActivity) requireActivity())
            .setFragment(
                new RegionSelectFragment(),
                ObjectConverter.castUnchecked(this.requireArguments().getSerializable("fragment params")),
                "RegionSelectFragment");
        return;
      }
    } else {
      AccountState.navigateToLogin(
          this,
          new HashMap<>(),
          this.getClass());
    }
  }

  /**
   * Each radio and its option row share a handler: optionBContainer goes with c3p and
   * optionCContainer with ci. cancelButton acts as OK and starts disabled until an option is
   * chosen. footerLayout toggles agreeCheckBox. confirmButton saves logs and is VISIBLE only when
   * AppConfig enables the log button; INVISIBLE keeps its space in the layout.
   */
  private void bindClickListeners() {
    this.binding.radioA.setOnClickListener(this::onC3pClick);
    this.binding.radioB.setOnClickListener(this::onCiClick);
    this.binding.optionBContainer.setOnClickListener(this::onC3pClick);
    this.binding.optionCContainer.setOnClickListener(this::onCiClick);
    this.binding.cancelButton.setOnClickListener(this::onOkClick);
    this.binding.cancelButton.setEnabled(false);

    this.binding.footerLayout.setOnClickListener(
        view -> this.toggleDisplayCheckbox(view));
    this.binding.confirmButton.setOnClickListener(
        view -> this.startLogSave(view));
    log.debug(
        "AppConfig.getInstance().isDisplayLogButton(): "
            + AppConfig.getInstance().isDisplayLogButton());
    this.binding.confirmButton.setVisibility(
        AppConfig.getInstance().isDisplayLogButton()
            ? View.VISIBLE
            : View.INVISIBLE);
    // The checkbox shows the saved auto-select value when one exists; otherwise it keeps its
    // layout default.
    if (!AppPreferences.hasAutoServiceSelect()) {
      log.debug("Nothing save data.");
    } else {
      this.binding.agreeCheckBox.setChecked(AppPreferences.isAutoServiceSelect());
    }
  }

  /**
   * True only when a saved auto-select value exists and is on, and neither the activity's
   * "fragment params" extra nor this fragment's arguments hold a true "need new login". Example:
   * flag on and arguments with "need new login" true gives false. A value that is present must be
   * a Boolean, or the cast throws.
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
   * While enabled, this callback consumes every back press. It finishes the host activity only
   * when hasVisibleChild is false; otherwise the press has no effect here.
   */
  private void registerBackHandler() {
    OnBackPressedCallback callback =
        new OnBackPressedCallback(true) {
          @Override
          public void handleOnBackPressed() {
            log.info("back key pressed.");
            if (!getHostActivity().hasVisibleChild()) {
              getHostActivity().requestFinish();
            }
          }
        };
    this.requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
  }

  /**
   * Hands EulaFragment this fragment's "fragment params" argument; requireArguments throws if the
   * fragment has no arguments.
   */
  private void openEulaScreen() {
    log.info("EulaFragment");
    EulaFragment fragment = new EulaFragment();
    Bundle args = requireArguments();
    ((EulaActivity) requireActivity())
        .setFragment(
            fragment,
            ObjectConverter.castUnchecked(args.getSerializable("fragment params")),
            "EulaFragment");
  }

  /**
   * Only portrait and landscape change the layout; other values such as ORIENTATION_UNDEFINED
   * leave it as it is.
   */
  private void applyLayoutForOrientation(int orientation) {
    log.debug("initLayout orientation = " + orientation);
    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
      this.applyPortraitLayout();
    } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
      this.applyLandscapeLayout();
    }
  }

  /**
   * The landscape layout uses the "middle" dimensions and lays the options out side by side. Each
   * edited LayoutParams is set back on its view so the change is applied. Every view's params must
   * be MarginLayoutParams, or the casts throw.
   */
  private void applyLandscapeLayout() {
    this.binding
        .scrollView
        .setPadding(
            this.getResources().getDimensionPixelSize(DimenRes.page_padding_left_middle),
            0,
            this.getResources().getDimensionPixelSize(DimenRes.page_padding_right_middle),
            0);

    ViewGroup.MarginLayoutParams headerParams =
        (ViewGroup.MarginLayoutParams) binding.labelText.getLayoutParams();
    headerParams.topMargin = this.getResources().getDimensionPixelSize(DimenRes.label_margin_top_middle);
    headerParams.bottomMargin = this.getResources().getDimensionPixelSize(DimenRes.label_margin_bottom_middle);
    binding.labelText.setLayoutParams(headerParams);

    this.binding.optionAContainer.setOrientation(LinearLayout.HORIZONTAL);

    ViewGroup.MarginLayoutParams optionCParams =
        (ViewGroup.MarginLayoutParams) this.binding.optionCContainer.getLayoutParams();
    optionCParams.topMargin = this.getResources().getDimensionPixelSize(DimenRes.option_margin_top_middle);
    optionCParams.leftMargin = this.getResources().getDimensionPixelSize(DimenRes.option_margin_left_middle);
    this.binding.optionCContainer.setLayoutParams(optionCParams);

    ViewGroup.MarginLayoutParams footerParams =
        (ViewGroup.MarginLayoutParams) binding.footerLayout.getLayoutParams();
    footerParams.rightMargin = this.getResources().getDimensionPixelSize(DimenRes.footer_margin_right_middle);
    binding.footerLayout.setLayoutParams(footerParams);

    ViewGroup.MarginLayoutParams buttonParams =
        (ViewGroup.MarginLayoutParams) this.binding.cancelButton.getLayoutParams();
    buttonParams.bottomMargin = this.getResources().getDimensionPixelSize(DimenRes.page_padding_bottom_short);
    buttonParams.leftMargin = this.getResources().getDimensionPixelSize(DimenRes.button_margin_horizontal_middle);
    buttonParams.rightMargin = this.getResources().getDimensionPixelSize(DimenRes.button_margin_horizontal_middle);
    this.binding.cancelButton.setLayoutParams(buttonParams);
  }

  /**
   * The portrait layout stacks the options vertically and uses the "short" dimensions, with
   * page_padding_right_short on both sides and a tall bottom margin under the button.
   */
  private void applyPortraitLayout() {
    this.binding
        .scrollView
        .setPadding(
            this.getResources().getDimensionPixelSize(DimenRes.page_padding_right_short),
            0,
            this.getResources().getDimensionPixelSize(DimenRes.page_padding_right_short),
            0);

    ViewGroup.MarginLayoutParams headerParams =
        (ViewGroup.MarginLayoutParams) binding.labelText.getLayoutParams();
    headerParams.topMargin = this.getResources().getDimensionPixelSize(DimenRes.label_margin_top_short);
    headerParams.bottomMargin = this.getResources().getDimensionPixelSize(DimenRes.label_margin_bottom_short);
    binding.labelText.setLayoutParams(headerParams);

    this.binding.optionAContainer.setOrientation(LinearLayout.VERTICAL);

    ViewGroup.MarginLayoutParams optionCParams =
        (ViewGroup.MarginLayoutParams) this.binding.optionCContainer.getLayoutParams();
    optionCParams.topMargin = this.getResources().getDimensionPixelSize(DimenRes.option_margin_top_short);
    optionCParams.leftMargin = this.getResources().getDimensionPixelSize(DimenRes.option_margin_left_short);
    this.binding.optionCContainer.setLayoutParams(optionCParams);

    ViewGroup.MarginLayoutParams footerParams =
        (ViewGroup.MarginLayoutParams) binding.footerLayout.getLayoutParams();
    footerParams.rightMargin = this.getResources().getDimensionPixelSize(DimenRes.footer_margin_right_short);
    binding.footerLayout.setLayoutParams(footerParams);

    ViewGroup.MarginLayoutParams buttonParams =
        (ViewGroup.MarginLayoutParams) this.binding.cancelButton.getLayoutParams();
    buttonParams.bottomMargin = this.getResources().getDimensionPixelSize(DimenRes.page_padding_bottom_tall);
    buttonParams.leftMargin = this.getResources().getDimensionPixelSize(DimenRes.button_margin_horizontal_short);
    buttonParams.rightMargin = this.getResources().getDimensionPixelSize(DimenRes.button_margin_horizontal_short);
    this.binding.cancelButton.setLayoutParams(buttonParams);
  }

  /**
   * Runs on the worker thread. executeSync blocks until the task ends, and the result is posted to
   * the main looper because the dialog and progress calls touch views.
   */
  private void runLogSave() {
    TaskResult result = TaskManager.getInstance().createTask(LogSaveTask.class).executeSync();
    new Handler(Looper.getMainLooper()).post(() -> this.showLogSaveResult(result));
  }

  /**
   * Closes the progress from startLogSave, then shows a close-only dialog reporting success or
   * failure; LayoutDialogCallback dismisses it.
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
            .setControllerListener(new LayoutDialogCallback(this));
    this.dismissProgress();
    this.resultDialog.showDialog();
  }

  /**
   * Only flips the checkbox; the preference is saved later, when onOkClick runs.
   */
  private void toggleDisplayCheckbox(View view) {
    boolean visible = this.binding.agreeCheckBox.isChecked();
    this.binding.agreeCheckBox.setChecked(!visible);
  }

  /**
   * The progress is shown before the thread starts, so it is already up when the posted result
   * dismisses it.
   */
  private void startLogSave(View view) {
    this.showProgress("Log Progress Dialog");
    new Thread(() -> this.runLogSave()).start();
  }

  @Override
  public void onDestroyView() {
    log.debug("onDestroy");
    super.onDestroyView();
    // The binding is dropped on destroy. Any later use of binding throws.
    this.binding = null;
  }
}
