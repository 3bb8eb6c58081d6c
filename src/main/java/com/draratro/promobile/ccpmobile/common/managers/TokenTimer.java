/*
 * Singleton that fires a token-expiry callback. startTimer raises the time to at least 300
 * seconds, cancels the task it posted before, and posts a new one on a HandlerThread named
 * "TOKEN_TIME_OUT". When the task fires, it moves to the main thread and calls the listener.
 * Handlers and threads are cached by name in static maps and reused.
 */
package com.draratro.promobile.ccpmobile.common.managers;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

public class TokenTimer {
   private static final Logger LOG = LoggerFactory.getLogger(TokenTimer.class);
   /**
    * Static maps keyed by thread name; the threads are kept running so they can be reused.
    */
   private static final Map threadsByName = new HashMap();
   private static final Map handlersByName = new HashMap();
   private TimeoutListener listener;
   private Runnable timeoutTask;

   private void postTimeoutToMain() {
      (new android.os.Handler(Looper.getMainLooper())).post(() -> handleTimeout());
   }

   /**
    * With no listener set, the timeout is dropped.
    */
   private void handleTimeout() {
      if (this.listener != null) {
         LOG.debug("token timeout.");
         this.listener.onTokenTimeout();
      }
   }

   /**
    * Creates and starts the thread only the first time a name is seen.
    */
   public synchronized Handler getOrCreateHandler(String name) {
      Map map = handlersByName;
      if (map.containsKey(name)) {
         return (Handler)map.get(name);
      } else {
         HandlerThread handlerThread = new HandlerThread(name);
         threadsByName.put(name, handlerThread);
         handlerThread.start();
         Handler handler = new Handler(handlerThread.getLooper());
         map.put(name, handler);
         return handler;
      }
   }

   public void setListener(TimeoutListener listener) {
      this.listener = listener;
   }

   private TokenTimer() {
   }

   public static TokenTimer getInstance() {
      return SingletonHolder.getInstance();
   }

   public void startTimer(int validSeconds) {
      Handler handler;
      LOG.debug("set Token Timer.");
      int timeoutSecs = validSeconds;
      // For example, 120 becomes 300, which posts a 300,000 ms delay; 600 stays at 600.
      if (validSeconds < 300) {
         timeoutSecs = 300;
      }

      String name = "TOKEN_TIME_OUT";
      if (handlersByName.containsKey(name)) {
         handler = this.getOrCreateHandler(name);
         handler.removeCallbacks(this.timeoutTask);
      } else {
         handler = this.getOrCreateHandler(name);
      }

      // A new Runnable is made on each call, so only the latest one can be removed later.
      this.timeoutTask = () -> postTimeoutToMain();
      handler.postDelayed(this.timeoutTask, (long)timeoutSecs * 1000L);
   }

   public void stopTimer() {
      // timeoutTask is never cleared, so once a timer has started, every later call runs
      // removeCallbacks.
      if (this.timeoutTask != null) {
         String name = "TOKEN_TIME_OUT";
         Handler handler = this.getOrCreateHandler(name);
         handler.removeCallbacks(this.timeoutTask);
         LOG.debug("stop timer!!!");
      }
   }

   private abstract static class SingletonHolder {
      private static final TokenTimer instance = new TokenTimer();

      static TokenTimer getInstance() {
         return instance;
      }
   }

   public interface TimeoutListener {
      void onTokenTimeout();
   }
}
