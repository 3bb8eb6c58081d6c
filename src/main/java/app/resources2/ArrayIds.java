package app.resources2;

import com.draratro.promobile.ccpmobile.R;

/**
 * String array resource ids. The fields are plain views onto the generated R: they are static
 * and not final, and get their values when the class is first used.
 */
public abstract class ArrayIds {

    public static int proxyOptionsWithChunk = R.array.proxyOptionsWithChunk;
    public static int regions = R.array.regions;
    public static int uploadOptions = R.array.uploadOptions;
}
