/*
 * Shows the application information screen: the selected country, a device identifier, a fixed
 * label, and entries leading to the EULA, accessibility, privacy policy and license pages. Tapping
 * the country label or value opens a confirm dialog. Confirming shows a logout progress indicator,
 * stops file copying and reception, and hands a main-thread Message to the subclass's
 * onFileStopped. When that message is delivered, the progress is dismissed and the stored country,
 * filters and default service are cleared, the guest account is selected, a Flutter engine is
 * cached and the country select screen opens. The dialog buttons, the back callback and
 * updateTexts all share confirmDialog, and each treats a non-null, visible value as an open
 * dialog.
 */
package app.info;

import app.binding.ScrollDetailBinding;
import app.camera.GlobalData;
import app.camera.Region;
import app.camera.ScreenId;
import app.dialog.BaseDialogController;
import app.dialog.ConfirmDialog;
import app.dialog.NoOpControllerListener;
import app.drawer.NavigationDrawerController;
import app.resources2.DimenRes;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds2;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;

import com.draratro.promobile.ccpmobile.activity.ApplicationInfoActivity;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.managers.AccountState;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectConverter;
import com.draratro.promobile.ccpmobile.common.utilities.StoragePaths;
import com.draratro.promobile.ccpmobile.common.utilities.HelpLauncher;
import com.draratro.promobile.ccpmobile.task.module.device.CameraDataManager;
import com.draratro.promobile.ccpmobile.task.module.filereception.FileDumper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.FlutterEngineGroup;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.Objects;

/**
 * アプリ情報画面。
 *
 */
public abstract class ApplicationInfoBaseFragment extends BaseFragment {
  private static final Logger logger = LoggerFactory.getLogger(ApplicationInfoBaseFragment.class);

  /**
   * Set in onViewCreated and cleared in onDestroyView. Only updateTexts checks it for null.
   */
  private ScrollDetailBinding binding;

  /**
   * Holds the open confirm dialog, or null once a dialog button or the back key has closed it.
   */
  private BaseDialogController confirmDialog;

  /**
   * Gives the scroll view equal left and right margins from the landscape dimension. The cast
   * requires MarginLayoutParams.
   */
  private void applyLandscapeMargins() {
    ViewGroup.MarginLayoutParams params =
        (ViewGroup.MarginLayoutParams) binding.scrollView.getLayoutParams();
    params.leftMargin = getResources().getDimensionPixelSize(DimenRes.landscapeMarginScroll);
    params.rightMargin = getResources().getDimensionPixelSize(DimenRes.landscapeMarginScroll);
    binding.scrollView.setLayoutParams(params);
  }

  private void applyPortraitMargins() {
    ViewGroup.MarginLayoutParams params =
        (ViewGroup.MarginLayoutParams) binding.scrollView.getLayoutParams();
    params.leftMargin = getResources().getDimensionPixelSize(DimenRes.portraitMarginScroll);
    params.rightMargin = getResources().getDimensionPixelSize(DimenRes.portraitMarginScroll);
    binding.scrollView.setLayoutParams(params);
  }

  /**
   * Runs once per view. It fills in the country name, the device id and the fixed literal, and
   * wires each tappable row. Both levelText and statusText open the same confirm dialog. getName
   * is called on the stored country, so a country must already be saved.
   */
  private void bindListeners() {
    binding.statusText.setText(getCountry().getName());
    binding.dateText.setText(CameraDataManager.getDeviceId(getContext(), false, false));
    binding.levelText.setOnClickListener(this::showConfirmDialog);
    binding.statusText.setOnClickListener(this::showConfirmDialog);
    binding.actionText.setText("2026.1");
    binding.countText.setOnClickListener(this::onEulaClicked);
    binding.headerText.setOnClickListener(this::onAccessibilityClicked);
    binding.timeText.setOnClickListener(view -> onPrivacyClicked(view));
    binding.commentText.setOnClickListener(this::onLicenseClicked);
  }

  /**
   * Stored selections are cleared and the guest account selected before the Flutter screen is
   * opened. createAndRunEngine starts the Dart entrypoint at route /cloud_select straight away,
   * and put replaces any engine already cached under the same key.
   */
  private void launchCountrySelectFlutter() {
    AppPreferences.clearCountry();
    AppPreferences.clearFilters();
    AppPreferences.clearDefaultService();
    AccountState.selectGuest(requireActivity());

    // create cloud select engine
    FlutterEngineGroup engineLanmeLix =
            new FlutterEngineGroup(BaseApplication.getAppContext());

    // create launchC3P dart entrypoint
    DartExecutor.DartEntrypoint dartEntrypointLanmeLixLaunchC3P =
            new DartExecutor.DartEntrypoint(
                    DartExecutor.DartEntrypoint.createDefault().pathToBundle, "launcherC3P");

    FlutterEngineCache.getInstance()
            .put(
                    "c3p_app_flutter_engine_cloud_select",
                    engineLanmeLix.createAndRunEngine(
                            BaseApplication.getAppContext(), dartEntrypointLanmeLixLaunchC3P, "/cloud_select"));

    FragmentParam p1 = new FragmentParam("need new login", Boolean.TRUE);
    FragmentParam p2 = new FragmentParam("ScreenId", "CountrySelectScreen");
    navigate(ScreenId.FLUTTER_VIEW, p1, p2);
  }

