/*
 * Shows a tethering-based camera connection screen in QR or FTP mode, chosen by getConnectType().
 * It shows step texts, a connect button and a button that opens the system tether settings. On
 * connect it first checks that the tethering interface has an IP address; without one it shows a
 * confirm dialog that leads to tether settings. With an address, QR mode may first show a
 * group-selection dialog and then opens a QR scanning fragment, while other modes open
 * FtpSettingFragment, each receiving the "fragment params" map from this fragment's arguments.
 * Back handling either goes to an injected BackListener or picks an earlier screen from the
 * connection state, and layout margins are reapplied on every orientation change while binding is
 * set.
 */
package com.draratro.promobile.ccpmobile.fragment.cliplist.tabs;

import app.base.BaseActivity;
import app.binding.ButtonFormBinding;
import app.camera.ConnectionMethod;
import app.camera.GlobalData;
import app.dialog.BaseDialogController;
import app.dialog.ConfirmDialog;
import app.dialog.NoOpControllerListener;
import app.dialog.SelectGroupNotifyDialogController;
import app.device.DeviceUtils;
import app.resources2.DimenRes;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draratro.promobile.ccpmobile.activity.FlutterViewActivity;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment.ContentOption;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.models.api.login.Group;
import com.draratro.promobile.ccpmobile.common.utilities.HelpLauncher;
import com.draratro.promobile.ccpmobile.common.utilities.NetworkUtils;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectUtils;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.fragment.camera_select.CameraSelectFragment2;
import com.draratro.promobile.ccpmobile.fragment.camera_select.ConnectionSelectFragment;
import com.draratro.promobile.ccpmobile.fragment.cliplist.ConnectReadyTabFragment;
import com.draratro.promobile.ccpmobile.fragment.cliplist.FtpSettingFragment;
import com.draratro.promobile.ccpmobile.fragment.qr.Camera2QrFragment;
import com.draratro.promobile.ccpmobile.fragment.qr.QrScanFragment;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ConnectionFragment extends com.draratro.promobile.ccpmobile.common.fragment.ConnectionFragment implements ConnectReadyTabFragment.TabLifecycle {

  private static final Logger logger = LoggerFactory.getLogger(ConnectionFragment.class);

  /**
   * Last tether confirm dialog that was shown, kept so a back press can dismiss it and a
   * configuration change can reload its texts while it is visible.
   */
  private BaseDialogController connectionDialog;
  /**
   * Last group-selection dialog shown in QR mode, checked by onBackPressed2 so that back closes it
   * before anything else.
   */
  private BaseDialogController groupSelectDialog;
  /**
   * When non-null, navigateBack hands all back navigation to this listener instead of choosing a
   * screen itself; the no-arg constructor leaves it null.
   */
  private final BackListener backListener;
  /**
   * Set in onViewCreated and cleared in onDestroyView; bindListeners and the layout methods
   * dereference it without a check, so they must only run between those two points.
   */
  private ButtonFormBinding binding;

  /**
   * With no listener, navigateBack falls through to its own choice of previous screen.
   */
  public ConnectionFragment() {
    backPressEnabled = true;
    backListener = null;
  }

  /**
   * Passing null here behaves the same as the no-arg constructor.
   */
  public ConnectionFragment(BackListener back) {
    backPressEnabled = true;
    backListener = back;
  }

  @Override
  protected ContentOption[] getOptions() {
    // Embedded use leaves out OPTION_HEADER; onViewCreated likewise touches the header only when
    // not embedded.
    if (isMultiFragmentUse()) {
      return new ContentOption[]{
              ContentOption.CONTENTS_WITHOUT_CONNECT
      };
    } else {
      return new ContentOption[]{
              ContentOption.CONTENTS_WITHOUT_CONNECT,
              ContentOption.OPTION_HEADER
      };
    }
  }

  @Override
  protected int getLayoutResId() {
    return LayoutIds.CONNECTION;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (!isMultiFragmentUse()) {
      // Uses the QR title for ConnectionMethod.Qr and the FTP title for every other type,
      // including ManualFTP.
      dispatchEvent(getString(
              getConnectType() == ConnectionMethod.Qr
                      ? ResourceIds2.TITLE_QR_CONNECTION
                      : ResourceIds2.TITLE_FTP_CONNECTION
      ));
      // The header's back button is hidden here; back is instead handled through onAction and
      // onBackPressed, which both call navigateBack.
      getScreenController().setButtonVisible("back", false);
      getScreenController().updateHeight();
    }
    // binding must be assigned before bindListeners and applyOrientation, since both dereference
    // it.
    binding = ButtonFormBinding.bind(view);
    // バインド
    bindListeners();

    // 画面向きに応じたレイアウトを適用
    applyOrientation(Objects.requireNonNull(getContext()).getResources().getConfiguration().orientation);
  }

  /**
   * Empty hooks from ConnectReadyTabFragment.TabLifecycle; the screen is set up once in
   * onViewCreated and not rebuilt on tab switches.
   */
  @Override
  public void activate() {
  }

  @Override
  public void refresh() {
  }

  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    // String resources are re-read for the new configuration, including those of an open tether
    // dialog, before margins switch to the new orientation.
    super.onConfigurationChanged(newConfig);

    // テキストの更新
    updateTexts();

    // 画面向きに応じたレイアウトを適用
    applyOrientation(newConfig.orientation);
  }

  @Override
  public void deactivate() {
  }

  @Override
  public void onAction(@NonNull String id) {
    logger.info("notifyHeaderEvent");
    // Only the "back" header action is handled; any other id is ignored.
    switch (id) {
      case "back":
        navigateBack();
        break;
    }
  }

  /**
   * Returns true when the back key was used to dismiss an open dialog, checking the tether dialog
   * before the group dialog, so only one dialog closes per press; false leaves navigation to the
   * caller.
   */
  public boolean onBackPressed2() {
    logger.info("back key pressed.");
    if (null != connectionDialog && connectionDialog.isVisible()) {
      connectionDialog.dismissDialog();
      return true;
    }
    if (null != groupSelectDialog && groupSelectDialog.isVisible()) {
      groupSelectDialog.dismissDialog();
      return true;
    }
    return false;
  }

  @Override
  protected void onBackPressed() {
    // Takes the same route as the header back action.
    navigateBack();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Cleared so the fragment keeps no views after they are destroyed; updateTexts skips its view
    // updates while this is null.
    binding = null;
  }

  /**
   * IPアドレスを確認します。
   *
   * @return IPアドレスがあればtrue
   */
  private boolean hasValidIpAddress() {
    // Tethering counts as active only when NetworkUtils reports a tether address whose text form
    // is non-empty; a null address or an empty host string both give false.
    final InetAddress tetherAddress = NetworkUtils.getTetheringAddress();
    if (tetherAddress == null) {
      return false;
    }

    final String ipAddress = tetherAddress.getHostAddress();
    return !StringUtils.isNullOrEmpty(ipAddress);
  }

  /**
   * Returns to the connection-method selection screen and passes on the "fragment params" map this
   * fragment received, so getArguments() must be non-null when this runs.
   */
  private void showConnectionSelectFragment() {
    ((BaseActivity) getHostActivity()).setFragment(
            new ConnectionSelectFragment(),
            (Map<String, Object>) ObjectUtils.castUnchecked(getArguments().getSerializable(
                    "fragment params"
            )),
            "ConnectionSelectFragment"
    );
  }

  /**
   * Order decides the target: an injected listener wins, then ManualFTP goes back to connection
   * selection, then auto-connect goes home, then history reopens the camera history, and otherwise
   * camera selection is shown. For example, a ManualFTP flow that is also auto-connect still goes
   * to ConnectionSelectFragment because that check comes first.
   */
  private void navigateBack() {
    if (null != backListener) {
      backListener.onBack();
    } else {
      if (getConnectType() == ConnectionMethod.ManualFTP) {
        showConnectionSelectFragment();
        return;
      }

      if (isAutoConnect()) {
        displayHomeNoGps();
        return;
      }
      if (isFromHistory()) {
        openCameraHistory();
        return;
      }

      ((BaseActivity) getHostActivity()).setFragment(new CameraSelectFragment2(), (Map<String, Object>) ObjectUtils.castUnchecked(
              getArguments().getSerializable(
                      "fragment params"
              )
      ), "CameraTransferSettingFragment");
    }
  }

  /**
   * Any orientation other than portrait or landscape, such as undefined, leaves the current
   * margins as they are.
   */
  private void applyOrientation(int orientation) {
    logger.debug("initLayout orientation = " + orientation);
    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
      applyPortraitLayout();
    } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
      applyLandscapeLayout();
    }
  }

  /**
   * QR 読み込み画面を表示
   */
  private void showQrFragment() {
    // Starts from the received navigation params, or from an empty map when there are none, then
    // adds toArguments() on top so that this fragment's values replace any entry with the same
    // key.
    Map<String, Object> params = ObjectUtils.castUnchecked(getArguments().getSerializable("fragment params"));
    if (null == params) {
      params = new HashMap<>();
    }
    params.putAll(toArguments());

    // The host is cast to FlutterViewActivity when it is one and to BaseActivity otherwise; both
    // branches choose the fragment the same way.
    final boolean isFlutter = getHostActivity() instanceof FlutterViewActivity;
    if (isFlutter) {
      // When DeviceUtils.isDeviceIncluded() is true, Camera2QrFragment is used under tag
      // "Camera2QrFragment"; otherwise QrScanFragment is used under tag "QrFragment".
      if (DeviceUtils.isDeviceIncluded()) {
        ((FlutterViewActivity) getHostActivity()).setFragment(new Camera2QrFragment(), params, "Camera2QrFragment");
      } else {
        ((FlutterViewActivity) getHostActivity()).setFragment(new QrScanFragment(), params, "QrFragment");
      }
    } else {
      if (DeviceUtils.isDeviceIncluded()) {
        ((BaseActivity) getHostActivity()).setFragment(new Camera2QrFragment(), params, "Camera2QrFragment");
      } else {
        ((BaseActivity) getHostActivity()).setFragment(new QrScanFragment(), params, "QrFragment");
      }
    }
  }

  /**
   * 接続ボタンのタップ処理です。
   *
   * @param v view
   */
  private void onConnectClicked(View v) {
    // IPアドレス確認
    if (hasValidIpAddress()) {
      // Clears the auto-connect flag and the stored MAC address in GlobalData before either QR
      // path runs, including the path through the group dialog.
      if (getConnectType() == ConnectionMethod.Qr) {
        GlobalData.putData(Key.CAMERA_AUTO_CONNECTING, false);
        GlobalData.putData(Key.DEVICE_MAC_ADDRESS, "");
        // QRアカウント選択
        if (CloudServiceManager.isC3pSelected()
                && !CloudServiceManager.isOffLineServiceSelected()) {
          // グループ選択ダイアログを表示
          showGroupSelectDialog();
          // The dialog's positive button stores the picked group and then calls showQrFragment
          // itself, so this path stops here.
          return;
        }
        // Without the group dialog, the group id already stored under CCP_USED_GROUP_ID (null if
        // absent) becomes the camera group used for the scan.
        String tempGroupId = (String) GlobalData.getData(Key.CCP_USED_GROUP_ID, null);
        GlobalData.putData(Key.SELECT_CAMERA_GROUP_ID, tempGroupId);
        // QR読み込み画面
        showQrFragment();
      } else {
        // Every non-QR type, not only ManualFTP, goes to FtpSettingFragment under tag
        // "FtpInputFragment" with the received params.
        boolean isFlutter = getHostActivity() instanceof FlutterViewActivity;
        if (isFlutter) {
          ((FlutterViewActivity) getHostActivity()).setFragment(
                  new FtpSettingFragment(),
                  (Map<String, Object>) ObjectUtils.castUnchecked(getArguments().getSerializable(
                          "fragment params"
                  )),
                  "FtpInputFragment"
          );
        } else {
          ((BaseActivity) getHostActivity()).setFragment(
                  new FtpSettingFragment(),
                  (Map<String, Object>) ObjectUtils.castUnchecked(getArguments().getSerializable(
                          "fragment params"
                  )),
                  "FtpInputFragment"
          );
        }
      }
    } else {
      // With no tether address, the user is asked to turn on tethering and no navigation happens.
      showConfirmDialog();
    }
  }

  /**
   * テザリング設定画面を開きます。
   */
  private void openTetherSettings(View v){
    // Targets the system Settings TetherSettings activity by explicit class name and starts it in
    // a new task. If a device lacks that component, startActivity throws, the exception is only
    // logged, and the tap has no visible effect.
    Intent intent = new Intent(Intent.ACTION_MAIN);
    intent.setClassName("com.android.settings", "com.android.settings.TetherSettings");
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
    try {
      startActivity(intent);
    } catch (Exception e) {
      logger.warn(e.getMessage(), e);
    }
  }

  /**
   * テキスト更新します。
   */
  private void updateTexts() {
    // Sends the header title again so that it uses the new configuration's strings.
    dispatchEvent(getString(getConnectType() == ConnectionMethod.Qr
            ? ResourceIds2.TITLE_QR_CONNECTION
            : ResourceIds2.TITLE_FTP_CONNECTION
    ));

    // Sets the same per-mode step texts as bindListeners, but only while the view still exists.
    if (binding != null) {
      final boolean isQr = getConnectType() == ConnectionMethod.Qr;
      if (isQr) {
        // QR用
        binding.textB.setText(ResourceIds2.QR_STEP_1);
        binding.textC.setText(ResourceIds2.QR_STEP_2);
        binding.textD.setText(ResourceIds2.QR_STEP_3);
      } else {
        // FTP用
        binding.primaryText.setText(ResourceIds2.FTP_HELP_LINK);
        binding.textB.setText(ResourceIds2.FTP_STEP_1);
        binding.textC.setText(ResourceIds2.FTP_STEP_2);
        binding.textD.setText(ResourceIds2.FTP_STEP_3);
      }

      // Both modes share the same button labels.
      binding.secondaryButton.setText(ResourceIds2.TETHER_SETTINGS_BUTTON);
      binding.primaryButton.setText(ResourceIds2.CONNECT_BUTTON);
    }

    // テザリング設定確認ダイアログの対応
    if (null != connectionDialog && connectionDialog.isVisible()) {
      // An open tether dialog gets the same two-part message and button labels that
      // showConfirmDialog built; the cast relies on connectionDialog having come from
      // createConfirmDialog.
      final String msg =
              getString(ResourceIds2.TETHER_DIALOG_MESSAGE_1) +
                      getString(ResourceIds2.TETHER_DIALOG_MESSAGE_2);
      ((ConfirmDialog) connectionDialog).setMessage(msg);
      ((ConfirmDialog) connectionDialog).setPositiveButtonRes(ResourceIds2.TETHER_DIALOG_POSITIVE);
      ((ConfirmDialog) connectionDialog).setNegativeButtonRes(ResourceIds2.TETHER_DIALOG_NEGATIVE);
    }
  }

  /**
   * リスナーをバインドします。
   */
  private void bindListeners() {
    // The two button handlers take the clicked View to match OnClickListener; the help-link text
    // opens the manual FTP procedure page.
    binding.primaryButton.setOnClickListener(this::onConnectClicked);
    binding.secondaryButton.setOnClickListener(this::openTetherSettings);
    binding.primaryText.setOnClickListener((v) -> HelpLauncher.openHelpPage(HelpLauncher.HelpPage.MANUAL_FTP_CONNECTION_PROCEDURE));

    // レイアウトを設定
    if (getConnectType() == ConnectionMethod.Qr) {
      binding.footerLayout.setVisibility(View.GONE);
      binding.textB.setText(ResourceIds2.QR_STEP_1);
      binding.textC.setText(ResourceIds2.QR_STEP_2);
      binding.textD.setText(ResourceIds2.QR_STEP_3);
      binding.textA.setVisibility(View.VISIBLE);
      binding.textA.setText(getCameraModel().nameResId);
    } else {
      binding.footerLayout.setVisibility(View.VISIBLE);
      binding.primaryText.setText(ResourceIds2.FTP_HELP_LINK);
      // setPaintFlags replaces all of the text's paint flags with the underline flag alone rather
      // than adding it.
      binding.primaryText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
      binding.textB.setText(ResourceIds2.FTP_STEP_1);
      binding.textC.setText(ResourceIds2.FTP_STEP_2);
      binding.textD.setText(ResourceIds2.FTP_STEP_3);
      binding.textA.setVisibility(View.GONE);
    }

    // textE is hidden for guest, C3pX and C3p, and shown for Ci; when none of these is selected,
    // its visibility stays as the layout set it.
    if (CloudServiceManager.isGuestSelected()
            || CloudServiceManager.isC3pXSelected() || CloudServiceManager.isC3pSelected()) {
      binding.textE.setVisibility(View.GONE);
    } else if (CloudServiceManager.isCiSelected()) {
      binding.textE.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Lays the header out horizontally and sets the margins of the header, the footer and the four
   * step texts from the landscape dimension resources. Only margins change, so the BELOW rule that
   * applyPortraitLayout added to textB's params stays in effect.
   */
  private void applyLandscapeLayout() {
    // ヘッダーの向きと位置を変更
    binding.headerLayout.setOrientation(LinearLayout.HORIZONTAL);
    // ヘッダーの位置とサイズ変更
    RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) binding.headerLayout.getLayoutParams();
    headerParams.bottomMargin = getResources().getDimensionPixelSize(DimenRes.HEADER_BOTTOM_MARGIN_LANDSCAPE);
    headerParams.rightMargin = getResources().getDimensionPixelSize(DimenRes.HEADER_SIDE_MARGIN_LANDSCAPE);
    headerParams.leftMargin = getResources().getDimensionPixelSize(DimenRes.HEADER_SIDE_MARGIN_LANDSCAPE);
    binding.headerLayout.setLayoutParams(headerParams);
    // フッターの位置とサイズ変更
    ViewGroup.MarginLayoutParams footerParams = (ViewGroup.MarginLayoutParams) binding.footerLayout.getLayoutParams();
    footerParams.topMargin = getResources().getDimensionPixelSize(DimenRes.FOOTER_TOP_MARGIN_LANDSCAPE);
    footerParams.leftMargin = getResources().getDimensionPixelSize(DimenRes.FOOTER_LEFT_MARGIN_LANDSCAPE);
    binding.footerLayout.setLayoutParams(footerParams);
    // 説明文の位置とサイズ変更
    RelativeLayout.LayoutParams textParams2 = (RelativeLayout.LayoutParams) binding.textB.getLayoutParams();
    textParams2.topMargin = getResources().getDimensionPixelSize(DimenRes.TEXT_TOP_MARGIN_LANDSCAPE);
    textParams2.leftMargin = getResources().getDimensionPixelSize(DimenRes.TEXT_LEFT_MARGIN_LANDSCAPE);
    textParams2.rightMargin = getResources().getDimensionPixelSize(DimenRes.TEXT_RIGHT_MARGIN_LANDSCAPE);
    binding.textB.setLayoutParams(textParams2);
    RelativeLayout.LayoutParams textParams3 = (RelativeLayout.LayoutParams) binding.textC.getLayoutParams();
    textParams3.topMargin = getResources().getDimensionPixelSize(DimenRes.TEXT_TOP_MARGIN_LANDSCAPE);
    textParams3.leftMargin = getResources().getDimensionPixelSize(DimenRes.TEXT_LEFT_MARGIN_LANDSCAPE);
    textParams3.rightMargin = getResources().getDimensionPixelSize(DimenRes.TEXT_RIGHT_MARGIN_LANDSCAPE);
    binding.textC.setLayoutParams(textParams3);
    RelativeLayout.LayoutParams textParams4 = (RelativeLayout.LayoutParams) binding.textD.getLayoutParams();
    textParams4.topMargin = getResources().getDimensionPixelSize(DimenRes.TEXT_TOP_MARGIN_LANDSCAPE);
    textParams4.leftMargin = getResources().getDimensionPixelSize(DimenRes.TEXT_LEFT_MARGIN_LANDSCAPE);
    textParams4.rightMargin = getResources().getDimensionPixelSize(DimenRes.TEXT_RIGHT_MARGIN_LANDSCAPE);
    binding.textD.setLayoutParams(textParams4);
    RelativeLayout.LayoutParams textParams5 = (RelativeLayout.LayoutParams) binding.textE.getLayoutParams();
    textParams5.topMargin = getResources().getDimensionPixelSize(DimenRes.TEXT_TOP_MARGIN_LANDSCAPE);
    textParams5.leftMargin = getResources().getDimensionPixelSize(DimenRes.TEXT_LEFT_MARGIN_LANDSCAPE);
    textParams5.rightMargin = getResources().getDimensionPixelSize(DimenRes.TEXT_RIGHT_MARGIN_LANDSCAPE);
    binding.textE.setLayoutParams(textParams5);
  }

  /**
   * Stacks the header vertically, gives each of textB, textC and textD its own top margin, and
   * anchors textB below the header layout.
   */
  private void applyPortraitLayout() {
    // ヘッダーの向きと位置を変更
    binding.headerLayout.setOrientation(LinearLayout.VERTICAL);
    // ヘッダーの位置とサイズ変更
    RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) binding.headerLayout.getLayoutParams();
    headerParams.bottomMargin = getResources().getDimensionPixelSize(DimenRes.HEADER_BOTTOM_MARGIN_PORTRAIT);
    headerParams.rightMargin = getResources().getDimensionPixelSize(DimenRes.HEADER_SIDE_MARGIN_PORTRAIT);
    headerParams.leftMargin = getResources().getDimensionPixelSize(DimenRes.HEADER_SIDE_MARGIN_PORTRAIT);
    binding.headerLayout.setLayoutParams(headerParams);
    // フッターの位置とサイズ変更
    RelativeLayout.LayoutParams footerParams = (RelativeLayout.LayoutParams) binding.footerLayout.getLayoutParams();
    footerParams.topMargin = getResources().getDimensionPixelSize(DimenRes.FOOTER_TOP_MARGIN_PORTRAIT);
    footerParams.leftMargin = getResources().getDimensionPixelSize(DimenRes.FOOTER_LEFT_MARGIN_PORTRAIT);
    binding.footerLayout.setLayoutParams(footerParams);

    // 説明文の位置とサイズ変更
    RelativeLayout.LayoutParams textParams2 = (RelativeLayout.LayoutParams) binding.textB.getLayoutParams();
    textParams2.topMargin = getResources().getDimensionPixelSize(DimenRes.TEXT_B_TOP_MARGIN_PORTRAIT);
    textParams2.leftMargin = getResources().getDimensionPixelSize(DimenRes.TEXT_LEFT_MARGIN_PORTRAIT);
    textParams2.rightMargin = getResources().getDimensionPixelSize(DimenRes.TEXT_RIGHT_MARGIN_PORTRAIT);
    // addRule changes the live params object, so textB stays below HEADER_LAYOUT from now on, even
    // after a later switch to landscape.
    textParams2.addRule(RelativeLayout.BELOW, ResourceIds.HEADER_LAYOUT);
    binding.textB.setLayoutParams(textParams2);
    RelativeLayout.LayoutParams textParams3 = (RelativeLayout.LayoutParams) binding.textC.getLayoutParams();
    textParams3.topMargin = getResources().getDimensionPixelSize(DimenRes.TEXT_C_TOP_MARGIN_PORTRAIT);
    textParams3.leftMargin = getResources().getDimensionPixelSize(DimenRes.TEXT_LEFT_MARGIN_PORTRAIT);
    textParams3.rightMargin = getResources().getDimensionPixelSize(DimenRes.TEXT_RIGHT_MARGIN_PORTRAIT);
    binding.textC.setLayoutParams(textParams3);
    RelativeLayout.LayoutParams textParams4 = (RelativeLayout.LayoutParams) binding.textD.getLayoutParams();
    textParams4.topMargin = getResources().getDimensionPixelSize(DimenRes.TEXT_D_TOP_MARGIN_PORTRAIT);
    textParams4.leftMargin = getResources().getDimensionPixelSize(DimenRes.TEXT_LEFT_MARGIN_PORTRAIT);
    textParams4.rightMargin = getResources().getDimensionPixelSize(DimenRes.TEXT_RIGHT_MARGIN_PORTRAIT);
    binding.textD.setLayoutParams(textParams4);
    RelativeLayout.LayoutParams textParams5 = (RelativeLayout.LayoutParams) binding.textE.getLayoutParams();
    // textE uses textD's portrait top margin.
    textParams5.topMargin = getResources().getDimensionPixelSize(DimenRes.TEXT_D_TOP_MARGIN_PORTRAIT);
    textParams5.leftMargin = getResources().getDimensionPixelSize(DimenRes.TEXT_LEFT_MARGIN_PORTRAIT);
    textParams5.rightMargin = getResources().getDimensionPixelSize(DimenRes.TEXT_RIGHT_MARGIN_PORTRAIT);
    binding.textE.setLayoutParams(textParams5);
  }

  private void showGroupSelectDialog() {
    // Groups are stored in GlobalData under CCP_GROUPS as a JSON array string and parsed with
    // Gson; if the key is absent, Gson gets null and returns null, and that null goes to the
    // dialog unchanged.
    final String groupJson = (String) GlobalData.getData(Key.CCP_GROUPS, null);
    Gson gson = new Gson();
    List<Group> groupList = gson.fromJson(groupJson, new TypeToken<List<Group>>() {
    }.getType());
    (groupSelectDialog = getDialogBuilder().createSelectGroupNotifyDialog(groupList)
            .setControllerListener(new NoOpControllerListener() {
              @Override
              public void onPositiveClick(BaseDialogController dialogController) {
                // A positive tap with no group selected acts like cancel; otherwise the id is
                // stored as the camera group, the dialog closes, and the QR scan opens.
                String groupIdSelected = ((SelectGroupNotifyDialogController) dialogController).getSelectedGroupId();
                if (groupIdSelected == null) {
                  logger.info("groupIdSelected is null");
                  onNegativeClick(dialogController);
                } else {
                  logger.debug("select group: " + groupIdSelected);
                  GlobalData.putData(Key.SELECT_CAMERA_GROUP_ID, groupIdSelected);
                  dialogController.dismissDialog();
                  showQrFragment();
                }
              }

              @Override
              public void onNegativeClick(BaseDialogController dialogController) {
                dialogController.dismissDialog();
              }
            })).showDialog();
  }

  private void showConfirmDialog() {
    // Joins the two message resources with no separator; updateTexts rebuilds the same text after
    // a configuration change.
    final String msg =
            getString(ResourceIds2.TETHER_DIALOG_MESSAGE_1) +
                    getString(ResourceIds2.TETHER_DIALOG_MESSAGE_2);
    (connectionDialog = getDialogBuilder().createConfirmDialog()
            .setMessage(msg)
            .setPositiveButtonRes(ResourceIds2.TETHER_DIALOG_POSITIVE)
            .setNegativeButtonRes(ResourceIds2.TETHER_DIALOG_NEGATIVE)
            .setControllerListener(new BaseDialogController.ControllerListener() {
              @Override
              public void onPositiveClick(BaseDialogController dialogController) {
                dialogController.dismissDialog();
                // Positive opens tether settings just as the secondary button does;
                // openTetherSettings does not read the view argument.
                openTetherSettings(binding.secondaryButton);
              }

              @Override
              public void onNegativeClick(BaseDialogController dialogController) {
                dialogController.dismissDialog();
              }

              // Cancel does nothing beyond the default, and connectionDialog stays set; later
              // isVisible checks decide whether it is still showing.
              @Override
              public void onCancel(BaseDialogController dialogController) {
              }
            })).showDialog();
  }
}
