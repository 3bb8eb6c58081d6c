/*
 * Runs the QR scanning screen. It binds a ZXing-based barcode view limited to QR codes, decodes
 * one code at a time, parses the text into a QRCodeResult and stores its JSON in GlobalData under
 * Key.QR_CODE. A usable code hides the scanner and starts a device search on a worker thread. A
 * found device opens ConnectingCameraFragment; otherwise the connect dialog with
 * QrConnectDialogListener takes over, or the flow restarts if Retry was pressed. Unusable codes
 * re-arm decoding every 100 ms, and 1000 identical failures in a row raise an error dialog. The
 * flags connecting, qrHidden and reconnectRequested are shared by these paths and the back
 * handler, and worker threads reach the UI only through mainHandler.
 */
package com.draratro.promobile.ccpmobile.fragment.qr;

import app.base.BaseActivity;
import app.binding.BarcodeScanBinding;
import app.dialog.BaseDialogController;
import app.dialog.ConfirmDialog;
import app.dialog.NoOpControllerListener;
import com.draratro.promobile.ccpmobile.R;
import app.camera.GlobalData;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Range;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import com.journeyapps.barcodescanner.ViewfinderView;
import com.draratro.promobile.ccpmobile.activity.FlutterViewActivity;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment.ContentOption;
import com.draratro.promobile.ccpmobile.common.fragment.ConnectionFragment;
import com.draratro.promobile.ccpmobile.common.managers.DeviceInfoListGetter;
import com.draratro.promobile.ccpmobile.common.models.qr.MyCompoundBarcodeView;
import com.draratro.promobile.ccpmobile.common.models.qr.QRCodeResult;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectUtils;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.fragment.cliplist.ConnectReadyTabFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * QR読み取り画面.
 */
public class QrScanFragment extends ConnectionFragment {

