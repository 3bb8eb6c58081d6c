/*
 * Holds an ordered list of fragments for a ViewPager2. The page count and the page at each
 * position come straight from that list, so position i shows the i-th fragment passed to
 * addFragment.
 */
package com.draratro.promobile.ccpmobile.fragment.meta.adapter;

import androidx.viewpager2.adapter.FragmentStateAdapter;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class FragmentListPagerAdapter extends FragmentStateAdapter {
  private ArrayList fragments = new ArrayList();

  public FragmentListPagerAdapter(Fragment fm) {
    super(fm);
  }

  @Override
  public Fragment createFragment(int i) {
    return (Fragment)fragments.get(i);
  }

  public void addFragment(Fragment fragment) {
    fragments.add(fragment);
  }

  public Fragment getFragmentAt(int pos) {
    return (Fragment) fragments.get(pos);
  }

  @Override
  public int getItemCount() {
    return fragments.size();
  }
}
