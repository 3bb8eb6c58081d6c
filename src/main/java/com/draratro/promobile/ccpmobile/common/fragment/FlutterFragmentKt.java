package com.draratro.promobile.ccpmobile.common.fragment;

import androidx.fragment.app.n_2;

import io.flutter.embedding.android.FlutterFragment;

public abstract class FlutterFragmentKt {

    /**
     * The lookup by tag comes first; a new FlutterFragment for the cached engine id is built and
     * added under the same tag only when that lookup returns null.
     */
    public static final FlutterFragment getOrCreateFlutterFragment(n_2 owner, String flutterFragmentTag, String flutterCachedEngineId, int containerId) {
      FlutterFragment result = (FlutterFragment) owner.t1().i0(flutterFragmentTag);
      if (result == null) {
         result = FlutterFragment.S3(flutterCachedEngineId).a();
         owner.t1().n().b(containerId, result, flutterFragmentTag).f();
         return result;
      } else {
         return result;
      }
   }
}