    private static final Logger LOGGER = LoggerFactory.getLogger(QrScanFragment.class);

    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};

    private BarcodeScanBinding binding;
    private MyCompoundBarcodeView barcodeView;

    /**
     * True while the scanner views are swapped for the connecting animation; the back handler
     * ignores back presses while it is set.
     */
    private boolean qrHidden = false;
    /**
     * True from the moment the connect dialog is shown until one of its buttons clears it through
     * setConnecting(false); back is ignored meanwhile.
     */
    private boolean connecting = false;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so onPause() can remove exactly the delayed resume that onResume() posted.
     */
    private final Runnable resumeRunnable = this::onLoadCompleted;

    /**
     * Text of the previous unusable decode and how many times in a row it has repeated; both reset
     * on a different text, and the count also resets on a usable code.
     */
    private String lastScanText = null;
    private int scanRepeatCount = 0;

    /**
     * Set by the Retry button so that a search finding nothing restarts the flow instead of
     * showing the connect dialog; cleared only when the connect dialog's positive button starts a
     * new search.
     */
    private boolean reconnectRequested = false;

    /**
     * cameraErrorDialog and permissionDialog are kept so refreshTexts() and the back handler can
     * check whether they are still visible.
     */
    private BaseDialogController cameraErrorDialog;
    private BaseDialogController permissionDialog;
    private BaseDialogController connectDialog;

    /**
     * QRコードの読み取り処理を開始する.
     */
    private void startDecoding() {
        Intent intent = new Intent();
        intent.putExtra("PROMPT_MESSAGE", "");
        barcodeView.initializeFromIntent(intent);
        // decodeSingle delivers one result per call. An unusable result therefore re-arms decoding
        // below, while a usable one leaves decoding off until the error dialog, onResume() or
        // onViewCreated() calls startDecoding() again.
        barcodeView.decodeSingle(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult qrResult) {
                LOGGER.info("barcodeResult");
                QRCodeResult qrCodeResult = parseQrResult(qrResult.getText());
                // Each decode overwrites this entry, even for an unusable code, and
                // QrConnectDialogListener reads it back for its repeated search.
                GlobalData.putData(Key.QR_CODE, new Gson().toJson(qrCodeResult));

                if (hasQrContent(qrCodeResult)) {
                    // QR 読み取りに成功した場合
                    hideQrView();
                    LOGGER.debug("読み取り成功");
                    scanRepeatCount = 0;
                    // デバイスの検索を開始
                    new Thread(() -> handleDecodedResult(qrCodeResult)).start();
                } else {
                    // QR 読み取りに失敗した場合
                    LOGGER.debug("読み取り失敗処理");
                    String text = qrResult.getText();
                    // Counts consecutive decodes of the same unusable text. For the reads A, A, A
                    // the count is 0, then 1, then 2; a B in between resets it to 0.
                    if (text.equals(lastScanText)) {
                        scanRepeatCount++;
                        lastScanText = text;
                        // The 1000th repeat takes at least 100 s at the 100 ms retry interval; the
                        // counter is reset before the error dialog appears.
                        if (scanRepeatCount == 1000) {
                            scanRepeatCount = 0;
                            showCameraErrorDialog();
                        }
                    } else {
                        scanRepeatCount = 0;
                        lastScanText = text;
                    }
                    // Re-arms decoding through continueDecoding() after 100 ms, because
                    // decodeSingle() stops after each result.
                    mainHandler.postDelayed(this::continueDecoding, 100);
                }
            }

            // reconnectRequested is read only after searchCamera returns, so a Retry pressed
            // during the search sends the flow to restartScanFlow() instead of the connect dialog.
            private void handleDecodedResult(QRCodeResult qrCodeResult) {
                // QR コードから取得した情報によってデバイスの検索を開始
                if (searchCamera(qrCodeResult.getModelName(), qrCodeResult.getSerialNo())) {
                    // デバイスが検索出来た場合
                    mainHandler.post(() -> openConnectingCameraFragment(qrCodeResult));
                } else {
                    // デバイスが見つからなかった場合
                    LOGGER.debug("[{}] device search canceled.", "QrFragment");
                    if (reconnectRequested) {
                        // 再接続が要求された場合
                        mainHandler.post(() -> restartScanFlow());
                    } else {
                        // それ以外の場合
                        postQrResult(qrCodeResult);
                    }
                }
            }

            private void continueDecoding() {
                startDecoding();
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> list) {
                // do nothing
            }
        });
    }

    /**
     * リトライ.
     *
     * @param v view
     */
    private void onRetryClicked(View v) {
        // Disabled so the search is cancelled once; the search that then ends without a device
        // restarts the flow through reconnectRequested.
        binding.retryButton.setEnabled(false);
        reconnectRequested = true;
        cancelSearchDevice();
    }

    /**
     * qrText が有効かどうかをチェックする.
     *
     * @param qrResult 解析するqrText
     * @return 有効なqrTextの場合は true,それ以外は false
     */
    public static boolean hasQrContent(QRCodeResult qrResult) {
        // toString() is called first, so qrResult must not be null; parseQrResult() returns a new
        // object for any text.
        LOGGER.debug("qrText: " + qrResult.toString());
        return !qrResult.isEmpty();
    }

    private void hideViewfinderFrame(DecoratedBarcodeView decoratedBarcodeView) {
        // Writes a one-element array into ViewfinderView's private field "o" by reflection; if the
        // field is missing or inaccessible, the stack trace is printed and the view keeps its
        // default drawing.
        try {
            Field field = ViewfinderView.class.getDeclaredField("o");
            field.setAccessible(true);

            ViewfinderView viewfinderView = decoratedBarcodeView.getViewFinder();
            field.set(viewfinderView, new int[]{0});
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void openQrFtpFragment() {
        // Both activity types offer setFragment; the "fragment params" argument map is passed on
        // as is under the tag ConnectReadyQrFtpFragment.
        if (requireActivity() instanceof FlutterViewActivity) {
            ((FlutterViewActivity) requireActivity()).setFragment(
                    new com.draratro.promobile.ccpmobile.fragment.cliplist.tabs.ConnectionFragment(),
                    (Map<String, Object>) ObjectUtils.castUnchecked(requireArguments().getSerializable("fragment params")),
                    "ConnectReadyQrFtpFragment");
        } else {
            ((BaseActivity) requireActivity()).setFragment(new com.draratro.promobile.ccpmobile.fragment.cliplist.tabs.ConnectionFragment(),
                    (Map<String, Object>) ObjectUtils.castUnchecked(requireArguments().getSerializable("fragment params")), "ConnectReadyQrFtpFragment");
        }
    }

    private void openConnectReadyTab() {
        HashMap<String, Object> argsMap = (HashMap<String, Object>) ObjectUtils.castUnchecked(requireArguments().getSerializable("fragment params"));
        // The map may be absent from the arguments; a new one is used then, so "current tab" can
        // still be set to QR.
        if (argsMap == null) {
            argsMap = new HashMap<>();
        }
        argsMap.put("current tab", "QR");

        if (requireActivity() instanceof FlutterViewActivity) {
            ((FlutterViewActivity) requireActivity()).setFragment(new ConnectReadyTabFragment(), argsMap, "ConnectReadyTabFragment");
        } else {
            ((BaseActivity) requireActivity()).setFragment(new ConnectReadyTabFragment(), argsMap, "ConnectReadyTabFragment");
        }
    }

    private static Range findFieldRange(String text, String key) {
        // Only the first occurrence of key is found, so a repeated field keeps its first value.
        int firstIndex = text.indexOf(key);
        if (firstIndex == -1) {
            return null;
        }

        int secondIndex = text.indexOf(";", firstIndex + 1);
        // A key without a following ';', or with too few characters for the quoted value that
        // parseQrResult cuts out, counts as absent.
        if (secondIndex < firstIndex + 5) {
            return null;
        }
        // Holds the key's start and its closing ';'. The ';' that closes one field also starts the
        // next key: in Q:V:"1";M:"AB"; the key :V: gives (1, 7) and ;M: gives (7, 14).
        return new Range(firstIndex, secondIndex);
    }

    private void hideQrView() {
        LOGGER.info("hideQrView");
        // Flag and bottom bar are updated before the binding check, so back stays blocked even
        // after onDestroyView() has released the views.
        qrHidden = true;
        setBottomBarVisible(false);

        // Read once into a local so the null check and every view update use the same reference.
        BarcodeScanBinding barcodeScanBinding = binding;
        if (barcodeScanBinding == null) {
            return;
        }

        barcodeScanBinding.statusText.setVisibility(View.GONE);
        barcodeScanBinding.barcodeView.setVisibility(View.GONE);
        barcodeScanBinding.cancelButton.setVisibility(View.GONE);
        barcodeScanBinding.overlay.setVisibility(View.GONE);
        // The scanner controls give way to the connecting animation and Retry button; showQrView()
        // reverses each of these changes.
        barcodeScanBinding.connectingAnimation.setVisibility(View.VISIBLE);
        barcodeScanBinding.retryButton.setVisibility(View.VISIBLE);
    }

    private void applyLayoutForOrientation(int orientation) {
        LOGGER.debug("initLayout orientation = " + orientation);
        // Orientations other than portrait and landscape leave the layout as it is.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            applyPortraitLayout();
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyLandscapeLayout();
        }
    }

    private void showDeviceConnectDialog(QRCodeResult qrText) {
        // Runs on the main thread through postQrResult(); the scanner views are restored behind
        // the dialog.
        showQrView();
        String modelName = qrText.getModelName();
        int message = R.string.qr_111;
        int positive = R.string.button_retry;
        // QR-BT camera models get a close button and their own not-found message instead of retry.
        if (DeviceInfoListGetter.getDeviceInfoList().isQRBTModelNameCameraDevice(modelName)) {
            positive = R.string.button_close;
            message = R.string.qrbt_camera_not_found;
        }
        // The negative button is hidden, so the positive button, labelled Retry or Close, is the
        // one visible choice; its press hides the scanner and searches again from
        // QrConnectDialogListener.
        this.connectDialog = getDialogBuilder().createConfirmDialog()
                .setPositiveButtonRes(positive)
                .setIdMessage(message)
                .setNegativeVisibility(View.INVISIBLE)
                .setControllerListener(new QrConnectDialogListener(this, modelName));
        connectDialog.showDialog();
        // Cleared again by QrConnectDialogListener when the button is pressed.
        connecting = true;
    }

    /**
     * 接続確認ダイアログをメインスレッドで表示する.
     *
     * @param qrText QR コードの読み取り結果
     */
    private void postQrResult(QRCodeResult qrText) {
        mainHandler.post(() -> showDeviceConnectDialog(qrText));
    }

    private void onOrientationChanged(@NonNull Configuration newConfig) {
        applyLayoutForOrientation(newConfig.orientation);
    }

    private void applyCurrentOrientation() {
        // requireNonNull throws if the fragment is no longer attached to a context when the posted
        // call runs.
        applyLayoutForOrientation(Objects.requireNonNull(getContext()).getResources().getConfiguration().orientation);
    }

    /**
     * 設定に応じて遷移先の画面を切り替える.
     */
    private void navigateAfterScan() {
        // isMultiFragmentUse() selects the tabbed screen with the QR tab preset over the single
        // connection screen.
        if (isMultiFragmentUse()) {
            openConnectReadyTab();
        } else {
            openQrFtpFragment();
        }
    }

    /**
     * 読み取り失敗が続いた場合のダイアログを表示する.
     */
    private void showCameraErrorDialog() {
        // The scanner views are restored first; OK only re-arms decoding, so the user stays on
        // this screen.
        showQrView();
        this.cameraErrorDialog = getDialogBuilder().createConfirmDialog()
                .setIdMessage(R.string.qr_104)
                .setPositiveButtonRes(R.string.button_ok)
                .setPositiveVisibility(View.VISIBLE)
                .setNegativeVisibility(View.GONE)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onPositiveClick(@NonNull BaseDialogController dialogController) {
                        dialogController.dismissDialog();
                        startDecoding();
                    }
                });
        cameraErrorDialog.showDialog();
    }

    private void onLoadCompleted() {
        // startDecoding() only arms the decode callback; this call resumes the camera itself.
        barcodeView.resume();
    }

    private void requestCameraPermission() {
        // Request code 1 is the only one onRequestPermissionsResult() acts on.
        requestPermissions(CAMERA_PERMISSIONS, 1);
    }

    /**
     * コンポーネントのテキスト表示内容をアップデートする.
     */
    private void refreshTexts() {
        // Re-applies strings after a configuration change. Only visible dialogs are updated, since
        // the error and permission dialogs are rebuilt with fresh strings each time they are
        // shown.
        dispatchEvent(getString(R.string.title_002));

        if (binding != null) {
            binding.statusText.setText(R.string.qr_002);
            binding.cancelButton.setText(R.string.qrbt_002);
        }

        if (cameraErrorDialog != null && cameraErrorDialog.isVisible()) {
            ((ConfirmDialog) cameraErrorDialog).setIdMessage(R.string.qr_104);
            ((ConfirmDialog) cameraErrorDialog).setPositiveButtonRes(R.string.button_ok);
        }
        if (permissionDialog != null && permissionDialog.isVisible()) {
            ((ConfirmDialog) permissionDialog).setIdMessage(R.string.permit_001);
            ((ConfirmDialog) permissionDialog).setPositiveButtonRes(R.string.button_setting);
            ((ConfirmDialog) permissionDialog).setNegativeButtonRes(R.string.qrbt_002);
        }
    }

    private void registerBackHandler() {
        OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                LOGGER.info("back key pressed.");

                // Back does nothing while a search or the connect dialog is under way.
                if (connecting || qrHidden) {
                    return;
                }

                BaseDialogController errorDialog = cameraErrorDialog;
                // Back on the error dialog acts like its OK button and re-arms decoding.
                if (errorDialog != null && errorDialog.isVisible()) {
                    cameraErrorDialog.dismissDialog();
                    startDecoding();
                    return;
                }

                BaseDialogController cautionDialog = permissionDialog;
                // Back is ignored while the permission dialog is up; only its own buttons or a
                // cancel close it.
                if (cautionDialog != null && cautionDialog.isVisible()) {
                    return;
                }

                // Otherwise back leaves the scanner by the same route as the Close button.
                restartScanFlow();
            }
        };
        // Registered with the fragment as lifecycle owner, so the callback is active only while
        // the fragment is started and is removed when the fragment is destroyed.
        requireActivity()
                .getOnBackPressedDispatcher()
                .addCallback(this, backCallback);
    }

    private void bindClickListeners() {
        binding.cancelButton.setOnClickListener(this::onCloseClicked);
        binding.retryButton.setOnClickListener(this::onRetryClicked);
    }

    private void openConnectingCameraFragment(QRCodeResult qrText) {
        // Stores the result under Key.QR_CODE again before switching screens, so GlobalData holds
        // the result being connected to.
        GlobalData.putData(Key.QR_CODE, new Gson().toJson(qrText));
        Map<String, Object> params = toArguments();

        if (requireActivity() instanceof FlutterViewActivity) {
            ((FlutterViewActivity) requireActivity()).setFragment(new ConnectingCameraFragment(), params, "ConnectingCameraFragment");
        } else {
            ((BaseActivity) requireActivity()).setFragment(new ConnectingCameraFragment(), params, "ConnectingCameraFragment");
        }
    }

    /**
     * 画面の向きが landscape のレイアウトを適用する.
     */
    private void applyLandscapeLayout() {
        // Landscape uses only fixed dimension resources, so unlike portrait it needs no measured
        // heights.
        final ViewGroup.MarginLayoutParams retryButtonLayoutParams = (ViewGroup.MarginLayoutParams) binding.retryButton.getLayoutParams();
        retryButtonLayoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.connect_btn_land_b);
        retryButtonLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.connect_btn_land_l);
        retryButtonLayoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.connect_btn_land_r);
        binding.retryButton.setLayoutParams(retryButtonLayoutParams);
        RelativeLayout.LayoutParams statusLayoutParams = (RelativeLayout.LayoutParams) binding.statusText.getLayoutParams();
        statusLayoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.qr_status_land_b);

        RelativeLayout.LayoutParams layoutParams;
        layoutParams = (RelativeLayout.LayoutParams) binding.cancelButton.getLayoutParams();
        layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.qr_cancel_land_side);
        layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.qr_cancel_land_side);
        layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.qr_cancel_land_b);
        View overlay = binding.overlay;
        ViewGroup.LayoutParams vParam = overlay.getLayoutParams();
        vParam.width = getResources().getDimensionPixelSize(R.dimen.qr_overlay_land_size);
        vParam.height = getResources().getDimensionPixelSize(R.dimen.qr_overlay_land_size);
        overlay.setLayoutParams(vParam);
        layoutParams = (RelativeLayout.LayoutParams) binding.overlay.getLayoutParams();
        layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.qr_overlay_land_b);

        RelativeLayout.LayoutParams divider = (RelativeLayout.LayoutParams) binding.divider.getLayoutParams();
        divider.topMargin = getResources().getDimensionPixelSize(R.dimen.qr_divider_land_t);
    }

    /**
     * 画面の向きが portrait のレイアウトを適用する.
     */
    private void applyPortraitLayout() {
        final ViewGroup.MarginLayoutParams retryButtonLayoutParams = (ViewGroup.MarginLayoutParams) binding.retryButton.getLayoutParams();
        retryButtonLayoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.connect_btn_b);
        retryButtonLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.connect_btn_l);
        retryButtonLayoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.connect_btn_r);
        binding.retryButton.setLayoutParams(retryButtonLayoutParams);
        RelativeLayout.LayoutParams statusLayoutParams = (RelativeLayout.LayoutParams) binding.statusText.getLayoutParams();
        statusLayoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.qr_status_b);

        RelativeLayout.LayoutParams layoutParams;
        layoutParams = (RelativeLayout.LayoutParams) binding.cancelButton.getLayoutParams();
        layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.qr_cancel_side);
        layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.qr_cancel_side);
        layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.qr_cancel_b);

        // Heights are read from laid-out views, which is why callers post this method to
        // binding.container instead of calling it directly.
        int cancelHeight = binding.cancelButton.getHeight();

        View overlay = binding.overlay;
        ViewGroup.LayoutParams vParam = overlay.getLayoutParams();
        vParam.width = getResources().getDimensionPixelSize(R.dimen.qr_overlay_size);
        vParam.height = getResources().getDimensionPixelSize(R.dimen.qr_overlay_size);
        overlay.setLayoutParams(vParam);

        int cameraTopMargin = getResources().getDimensionPixelSize(R.dimen.qr_camera_t);
        int cameraBottomMargin = getResources().getDimensionPixelSize(R.dimen.qr_camera_b);
        int cancelBottomMargin = layoutParams.bottomMargin;
        // オーバーレイを画面中央に置くための下マージン
        int cameraViewBottomMargin = binding.container.getHeight() / 2 - vParam.height / 2 - cancelHeight - cancelBottomMargin;
        // With a 1600 px container, a 600 px overlay and a 120 px cancel button with an 80 px
        // bottom margin, the overlay margin is 800 - 300 - 120 - 80 = 300 px. The divider's top
        // margin is qr_divider_base minus that amount.
        int divMargin = getResources().getDimensionPixelSize(R.dimen.qr_divider_base) - cameraViewBottomMargin;

        RelativeLayout.LayoutParams overlayLayoutParams = (RelativeLayout.LayoutParams) binding.overlay.getLayoutParams();
        overlayLayoutParams.bottomMargin = cameraViewBottomMargin;

        RelativeLayout.LayoutParams divider = (RelativeLayout.LayoutParams) binding.divider.getLayoutParams();
        divider.topMargin = divMargin;
    }

    /**
     * アプリケーション設定画面を起動する.
     */
    private void openAppSettingsIntent() {
        // Reached from the permission dialog's Settings button; the URI points the settings screen
        // at this app's own package.
        final Uri packageURI = Uri.parse("package:" + Objects.requireNonNull(getContext()).getPackageName());
        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * QR コードの文字列を解析する.
     *
     * @param text QR コードの文字列
     * @return 解析結果
     */
    public static QRCodeResult parseQrResult(String text) {
        LOGGER.debug("qrResult");
        // Each key is three characters long. Keys are searched independently, so field order in
        // the text does not matter, and a missing key leaves its setter uncalled.
        String[] keys = {":V:", ";M:", ";S:", ";U:", ";P:", ";F:"};
        QRCodeResult result = new QRCodeResult();
        for (int i = 0; i < 6; i++) {
            String key = keys[i];
            Range range = findFieldRange(text, key);
            if (range != null) {
                // lower + 4 skips the key and the one character after it, and upper - 1 drops the
                // character before ';'. In Q:V:"1";M:"AB"; this gives version "1" and model "AB".
                String value = text.substring(((Integer) range.getLower()) + 4,
                        ((Integer) range.getUpper()) - 1);
                switch (key) {
                    case ":V:":
                        result.setVersion(value);
                        break;
                    case ";F:":
                        // The fingerprint ignores the range's end: it runs from just after ;F: to
                        // two characters before the end of the whole text.
                        result.setFingerPrint(text.substring(((Integer) range.getLower()) + 3, text.length() - 2));
                        break;
                    case ";M:":
                        result.setModelName(value);
                        break;
                    case ";P:":
                        result.setPassword(value);
                        break;
                    case ";S:":
                        // Only the serial number is passed through StringUtils.normalize(), and
                        // searchCamera receives it in that form.
                        result.setSerialNo(StringUtils.normalize(value));
                        break;
                    case ";U:":
                        result.setUser(value);
                        break;
                    default:
                        break;
                }
            }
        }
        LOGGER.debug(result.toString());
        return result;
    }

    @Override
    public boolean allowBackNavigation() {
        // Back navigation is refused while isBusy() reports true.
        return !isBusy();
    }

    @Override
    public void onPrepareExit() {
        LOGGER.debug("onBtDisconnect");
        restartScanFlow();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes a delayed resume still pending from onResume(), so the pause is not followed by a late
        // barcodeView.resume().
        mainHandler.removeCallbacks(resumeRunnable);
        // Stops the camera; onResume() starts it again through resumeRunnable.
        barcodeView.pause();
    }

    @Override
    protected ContentOption[] getOptions() {
        return new ContentOption[]{ContentOption.CONTENTS_WITHOUT_CONNECT, ContentOption.OPTION_HEADER};
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.barcode_scan;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                   @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array, which Android delivers for an interrupted request, is ignored.
        if (grantResults.length == 0) {
            return;
        }

        boolean isPermitted = true;

        if (1 != requestCode) {
            return;
        }

        // A single denied entry is enough to show the permission dialog; a full grant needs no
        // action here.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                isPermitted = false;
                break;
            }
        }

        if (!isPermitted) {
            // The positive button opens app settings, while the negative button and a cancel both
            // leave the screen through restartScanFlow().
            this.permissionDialog = getDialogBuilder().createConfirmDialog()
                    .setIdMessage(R.string.permit_001)
                    .setPositiveButtonRes(R.string.button_setting)
                    .setNegativeButtonRes(R.string.qrbt_002)
                    .setControllerListener(new NoOpControllerListener() {
                        @Override
                        public void onNegativeClick(@NonNull BaseDialogController dialogController) {
                            dialogController.dismissDialog();
                            restartScanFlow();
                        }

                        @Override
                        public void onPositiveClick(@NonNull BaseDialogController dialogController) {
                            dialogController.dismissDialog();
                            openAppSettingsIntent();
                        }

                        @Override
                        public void onCancel(@NonNull BaseDialogController dialogController) {
                            dialogController.dismissDialog();
                            restartScanFlow();
                        }
                    });
            permissionDialog.showDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Decoding is armed at once, but the camera resumes only after 500 ms through
        // resumeRunnable, which onPause() can withdraw.
        startDecoding();
        mainHandler.postDelayed(resumeRunnable, 500);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requested on each start; when the permission is already granted, the result has no
        // denial and no dialog is shown.
        requestCameraPermission();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LOGGER.info("onViewCreated");

        // binding is set to null again in onDestroyView(), and the null checks in showQrView(),
        // hideQrView() and refreshTexts() rely on that.
        binding = BarcodeScanBinding.bind(view);
        bindClickListeners();
        dispatchEvent(getString(R.string.title_002));

        getScreenController().setButtonVisible("back", false);
        getScreenController().updateHeight();

        this.barcodeView = (MyCompoundBarcodeView) findViewByIdSafe(R.id.barcode_view);
        // Focus, scene mode and metering are enabled, and the decoder factory is given only
        // QR_CODE, so no other barcode format is reported.
        barcodeView.getCameraSettings().setAutoFocusEnabled(true);
        barcodeView.getCameraSettings().setContinuousFocusEnabled(true);
        barcodeView.getCameraSettings().setBarcodeSceneModeEnabled(true);
        barcodeView.getCameraSettings().setMeteringEnabled(true);
        List<BarcodeFormat> decodingFormats = new ArrayList<>();
        decodingFormats.add(BarcodeFormat.QR_CODE);
        barcodeView.setDecoderFactory(new DefaultDecoderFactory(decodingFormats));

        hideViewfinderFrame(barcodeView);

        registerBackHandler();

        // Posted so the portrait layout reads measured container and button heights.
        binding.container.post(this::applyCurrentOrientation);
        startDecoding();
    }

    /**
     * 閉じるボタンをタップした時の処理.
     *
     * @param v view
     */
    public void onCloseClicked(View v) {
        restartScanFlow();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LOGGER.debug("onConfigurationChanged " + newConfig.orientation);
        refreshTexts();
        // Text is refreshed at once, while the layout waits until the new configuration has been
        // laid out.
        binding.container.post(() -> onOrientationChanged(newConfig));
    }

    @Override
    public void onAction(String action) {
        switch (action) {
            // The header's back action leaves the same way as Close; every other action goes to
            // the superclass.
            case "back":
                restartScanFlow();
                break;
            default:
                super.onAction(action);
        }
    }

    public void showQrView() {
        LOGGER.info("showQrView");
        qrHidden = false;
        setBottomBarVisible(true);

        BarcodeScanBinding barcodeScanBinding = binding;
        if (barcodeScanBinding == null) {
            return;
        }

        barcodeScanBinding.statusText.setVisibility(View.VISIBLE);
        barcodeScanBinding.barcodeView.setVisibility(View.VISIBLE);
        barcodeScanBinding.cancelButton.setVisibility(View.VISIBLE);
        barcodeScanBinding.overlay.setVisibility(View.VISIBLE);
        barcodeScanBinding.connectingAnimation.setVisibility(View.GONE);
        barcodeScanBinding.retryButton.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    private void restartScanFlow() {
        // The first matching condition wins: QR-BT camera mode opens the Flutter home, then
        // auto-connect, then history, and only otherwise the normal screen after a scan.
        if (isCameraQrBt()) {
            openFlutterHome();
        } else if (isAutoConnect()) {
            displayHomeNoGps();
        } else if (isFromHistory()) {
            openCameraHistory();
        } else {
            navigateAfterScan();
        }
    }

    /**
     * These package-private members let QrConnectDialogListener share the fragment's flags and
     * post work to the main thread.
     */
    static Logger getLogger() {
        return LOGGER;
    }

    void setConnecting(boolean connecting) {
        this.connecting = connecting;
    }

    void setReconnectRequested(boolean reconnectRequested) {
        this.reconnectRequested = reconnectRequested;
    }

    boolean isReconnectRequested() {
        return reconnectRequested;
    }

    void hideQrViewForScan() {
        hideQrView();
    }

    void requestRestartScanFlow() {
        // Posted because QrConnectDialogListener calls this both from a dialog click and from its
        // search thread.
        mainHandler.post(this::restartScanFlow);
    }

    void openConnectingCamera(QRCodeResult qrText) {
        mainHandler.post(() -> openConnectingCameraFragment(qrText));
    }

    void handleQrResult(QRCodeResult qrText) {
        // Goes through postQrResult(), so the connect dialog is rebuilt on the main thread with a
        // new listener for the same result.
        postQrResult(qrText);
    }
}
