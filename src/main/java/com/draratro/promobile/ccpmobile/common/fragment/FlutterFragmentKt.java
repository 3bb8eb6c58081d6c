/*
 * Returns the FlutterFragment already in the owner's child fragment manager under the tag; if
 * there is none, it builds one on the cached engine id and adds it to the container.
 */
package com.draratro.promobile.ccpmobile.common.fragment;

import androidx.fragment.app.Fragment;

import io.flutter.embedding.android.FlutterFragment;

public abstract class FlutterFragmentKt {

    public static final FlutterFragment getOrCreateFlutterFragment(Fragment owner, String flutterFragmentTag, String flutterCachedEngineId, int containerId) {
      FlutterFragment result = (FlutterFragment) owner.getChildFragmentManager().findFragmentByTag(flutterFragmentTag);
      if (result == null) {
         result = FlutterFragment.withCachedEngine(flutterCachedEngineId).build();
         // commit() only schedules the transaction, so the returned fragment is not yet attached
         // when this method returns.
         owner.getChildFragmentManager().beginTransaction().add(containerId, result, flutterFragmentTag).commit();
         return result;
      } else {
         return result;
      }
   }
}
