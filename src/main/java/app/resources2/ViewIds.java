package app.resources2;

import com.draratro.promobile.ccpmobile.R;

/**
 * View id constants, each field named after the id it holds. The fields are plain views onto
 * the generated R: they are static and not final, and get their values when the class is first
 * used.
 */
public abstract class ViewIds {

    public static int device_fail_icon = R.id.device_fail_icon;
    public static int device_fail_text = R.id.device_fail_text;
    public static int device_name = R.id.device_name;
    public static int device_progress = R.id.device_progress;
    public static int device_throughput = R.id.device_throughput;
    public static int device_total_throughput = R.id.device_total_throughput;
    public static int group_spinner = R.id.group_spinner;
}
