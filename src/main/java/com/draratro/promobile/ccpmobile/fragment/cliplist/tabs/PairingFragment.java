/*
 * Connects to a Bluetooth camera from device info passed in the arguments, then navigates away
 * after pairing is unsupported, cancelled, denied permission or reset. Every one of these
 * callbacks, and the preset-settings hook, ends in scheduleUpdate, which posts runUpdate once at
 * the front of the main-thread queue. runUpdate goes home for auto-connect or to camera history,
 * and does nothing once the fragment is no longer active. Each resume registers the Bluetooth
 * state receiver and requests permissions again.
 */
package com.draratro.promobile.ccpmobile.fragment.cliplist.tabs;

import app.camera2.BluetoothCameraDevice;
import app.resources2.LayoutIds;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment.ContentOption;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.Serializable;

public class PairingFragment extends CameraConnectBaseFragment {

  private static final Logger logger = LoggerFactory.getLogger(PairingFragment.class);
  /**
   * Set when the first update is posted and never reset, so at most one runUpdate is posted during
   * this fragment's life.
   */
  private boolean pendingUpdate = false;
  private final Handler handler = new Handler(Looper.getMainLooper());

  public PairingFragment() {
    // Hands the method reference to setPresetSettings, so the preset path also ends in the single
    // deferred update.
    setPresetSettings(this::navigateToTransferSettings);
  }

  @Override
  protected void navigateToTransferSettings() {
    scheduleUpdate();
  }

  private void scheduleUpdate() {
    if (pendingUpdate) {
      return;
    }
    // 一度だけメインスレッドのキューの先頭に追加
    pendingUpdate = true;
    handler.postAtFrontOfQueue(this::runUpdate);
  }

  private void runUpdate() {
    // If the fragment left its active state before the post ran, nothing happens, and because
    // pendingUpdate stays true no later call retries.
    if (!isActiveState()) {
      return;
    }
    if (isAutoConnect()) {
      displayHomeNoGps();
      return;
    }
    // If the flow is neither auto-connect nor from history, no navigation happens.
    if (isFromHistory()) {
      openCameraHistory();
    }
  }

  /**
   * Serializable holder for the KEY_DEVICE_INFO argument; onViewCreated copies its four fields
   * into a BluetoothCameraDevice.
   */
  public static class DeviceInfo2 implements Serializable {
    final String name;
    final String address;
    final String macAddress;
    final String password;

    public DeviceInfo2(String name, String address, String macAddress, String password) {
      this.name = name;
      this.address = address;
      this.macAddress = macAddress;
      this.password = password;
    }
  }

  @Override
  protected void disconnectAndReset() {
    super.disconnectAndReset();
    scheduleUpdate();
  }

  @Override
  void onBtConnectResult(boolean result, final BluetoothCameraDevice camera) {
    // Only a failed connect shows the wait dialog; a successful one does nothing here.
    if (!result) {
      showWaitDialog();
    }
  }

  @Override
  protected void onPairingNotSupported() {
    logger.debug("onAlreadyPairing");
    scheduleUpdate();
  }

  @Override
  protected void onPermissionDenied() {
    logger.debug("onPermissionRequestError");
    scheduleUpdate();
  }

  @Override
  protected void onPairingCancelled() {
    logger.debug("onPairingCancel");
    scheduleUpdate();
  }

  @Override
  protected ContentOption[] getOptions() {
    return new ContentOption[]{
            ContentOption.CONTENTS_WITHOUT_CONNECT
    };
  }

  @Override
  protected int getLayoutResId() {
    return LayoutIds.PAIRING;
  }

  @Override
  public void onResume() {
    super.onResume();
    registerBluetoothStateReceiver();
    requestBluetoothPermissions();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    logger.info("onViewCreated");

    // 渡された情報を元にBluetoothコネクションをとる
    final PairingFragment.DeviceInfo2 info = ObjectUtils.castUnchecked(getSerializableArg("KEY_DEVICE_INFO"));
    // KEY_DEVICE_INFO must hold a DeviceInfo2; if it is absent, info is null and reading its
    // fields throws.
    connectToDevice(new BluetoothCameraDevice(info.name, info.address, info.macAddress, info.password));
  }
}
