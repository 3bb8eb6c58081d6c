/*
 * Camera categories, each holding only the Android string resource ID of its display name rather
 * than resolved text.
 */
package camera;

import com.draratro.promobile.ccpmobile.R;

public enum CameraCategory {
    Shoulder(R.string.wifi_setting_screen_camera_shoulder),
    HandyCam(R.string.wifi_setting_screen_camera_handy),
    CinemaLine(R.string.camera_model_cinema_line),
    Alpha(R.string.camera_model_alpha);
    
    public final int nameResId;

    private CameraCategory(int nameResId) {
        this.nameResId = nameResId;
    }
}
