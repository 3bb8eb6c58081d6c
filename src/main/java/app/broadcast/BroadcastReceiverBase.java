/*
 * Lets subclasses listen for system broadcasts. Each registerAction call registers a new receiver
 * on the application context for that one action. Every intent that receiver gets goes to the
 * subclass's onReceiveBroadcast, on the main thread, since no handler is given.
 */
package app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;

abstract class BroadcastReceiverBase {

    abstract void onReceiveBroadcast(Context context, Intent intent);

    protected void registerAction(String actionName) {
        Context context = BaseApplication.getContext();
        IntentFilter filter = new IntentFilter(actionName);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BroadcastReceiverBase.this.onReceiveBroadcast(context, intent);
            }
        }, filter);
    }

}