  /**
   * The Handler is bound to the main looper, so dismissing the progress and launching country
   * select run on the UI thread. They run only when onFileStopped delivers the message, for
   * example with sendToTarget.
   */
  private void stopFileTransfer() {
    showLogoutProgress();
    stopFileReception(
            new Handler(Looper.getMainLooper()) {
              @Override
              public void handleMessage(Message msg) {
                dismissLogoutProgress();
                launchCountrySelectFlutter();
              }
            }
                    .obtainMessage());
  }

  /**
   * Stops the copy first, then chunk reception (passing true), and only then hands control to the
   * subclass.
   */
  private void stopFileReception(Message message) {
    FileDumper.doCopyStop();
    FileDumper.getInstance().stopReceiveChunkClip(true);
    onFileStopped(message);
  }

  /**
   * 選択対象国を返す<br>
   * 国選択なので国情報こともリージョン情報とも見れる。
   */
  private Region getCountry() {
    Region country = AppPreferences.getCountry();
    return country;
  }

  /**
   * Subclasses decide when stopping is complete and deliver the message to continue the flow. Each
   * delivery repeats the country select launch.
   */
  abstract void onFileStopped(Message message);

  /**
   * Orientations other than portrait and landscape leave the current margins unchanged.
   */
  private void applyOrientation(int orientation) {
    logger.debug("initLayout orientation = " + orientation);
    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
      applyPortraitMargins();
    } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
      applyLandscapeMargins();
    }
  }

  /**
   * The clicked view is not used.
   */
  private void onPrivacyClicked(View view) {
    openPrivacyPolicy();
  }

  private void openPrivacyPolicy() {
    HelpLauncher.openHelpPage(HelpLauncher.HelpPage.PRIVACY_POLICY);
  }

  /**
   * Runs on configuration change. Every label is set again from resources, and a visible confirm
   * dialog has its texts updated in place rather than being rebuilt. Labels are skipped once onDestroyView
   * has cleared binding.
   */
  private void updateTexts() {
    dispatchEvent(getText(ResourceIds2.applicationInfo).toString());
    if (binding != null) {
      binding.levelText.setText(ResourceIds2.countryLabel);
      Region country = getCountry();
      // Re-read from preferences here, so a country must be stored whenever the configuration
      // changes.
      binding.statusText.setText(country.getName());
      binding.countText.setText(ResourceIds2.eula);
      binding.headerText.setText(ResourceIds2.accessibility);
      binding.commentText.setText(ResourceIds2.license);
      binding.nameText.setText(ResourceIds2.nameLabel);
      // dateText is not refreshed here and keeps the device id set in bindListeners.
      binding.actionText.setText("2026.1");
    }

    // The casts rely on the dialog having been built by createConfirmDialog in showConfirmDialog.
    if (confirmDialog != null && confirmDialog.isVisible()) {
      ((ConfirmDialog) confirmDialog).setIdMessage(ResourceIds2.confirmMessage);
      ((ConfirmDialog) confirmDialog).setPositiveButtonRes(ResourceIds2.confirmPositive);
      ((ConfirmDialog) confirmDialog).setNegativeButtonRes(ResourceIds2.confirmNegative);
    }
  }

  /**
   * When a confirm dialog is visible, back only closes it; otherwise back returns to the menu
   * list. A dialog reference that is non-null but no longer visible also leads to the menu list.
   */
  private void setupBackHandler() {
    OnBackPressedCallback callback =
        new OnBackPressedCallback(true) {
          @Override
          public void handleOnBackPressed() {
            logger.info("back key pressed.");
            if (confirmDialog != null && confirmDialog.isVisible()) {
              confirmDialog.dismissDialog();
              confirmDialog = null;
            } else {
              navigate(ScreenId.MENU_LIST);
            }
          }
        };
    requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
  }

  @Override
  protected ContentOption[] getOptions() {
    return new ContentOption[] {
      ContentOption.CONTENTS_WITHOUT_CONNECT, ContentOption.OPTION_HEADER
    };
  }

  @Override
  protected int getLayoutResId() {
    return LayoutIds.applicationInfoFragment;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    logger.info("onViewCreated");
    binding = ScrollDetailBinding.bind(view);
    logger.info("onActivityCreated");
    dispatchEvent(getText(ResourceIds2.applicationInfo).toString());
    getScreenController().setButtonVisible("back", true);
    getScreenController().updateHeight();
    setTabState(NavigationDrawerController.MenuId.APP_INFORMATION, NavigationDrawerController.MenuState.SELECTED);
    // The MMLT entry is enabled only when the stored flag is true. A missing value defaults to
    // FALSE, which disables it.
    Boolean mmlt = (Boolean) GlobalData.getData(Key.CCP_MMLT_LICENSE, Boolean.FALSE);
    if (mmlt) {
      setTabState(NavigationDrawerController.MenuId.MMLT, NavigationDrawerController.MenuState.NORMAL);
    } else {
      setTabState(NavigationDrawerController.MenuId.MMLT, NavigationDrawerController.MenuState.DISABLE);
    }

    // Distributor storage mode selects the DISTRIBUTOR navigation mode; any other case selects
    // OFF.
    setNavigationMode(
        StoragePaths.isDistributorMode()
            ? NavigationDrawerController.RelayMode.DISTRIBUTOR
            : NavigationDrawerController.RelayMode.OFF);
    // bindListeners and applyOrientation need binding, which is set above.
    setupBackHandler();
    bindListeners();
    applyOrientation(
        Objects.requireNonNull(getContext()).getResources().getConfiguration().orientation);
  }

  /**
   * The view persists, so texts are set again from the current resources and the margins are
   * replaced for the new orientation.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    logger.debug("onConfigurationChanged " + newConfig.orientation);
    updateTexts();
    applyOrientation(newConfig.orientation);
  }

  /**
   * Replaces this screen with AccessibilityFragment and forwards this fragment's "fragment
   * params". That fragment passes its own "fragment params" on again when it returns.
   */
  public void onAccessibilityClicked(View v) {
    ((ApplicationInfoActivity) requireActivity())
            .setFragment(new AccessibilityFragment(),
                    ObjectConverter.castUnchecked(requireArguments().getSerializable("fragment params")),
                    "ApplicationInfoAccessibilityFragment");
  }

  /**
   * Unlike the back callback, a "back" action goes to the menu list without checking for an open
   * dialog.
   */
  @Override
  public void onAction(String action) {
    if ("back".equals(action)) {
      navigate(ScreenId.MENU_LIST);
    }
  }

  /**
   * Opens the Flutter EULA screen with the currently stored country and "finish activity" set to
   * false.
   */
  public void onEulaClicked(View v) {
    FragmentParam p1 = new FragmentParam("finish activity", Boolean.FALSE);
    FragmentParam p2 = new FragmentParam("EXTRA_COUNTRY", getCountry());
    FragmentParam p3 = new FragmentParam("ScreenId", "EulaScreen");
    navigate(ScreenId.FLUTTER_VIEW, p1, p2, p3);
  }

  /**
   * Replaces this screen with LicenseInfoFragment, forwarding "fragment params" the same way as
   * onAccessibilityClicked.
   */
  public void onLicenseClicked(View v) {
    ((ApplicationInfoActivity) requireActivity())
            .setFragment(new LicenseInfoFragment(),
                    ObjectConverter.castUnchecked(requireArguments().getSerializable("fragment params")),
                    "ApplicationInfoLicenseFragment");
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    binding = null;
  }

  /** 確認ダイアログを表示 */
  public void showConfirmDialog(View view) {
    (confirmDialog = getDialogBuilder()
              .createConfirmDialog()
              .setIdMessage(ResourceIds2.confirmMessage)
              .setPositiveButtonRes(ResourceIds2.confirmPositive)
              .setPositiveVisibility(View.VISIBLE)
              .setNegativeButtonRes(ResourceIds2.confirmNegative)
              .setNegativeVisibility(View.VISIBLE)
              .setControllerListener(
                      new NoOpControllerListener() {
                        @Override
                        public void onNegativeClick(BaseDialogController controller) {
                          // confirmDialog is cleared on either button, so the back handler no longer
                          // sees an open dialog.
                          controller.dismissDialog();
                          confirmDialog = null;
                        }
                        @Override
                        public void onPositiveClick(BaseDialogController controller) {
                          controller.dismissDialog();
                          confirmDialog = null;
                          // The dialog is dismissed and the field cleared first, so the back
                          // handler sees no open dialog while the transfer stops.
                          stopFileTransfer();
                        }
              }))
            .showDialog();
   }
}
