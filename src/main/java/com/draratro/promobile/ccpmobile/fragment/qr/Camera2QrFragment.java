/*
 * Runs a back-camera preview with Camera2, decodes QR codes from its frames with ZXing, and passes
 * a valid code to a device search that leads to the connecting screen. useCamera picks the back
 * camera and opens it on a background handler thread. cameraStateCallback then builds a session
 * with two targets, the TextureView surface and a YUV ImageReader, and sessionStateCallback starts
 * the repeating preview. Each frame is converted to NV21 and decoded on that thread, and a hit is
 * posted to the main handler, where handleBarcodeResult stores it in GlobalData and starts the
 * search on a worker thread. Shared flags (isFoundQrCode, isPaused, SearchingDevice, QrViewHidden,
 * searchCanceled) gate decoding, camera reopening and back navigation across these threads, while
 * onViewCreated and onResume open the camera, onStop closes it, and a close or disconnect posts a
 * reopen that runs only while not paused.
 */
package com.draratro.promobile.ccpmobile.fragment.qr;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import app.base.BaseActivity;
import app.binding.VideoConnectingBinding;
import app.camera.GlobalData;
import app.dialog.BaseDialogController;
import app.dialog.ConfirmDialog;
import app.dialog.NoOpControllerListener;
import app.resources2.DimenRes;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds2;

import keys.CameraKeys;
import camera.keys.SonyCaptureKeys;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Pair;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.draratro.promobile.ccpmobile.activity.FlutterViewActivity;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.fragment.ConnectionFragment;
import com.draratro.promobile.ccpmobile.common.models.qr.QRCodeResult;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectUtils;
import com.draratro.promobile.ccpmobile.fragment.cliplist.ConnectReadyTabFragment;

import java.nio.ByteBuffer;
import java.nio.ReadOnlyBufferException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

public class Camera2QrFragment extends ConnectionFragment {

