/*
 * Wraps a WindowInfoTracker so that window layout changes can be received either as a Flow or
 * through callbacks. windowLayoutInfo delegates to the tracker, while addWindowLayoutListener
 * connects the tracker's Flow for an activity to a Consumer run on the given executor through one
 * shared CallbackToFlowAdapter, and removeWindowLayoutListener disconnects that same consumer.
 */
package windowlayout;

import androidx.window.java.core.CallbackToFlowAdapter;

import kotlin.jvm.internal.Intrinsics;

import androidx.window.layout.WindowInfoTracker;

import kotlinx.coroutines.flow.Flow;

import android.app.Activity;

import androidx.core.util.Consumer;

import java.util.concurrent.Executor;

public final class WindowLayoutHelper implements WindowInfoTracker {

    private final WindowInfoTracker tracker;
    private final CallbackToFlowAdapter layoutAdapter;

    private WindowLayoutHelper( WindowInfoTracker tracker, CallbackToFlowAdapter layoutAdapter ) {
        this.tracker = tracker;
        this.layoutAdapter = layoutAdapter;
    }

    public WindowLayoutHelper( WindowInfoTracker tracker ) {
        // checkTracker runs as an argument because this(...) must be the first statement, so a
        // null tracker fails before any field is set.
        this(checkTracker(tracker), new CallbackToFlowAdapter());
    }

    // Проверка параметра до вызова this(...)
    private static WindowInfoTracker checkTracker(WindowInfoTracker tracker ) {
        Intrinsics.checkNotNullParameter(tracker, "tracker");
        return tracker;
    }

    @Override
    public Flow windowLayoutInfo( Activity activity ) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        return this.tracker.windowLayoutInfo(activity);
    }

    public final void addWindowLayoutListener( Activity activity, Executor executor, Consumer consumer ) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(executor, "executor");
        Intrinsics.checkNotNullParameter(consumer, "consumer");
        // removeWindowLayoutListener must receive the same consumer instance to stop these
        // updates.
        CallbackToFlowAdapter windowLayoutAdapter = this.layoutAdapter;
        Flow flow = this.tracker.windowLayoutInfo(activity);
        windowLayoutAdapter.connect(executor, consumer, flow);
    }

    public final void removeWindowLayoutListener( Consumer consumer ) {
        Intrinsics.checkNotNullParameter(consumer, "consumer");
        this.layoutAdapter.disconnect(consumer);
    }
}
