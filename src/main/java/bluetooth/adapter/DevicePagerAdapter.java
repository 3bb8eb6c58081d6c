package bluetooth.adapter;

import androidx.fragment.app.n_2;

import java.util.ArrayList;

/**
 * Fragment Pager class
 */
public class DevicePagerAdapter extends A1.a_2 {

    /**
     * Fragments are kept in the order addFragment was called. Every index must lie in 0..size-1,
     * otherwise IndexOutOfBoundsException is thrown.
     */
    private ArrayList<n_2> fragments;

    public DevicePagerAdapter(n_2 supportFragmentManager) {
        super(supportFragmentManager);
        this.fragments = new ArrayList();
    }

    @Override
    public n_2 K(int position) {
        return this.fragments.get(position);
    }

    public void addFragment(n_2 fragment) {
        fragments.add(fragment);
    }

    public n_2 getFragment(int index) {
        return this.fragments.get(index);
    }

    /**
     * Returns the number of fragments added so far.
     */
    @Override
    public int g() {
        return this.fragments.size();
    }

}
