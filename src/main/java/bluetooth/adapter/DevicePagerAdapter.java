/*
 * Feeds ViewPager2 pages from a list of fragments filled through addFragment. createFragment and
 * getFragment both return the stored instance at the given index. The page count is the number of
 * fragments added, so fragments must be added before the pager asks for them.
 */
package bluetooth.adapter;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

/**
 * Fragment Pager class
 */
public class DevicePagerAdapter extends FragmentStateAdapter {

    private ArrayList<Fragment> fragments;

    public DevicePagerAdapter(Fragment supportFragmentManager) {
        super(supportFragmentManager);
        this.fragments = new ArrayList();
    }

    @Override
    public Fragment createFragment(int position) {
        return this.fragments.get(position);
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    public Fragment getFragment(int index) {
        return this.fragments.get(index);
    }

    @Override
    public int getItemCount() {
        return this.fragments.size();
    }

}
