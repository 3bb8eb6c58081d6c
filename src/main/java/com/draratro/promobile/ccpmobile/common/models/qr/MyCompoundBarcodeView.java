/*
 * Extends the library's compound barcode view so that the camera zoom is set to a fixed value once
 * the preview runs, but only where DeviceUtils.isDeviceIncluded() returns true. Each constructor
 * registers the view as a state listener on its inner barcode view. previewStarted then passes the
 * view back in as the parameters callback, so the camera's Camera.Parameters reach
 * changeCameraParameters, which may alter them and returns the same object. The other lifecycle
 * callbacks only log.
 */
package com.draratro.promobile.ccpmobile.common.models.qr;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;

import com.journeyapps.barcodescanner.camera.CameraParametersCallback;

import com.journeyapps.barcodescanner.CameraPreview;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

import app.device.DeviceUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MyCompoundBarcodeView extends CompoundBarcodeView implements CameraPreview.StateListener, CameraParametersCallback {

    private static final Logger log = LoggerFactory.getLogger(MyCompoundBarcodeView.class);

    /**
     * Fixed zoom step written into the camera parameters on matching devices.
     */
    private static final int PROT_ZOOM_VALUE = 95;

    public MyCompoundBarcodeView(Context context) {
        super(context);
        // Without this registration none of the state callbacks run, including previewStarted, so
        // the zoom would never be applied.
        getBarcodeView().addStateListener(this);
    }

    public MyCompoundBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getBarcodeView().addStateListener(this);
    }

    public MyCompoundBarcodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getBarcodeView().addStateListener(this);
    }

    @Override
    public void cameraClosed() {
        log.info("cameraClosed");
    }

    @Override
    public void previewSized() {
        log.info("previewSized");
    }

    @Override
    public void previewStarted() {
        log.info("previewStarted");
        // Hands this view to the camera as its parameters callback
        changeCameraParameters(this);
    }

    @Override
    public void previewStopped() {
        log.info("previewStopped");
    }

    @Override
    public void cameraError(Exception error) {
        log.info("cameraError {}", error);
    }

    @Override
    public Camera.Parameters changeCameraParameters(Camera.Parameters parameters) {
        log.info("changeCameraParameters");

        // Applies a fixed zoom only on matching devices
        if(DeviceUtils.isDeviceIncluded()) {
            log.debug("parameters.setZoom value = {}", PROT_ZOOM_VALUE);
            parameters.setZoom(PROT_ZOOM_VALUE);
        }

        return parameters;
    }

}
