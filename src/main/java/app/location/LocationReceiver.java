/*
 * Runs a periodic location poll on its own background thread and hands results to one callback and
 * to an app-wide notification. The constructor starts a HandlerThread; start queues message 1
 * (current location) and message 2 (last location) at once. Each handled message calls the
 * matching subclass request and queues itself again, so current requests repeat every 5 s and last
 * requests every 10 s. Subclasses report fixes through deliverLocation. stop clears the flag, the
 * callback and the queued messages, ending both chains, and start may then run again on the same
 * thread.
 */
package app.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.core.content.ContextCompat;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class LocationReceiver {
    private static final Logger LOG = LoggerFactory.getLogger(LocationReceiver.class);

    private LocationCallback listener;
    private boolean running = false;

    protected final HandlerThread handlerThread = new HandlerThread("FusedLocationReceiver");
    private final Handler handler;

    /**
     * The thread is started before the handler is built, since the handler needs the thread's
     * looper.
     */
    public LocationReceiver() {
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                doHandleMessage(msg);
            }
        };
    }

    /**
     * Returns the fused subclass when StringUtils2.isGooglePlayServicesAvailable() is true,
     * otherwise the LocationManager one.
     */
    public static LocationReceiver create() {
        if (StringUtils2.isGooglePlayServicesAvailable()) {
            return new FusedLocationReceiver();
        } else {
            return new LegacyLocationReceiver();
        }
    }

    private void doHandleMessage(Message msg) {
        LOG.debug("doHandleMessage msg={}", msg.what);
        // A message re-queued by a dispatch still in progress when stop ran lands here; returning
        // without rescheduling ends its chain.
        if (!isRunning()) {
            LOG.debug("not running, ignore message");
            return;
        }

        Context context = BaseApplication.getAppContext();
        // Polling goes on if either fine or coarse permission is granted.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            LOG.debug("Location permission is not granted");
            // The chain goes on at its interval, so the requests start once the permission is given.
            sendDelayed(msg.what, msg.what == 1 ? 5000 : 10000);
            return;
        }

        // 1: current location request, 2: last location request; each reschedules itself
        switch (msg.what) {
            case 1:
                requestCurrentLocation();
                // Rescheduled right after the request is issued, whatever its outcome; the fused
                // requests finish later through their listeners.
                sendDelayed(1, 5000);
                break;
            case 2:
                requestLastLocation();
                sendDelayed(2, 10000);
                break;
        }
    }

    private void doStart(LocationCallback listener) {
        LOG.debug("doStart");
        running = true;
        this.listener = listener;
        // Both messages are queued for the same time, so 1 runs before 2; the timeline is current
        // at 0, 5, 10 s and last at 0, 10, 20 s.
        scheduleImmediate(1);
        scheduleImmediate(2);
    }

    private void doStop() {
        LOG.debug("doStop");
        running = false;
        // Clearing the listener keeps results that arrive after stop away from the old callback;
        // broadcastLocation still sends them.
        listener = null;
        cancelMessages(1);
        cancelMessages(2);
    }

    private void notifyListener(Location location) {
        // Reading the field once keeps a stop on another thread from nulling it between the check
        // and the call.
        LocationCallback current = listener;
        if (current == null) {
            return;
        }
        current.onLocationChanged(location);
    }

    private void broadcastLocation(Location location) {
        // Sent for every delivery, including a null location and when no listener is set.
        NotificationManager2.NotificationMessage message = new NotificationManager2.NotificationMessage("NOTIFICATION_NAME_LOCATION");
        message.putObject("NOTIFICATION_KEY_ACTION", "NOTIFICATION_ACTION_LOCATION");
        message.putObject("NOTIFICATION_KEY_LOCATION", location);
        NotificationManager2.getInstance().send(message);
    }

    private void cancelMessages(int what) {
        handler.removeMessages(what);
    }

    private void scheduleImmediate(int what) {
        sendDelayed(what, 0);
    }

    private void sendDelayed(int what, long delayMillis) {
        Message message = handler.obtainMessage();
        message.what = what;
        handler.sendMessageDelayed(message, delayMillis);
    }

    protected boolean isRunning() {
        return running;
    }

    /**
     * Called by subclasses, on whatever thread their result arrives on.
     */
    protected void deliverLocation(Location location) {
        notifyListener(location);
        broadcastLocation(location);
    }

    abstract void requestCurrentLocation();

    abstract void requestLastLocation();

    public void start(LocationCallback listener) {
        LOG.debug("start");

        // A second start while running is ignored, and the new listener is not stored.
        if (running) {
            LOG.debug("start: already running");
            return;
        }
        doStart(listener);
    }

    /**
     * Has no running check; calling it while stopped only clears already empty state.
     */
    public void stop() {
        doStop();
    }
}
