package app.resources2;

import com.draratro.promobile.ccpmobile.R;

/**
 * String array resource ids. The fields are plain views onto the generated R: they are static
 * and not final, and get their values when the class is first used.
 */
public abstract class ArrayRes {

    public static int auto_upload_items = R.array.auto_upload_items;
    public static int upload_clip_items = R.array.upload_clip_items;
}
