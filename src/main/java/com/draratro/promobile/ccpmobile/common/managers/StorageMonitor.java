/*
 * Singleton that checks memory and storage on its own HandlerThread, starting 3 s after
 * startMonitoring and repeating every 3 s. Each check logs heap and PSS sizes, then tests free
 * storage. Below 1 GiB it calls onStorageCritical and stops. Otherwise, if storage is under 10%,
 * it calls onStorageLow and goes on polling. The callback is skipped when none is set or when
 * delete mode is on.
 */
package com.draratro.promobile.ccpmobile.common.managers;

import android.os.Debug;
import android.os.Handler;
import android.os.HandlerThread;

import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.task.module.storage.StorageManager;

import app.camera.GlobalData;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StorageMonitor {

   private static final Logger LOG = LoggerFactory.getLogger(StorageMonitor.class);
   /**
    * Used both for the first delay and for each re-post.
    */
   private final int checkIntervalMs = 3000;
   private HandlerThread thread;
   private Handler handler;
   private StorageCallback callback;
   /**
    * The same Runnable instance is posted again after each check.
    */
   private final Runnable checkRunnable = () -> {
      checkStorage();
   };

   /**
    * Holder class, so the instance is created on first getInstance call.
    */
   private abstract static class SingletonHolder {
      private static final StorageMonitor instance = new StorageMonitor();

      static StorageMonitor getInstance() {
         return instance;
      }
   }

   private void checkStorage() {
      Runtime runtime = Runtime.getRuntime();
      // Integer division truncates; for example, 1,992,294 bytes gives 1 MB.
      long totalMemory = runtime.totalMemory() / 1024 / 1024;
      long freeMemory = runtime.freeMemory() / 1024 / 1024;
      // Reads the runtime again, so this can differ from the printed total minus free.
      long usedMemory = (runtime.totalMemory() - runtime.freeMemory()) / 1024 / 1024;
      long maxMemory = runtime.maxMemory() / 1024 / 1024;
      LOG.info("Total Memory Size[MB] = " + totalMemory);
      LOG.info("Free Memory Size[MB] = " + freeMemory);
      LOG.info("Used Memory Size[MB] = " + usedMemory);
      LOG.info("Max Memory Size[MB] = " + maxMemory);

      Debug.MemoryInfo memInfo = new Debug.MemoryInfo();
      Debug.getMemoryInfo(memInfo);

      // Debug.MemoryInfo reports PSS in kilobytes, so dividing by 1024 gives MB.
      int pssTotal = memInfo.getTotalPss() / 1024;
      int nativeHeap = memInfo.nativePss / 1024;
      int dalvikHeap = memInfo.dalvikPss / 1024;
      int otherPss = memInfo.otherPss / 1024;
      LOG.info(
              "PSS Total[MB] = {} (Native={}, Dalvik={}, Other={})",
              pssTotal, nativeHeap, dalvikHeap, otherPss);

      boolean isDeleteMode = (boolean) GlobalData.getData(
              Key.FREE_SPACE_LIMIT_DELETE_MODE,
              false
      );

      // 1073741824 bytes = 1 GiB
      if (StorageManager.getAvailableSize() < 1073741824L) {
         LOG.debug("available storage size less than 1G.");
         if (callback != null && !isDeleteMode) {
            // No repost happens on this branch, so polling ends after the first critical report
            // until startMonitoring is called again.
            callback.onStorageCritical();
         } else {
            LOG.debug("callback is null. isDeleteMode:{}", isDeleteMode);
            handler.postDelayed(checkRunnable, checkIntervalMs);
         }
      } else {
         // Only reached with at least 1 GiB free.
         if (!StorageManager.isAvailableSizeMoreThanTenPer()) {
            LOG.debug("available storage size less than 10%.");
            if (callback != null && !isDeleteMode) {
               callback.onStorageLow();
            } else {
               LOG.debug("callback is null. isDeleteMode:{}", isDeleteMode);
            }
         } else {
            LOG.debug("storage is safe.");
         }
         // Re-armed on both the low and the safe branch.
         handler.postDelayed(checkRunnable, checkIntervalMs);
      }
   }

   public interface StorageCallback {
      void onStorageCritical();
      void onStorageLow();
   }

   public static StorageMonitor getInstance() {
      return StorageMonitor.SingletonHolder.getInstance();
   }

   public void setCallback(StorageCallback callback) {
      this.callback = callback;
   }

   public void startMonitoring() {
      // Each call starts a new thread and overwrites handler.
      thread = new HandlerThread("storage_monitor");
      thread.start();

      handler = new Handler(thread.getLooper());
      handler.postDelayed(checkRunnable, checkIntervalMs);
   }

   private StorageMonitor() {
   }
}
