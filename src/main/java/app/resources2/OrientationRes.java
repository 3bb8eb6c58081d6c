package app.resources2;

import com.draratro.promobile.ccpmobile.R;

/**
 * Drawables that differ between portrait and landscape screens. The fields are plain views onto
 * the generated R: they are static and not final, and get their values when the class is first
 * used.
 */
public abstract class OrientationRes {

    public static int bluetooth = R.drawable.bluetooth;
    public static int bluetoothIcon = R.drawable.bluetooth_icon;
    public static int gps = R.drawable.gps;
    public static int LANDSCAPE = R.drawable.landscape;
    public static int landscape = R.drawable.landscape;
    public static int manualFtp = R.drawable.manual_ftp;
    public static int PORTRAIT = R.drawable.portrait;
    public static int portrait = R.drawable.portrait;
    public static int qr = R.drawable.qr;
    public static int qrIcon = R.drawable.qr_icon;
    public static int remote = R.drawable.remote;
    public static int remoteIcon = R.drawable.remote_icon;
}