    // Permissions
    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};

    /**
     * Package-private so ResultCallback logs through the same logger.
     */
    static final Logger LOG = LoggerFactory.getLogger(Camera2QrFragment.class);

    /**
     * Set in onViewCreated and cleared in onDestroyView.
     */
    private VideoConnectingBinding binding;
    private BaseDialogController deviceSearchDialog;
    /**
     * Kept so updateTitles can refresh its texts and the back callback can dismiss it while it is
     * visible.
     */
    private BaseDialogController timeoutDialog;
    /**
     * Kept so updateTitles can refresh its texts; while it is visible the back key does nothing.
     */
    private BaseDialogController permissionDialog;

    /**
     * True between hideQrView and showQrView; while true the back key is ignored.
     */
    private boolean QrViewHidden = false;
    /**
     * Set when the device-search dialog opens and cleared by either of its buttons in
     * ResultCallback; the back key is ignored meanwhile.
     */
    boolean SearchingDevice = false;

    /**
     * Main-looper handler that moves results from the camera thread and worker threads onto the UI
     * thread and runs the delayed camera reopen (message 100).
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            handleDelayedMessage(msg);
        }
    };

    /**
     * Last non-QR text decoded; compared with each new non-QR result to count repeats.
     */
    private String lastQrText = null;
    /**
     * Consecutive repeats of lastQrText; reaching 1000 opens the timeout dialog and resets the
     * count.
     */
    private int sameResultCount = 0;
    /**
     * Set by the retry button's click and read after a failed searchCamera to go back instead of
     * showing the search dialog again; ResultCallback clears it on retry.
     */
    boolean searchCanceled = false;

    /**
     * Obtained in onViewCreated; isAeRegionSupported and changeZoom return early while it is null.
     */
    private CameraManager cameraManager = null; //カメラの制御はこのクラス経由
    /**
     * Set in onOpened; cleared on close, disconnect, error and by stopCamera.
     */
    private CameraDevice cameraDevice = null;
    /**
     * Targets both the preview surface and the ImageReader surface; restartCaptureSession rebuilds
     * it with the zoom crop.
     */
    private CaptureRequest previewRequest = null;
    private CameraCaptureSession captureSession = null;
    /**
     * previewWidth and previewHeight start at 1, which the layout methods test before resizing the
     * preview; later they hold the size incoming frames are expected to have.
     */
    private int previewWidth = 1;
    private int previewHeight = 1;
    /**
     * True from onPause to onResume; it suppresses the delayed reopen and the start of repeating
     * capture in onConfigured.
     */
    private boolean isPaused = false;
    /**
     * Looper of the use_camera thread; it runs the delayed openCamera, so device callbacks arrive
     * there, and the ImageReader listener is registered on it as well.
     */
    private Handler backgroundHandler; //サブスレッド
    private SurfaceTexture surfaceTexture;
    private ImageReader imageReader;
    /**
     * Current digital zoom; changeZoom recomputes the crop only while this differs from 4.2.
     */
    private float zoomLevel = 1.0f;
    /**
     * Latches true when a frame decodes; while true, frames are closed undecoded. useCamera, a
     * non-QR result below the repeat limit, and the timeout dialog's retry or back dismissal clear
     * it.
     */
    private boolean isFoundQrCode = false;
    /**
     * Crop in sensor coordinates built by changeZoom and applied in createPreviewRequest; null
     * until the first zoom.
     */
    private Rect cropRegion;

    /**
     * Records the TextureView's texture and size; only a size change reconfigures the buffer size
     * and transform.
     */
    private final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(final SurfaceTexture texture, final int width, final int height) {
            LOG.debug("onSurfaceTextureAvailable width:{}, height:{}", width, height);
            // The view size becomes the first preview size here, which is the size initImageReader
            // later gives the ImageReader.
            surfaceTexture = texture;
            previewWidth = width;
            previewHeight = height;
        }

        @Override
        public boolean onSurfaceTextureDestroyed(final SurfaceTexture surface) {
            // Returning false leaves releasing the SurfaceTexture to the app rather than to the
            // TextureView.
            return false;
        }

        @Override
        public void onSurfaceTextureSizeChanged(final SurfaceTexture texture, final int width, final int height) {
            LOG.debug("onSurfaceTextureSizeChanged width:{}, height:{}", width, height);
            surfaceTexture = updateSurfaceTexture(texture, width, height);
        }

        @Override
        public void onSurfaceTextureUpdated(final SurfaceTexture texture) {}
    };

    /**
     * Device callbacks run on the use_camera thread because openCamera is called from that thread
     * with a null handler.
     */
    private final CameraDevice.StateCallback cameraStateCallback = new CameraDevice.StateCallback() {
        // Posts message 100 after 50 ms; handleDelayedMessage turns it into useCamera unless
        // paused, and onOpened removes it if a camera opens first.
        private void scheduleRetry() {
            Message msg = mainHandler.obtainMessage();
            msg.what = 100;
            mainHandler.sendMessageDelayed(msg, 50);
        }

        @Override
        public void onClosed(final CameraDevice camera) {
            LOG.debug("onClosed");
            // After onStop this retry still fires, but handleDelayedMessage skips it because
            // onPause has already set isPaused.
            cameraDevice = null;
            captureSession = null;
            scheduleRetry();
        }

        @Override
        public void onDisconnected(final CameraDevice camera) {
            LOG.debug("onDisconnected, camera={}, myCamera={}", camera, cameraDevice);
            // The exception is created only so the log line carries a stack trace; it is never
            // thrown.
            final RuntimeException e = new RuntimeException();
            LOG.error("onDisconnected", e);
            cameraDevice = null;
            captureSession = null;
            scheduleRetry();
        }

        @Override
        public void onError(final CameraDevice camera, final int i) {
            LOG.debug("onError: err={}", i);
            // Unlike close and disconnect, an error schedules no reopen and leaves captureSession
            // untouched.
            cameraDevice = null;
        }

        @Override
        public void onOpened(final CameraDevice camera) {
            LOG.debug("onOpened");
            // Cancels a reopen still pending from an earlier close or disconnect.
            mainHandler.removeMessages(100);
            cameraDevice = camera;
            // Without the view's texture there is no preview target, so no session is created and
            // the device stays open.
            if (binding.videoView.getSurfaceTexture() == null) {
                LOG.debug("surfaceTexture is null");
                return;
            }

            ArrayList<Surface> surfaces = new ArrayList<>();
            Surface surface = new Surface(binding.videoView.getSurfaceTexture());
            surfaces.add(surface);

            try {
                LOG.debug("orientation: " + requireActivity().getResources().getConfiguration().orientation
                        + ", surfaceWidth: " + previewWidth + ", surfaceHeight" + previewHeight);
                // The ImageReader is sized to the last known preview size, so onImageAvailable can
                // compare frame sizes against previewWidth and previewHeight.
                initImageReader(previewWidth, previewHeight);
                surfaces.add(imageReader.getSurface());
                // Here, we create a CameraCaptureSession for camera preview.
                previewRequest = createPreviewRequest(surfaces, false);
                // The first request has no zoom crop; restartCaptureSession adds it later. A null
                // handler delivers session callbacks on this thread's looper, the use_camera
                // thread.
                cameraDevice.createCaptureSession(surfaces, sessionStateCallback, null);
            } catch (CameraAccessException e) {
                LOG.error(String.valueOf(e));
            }
        }
    };

    private final CameraCaptureSession.StateCallback sessionStateCallback = new CameraCaptureSession.StateCallback() {
        // The cancel button is disabled in useCamera and re-enabled here, so leaving through it,
        // the back key or the header back action waits until the preview is running.
        private void enablePreviewButton() {
            if (binding != null) {
                binding.cancelButton.setEnabled(true);
            }
        }

        @Override
        public void onActive(final CameraCaptureSession session) {
            super.onActive(session);
            captureSession = session;
        }

        @Override
        public void onConfigureFailed(final CameraCaptureSession session) {}

        @Override
        public void onConfigured(final CameraCaptureSession session) {
            // cameraDeviceからCaptureSessionを取得できたらonConfiguredが呼ばれる
            // 取得したCaptureSessionからsetRepeatingRequestで画像を連続取得する
            LOG.debug("onConfigured");
            captureSession = session;
            try {
                // While paused the session is configured but no request repeats, so no frames flow
                // until another session is created.
                if (!isPaused) {
                    LOG.debug("startCameraCaptureSession");
                    captureSession.setRepeatingRequest(previewRequest, null, null);
                    // Views are touched only on the main thread; binding may already be null by
                    // then.
                    mainHandler.post(this::enablePreviewButton);
                }
            } catch (CameraAccessException e) {
                LOG.error(String.valueOf(e));
            }
        }
    };

    /**
     * Runs on the main thread with the decoded text. Every result is parsed and stored in
     * GlobalData under QR_CODE, whether or not it is a valid code.
     */
    private void handleBarcodeResult(final String qrData) {
        LOG.info("checkBarcodeResult");
        final QRCodeResult qrCodeResult = QrScanFragment.parseQrResult(qrData);
        GlobalData.putData(Key.QR_CODE, new Gson().toJson(qrCodeResult));
        final boolean isQrCodeFormat = QrScanFragment.hasQrContent(qrCodeResult);

        // Valid code: switch to the connecting view and search for the device on a new thread.
        // isFoundQrCode stays true, so no further frames are decoded.
        if (isQrCodeFormat) {
            hideQrView();
            LOG.debug("読み取り成功: " + qrData);
            sameResultCount = 0;
            new Thread(() -> handleQrResult(qrCodeResult)).start();
        } else {
            //QRコード読み取り失敗 同じ結果が連続している場合はタイムアウトダイアログを表示
            LOG.debug("読み取り失敗処理 " + sameResultCount);
            // Example: a non-QR code held in view decodes to the same text frame after frame. On
            // the 1000th repeat the count resets and the timeout dialog opens with isFoundQrCode
            // still true, so decoding waits for its retry.
            if (qrData.equals(this.lastQrText)) {
                sameResultCount++;
                this.lastQrText = qrData;
                if (sameResultCount == 1000) {
                    sameResultCount = 0;
                    showTimeoutDialog();
                } else {
                    // Clearing the latch lets the next frame be decoded.
                    isFoundQrCode = false;
                    LOG.debug("mIsFoundQrCode: " + isFoundQrCode);
                }
            } else {
                // A different text restarts the repeat count from zero.
                sameResultCount = 0;
                this.lastQrText = qrData;
                isFoundQrCode = false;
                LOG.debug("mIsFoundQrCode: " + isFoundQrCode);
            }
        }
    }

    /**
     * Reports whether the vendor key CameraKeys.aeRegionModes lists mode 2. A missing key, an
     * unknown camera id or an access failure gives false.
     */
    private boolean isAeRegionSupported(final String cameraId) {
        if (cameraManager == null) {
            return false;
        }

        try {
            final CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
            final int[] aeRegionMode = characteristics.get(CameraKeys.aeRegionModes);
            if (aeRegionMode != null) {
                LOG.debug("aeRegionMode is existed");
                for (int mode : aeRegionMode) {
                    // 2: スポット
                    if (2 == mode) {
                        return true;
                    }
                }
            } else {
                LOG.debug("aeRegionMode is null");
            }
        } catch (final IllegalArgumentException e) {
            LOG.error(String.valueOf(e));
        } catch (final CameraAccessException e) {
            LOG.error(String.valueOf(e));
        }
        return false;
    }

    /**
     * Packs a YUV_420_888 image into NV21: the full Y plane followed by interleaved V,U pairs at
     * quarter resolution. Example: 640x480 gives ySize 307200 and uvSize 153600, 460800 bytes in
     * all. buildYuvPair checks that both sides are even before calling this.
     */
    private static byte[] yuvToNv21(final Image image) {
        final int width = image.getWidth();
        final int height = image.getHeight();
        final int ySize = width * height;
        final int uvSize = width * height / 4 * 2;

        byte[] nv21 = new byte[ySize + uvSize];

        // Y(luminance)成分の取得
        ByteBuffer yBuffer = image.getPlanes()[0].getBuffer();

        // U(chrominance)成分の取得
        ByteBuffer uBuffer = image.getPlanes()[1].getBuffer();

        // V(chrominance)成分の取得
        ByteBuffer vBuffer = image.getPlanes()[2].getBuffer();

        int Ypos = 0;
        int rowStride = image.getPlanes()[0].getRowStride();
        // When rows carry no padding, the whole plane is copied in one bulk get.
        if (rowStride == width) {
            yBuffer.get(nv21, 0, ySize);
            Ypos += ySize;
        } else {
            // 行末のパディングを読み飛ばして1行ずつコピーする
            int yOffset = 0;
            // Example: width 640 with rowStride 704 copies 640 bytes from offsets 0, 704, 1408 and
            // so on.
            for (int i = 0; i < height; i++) {
                yBuffer.position(yOffset);
                yBuffer.get(nv21, Ypos, width);
                Ypos += width;
                yOffset += rowStride;
            }
        }

        // 格納済みサイズ(ySize)の位置をオフセット
        int UVpos = ySize;

        // YUV_420_888データのrowstride
        final int uvrowstride = image.getPlanes()[2].getRowStride();
        // The V plane's row and pixel strides index both chroma buffers in the loop below.
        final int pixelStride = image.getPlanes()[2].getPixelStride();

        // VとUが同じバッファ上で交互に並んでいる場合は、まとめてV>Uの順にコピーする
        if (pixelStride == 2 && uvrowstride == width && uBuffer.get(0) == vBuffer.get(1)) {
            // Equal bytes alone do not prove shared memory, so V[1] is flipped and U[0] is checked
            // for the same change; the byte is restored on both paths.
            final byte swapByte = vBuffer.get(1);
            final byte invertedByte = (byte) (~swapByte);
            try {
                vBuffer.put(1, invertedByte);
                if (uBuffer.get(0) == invertedByte) {
                    //戻す
                    vBuffer.put(1, swapByte);
                    vBuffer.position(0);
                    uBuffer.position(0);
                    //1バイト分を除外して設定
                    vBuffer.get(nv21, ySize, 1);
                    // V[0] followed by U's bytes, which in the shared memory already run U,V,U,V,
                    // gives the V,U order NV21 needs.
                    uBuffer.get(nv21, ySize + 1, uBuffer.remaining());
                    return nv21;
                }
                // The buffers do not share memory: restore the byte and fall back to the
                // per-sample loop.
                vBuffer.put(1, swapByte);
            } catch (ReadOnlyBufferException e) {
                // A read-only buffer cannot be probed, so the per-sample loop below is used.
                LOG.error("ReadOnlyBufferException: " + e.getMessage());
            }
        }

        // 1画素ずつV>Uの順にコピー
        for (int i = 0; i < height / 2; i++) {
            // Example with pixelStride 2 and row stride 640: sample i=1, j=3 reads index 3*2 +
            // 1*640 = 646 in both buffers.
            for (int j = 0; j < width / 2; j++) {
                int bufferIndex = (j * pixelStride) + (i * uvrowstride);
                // V first
                nv21[UVpos++] = vBuffer.get(bufferIndex);
                // U
                nv21[UVpos++] = uBuffer.get(bufferIndex);
            }
        }

        return nv21;
    }

    /**
     * Builds a preview-template request that streams to every given surface with continuous-video
     * autofocus. With isImageArea true it first runs changeZoom with computeMeteringSize and
     * applies the resulting crop. The vendor spot AE key is set whenever isAeRegionSupported
     * returns true.
     */
    private CaptureRequest createPreviewRequest(final ArrayList<Surface> offerSession, final boolean isImageArea) throws CameraAccessException {
        final CaptureRequest.Builder previewRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
        offerSession.forEach(previewRequestBuilder::addTarget);
        previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
        if (isImageArea) {
            changeZoom(cameraDevice.getId(), computeMeteringSize());
            if (cropRegion != null) {
                previewRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, cropRegion);
            }
        }
        if (isAeRegionSupported(cameraDevice.getId())) {
            LOG.debug("set CaptureRequest AE Region Spot");
            previewRequestBuilder.set(SonyCaptureKeys.aeRegionMode, 2);
        }
        return previewRequestBuilder.build();
    }

    /**
     * Replaces this screen with the cliplist tabs ConnectionFragment and passes on the 'fragment
     * params' map it was opened with; the cast used depends on which activity hosts the fragment.
     */
    private void navigateToQrFtpFragment() {
        if (requireActivity() instanceof FlutterViewActivity) {
            ((FlutterViewActivity) requireActivity()).setFragment(
                    new com.draratro.promobile.ccpmobile.fragment.cliplist.tabs.ConnectionFragment(),
                    (Map<String, ?>) ObjectUtils.castUnchecked(requireArguments().getSerializable("fragment params")),
                    "ConnectReadyQrFtpFragment");
        } else {
            ((BaseActivity) requireActivity()).setFragment(
                    new com.draratro.promobile.ccpmobile.fragment.cliplist.tabs.ConnectionFragment(),
                    (Map<String, ?>) ObjectUtils.castUnchecked(requireArguments().getSerializable("fragment params")),
                    "ConnectReadyQrFtpFragment");
        }
    }

    /**
     * Returns to ConnectReadyTabFragment with its original params plus 'current tab' = 'QR';
     * missing params become an empty map so the tab key is still sent.
     */
    private void navigateToTabFragment() {
        HashMap<String, Object> arg = (HashMap<String, Object>) ObjectUtils.castUnchecked(requireArguments().getSerializable("fragment params"));

        if (arg == null) {
            arg = new HashMap<String, Object>();
        }
        arg.put("current tab", "QR");

        if (requireActivity() instanceof FlutterViewActivity) {
            ((FlutterViewActivity) requireActivity()).setFragment(
                    new ConnectReadyTabFragment(),
                    arg,
                    "ConnectReadyTabFragment");
        } else {
            ((BaseActivity) requireActivity()).setFragment(
                    new ConnectReadyTabFragment(),
                    arg,
                    "ConnectReadyTabFragment");
        }
    }

    /**
     * Handles only message 100, which scheduleRetry posts; it reopens the camera unless the
     * fragment is paused.
     */
    private void handleDelayedMessage(final Message msg) {
        LOG.debug("doHandleMessage: what={}", msg.what);
        switch (msg.what) {
            case 100:
                // カメラ起動
                if (!isPaused) {
                    useCamera();
                }
                break;
        }
    }

    /**
     * Returns the first camera id that faces back, or null if none does or the list cannot be
     * read; in that case useCamera opens nothing.
     */
    private String findBackCameraId() {
        LOG.debug("getCameraId");
        try {
            for (String cid : cameraManager.getCameraIdList()) {
                // CameraDeviceの機能情報(CameraCharacteristics)を取得
                final CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(cid);
                if (cameraCharacteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK) {
                    //背面カメラの場合はLENS_FACINGの値がCameraCharacteristics.LENS_FACING_BACKとなる
                    return cid;
                }
            }
        } catch (CameraAccessException e) {
            LOG.error(String.valueOf(e));
        }
        return null;
    }

    /**
     * Zoom request derived from the larger preview side. Example: 1920x1080 gives 4000 / 1920 ≈
     * 2.08, which changeZoom raises to 4.2 or the device maximum.
     */
    private float computeMeteringSize() {
        final float lastSize = previewWidth < previewHeight ? previewHeight : previewWidth;
        return 4000 / lastSize;
    }

    /**
     * Swaps the camera UI for the connecting view and retry button. Setting QrViewHidden blocks
     * the back key, and allowBackNavigation returns false while connectingView is shown.
     */
    void hideQrView() {
        LOG.info("hideQrView");
        QrViewHidden = true;
        setBottomBarVisible(false);
        if (binding != null) {
            binding.messageView.setVisibility(View.GONE);
            binding.videoView.setVisibility(View.GONE);
            binding.cancelButton.setVisibility(View.GONE);
            binding.progressBackground.setVisibility(View.GONE);
            binding.connectingView.setVisibility(View.VISIBLE);
            binding.retryButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates a YUV_420_888 reader that holds up to two images, with its listener on
     * backgroundHandler, and replaces the reader held in the field.
     */
    private void initImageReader(final int width, final int height) {
        LOG.debug("initImageReader width: " + width + ", height: " + height);
        imageReader = ImageReader.newInstance(width, height, ImageFormat.YUV_420_888, 2);
        imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            private void onResultDecoded(final Result rawResult) {
                handleBarcodeResult(rawResult.getText());
            }

            @Override
            public void onImageAvailable(ImageReader reader) {
                // acquireLatestImage keeps only the newest queued frame and discards the backlog.
                Image image = reader.acquireLatestImage();  //最新のイメージを取得
                if (image == null) {
                    return;
                }

                final boolean isBackgroundVisible = isAdded();
                // Frames are decoded only when isAdded() is true and no code is pending. isFoundQrCode
                // latches after a hit, so one code is not reported once per frame.
                if (isBackgroundVisible && !isFoundQrCode) {
                    int imgWidth = image.getWidth();
                    int imgHeight = image.getHeight();

                    // A frame of another size means the preview size changed. The view is resized,
                    // the repeating request restarts with the zoom crop, the new size is adopted
                    // and this frame is dropped, so later frames of that size pass.
                    if (previewWidth != imgWidth || previewHeight != imgHeight) {
                        updatePreviewSurface(imgWidth, imgHeight);
                        restartCaptureSession();

                        previewWidth = imgWidth;
                        previewHeight = imgHeight;

                        image.close();
                        return;
                    }

                    final int bufferSize = previewWidth * previewHeight * 3 / 2;
                    byte[] bufferByteArray = new byte[bufferSize];

                    Pair<ByteBuffer, Rect> buffer = buildYuvPair(image, bufferByteArray);
                    if (buffer != null) {
                        // For an even-sized frame the NV21 array holds width*height*3/2 bytes, the
                        // same as the crop-based capacity. Example: 640x480 gives 460800 on both
                        // sides, so the decode runs.
                        int remaining = buffer.first.remaining();
                        int bufferCapacity = buffer.second.width() * buffer.second.height() * 3 / 2;
                        byte[] byteArray = new byte[bufferCapacity];
                        buffer.first.get(byteArray);

                        if (bufferCapacity == remaining) {
                            Result rawResult = decodeQrFromBytes(byteArray);

                            if (rawResult != null) {
                                LOG.debug("result data: " + rawResult.getText());
                                try {
                                    // The latch is set before posting so frames arriving before
                                    // handleBarcodeResult runs are not decoded as well.
                                    isFoundQrCode = true;
                                    LOG.debug("mIsFoundQrCode: " + isFoundQrCode);
                                    mainHandler.post(() -> onResultDecoded(rawResult));
                                } catch (Exception e) {
                                    LOG.error("Exception: " + e);
                                }
                            }
                        }
                    }
                }

                // Every acquired image is closed here or in the size-change branch; the reader
                // holds only two, so an open one would stall delivery.
                image.close();
            }
        }, backgroundHandler);
    }


    /**
     * Orientations other than portrait and landscape leave the layout unchanged.
     */
    private void initLayout(final int orientation, final boolean isFirstTime) {
        LOG.debug("initLayout orientation = " + orientation);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutForPortrait(isFirstTime);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutForLandscape(isFirstTime);
        }
    }

    /**
     * Runs on a worker thread. A found camera leads to ConnectingCameraFragment, a cancelled
     * search goes back, and otherwise the search dialog lets the user retry or leave.
     */
    private void handleQrResult(final QRCodeResult qrCodeResult) {
        if (searchCamera(qrCodeResult.getModelName(), qrCodeResult.getSerialNo())) {
            mainHandler.post(() -> navigateToConnectingCamera(qrCodeResult));
            return;
        }

        if (searchCanceled) {
            LOG.debug("[{}] device search canceled.", "Camera2QrFragment");
            mainHandler.post(this::handleBackAction);
            return;
        }

        postDeviceResult(qrCodeResult);
    }

    /**
     * Brings the camera UI back and shows the loading dialog whose buttons ResultCallback handles;
     * SearchingDevice blocks the back key until one is pressed.
     */
    private void showDeviceSearchDialog() {
        showQrView();
        (deviceSearchDialog = getDialogBuilder().createConfirmDialog()
                .setTitle(ResourceIds2.loading)
                .setControllerListener(new ResultCallback(this)))
                .showDialog();
        SearchingDevice = true;
    }

    private void applyConfiguration(final Configuration newConfig) {
        initLayout(newConfig.orientation, false);
    }

    /**
     * Posted from onViewCreated so contentLayout has a size; isFirstTime true skips the preview
     * resize.
     */
    private void initLayoutFromContext() {
        initLayout(Objects.requireNonNull(getContext()).getResources().getConfiguration().orientation, true);
    }

    private void hidePreviewBackground() {
        binding.backgroundView.setVisibility(View.GONE);
    }

    private void applySurfaceSize(final int newWidth, final int newHeight) {
        updateSurfaceSize(binding.videoView, newWidth, newHeight);
    }

    /**
     * Multi-fragment use goes back to the tab screen, otherwise to the QR FTP connection screen.
     */
    private void returnToPreviousScreen() {
        if (isMultiFragmentUse()) {
            navigateToTabFragment();
            return;
        }

        navigateToQrFtpFragment();
    }

    /**
     * Shown after 1000 identical non-QR reads; its retry button clears isFoundQrCode so decoding
     * resumes. The QR view is shown first in case it was hidden.
     */
    private void showTimeoutDialog() {
        final NoOpControllerListener callback = new NoOpControllerListener() {
            @Override
            public void onPositiveClick(final BaseDialogController dialog) {
                dialog.dismissDialog();
                isFoundQrCode = false;
                LOG.debug("mIsFoundQrCode: " + isFoundQrCode);
            }
        };
        showQrView();
        (timeoutDialog = getDialogBuilder().createConfirmDialog()
                .setIdMessage(ResourceIds2.tryQr)
                .setPositiveButtonRes(ResourceIds2.retry)
                .setPositiveVisibility(View.VISIBLE)
                .setNegativeVisibility(View.GONE)
                .setControllerListener(callback))
                .showDialog();
    }

    /**
     * Posts the search dialog to the main thread; on retry ResultCallback reloads the code from
     * GlobalData.
     */
    void postDeviceResult(final QRCodeResult qrCodeResult) {
        mainHandler.post(this::showDeviceSearchDialog);
    }

    /**
     * Request code 1 is the code that onRequestPermissionsResult checks.
     */
    private void requestCameraPermission() {
        requestPermissions(CAMERA_PERMISSIONS, 1);
    }

    /**
     * Reapplies the screen label and texts for the given orientation and refreshes the texts of
     * any visible timeout or permission dialog.
     */
    private void updateTitles(final int orientation) {
        final String screenLabel;
        screenLabel = getString(ResourceIds2.cameraSelect);
        dispatchEvent(screenLabel);

        if (binding != null) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                binding.messageView.setText(ResourceIds2.connectMessageL);
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                binding.messageView.setText(ResourceIds2.connectMessageP);
            }
            binding.cancelButton.setText(ResourceIds2.cancel);
        }

        if (timeoutDialog != null && timeoutDialog.isVisible()) {
            ((ConfirmDialog) timeoutDialog).setIdMessage(ResourceIds2.tryQr);
            ((ConfirmDialog) timeoutDialog).setPositiveButtonRes(ResourceIds2.retry);
        }

        if (permissionDialog != null && permissionDialog.isVisible()) {
            ((ConfirmDialog) permissionDialog).setIdMessage(ResourceIds2.scanPermission);
            ((ConfirmDialog) permissionDialog).setPositiveButtonRes(ResourceIds2.settings);
            ((ConfirmDialog) permissionDialog).setNegativeButtonRes(ResourceIds2.cancel);
        }
    }

    /**
     * Called from the image thread when the frame size changes. It replaces the running repeating
     * request with one that includes the zoom crop and reuses the existing session; without a
     * session it does nothing.
     */
    private void restartCaptureSession() {
        LOG.debug("restartCameraCaptureSession");
        ArrayList<Surface> surfaces = new ArrayList<>();
        Surface previewSurface = new Surface(binding.videoView.getSurfaceTexture());
        surfaces.add(previewSurface);
        try {
            if (captureSession != null) {
                captureSession.stopRepeating();
                surfaces.add(imageReader.getSurface());
                previewRequest = createPreviewRequest(surfaces, true);
                captureSession.setRepeatingRequest(previewRequest, null, null);
                // The background view shown in useCamera stays over the preview until 350 ms after
                // the zoomed request starts.
                mainHandler.postDelayed(this::hidePreviewBackground, 350);
            }
        } catch (CameraAccessException e) {
            LOG.error(String.valueOf(e));
        }
    }

    /**
     * Back key checks, in order: ignored while searching or while the connecting view shows; a
     * visible timeout dialog is dismissed and decoding resumes; a visible permission dialog keeps
     * the key; otherwise the screen is left only if the cancel button is enabled.
     * addCallback(this, ...) ties the callback to this fragment's lifecycle.
     */
    private void registerBackPressCallback() {
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                LOG.info("back key pressed.");

                if (SearchingDevice || QrViewHidden) {
                    return;
                }

                if (timeoutDialog != null && timeoutDialog.isVisible()) {
                    timeoutDialog.dismissDialog();
                    isFoundQrCode = false;
                    LOG.debug("mIsFoundQrCode: " + isFoundQrCode);
                    return;
                }

                if (permissionDialog != null && permissionDialog.isVisible()) {
                    return;
                }

                // With the button disabled the key is consumed and nothing happens, because the
                // callback stays enabled.
                if (binding.cancelButton.isEnabled()) {
                    handleBackAction();
                    return;
                }
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    /**
     * The retry button runs onCancelClicked, which cancels the device search.
     */
    private void setClickListeners() {
        binding.cancelButton.setOnClickListener(this::onBackButtonClick);
        binding.retryButton.setOnClickListener(v -> onCancelClicked(v));
    }

    /**
     * Stores the chosen code again under QR_CODE, then opens ConnectingCameraFragment with
     * toArguments(); the cast used depends on the host activity.
     */
    void navigateToConnectingCamera(final QRCodeResult qrCodeResult) {
        GlobalData.putData(Key.QR_CODE, new Gson().toJson(qrCodeResult));
        final Map<String, ?> arg = toArguments();
        if (requireActivity() instanceof FlutterViewActivity) {
            ((FlutterViewActivity) requireActivity()).setFragment(new ConnectingCameraFragment(), arg, "ConnectingCameraFragment");
        } else {
            ((BaseActivity) requireActivity()).setFragment(new ConnectingCameraFragment(), arg, "ConnectingCameraFragment");
        }
    }

    /**
     * Applies landscape margins and sizes from dimension resources.
     */
    private void layoutForLandscape(final boolean isFirstTime) {
        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) binding.retryButton.getLayoutParams();
        param.bottomMargin = getResources().getDimensionPixelSize(DimenRes.landscapeButtonBottomMargin);
        param.leftMargin = getResources().getDimensionPixelSize(DimenRes.landscapeButtonLeftMargin);
        param.rightMargin = getResources().getDimensionPixelSize(DimenRes.landscapeButtonRightMargin);
        binding.retryButton.setLayoutParams(param);

        RelativeLayout.LayoutParams rParam = (RelativeLayout.LayoutParams) binding.messageView.getLayoutParams();
        rParam.bottomMargin = getResources().getDimensionPixelSize(DimenRes.landscapeMessageBottomMargin);

        rParam = (RelativeLayout.LayoutParams) binding.cancelButton.getLayoutParams();
        rParam.leftMargin = getResources().getDimensionPixelSize(DimenRes.landscapeCancelSideMargin);
        rParam.rightMargin = getResources().getDimensionPixelSize(DimenRes.landscapeCancelSideMargin);
        rParam.bottomMargin = getResources().getDimensionPixelSize(DimenRes.landscapeCancelBottomMargin);

        ViewGroup.LayoutParams lParam = binding.progressBackground.getLayoutParams();
        lParam.width = getResources().getDimensionPixelSize(DimenRes.landscapeProgressSize);
        lParam.height = getResources().getDimensionPixelSize(DimenRes.landscapeProgressSize);
        binding.progressBackground.setLayoutParams(lParam);

        rParam = (RelativeLayout.LayoutParams) binding.progressBackground.getLayoutParams();
        rParam.bottomMargin = getResources().getDimensionPixelSize(DimenRes.landscapeProgressBottomMargin);

        rParam = (RelativeLayout.LayoutParams) binding.shadowView.getLayoutParams();
        rParam.topMargin = getResources().getDimensionPixelSize(DimenRes.landscapeShadowTopMargin);

        // The preview is resized only after the first layout and once a real size has replaced the
        // initial 1.
        if (previewWidth != 1 && previewHeight != 1 && !isFirstTime) {
            updatePreviewSurface(previewWidth, previewHeight);
        }
    }

    /**
     * Applies portrait margins and sizes, and centres the progress view vertically from measured
     * heights.
     */
    private void layoutForPortrait(final boolean isFirstTime) {
        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) binding.retryButton.getLayoutParams();
        param.bottomMargin = getResources().getDimensionPixelSize(DimenRes.portraitButtonBottomMargin);
        param.leftMargin = getResources().getDimensionPixelSize(DimenRes.portraitButtonLeftMargin);
        param.rightMargin = getResources().getDimensionPixelSize(DimenRes.portraitButtonRightMargin);
        binding.retryButton.setLayoutParams(param);

        RelativeLayout.LayoutParams rParam = (RelativeLayout.LayoutParams) binding.messageView.getLayoutParams();
        rParam.bottomMargin = getResources().getDimensionPixelSize(DimenRes.portraitMessageBottomMargin);

        rParam = (RelativeLayout.LayoutParams) binding.cancelButton.getLayoutParams();
        rParam.leftMargin = getResources().getDimensionPixelSize(DimenRes.portraitCancelSideMargin);
        rParam.rightMargin = getResources().getDimensionPixelSize(DimenRes.portraitCancelSideMargin);
        // The cancel button's bottom margin is kept for the progress calculation below.
        final int cameraButtonBottomMargin = rParam.bottomMargin = getResources().getDimensionPixelSize(DimenRes.portraitCancelBottomMargin);
        final int cancelBtnHeiht = binding.cancelButton.getHeight();

        ViewGroup.LayoutParams lParam = binding.progressBackground.getLayoutParams();
        lParam.width = getResources().getDimensionPixelSize(DimenRes.portraitProgressSize);
        lParam.height = getResources().getDimensionPixelSize(DimenRes.portraitProgressSize);
        binding.progressBackground.setLayoutParams(lParam);

        final int cameraA = getResources().getDimensionPixelSize(DimenRes.unusedPortraitA);
        final int cameraB = getResources().getDimensionPixelSize(DimenRes.unusedPortraitB);

        // プログレスを画面中央に置くための下余白
        final int progressBottomMargin = binding.contentLayout.getHeight() / 2 - lParam.height / 2 - cancelBtnHeiht -
                cameraButtonBottomMargin;

        // Example: content height 1600, progress size 200, cancel button 120 high with margin 40
        // gives 800 - 100 - 120 - 40 = 540 as the bottom margin, and the shadow's top margin
        // shrinks by the same 540.
        final int shadowtopMargin = getResources().getDimensionPixelSize(DimenRes.portraitShadowTopMargin) - progressBottomMargin;

        rParam = (RelativeLayout.LayoutParams) binding.progressBackground.getLayoutParams();
        rParam.bottomMargin = progressBottomMargin;

        rParam = (RelativeLayout.LayoutParams) binding.shadowView.getLayoutParams();
        rParam.topMargin = shadowtopMargin;

        // Same condition as in landscape: no resize on the first layout or before a real size is
        // known.
        if (previewWidth != 1 && previewHeight != 1 && !isFirstTime) {
            updatePreviewSurface(previewWidth, previewHeight);
        }
    }

    /**
     * Opens this app's system settings page so the user can grant the camera permission.
     */
    private void openAppSettings() {
        final Uri uri = Uri.parse("package:" + Objects.requireNonNull(getContext()).getPackageName());
        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Stops and closes the session, then the device; closing the device triggers onClosed, which
     * schedules a reopen that isPaused suppresses.
     */
    private void stopCamera() {
        LOG.debug("stopCamera");
        if (captureSession != null) {
            try {
                captureSession.stopRepeating();
            } catch (CameraAccessException e) {
                LOG.error(String.valueOf(e));
            }
            captureSession.close();
            captureSession = null;
        }

        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
    }

    // カメラのプレビューサイズとレイアウトの大きさから表示サイズを計算する
    private void updatePreviewSurface(final int surfaceWidth, final int surfaceHeight) {
        LOG.debug("updatePreviewSurface width: " + surfaceWidth + ", height: " + surfaceHeight);
        final int layoutWidth = binding.contentLayout.getWidth();
        final int layoutHeight = binding.contentLayout.getHeight();
        int previewLayoutWidth;
        int previewLayoutHeight;
        // Layout sides are ordered with the longer side as width.
        if (layoutWidth >= layoutHeight) {
            previewLayoutWidth = layoutWidth;
            previewLayoutHeight = layoutHeight;
        } else {
            previewLayoutWidth = binding.contentLayout.getHeight();
            previewLayoutHeight = binding.contentLayout.getWidth();
        }

        float ratio;
        float newWidth;
        float newHeight;

        // Fits the frame to the layout along its longer side. Example: layout 1080x1920 becomes
        // 1920x1080; a 1280x720 frame gives ratio 1.5 and 1920x1080, which portrait swaps to a
        // 1080x1920 view.
        if (surfaceWidth > surfaceHeight) {
            ratio = (float) previewLayoutWidth / surfaceWidth;
            newWidth = previewLayoutWidth;
            newHeight = (float) surfaceHeight * ratio;
        } else {
            ratio = (float) previewLayoutHeight / surfaceHeight;
            newWidth = (float) surfaceWidth * ratio;
            newHeight = previewLayoutHeight;
        }

        LOG.debug("previewSurface width: " + surfaceWidth + ", height: " + surfaceHeight
                + ", layoutWidth: " + previewLayoutWidth + ", layoutHeight: " + previewLayoutHeight);
        LOG.debug("previewSurface ratio: " + ratio + ", newWidth: " + newWidth + ", newHeight: " + newHeight);

        int viewWidth;
        int viewHeight;
        if (requireActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            viewWidth = (int) newHeight;
            viewHeight = (int) newWidth;
        } else {
            viewWidth = (int) newWidth;
            viewHeight = (int) newHeight;
        }
        // Called from the image thread, so the resize is posted to the main thread.
        mainHandler.post(() -> applySurfaceSize(viewWidth, viewHeight));
    }

    /**
     * Resizes the view only: previewWidth/previewHeight keep the frame size that incoming frames
     * are compared against.
     */
    private void updateSurfaceSize(final View view, final int surfaceWidth, final int surfaceHeight) {
        LOG.debug("updateSurfaceSize");
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = surfaceWidth;
        layoutParams.height = surfaceHeight;

        view.setLayoutParams(layoutParams);
    }

    /**
     * Sets the texture's buffer size, with sides swapped in portrait, and sets a transform that
     * rotates against the display rotation and rescales for 90 and 270. It then records the
     * unswapped width and height as the preview size.
     */
    private SurfaceTexture updateSurfaceTexture(SurfaceTexture surfaceTexture, final int width, final int height) {
        LOG.debug("updateSurfaceTexture width: " + width + ", height: " + height
                + ", orientation: " + requireActivity().getResources().getConfiguration().orientation
                + ", rotation: " + requireActivity().getWindowManager().getDefaultDisplay().getRotation());

        int viewWidth;
        int viewHeight;

        if (requireActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            viewWidth = height;
            viewHeight = width;
        } else {
            viewWidth = width;
            viewHeight = height;
        }

        surfaceTexture.setDefaultBufferSize(viewWidth, viewHeight);

        Matrix matrix = new Matrix();
        Point point = new Point(viewWidth / 2, viewHeight / 2);
        switch (requireActivity().getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                matrix.postRotate(270.0f, point.x, point.y);
                break;
            case Surface.ROTATION_180:
                matrix.postRotate(180.0f, (float) point.y, (float) point.x);
                break;
            case Surface.ROTATION_270:
                matrix.postRotate(90.0f, point.x, point.y);
                break;
        }
        switch (requireActivity().getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                // Example: a 1920x1080 view is scaled by about 1.78 horizontally and 0.56
                // vertically about its centre after the quarter turn.
                matrix.postScale(((float) viewWidth) / ((float) viewHeight),
                        ((float) viewHeight) / ((float) viewWidth),
                        point.x,
                        point.y);
                break;
            default:
                break;
        }

        binding.videoView.setTransform(matrix);
        LOG.debug("preview transform size: newWidth: " + viewWidth + ", newHeight: " + viewHeight);
        previewWidth = width;
        previewHeight = height;
        return surfaceTexture;
    }

    /**
     * Prepares the UI and opens the first back camera. The cancel button stays disabled until the
     * preview runs, and a background view covers the preview until the zoomed request starts. The
     * view is sized from the first listed output size with its width and height swapped.
     */
    private void useCamera() {
        LOG.debug("useCamera");
        isFoundQrCode = false;
        LOG.debug("mIsFoundQrCode: " + isFoundQrCode);
        binding.backgroundView.setVisibility(View.VISIBLE);
        binding.cancelButton.setEnabled(false);
        String cameraId = findBackCameraId();
        try {
            if (cameraId != null) {
                final CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
                final StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                Size[] previewSizes;
                // A missing configuration map or size list falls back to the current preview size.
                if (map != null) {
                    previewSizes = map.getOutputSizes(SurfaceTexture.class);
                } else {
                    previewSizes = new Size[]{new Size(previewWidth, previewHeight)};
                }
                if (previewSizes == null) {
                    previewSizes = new Size[]{new Size(previewWidth, previewHeight)};
                }

                updateSurfaceSize(binding.videoView, previewSizes[0].getHeight(), previewSizes[0].getWidth());
                LOG.debug("camera support size: " + Arrays.asList(previewSizes));
                final String camId = cameraId;
                // The device is opened on the background thread after 50 ms. It silently stops
                // when getActivity() is null or the camera permission is not granted, so a denied permission
                // never opens it.
                backgroundHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            for (String permission : CAMERA_PERMISSIONS) {
                                if (getActivity() == null) {
                                    LOG.debug("activity is null");
                                    return;
                                }

                                final int result = ContextCompat.checkSelfPermission(getActivity(), permission);
                                LOG.debug("hasPermission {} -> {}", permission, result);
                                if (result != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                }
                            }
                            cameraManager.openCamera(camId, cameraStateCallback, null);
                        } catch (CameraAccessException e) {
                            LOG.error(String.valueOf(e));
                        }
                    }
                }, 50);
            } else {
                LOG.debug("cameraId is null");
            }
        } catch (CameraAccessException e) {
            LOG.error(String.valueOf(e));
        }
    }

    /**
     * Decodes only QR codes from the luminance part of an NV21 frame of previewWidth x
     * previewHeight, and returns null when nothing is found or decoding fails. A new reader is
     * built for each frame and reset afterwards.
     */
    private Result decodeQrFromBytes(final byte[] nv21) {
        Result rawResult = null;
        try {
            final Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
            final Vector<BarcodeFormat> list = new Vector<BarcodeFormat>();
            list.add(BarcodeFormat.QR_CODE);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, list);
            final MultiFormatReader r = new MultiFormatReader();
            r.setHints(hints);
            // previewWidth and previewHeight match the frame here because onImageAvailable drops
            // frames of any other size.
            final Rect rect = new Rect(0, 0, previewWidth, previewHeight);
            // PlanarYUVLuminanceSource reads only the first width*height bytes, the Y plane; the
            // final false means no horizontal flip.
            final PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(
                    nv21, previewWidth, previewHeight, rect.left, rect.top, rect.width(), rect.height(), false);
            final HybridBinarizer binarizer = new HybridBinarizer(source);
            final BinaryBitmap bitmap = new BinaryBitmap(binarizer);

            try {
                rawResult = r.decodeWithState(bitmap);
                if (rawResult != null) {
                    LOG.debug("detect qr code");
                }
            } catch (NotFoundException e) {
                // ignore
            } catch (Exception e) {
                LOG.error("error: " + e.getMessage());
            } finally {
                r.reset();
            }
        } catch (Exception e) {
            rawResult = null;
            LOG.error("Exception: " + e);
        }
        return rawResult;
    }

    /**
     * Converts the image to NV21 and pairs it with a crop rect covering the whole frame. Returns
     * null unless the image has three planes and even sides, which the quarter-resolution chroma
     * layout requires.
     */
    private static Pair<ByteBuffer, Rect> buildYuvPair(final Image image, final byte[] bufferByteArray) {
        final List<Image.Plane> planes = Arrays.asList(image.getPlanes());
        if (planes == null || planes.size() != 3) {
            LOG.warn("YUV_420_888 image is invalid. Planes are invalid.");
            return null;
        }

        final int imgWidth = image.getWidth();
        final int imgHeight = image.getHeight();
        if ((imgWidth % 2 != 0) || (imgHeight % 2 != 0)) {
            LOG.warn("YUV_420_888 image is invalid. Width(" + imgWidth + ") or/are Height(" + imgHeight + ") is/are invalid.");
            return null;
        }

        ByteBuffer buffer = ByteBuffer.wrap(yuvToNv21(image));
        buffer.rewind();
        Rect crop = new Rect(0, 0, imgWidth, imgHeight);
        return new Pair<>(buffer, crop);
    }

    /**
     * Chooses the exit target by how the screen was opened, checked in this order: camera QR
     * button, auto connect, history, then the previous screen.
     */
    void handleBackAction() {
        if (isCameraQrBt()) {
            openFlutterHome();
        } else if (isAutoConnect()) {
            displayHomeNoGps();
        } else if (isFromHistory()) {
            openCameraHistory();
        } else {
            returnToPreviousScreen();
        }
    }

    /**
     * Disables the button, then flags and cancels the search; when searchCamera returns false,
     * handleQrResult or ResultCallback sees the flag and goes back.
     */
    private void onCancelClicked(final View view) {
        binding.retryButton.setEnabled(false);
        searchCanceled = true;
        cancelSearchDevice();
    }

    /**
     * Back navigation is refused while the connecting view is on screen.
     */
    @Override
    public boolean allowBackNavigation() {
        return !binding.connectingView.isShown();
    }

    /**
     * Turns a zoom request into a centred crop of the sensor's active array. Requests up to 4.2
     * become 4.2 and larger ones are kept, each capped at the device maximum; once zoomLevel
     * equals 4.2, later calls change nothing. Example: a 4032x3024 array at 4.2 gives half sizes
     * 480 and 360 and the crop (1536,1152)-(2496,1872).
     */
    public void changeZoom(final String cameraId, final float level) {
        if (cameraManager != null) {
            CameraCharacteristics characteristics;
            try {
                characteristics = cameraManager.getCameraCharacteristics(cameraId);
            } catch (CameraAccessException e) {
                e.printStackTrace();
                return;
            }
            final float maxZoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
            LOG.debug("changeZoom level: " + level + ", max: " + maxZoom);
            if (zoomLevel != 4.2f) {
                if (4.2f < level) {
                    zoomLevel = Math.min(maxZoom, level);
                } else {
                    zoomLevel = Math.min(maxZoom, 4.2f);
                }

                LOG.debug("mCurrentZoomLevel: " + zoomLevel);
                final Rect m = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                if (m != null) {
                    // zoomLevel is 1.0 here only when the device maximum is 1; an existing crop is
                    // then reset to the full array.
                    if (zoomLevel == 1.0f && cropRegion != null) {
                        cropRegion.set(m);
                        return;
                    }

                    int cx = m.centerX();
                    int cy = m.centerY();
                    int hw = (int) ((m.width() >> 1) / zoomLevel);
                    int hh = (int) ((m.height() >> 1) / zoomLevel);
                    cropRegion = new Rect(cx - hw, cy - hh, cx + hw, cy + hh);
                }
            }
        }
    }

    /**
     * Leaves through the same path as the back button.
     */
    @Override
    public void onPrepareExit() {
        LOG.debug("onBtDisconnect");
        handleBackAction();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Suppresses the delayed reopen and the start of repeating capture until onResume.
        isPaused = true;
    }

    @Override
    protected BaseFragment.ContentOption[] getOptions() {
        return new BaseFragment.ContentOption[]{BaseFragment.ContentOption.CONTENTS_WITHOUT_CONNECT,
                BaseFragment.ContentOption.OPTION_HEADER};
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.camera2QrFragment;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result means the request was interrupted, so no dialog is shown.
        if (grantResults.length == 0) {
            return;
        }

        if (1 == requestCode) {
            for (int grantResult : grantResults) {
                // Any denied permission shows the settings dialog: the positive button opens app
                // settings, while the negative button and cancel leave the screen.
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    (permissionDialog = getDialogBuilder().createConfirmDialog()
                            .setIdMessage(ResourceIds2.scanPermission)
                            .setPositiveButtonRes(ResourceIds2.settings)
                            .setNegativeButtonRes(ResourceIds2.cancel)
                            .setControllerListener(new NoOpControllerListener() {
                                @Override
                                public void onNegativeClick(final BaseDialogController dialog) {
                                    dialog.dismissDialog();
                                    handleBackAction();
                                }

                                @Override
                                public void onPositiveClick(final BaseDialogController dialog) {
                                    dialog.dismissDialog();
                                    openAppSettings();
                                }

                                @Override
                                public void onCancel(final BaseDialogController dialog) {
                                    dialog.dismissDialog();
                                    handleBackAction();
                                }
                            })).showDialog();
                    return;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pause flag is cleared before useCamera so the session it leads to starts repeating.
        isPaused = false;
        useCamera();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Asked on every start; useCamera's delayed check skips opening the camera while the
        // permission is missing.
        requestCameraPermission();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopCamera();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LOG.info("onViewCreated");
        binding = VideoConnectingBinding.bind(view);

        setClickListeners();
        final String screenLabel = getString(ResourceIds2.cameraSelect);
        dispatchEvent(screenLabel);
        // The header back button is hidden; onAction still handles a 'back' action.
        getScreenController().setButtonVisible("back", false);
        getScreenController().updateHeight();

        // Initialize a CameraManager
        cameraManager = (CameraManager) requireActivity().getSystemService(Context.CAMERA_SERVICE);
        // onOpened creates no session until the view has a texture, so the listener is set before
        // useCamera.
        binding.videoView.setSurfaceTextureListener(surfaceTextureListener);

        // A dedicated looper thread for openCamera, device and session callbacks, and frame
        // decoding; a new one is started on each onViewCreated.
        HandlerThread backgroundThread = new HandlerThread("use_camera");
        backgroundThread.start();

        backgroundHandler = new Handler(backgroundThread.getLooper()); //サブスレッドにHandlerを紐づける

        registerBackPressCallback();

        updateTitles(Objects.requireNonNull(getContext()).getResources().getConfiguration().orientation);

        // Posted to contentLayout so the portrait margin calculation can use its height.
        binding.contentLayout.post(this::initLayoutFromContext);

        // Opens the camera right away; onResume calls useCamera again.
        useCamera();
    }

    /**
     * Reverses hideQrView by restoring the camera UI, clearing QrViewHidden and showing the bottom
     * bar. It leaves isFoundQrCode as it is, so decoding stays off until something else clears it.
     */
    public void showQrView() {
        LOG.info("showQrView");
        QrViewHidden = false;
        setBottomBarVisible(true);
        if (binding != null) {
            binding.messageView.setVisibility(View.VISIBLE);
            binding.videoView.setVisibility(View.VISIBLE);
            binding.cancelButton.setVisibility(View.VISIBLE);
            binding.progressBackground.setVisibility(View.VISIBLE);
            binding.connectingView.setVisibility(View.GONE);
            binding.retryButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LOG.debug("onConfigurationChanged " + newConfig.orientation);
        updateTitles(newConfig.orientation);
        // Posted so the layout for the new orientation is applied after the view is re-laid out.
        binding.contentLayout.post(() -> applyConfiguration(newConfig));
    }

    @Override
    public void onAction(final String actionId) {
        // Like the back key, the header back action leaves only once the cancel button is enabled.
        if ("back".equals(actionId)) {
            if (binding.cancelButton.isEnabled()) {
                handleBackAction();
            }
            return ;
        }
        super.onAction(actionId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // hideQrView, showQrView and enablePreviewButton check binding for null because they can
        // still run after this.
        binding = null;
    }

    /**
     * Cancel button click; leaves through handleBackAction.
     */
    public void onBackButtonClick(final View view) {
        handleBackAction();
    }
}
