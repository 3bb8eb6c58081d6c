package resources;

import com.draratro.promobile.ccpmobile.R;

/**
 * Layout resource ids. The fields are plain views onto the generated R: they are static and not
 * final, and get their values when the class is first used.
 */
public abstract class LayoutRes {

    public static int connectReadyList = R.layout.connect_ready_list;
    public static int fragment_distributor_search = R.layout.fragment_distributor_search;
}
