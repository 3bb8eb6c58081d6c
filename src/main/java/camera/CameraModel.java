package camera;

/**
 * The camera models the user picks from when adding a camera; the camera record stores the
 * constant's name (CameraInfo.cameraModel, through CameraConverter). The constants are the models
 * the code names.
 */
public enum CameraModel {
    FX3,
    FX30,
    Z380,
    Z300
}
