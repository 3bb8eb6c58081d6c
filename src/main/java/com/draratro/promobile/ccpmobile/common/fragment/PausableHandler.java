/*
 * Handler that, while paused, keeps copies of the messages the subclass chooses to queue and drops
 * the rest. When resumed, it re-sends the kept messages in the order they arrived.
 */
package com.draratro.promobile.ccpmobile.common.fragment;

import android.os.Message;

import java.util.Vector;

public abstract class PausableHandler extends android.os.Handler {
   private boolean paused;
   final Vector pendingMessages = new Vector();

   public final void pause() {
      this.paused = true;
   }

   protected abstract void processMessage(Message msg);

   public final void resume() {
      this.paused = false;

      // Each message is sent again through sendMessage, so it goes through handleMessage once more
      // and is queued again if pause() runs before it is delivered.
      while(this.pendingMessages.size() > 0) {
         Message msg = (Message)this.pendingMessages.elementAt(0);
         this.pendingMessages.removeElementAt(0);
         this.sendMessage(msg);
      }

   }

   protected abstract boolean shouldQueueMessage(Message msg);

   @Override
   public final void handleMessage(Message msg) {
      if (this.paused) {
         if (this.shouldQueueMessage(msg)) {
            Message newMessage = new Message();
            // Copied because the Looper recycles the original Message once handleMessage returns.
            newMessage.copyFrom(msg);
            this.pendingMessages.add(newMessage);
         }
      } else {
         this.processMessage(msg);
      }

   }
}
