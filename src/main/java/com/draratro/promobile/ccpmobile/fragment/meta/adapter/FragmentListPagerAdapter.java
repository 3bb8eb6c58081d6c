package com.draratro.promobile.ccpmobile.fragment.meta.adapter;

import A1.a_2;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * Positions are list indexes in the order fragments were added. Duplicates are kept and nothing is
 * ever removed.
 */
public class FragmentListPagerAdapter extends a_2 {
  private ArrayList fragments = new ArrayList();

  public FragmentListPagerAdapter(Fragment fm) {
    super(fm);
  }

  @Override
  public Fragment K(int i) {
    return (Fragment)fragments.get(i);
  }

  public void addFragment(Fragment fragment) {
    fragments.add(fragment);
  }

  public Fragment getFragmentAt(int pos) {
    return (Fragment) fragments.get(pos);
  }

  @Override
  public int g() {
    return fragments.size();
  }
}
