package menu;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import app.base.BaseActivity;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import com.draratro.promobile.ccpmobile.adapter.MenuAdapter;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The menu list screen: the items of the navigation menu shown as a page, with the bottom
 * navigation that BaseFragment attaches to this screen. The list shows the activity's menu items,
 * and the activity's navigation drawer controller handles its taps.
 */
public class MenuListFragment extends BaseFragment {
    private static final Logger LOG = LoggerFactory.getLogger(MenuListFragment.class);

    @Override
    protected int getLayoutResId() {
        return LayoutIds.menuListFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LOG.debug("[{}] onViewCreated", getClass().getSimpleName());
        BaseActivity activity = (BaseActivity) requireActivity();
        ListView listView = view.findViewById(ResourceIds.menuListView);
        listView.setAdapter(new MenuAdapter(activity, activity.getMenuItems()));
        activity.setMenuListView(listView);
        activity.setMenuFragment(this);
    }
}
