package com.draratro.promobile.ccpmobile;

import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.managers.ClipFileManager;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2;
import com.draratro.promobile.ccpmobile.common.managers.ThreadManager;
import com.draratro.promobile.ccpmobile.common.managers.TokenTimer;
import com.draratro.promobile.ccpmobile.database.TransferSettingDatabase;
import com.draratro.promobile.ccpmobile.database.ci.CiSettingDatabase;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.launch.AppDriver;
import com.draratro.promobile.ccpmobile.launch.HostSteps;
import com.draratro.promobile.ccpmobile.task.module.websocket.CCPWebSocketClient;
import com.draratro.promobile.ccpmobile.task.module.websocket.CCPWebSocketClientListener;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Test helper. Robolectric keeps the app's classes loaded from one test to the next, so the
 * process-wide state a new process starts without (the launch guard, the selected service, the open
 * databases and the clips read from them, the cloud's websocket, the stand-ins the steps started)
 * is cleared before and after each test; and a driver whose screen log can be read back.
 */
public final class FreshProcess {
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    public final AppDriver driver = new AppDriver(new PrintStream(log, true), null);

    public FreshProcess() {
        reset();
    }

    public static void reset() {
        resetProcess();
        releaseNotices();
        try {
            HostSteps.stopAll();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** What a new process of the app starts without; the stand-ins (hosts) keep running. */
    public static void resetProcess() {
        // the cloud's websocket of an earlier run is closed, without the reconnect that a
        // closed socket otherwise schedules
        if (CCPWebSocketClient.getInstance() != null) {
            CCPWebSocketClientListener.getInstance().setDisconnect(true);
            CCPWebSocketClient.getInstance().close();
        }
        BaseApplication.launchType = BaseApplication.LaunchType.NOT_LAUNCHED;
        // no camera connected yet
        if (BaseApplication.getInstance() != null) {
            BaseApplication.getInstance().getCameraModel().clear();
        }
        setStatic(CloudServiceManager.class, "selectedService", null);
        setStatic(UnifyDatabase.class, "instance", null);
        ClipFileManager.reset();
        setStatic(TransferSettingDatabase.class, "INSTANCE", null);
        setStatic(CiSettingDatabase.class, "INSTANCE", null);
        // the bottom bar's debounce (a later test's clock starts over)
        setStatic(com.draratro.promobile.ccpmobile.common.fragment.BaseFragment.class, "lastLaunchTime", 0L);
        // the app's named worker threads: one that an exception ended in an earlier test is started
        // anew, as a new process starts its threads (else all that is posted to it fails or is lost)
        dropEndedThreads(TokenTimer.getInstance(), TokenTimer.class, "handlersByName");
        dropEndedThreads(ThreadManager.getInstance(), ThreadManager.class, "handlers");
    }

    private static void dropEndedThreads(Object manager, Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            Map<?, ?> handlers = (Map<?, ?>) field.get(manager);
            synchronized (manager) {
                handlers.values().removeIf(handler -> !((Handler) handler).getLooper().getThread().isAlive());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Robolectric empties the loopers between tests, so a notice posted to a receiver there never
     * reports back, and NotificationManager2's loop, which waits for every receiver before the next
     * notice, would hold back the next test's notices for ever (its websocket never authorised).
     * The loop is let go on, as a new process starts with none waiting.
     */
    private static void releaseNotices() {
        try {
            NotificationManager2 notices = NotificationManager2.getInstance();
            Field lock = NotificationManager2.class.getDeclaredField("loopWaitLock");
            Field allReceived = NotificationManager2.class.getDeclaredField("allReceived");
            lock.setAccessible(true);
            allReceived.setAccessible(true);
            Object loopWaitLock = lock.get(notices);
            synchronized (loopWaitLock) {
                allReceived.set(notices, true);
                loopWaitLock.notifyAll();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the driver printed so far: each screen, the intents it did not follow, the app's log. */
    public String log() {
        return log.toString(StandardCharsets.UTF_8);
    }

    /** Lets time pass in steps of 100 ms until the condition holds, at most maxMillis (more on a slow machine). */
    public boolean waitFor(java.util.function.BooleanSupplier condition, int maxMillis) {
        for (int waited = 0; !condition.getAsBoolean(); waited += 100) {
            if (!GuestRun.more(waited, maxMillis)) {
                return false;
            }
            driver.step("wait 100");
        }
        return true;
    }

    /** As waitFor, and fails with the screen log when the condition does not come to hold. */
    public void expect(java.util.function.BooleanSupplier condition, int maxMillis) {
        if (!waitFor(condition, maxMillis)) {
            throw new AssertionError(log());
        }
    }

    /** Lets time pass until the named activity is on top, at most maxMillis; fails otherwise. */
    public void expectTop(String activitySimpleName, int maxMillis) {
        expect(() -> activitySimpleName.equals(top()), maxMillis);
    }

    public String top() {
        return driver.top() == null ? null : driver.top().getClass().getSimpleName();
    }

    public boolean shows(String fragmentSimpleName) {
        for (Fragment fragment : driver.fragments()) {
            if (fragment.getClass().getSimpleName().equals(fragmentSimpleName)) {
                return true;
            }
        }
        return false;
    }
}
