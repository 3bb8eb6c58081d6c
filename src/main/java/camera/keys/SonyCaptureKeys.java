/*
 * Creates the vendor capture request keys by reflection, once, while the class is loaded. Each
 * public static field is set in textual order by one call to newKey, which builds a
 * CaptureRequest.Key from a dotted name string and the class of its value. A field's generic type
 * matches the class passed for it: int.class for Integer, long.class for Long, float.class for
 * Float, boolean.class for Boolean, and the array or Rect class otherwise. If reflection fails,
 * the failure is printed and that field is left null, so code that reads these fields must allow
 * for null.
 */
package camera.keys;

import android.graphics.Rect;
import android.hardware.camera2.CaptureRequest.Key;

import java.lang.reflect.InvocationTargetException;

/**
 * Sony vendor capture request keys, created through the hidden Key(String, Class) constructor.
 */
public abstract class SonyCaptureKeys {

    /**
     * Returns a raw Key that is assigned to each typed field through an unchecked conversion. The
     * nested class is loaded by name and its public two-argument constructor is called with the
     * key name and value class. Each field calls this separately, so the lookup of the class and
     * the constructor is repeated once for every key. Being static and reading no fields, it is
     * safe to call from the field initializers below, which run before the class finishes loading.
     */
    private static Key newKey(final String name, final Class type) {
        try {
            // The binary name uses "$Key" because Key is nested in CaptureRequest. getConstructor
            // only finds public constructors, so a constructor that is not public ends in
            // NoSuchMethodException and goes to the catch below.
            return (Key) Class.forName("android.hardware.camera2.CaptureRequest$Key").
                    getConstructor(String.class, Class.class).newInstance(name, type);
        } catch (ClassNotFoundException | RuntimeException | NoSuchMethodException |
                IllegalAccessException | InstantiationException | InvocationTargetException e) {
            // The exception is printed and then dropped. Class loading still finishes, so the
            // other fields still get their own attempt.
            e.printStackTrace();
        }
        // Reached only after a caught exception. The null becomes the value of the field being
        // initialized, with no retry later because the fields are final.
        return null;
    }

