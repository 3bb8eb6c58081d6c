/*
 * Reports the platform name as "Android" plus the SDK level, e.g. "Android 34".
 */
package com.draratro.promobile.ccpmobile.lib;

import android.os.Build;

public final class AndroidPlatform implements Platform {
   private final String name = "Android " + Build.VERSION.SDK_INT;

   @Override
   public String getName() {
       return name;
   }
}
