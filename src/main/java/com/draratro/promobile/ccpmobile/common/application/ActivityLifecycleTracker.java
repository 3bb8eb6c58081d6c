/*
 * Counts created and started activities for the whole process and forwards every lifecycle
 * callback to the TaskManager singleton. When the created count falls to 0,
 * BaseApplication.launchType is reset. When the started count falls to 0, GlobalData session data
 * and the clip-directory entry are cleared. On start and stop it also asks the system whether the
 * app is in the background, and uses the answer to decide when to start the Bluetooth service. A
 * single eagerly built instance holds the counters, so they are shared across all activities.
 */
package com.draratro.promobile.ccpmobile.common.application;

import app.camera.GlobalData;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.draratro.promobile.ccpmobile.activity.TopActivity;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.task.TaskManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;

class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private static final Logger logger = LoggerFactory.getLogger(ActivityLifecycleTracker.class);

    private static final ActivityLifecycleTracker instance = new ActivityLifecycleTracker();

    /**
     * Set on create and on start, and cleared only when that same activity is destroyed;
     * foregroundActivity is cleared once no activity remains started.
     */
    private Activity currentActivity;
    private Activity foregroundActivity;
    private int startedCount = 0;
    private int createdCount = 0;

    public static ActivityLifecycleTracker getInstance() {
        return instance;
    }

    /**
     * Returns true when the process list is null or empty, or when no process is at
     * IMPORTANCE_FOREGROUND and no app task has a top activity from another package. Every running
     * process returned is checked, not only this package's, and the task list is scanned again for
     * each process.
     */
    private boolean isAppOnBackground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = manager.getRunningAppProcesses();
        if (runningProcesses == null) {
            return true;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : runningProcesses) {
            logger.debug("isAppOnBackground() appProcess importance:{}, processName:{}"
                    , appProcess.importance
                    , appProcess.processName
            );
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return false;
            }
            List<ActivityManager.AppTask> appTasks = manager.getAppTasks();
            for (ActivityManager.AppTask appTask : appTasks) {
                ActivityManager.RecentTaskInfo taskInfo = appTask.getTaskInfo();
                logger.debug("isAppOnBackground() taskInfo.topActivity:{}"
                        , taskInfo.topActivity
                );
                // A task whose top activity belongs to a different package counts as foreground;
                // tasks with no top activity are skipped.
                if (taskInfo.topActivity != null && !packageName.equals(taskInfo.topActivity.getPackageName())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Activity created.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        logger.debug("[{}]onCreated", activity.getClass().getSimpleName());
        createdCount++;
        TaskManager.getInstance().onActivityCreated(activity, savedInstanceState);
        currentActivity = activity;
    }

    /**
     * Activity destroyed.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        // The count is decremented before the zero check, so destroying the only remaining
        // activity takes it from 1 to 0 and resets the launch type.
        createdCount--;
        logger.debug("[{}]onDestroy existingActivity:{}", activity.getClass().getSimpleName(), createdCount);
        TaskManager.getInstance().onActivityDestroyed(activity);
        if (activity == currentActivity) {
            currentActivity = null;
        }
        if (createdCount == 0) {
            BaseApplication.launchType = BaseApplication.LaunchType.NOT_LAUNCHED;
        }
    }

    /**
     * Activity paused.
     */
    @Override
    public void onActivityPaused(Activity activity) {
        logger.debug("[{}]onPause", activity.getClass().getSimpleName());
        TaskManager.getInstance().onActivityPaused(activity);
    }

    /**
     * Activity resumed.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        logger.debug("[{}]onResume", activity.getClass().getSimpleName());
        TaskManager.getInstance().onActivityResumed(activity);
    }

    /**
     * Activity bundle saved.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        logger.debug("[{}]onSaveInstanceState", activity.getClass().getSimpleName());
        TaskManager.getInstance().onActivitySaveInstanceState(activity, outState);
    }

    /**
     * Activity started.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        logger.debug("[{}]onStart", activity.getClass().getSimpleName());
        // Incremented before the background check and decremented in onActivityStopped, so it
        // counts activities that are between start and stop.
        startedCount++;
        currentActivity = activity;
        TaskManager.getInstance().onActivityStarted(activity);
        foregroundActivity = activity;
        if (!isAppOnBackground(activity)) {
            // Applies only when exactly one activity exists. The class check compares simple
            // names, so it matches any class named TopActivity.
            if (createdCount == 1) {
                if (activity.getClass().getSimpleName().equals(TopActivity.class.getSimpleName())) {
                    // 初回起動時の対応
                    TaskManager.getInstance().startBluetoothService(activity, "BluetoothService.BluetoothScanStop.IntentAction");
                }
            }
        }
    }

    /**
     * Activity stopped.
     */
    @Override
    public void onActivityStopped(Activity activity) {
        logger.debug("[{}]onStop", activity.getClass().getSimpleName());
        startedCount--;
        // Reaching 0 means no activity is started any more; e.g. the single started activity
        // stopping takes the count from 1 to 0, so session data and the clip directory entry are
        // dropped.
        if (startedCount == 0) {
            GlobalData.clearSessionData();
            GlobalData.removeData(Key.CLIP_DIR_DATA);
            foregroundActivity = null;
        }
        TaskManager.getInstance().onActivityStopped(activity);
        // Runs on every stop, not just the last one, and uses the system-wide check rather than
        // startedCount.
        if (isAppOnBackground(activity)) {
            TaskManager.getInstance().startBluetoothService(activity);
        }
    }
}
