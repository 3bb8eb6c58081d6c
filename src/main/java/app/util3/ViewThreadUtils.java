package app.util3;

import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Locale;

public abstract class ViewThreadUtils {
  /** This {@link View.OnTouchListener} will consume all touch events, preventing them from being dispatched to the view. */
  public static final View.OnTouchListener consumeTouchListener = new View.OnTouchListener() {
    @Override public boolean onTouch(View v, MotionEvent event) {
      // Returning true marks the event handled, so the view itself never receives it.
      return true;
    }
  };

  /** One {@code yyyy-MM-dd} {@link SimpleDateFormat} per thread. */
  public static final ThreadLocal dateFormat = new ThreadLocal() {
    // SimpleDateFormat keeps mutable state, so threads must not share one.
    @Override protected SimpleDateFormat initialValue() {
      // Locale.US keeps the output in ASCII digits whatever the device locale.
      return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }
  };

  private static androidx.appcompat.app.AppCompatDelegate delegate = null;

  /** Run {@code r} in the background. */
  public static void runInBackground(Runnable r) {
    Threads.executeInBackground(r);
  }

  /** Run {@code r} on the main thread. */
  public static void runOnUiThread(Runnable r) {
    Threads.runOnMainThread(r);
  }
}
