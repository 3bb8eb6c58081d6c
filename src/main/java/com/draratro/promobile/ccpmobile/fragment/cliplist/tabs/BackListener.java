/*
 * Callback that lets a containing screen take over back navigation.
 */
package com.draratro.promobile.ccpmobile.fragment.cliplist.tabs;

public interface BackListener {
  void onBack();
}