    /**
     * Fields whose names start with "com.sonymobile.statistics." Each trigger key such as
     * objectSelectTrigger takes an Integer and is followed by a matching area key that takes an
     * int[].
     */
    public static final Key<Integer>
            objectSelectTrigger = newKey("com.sonymobile.statistics.objectSelectTrigger", int.class);
    public static final Key<int[]>
            objectSelectTriggerArea = newKey("com.sonymobile.statistics.objectSelectTriggerArea", int[].class);
    public static final Key<Integer>
            faceSelectTrigger = newKey("com.sonymobile.statistics.faceSelectTrigger", int.class);
    public static final Key<int[]>
            faceSelectTriggerArea = newKey("com.sonymobile.statistics.faceSelectTriggerArea", int[].class);
    public static final Key<Integer>
            faceSmileScoresMode = newKey("com.sonymobile.statistics.faceSmileScoresMode", int.class);
    public static final Key<Integer>
            sceneDetectMode = newKey("com.sonymobile.statistics.sceneDetectMode", int.class);
    public static final Key<Integer>
            conditionDetectMode = newKey("com.sonymobile.statistics.conditionDetectMode", int.class);
    public static final Key<Integer>
            rgbcirMeasureMode = newKey("com.sonymobile.statistics.rgbcirMeasureMode", int.class);
    public static final Key<Integer>
            tofMeasureMode = newKey("com.sonymobile.statistics.tofMeasureMode", int.class);
    public static final Key<Integer>
            eyeDetectMode = newKey("com.sonymobile.statistics.eyeDetectMode", int.class);
    public static final Key<Integer>
            histogramMode = newKey("com.sonymobile.statistics.histogramMode", int.class);
    public static final Key<Integer>
            peakingMode = newKey("com.sonymobile.statistics.peakingMode", int.class);
    public static final Key<Integer>
            peakingLevel = newKey("com.sonymobile.statistics.peakingLevel", int.class);
    /**
     * From here on the names start with "com.sonymobile.control.". The field name is the last part
     * of the string, for example aeMode for "com.sonymobile.control.aeMode".
     */
    public static final Key<Integer>
            aeMode = newKey("com.sonymobile.control.aeMode", int.class);
    public static final Key<Integer>
            aeRegionMode = newKey("com.sonymobile.control.aeRegionMode", int.class);
    public static final Key<Integer>
            afRegionMode = newKey("com.sonymobile.control.afRegionMode", int.class);
    public static final Key<Integer>
            afDriveMode = newKey("com.sonymobile.control.afDriveMode", int.class);
    /**
     * Takes a float[], while the two keys after it take single Integers under separate names
     * ending in Ab and Gm. All three are distinct keys.
     */
    public static final Key<float[]>
            awbColorCompensationAbGm = newKey("com.sonymobile.control.awbColorCompensationAbGm", float[].class);
    public static final Key<Integer>
            awbColorCompensationAb = newKey("com.sonymobile.control.awbColorCompensationAb", int.class);
    public static final Key<Integer>
            awbColorCompensationGm = newKey("com.sonymobile.control.awbColorCompensationGm", int.class);
    public static final Key<Integer>
            stillSkinSmoothLevel = newKey("com.sonymobile.control.stillSkinSmoothLevel", int.class);
    public static final Key<Integer>
            stillHdrMode = newKey("com.sonymobile.control.stillHdrMode", int.class);
    public static final Key<Integer>
            powerSaveMode = newKey("com.sonymobile.control.powerSaveMode", int.class);
    public static final Key<Integer>
            sensitivityLimit = newKey("com.sonymobile.control.sensitivityLimit", int.class);
    /**
     * The value class is long.class, so the field is typed Key<Long> and not Key<Integer>.
     */
    public static final Key<Long>
            exposureTimeLimit = newKey("com.sonymobile.control.exposureTimeLimit", long.class);
    public static final Key<Integer>
            distortionCorrectionMode = newKey("com.sonymobile.control.distortionCorrectionMode", int.class);
    public static final Key<Integer>
            fusionMode = newKey("com.sonymobile.control.fusionMode", int.class);
    public static final Key<Integer>
            multiFrameNrMode = newKey("com.sonymobile.control.multiFrameNrMode", int.class);
    public static final Key<Integer>
            videoStabilizationMode = newKey("com.sonymobile.control.videoStabilizationMode", int.class);
    public static final Key<Integer>
            intelligentActiveTrigger = newKey("com.sonymobile.control.intelligentActiveTrigger", int.class);
    public static final Key<Integer>
            highQualitySnapshotMode = newKey("com.sonymobile.control.highQualitySnapshotMode", int.class);
    public static final Key<Integer>
            vagueControlMode = newKey("com.sonymobile.control.vagueControlMode", int.class);
    public static final Key<Integer>
            superSlowMode = newKey("com.sonymobile.control.superSlowMode", int.class);
    public static final Key<Integer>
            colorToneProfile = newKey("com.sonymobile.control.colorToneProfile", int.class);
    public static final Key<Integer>
            cinemaProfile = newKey("com.sonymobile.control.cinemaProfile", int.class);
    public static final Key<Integer>
            wbMode = newKey("com.sonymobile.control.wbMode", int.class);
    public static final Key<Integer>
            wbCustomTrigger = newKey("com.sonymobile.control.wbCustomTrigger", int.class);
    public static final Key<Integer>
            snapshotPrepare = newKey("com.sonymobile.control.snapshotPrepare", int.class);
    public static final Key<Integer>
            prepareBurstTrigger = newKey("com.sonymobile.control.prepareBurstTrigger", int.class);
    public static final Key<Integer>
            targetBurstFrameRate = newKey("com.sonymobile.control.targetBurstFrameRate", int.class);
    public static final Key<Integer>
            yuvFrameDrawMode = newKey("com.sonymobile.control.yuvFrameDrawMode", int.class);
    public static final Key<Integer>
            yuvFrameDrawOrientation = newKey("com.sonymobile.control.yuvFrameDrawOrientation", int.class);
    public static final Key<Integer>
            usecase = newKey("com.sonymobile.control.usecase", int.class);
    public static final Key<Integer>
            videoMultiFrameHdrMode = newKey("com.sonymobile.control.videoMultiFrameHdrMode", int.class);
    public static final Key<Integer>
            videoSensitivitySmoothingMode = newKey("com.sonymobile.control.videoSensitivitySmoothingMode", int.class);
    public static final Key<Integer>
            afSpeed = newKey("com.sonymobile.control.afSpeed", int.class);
    public static final Key<Integer>
            productReviewMode = newKey("com.sonymobile.control.productReviewMode", int.class);
    public static final Key<Integer>
            lowLightShotMode = newKey("com.sonymobile.control.lowLightShotMode", int.class);
    /**
     * One of several keys that use float.class and are typed Key<Float>.
     */
    public static final Key<Float>
            fps = newKey("com.sonymobile.control.fps", float.class);
    /**
     * A different key from logicalMultiCameraBokehStrength below, because the name string sits
     * under the control prefix and not the logicalMultiCamera prefix.
     */
    public static final Key<Float>
            bokehStrength = newKey("com.sonymobile.control.bokehStrength", float.class);
    public static final Key<Integer>
            hybridZoomMode = newKey("com.sonymobile.control.hybridZoomMode", int.class);
    /**
     * Names under the scaler prefix. The ratio takes a Float, while size and position take int[]
     * values.
     */
    public static final Key<Float>
            focusMagnificationRatio = newKey("com.sonymobile.scaler.focusMagnificationRatio", float.class);
    public static final Key<int[]>
            focusMagnificationSize = newKey("com.sonymobile.scaler.focusMagnificationSize", int[].class);
    public static final Key<int[]>
            focusMagnificationPosition = newKey("com.sonymobile.scaler.focusMagnificationPosition", int[].class);
    public static final Key<Integer>
            superResolutionZoomMode = newKey("com.sonymobile.scaler.superResolutionZoomMode", int.class);
    /**
     * The sensor hints pair an Integer sensitivity with a Long exposure time, which mirrors the
     * sensitivityLimit and exposureTimeLimit control keys above.
     */
    public static final Key<Integer>
            sensitivityHint = newKey("com.sonymobile.sensor.sensitivityHint", int.class);
    public static final Key<Long>
            exposureTimeHint = newKey("com.sonymobile.sensor.exposureTimeHint", long.class);
    public static final Key<Float>
            focalLength = newKey("com.sonymobile.lens.focalLength", float.class);
    public static final Key<Integer>
            closeUpMode = newKey("com.sonymobile.lens.closeUpMode", int.class);
    /**
     * Names under the dualCamera prefix. subCropRegion passes Rect.class, an object class rather
     * than a primitive or array class.
     */
    public static final Key<Integer>
            targetStreamSource = newKey("com.sonymobile.dualCamera.targetStreamSource", int.class);
    public static final Key<Rect>
            subCropRegion = newKey("com.sonymobile.dualCamera.subCropRegion", Rect.class);
    /**
     * Here the field name adds a prefix to the last part of the string, so the field
     * logicalMultiCameraMode maps to the name ending in ".logicalMultiCamera.mode".
     */
    public static final Key<Integer>
            logicalMultiCameraMode = newKey("com.sonymobile.logicalMultiCamera.mode", int.class);
    public static final Key<Float>
            logicalMultiCameraBokehStrength = newKey("com.sonymobile.logicalMultiCamera.bokehStrength", float.class);
    public static final Key<Integer>
            logicalMultiCameraFallbackMode = newKey("com.sonymobile.logicalMultiCamera.fallbackMode", int.class);
    /**
     * Color correction keys. wbRatio takes int[] and wbTemperature takes Float, unlike the Integer
     * wbMode key under control.
     */
    public static final Key<int[]>
            wbRatio = newKey("com.sonymobile.colorCorrection.wbRatio", int[].class);
    public static final Key<Float>
            wbTemperature = newKey("com.sonymobile.colorCorrection.wbTemperature", float.class);
    /**
     * The only key under the "com.sonymobile.external." prefix. It takes an Integer.
     */
    public static final Key<Integer>
            manualDataSpace = newKey("com.sonymobile.external.manualDataSpace", int.class);
    /**
     * Depth fields add "depth" to the last part of the name, so depthFrameDuration maps to
     * "com.sonymobile.depth.frameDuration". The two timing keys use long.class.
     */
    public static final Key<Long>
            depthFrameDuration = newKey("com.sonymobile.depth.frameDuration", long.class);
    public static final Key<Long>
            depthExposureTime = newKey("com.sonymobile.depth.exposureTime", long.class);
    /**
     * The only key in the class that passes boolean.class, which makes its field Key<Boolean>.
     */
    public static final Key<Boolean>
            depthSlaveControl = newKey("com.sonymobile.depth.slaveControl", boolean.class);
    /**
     * Last field initialized. Like every field above, it holds null if newKey failed during class
     * loading.
     */
    public static final Key<Integer>
            depthMode = newKey("com.sonymobile.depth.mode", int.class);
}
