/*
 * Shared Android helpers: a touch listener that swallows every event, a per-thread yyyy-MM-dd
 * formatter, and pass-throughs to Threads for main-thread work.
 */
package app.util2;

import app.util.Threads;

import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** Most commonly used operations */
public abstract class AppUtils {

    /**
     * Returns true from onTouch, so a view given this listener consumes every touch and nothing
     * beneath it reacts.
     */
    public static final View.OnTouchListener NO_OP_TOUCH_LISTENER = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };

    /**
     * SimpleDateFormat keeps mutable parse state, so each thread gets its own instance from
     * initialValue.
     */
    public static final ThreadLocal DATE_FORMAT = new ThreadLocal() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        }
    };

    public static void runOnMainThread(Runnable r) {
        Threads.runOnMain(r);
    }

    public static void removeFromMainThread(Runnable r) {
        Threads.runOnMainThread(r);
    }

}
