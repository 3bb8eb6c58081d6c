package com.draratro.promobile.ccpmobile.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.channel.ErrorEnvelopeException;
import app.channel.JsonMethodCodec;
import app.channel.MethodCall;
import app.channel.MethodCodecs;
import app.channel.TextCodec;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part of a run: starts the app from its launcher intent as Android does, starts the
 * activities the app asks for, answers permission requests, carries taps, text, back presses and
 * what the Flutter UI would send, and after each step prints the visible screen and saves a PNG.
 * The app's own classes do the rest.
 *
 * Steps, one a line ('#' starts a comment):
 *   tap ID               click the view whose id name is ID (popups and dialogs first, then the activity);
 *                        a view without an id goes by its tag, as a toolbar's icon buttons; a
 *                        disabled view takes no tap (also tap-text, row ... ID): the step says so
 *   tap-text TEXT        click the view that shows TEXT, or an image with that description (or its
 *                        nearest clickable parent; a row of a list gets the list's item click): a
 *                        popup-menu or drop-down item, a button or row without an id name
 *   row LIST ROW [ID]    a tap on a row of the list LIST (ListView, GridView or RecyclerView): ROW is
 *                        its position (from 0) or a text the row shows; with ID, a tap on the view ID
 *                        inside the row instead of the row itself
 *   type ID TEXT         put TEXT into the text field ID
 *   back                 press back
 *   home                 press the Home key: the app goes to the background
 *   return               come back to the app from the background (from the recent apps)
 *   grant | deny         answer the pending permission request (all its permissions)
 *   flutter ENGINE CHANNEL METHOD [JSON]
 *                        what the Dart UI sends: a method call on CHANNEL of the cached engine
 *                        ENGINE (its id, or a unique part of it), arguments as JSON, or hex:HEX for
 *                        bytes (a protobuf message the Dart UI encodes)
 *   wait MS              let MS milliseconds pass, on the main looper's clock and for the app's
 *                        worker threads
 *   screen               print the screen again
 *   start [INTENT]       (first step only) start the app from an intent other than the launcher's,
 *                        as DeviceSteps writes intents (e.g. "start bridge 1")
 *
 * Intents the app sends outside (a browser, a share chooser, the system's pickers) are printed
 * with their data and extras; one started for a result waits for its answer (DeviceSteps).
 */
public final class AppDriver {
    private static final String PERMISSION_REQUEST_ACTION = "android.content.pm.action.REQUEST_PERMISSIONS";
    private final PrintStream out;
    private final File screenshotDir;
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Map<DartExecutor, Integer> seenMessages = new IdentityHashMap<>();
    private final Map<Activity, Object> answeredRequests = new IdentityHashMap<>();
    private int step;
    private volatile int errors;
    private int seenLogs;
    private int startIds;
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /** Intents the app sent outside it, with the activity that sent them, in order. */
    private final List<Object[]> outside = new ArrayList<>();
    /** Work of the stand-ins that goes on while the app runs (a camera answering on the air ...). */
    private final List<Runnable> background = new ArrayList<>();
    private int seenToasts;
    private final Map<android.app.Notification, Boolean> seenNotifications = new IdentityHashMap<>();
    private boolean inBackground;
    /** The run in progress, for ServiceHost. */
    private static AppDriver current;

    public AppDriver(PrintStream out, File screenshotDir) {
        this.out = out;
        this.screenshotDir = screenshotDir;
    }

    /**
     * Sends the launcher intent (MAIN/LAUNCHER of this package), as the home screen does, and
     * prints the first screen.
     */
    public Activity start() {
        Application app = RuntimeEnvironment.getApplication();
        return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()));
    }

    /**
     * Starts the app from an intent (the launcher's, or one from another app), as Android starts
     * its process and the activity that takes it, and prints the first screen.
     */
    public Activity start(Intent intent) {
        // The device's storage, as a phone has it (Robolectric's own reports 0 bytes): 64 GiB in
        // 4 KiB blocks, half of them free; and Bluetooth LE, turned on, as on a phone (DeviceSteps
        // turns it off and on). A restart of the app (a later start of this run) leaves the phone as it is.
        Application phone = RuntimeEnvironment.getApplication();
        shadowOf(phone.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        if (current != this) {
            ShadowStatFs.registerStats("/", 16 * 1024 * 1024, 8 * 1024 * 1024, 8 * 1024 * 1024);
            shadowOf(((android.bluetooth.BluetoothManager) phone.getSystemService(android.content.Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        }
        current = this;
        // the phone's log, for logcat (stubs/bin/logcat)
        LogcatBuffer.install();
        // An exception that ends one of the app's threads fails the run, as it would crash the app.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            errors++;
            out.println("uncaught in thread " + thread.getName() + ": " + e);
            e.printStackTrace(out);
        });
        ActivityInfo info = resolve(intent);
        run("start " + info.name, () -> launch(intent));
        return top();
    }

    /** The app's activity that takes an intent from outside (its manifest's intent filters). */
    private static ActivityInfo resolve(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no activity of " + app.getPackageName() + " takes " + intent);
        }
        ActivityInfo info = found.get(0).activityInfo;
        intent.setClassName(info.packageName, info.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return info;
    }

    /**
     * An intent from another app (a launcher, a browser's redirect, the camera bridge): the app's
     * activity that takes it starts on top of the app's task, as Android starts it.
     */
    public void startFromOutside(Intent intent) {
        resolve(intent);
        inBackground = false;
        launch(intent);
    }

    /** Work a stand-in does while the app runs: called on the main thread each time the run settles. */
    public void whileRunning(Runnable work) {
        background.add(work);
    }

    /**
     * Runs one step line; blank lines and comments are skipped. ${NAME} in a line stands for the
     * system property NAME, which a step set names when it starts a stand-in (e.g. ${cloud.port}).
     */
    public void step(String line) {
        String text = line.trim();
        for (java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\$\\{([^}]+)}").matcher(text); m.find(); m.reset(text)) {
            text = text.replace(m.group(), System.getProperty(m.group(1), ""));
        }
        if (text.isEmpty() || text.startsWith("#")) {
            return;
        }
        String[] words = text.split("\\s+", 2);
        String rest = words.length > 1 ? words[1].trim() : "";
        switch (words[0]) {
            case "tap":
                run(text, () -> click(findView(rest)));
                break;
            case "tap-text":
                run(text, () -> tapText(rest));
                break;
            case "row":
                run(text, () -> tapRow(rest));
                break;
            case "home":
                run(text, this::toBackground);
                break;
            case "return":
                run(text, this::toForeground);
                break;
            case "start":
                if (top() == null && step == 0) {
                    String spec = rest.isEmpty() ? "launcher" : rest;
                    start(DeviceSteps.intent(spec));
                    break;
                }
                out.println("start: the app is started already; use intent");
                errors++;
                break;
            case "type":
                run(text, () -> {
                    String[] idAndText = rest.split("\\s+", 2);
                    ((TextView) findView(idAndText[0])).setText(idAndText.length > 1 ? idAndText[1] : "");
                });
                break;
            case "back":
                run(text, () -> top().onBackPressed());
                break;
            case "grant":
            case "deny":
                run(text, () -> answerPermissions(words[0].equals("grant")));
                break;
            case "flutter":
                run(text, () -> sendFromDart(rest));
                break;
            case "wait":
                run(text, () -> passTime(Long.parseLong(rest)));
                break;
            case "screen":
                run(text, () -> { });
                break;
            default:
                StepSet set = stepSet(words[0]);
                if (set == null) {
                    out.println("unknown step: " + text);
                    errors++;
                    break;
                }
                run(text, () -> {
                    try {
                        set.step(this, words[0], rest);
                    } catch (RuntimeException e) {
                        throw e;
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                });
        }
    }

    /**
     * Steps that the stand-ins (stubs/hosts) and the device add to the run, each set in a file of
     * its own: HostSteps (the cloud and the other servers), CameraSteps (cameras on the network),
     * DeviceSteps (the phone and the system), ClipSteps (the camera as the phone's FTP client).
     */
    public interface StepSet {
        /** The verbs (first words of a step) this set takes. */
        java.util.Set<String> verbs();

        /** Runs one of its steps; REST is the line after the verb. */
        void step(AppDriver driver, String verb, String rest) throws Exception;
    }

    private static final List<StepSet> STEP_SETS = List.of(new HostSteps(), new CameraSteps(), new DeviceSteps(), new ClipSteps());

    private static StepSet stepSet(String verb) {
        for (StepSet set : STEP_SETS) {
            if (set.verbs().contains(verb)) {
                return set;
            }
        }
        return null;
    }

    /** Where the run prints its screens, for the step sets. */
    public PrintStream out() {
        return out;
    }

    public int errors() {
        return errors;
    }

    /** The activity on top of the app's task, or null when none is left. */
    public Activity top() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    /** The fragments of the top activity that are added, with their child fragments. */
    public List<Fragment> fragments() {
        List<Fragment> result = new ArrayList<>();
        if (top() instanceof FragmentActivity) {
            collect(((FragmentActivity) top()).getSupportFragmentManager().getFragments(), result);
        }
        return result;
    }

    private static void collect(List<Fragment> fragments, List<Fragment> result) {
        for (Fragment fragment : fragments) {
            if (fragment.isAdded()) {
                result.add(fragment);
                collect(fragment.getChildFragmentManager().getFragments(), result);
            }
        }
    }

    private void run(String text, Runnable action) {
        step++;
        out.println();
        out.println("=== step " + step + ": " + text + " ===");
        try {
            action.run();
            settle();
        } catch (Throwable t) {
            errors++;
            out.println("error: " + t);
            t.printStackTrace(out);
        }
        try {
            printScreen();
            screenshot();
        } catch (Throwable t) {
            errors++;
            out.println("error while printing the screen: " + t);
            t.printStackTrace(out);
        }
    }

    /**
     * Runs what is due on the main looper, gives the app's worker threads a moment, and plays the
     * system's part for activities: those the app started are started, those that finished are
     * taken down, until nothing changes.
     */
    public void settle() {
        Application app = RuntimeEnvironment.getApplication();
        for (int quiet = 0, round = 0; quiet < 3 && round < 200; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Runnable work : new ArrayList<>(background)) {
                work.run();
            }
            LogcatBuffer.flushLog();
            boolean changed = false;
            Intent next;
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                startService(next);
                changed = true;
            }
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
                    processEnded();
                }
                startActivity(next);
                changed = true;
            }
            for (int i = activities.size() - 1; i >= 0; i--) {
                if (activities.get(i).get().isFinishing()) {
                    finishActivity(i);
                    changed = true;
                }
            }
            // the app ended its process without starting anything (Exit)
            if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
                processEnded();
                changed = true;
            }
            if (changed) {
                quiet = 0;
            } else {
                quiet++;
                sleep(20);
            }
        }
    }

    /**
     * Lets time pass as on a device: the main looper's clock moves on in small slices while the
     * app's worker threads get the same time to run, and activities are started or taken down as
     * they ask.
     */
    public void passTime(long millis) {
        for (long passed = 0; passed < millis; passed += 50) {
            sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, millis - passed)));
            settle();
        }
    }

    /**
     * Called by ServiceHost when the app binds a service: as the system does, the service is
     * created if it is not running yet, and the binder it returns is what the app's connection
     * gets.
     */
    static void bindingService(Intent intent) {
        if (current != null) {
            current.prepareBinding(intent);
        }
    }

    /** Called by ServiceHost when the app stops a service: the system takes it down (onDestroy). */
    static void stoppingService(Intent intent) {
        ServiceController<? extends Service> controller = current == null || intent.getComponent() == null ? null
                : current.services.remove(intent.getComponent().getClassName());
        if (controller != null) {
            current.out.println("service stopped: " + controller.get().getClass().getSimpleName());
            controller.destroy();
        }
    }

    private void prepareBinding(Intent intent) {
        ServiceController<? extends Service> controller = serviceFor(intent);
        if (controller != null) {
            IBinder binder = controller.get().onBind(intent);
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                    intent, new ComponentName(controller.get(), controller.get().getClass()), binder);
        }
    }

    /** A service the app started: created if it is not running yet, then given the start. */
    private void startService(Intent intent) {
        ServiceController<? extends Service> controller = serviceFor(intent);
        if (controller != null) {
            out.println("service started: " + controller.get().getClass().getSimpleName() + (intent.getAction() != null ? " " + intent.getAction() : ""));
            controller.withIntent(intent).startCommand(0, ++startIds);
        }
    }

    /** The app's running service for the intent, created (onCreate) on first use; null for others'. */
    private ServiceController<? extends Service> serviceFor(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            component = info == null ? null : new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        }
        if (component == null || !app.getPackageName().equals(component.getPackageName())) {
            out.println("service outside the app (not started): " + intent);
            return null;
        }
        ServiceController<? extends Service> controller = services.get(component.getClassName());
        if (controller == null) {
            try {
                controller = Robolectric.buildService(Class.forName(component.getClassName()).asSubclass(Service.class), intent);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("service class not found: " + component.getClassName(), e);
            }
            services.put(component.getClassName(), controller);
            controller.create();
        }
        return controller;
    }

    private void startActivity(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        if (PERMISSION_REQUEST_ACTION.equals(intent.getAction())) {
            // the system's permission dialog: answered by a grant or deny step
            return;
        }
        if (intent.getComponent() == null || !app.getPackageName().equals(intent.getComponent().getPackageName())) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                out.println("intent for outside the app (not followed): " + intent);
                describeOutside(intent, "  ");
                outside.add(new Object[]{top(), intent});
                return;
            }
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> controller : activities) {
                controller.get().finish();
            }
        }
        launch(intent);
    }

    private void launch(Intent intent) {
        Class<? extends Activity> activityClass;
        try {
            activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("activity class not found: " + intent.getComponent().getClassName(), e);
        }
        ActivityController<? extends Activity> below = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        if (below != null && !below.get().isFinishing()) {
            below.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent);
        activities.add(controller);
        controller.setup().visible();
        if (below != null && !below.get().isFinishing()) {
            below.stop();
        }
    }

    /** Data and extras of an intent the app sends outside, and the intent a chooser offers. */
    private void describeOutside(Intent intent, String indent) {
        if (intent.getData() != null) {
            out.println(indent + "data: " + intent.getDataString());
        }
        if (intent.getClipData() != null) {
            for (int i = 0; i < intent.getClipData().getItemCount(); i++) {
                out.println(indent + "clip: " + intent.getClipData().getItemAt(i).getUri());
            }
        }
        if (intent.getExtras() == null) {
            return;
        }
        for (String key : new java.util.TreeSet<>(intent.getExtras().keySet())) {
            Object value = intent.getExtras().get(key);
            if (value instanceof Intent) {
                out.println(indent + key + ": " + value);
                describeOutside((Intent) value, indent + "  ");
            } else {
                out.println(indent + key + ": " + value);
            }
        }
    }

    /**
     * The answer to the last intent with this action that the app sent outside for a result (the
     * system's picker, directly or through a chooser), given to the activity that asked, as
     * Android delivers it.
     */
    public void answerOutside(String action, int resultCode, Intent data) {
        for (int i = outside.size() - 1; i >= 0; i--) {
            Activity asker = (Activity) outside.get(i)[0];
            Intent intent = (Intent) outside.get(i)[1];
            // an intent the app asked for, or offered in a chooser (the system shows the chooser, the user picks it)
            Intent offered = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (action.equals(intent.getAction()) || offered != null && action.equals(offered.getAction())) {
                outside.remove(i);
                shadowOf(asker).receiveResult(intent, resultCode, data);
                return;
            }
        }
        throw new IllegalStateException("the app has not asked for " + action);
    }

    /** The Home key: the top activity leaves the screen and stops, as the launcher comes up. */
    private void toBackground() {
        ActivityController<? extends Activity> controller = activities.get(activities.size() - 1);
        controller.userLeaving().pause();
        importance(android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        controller.saveInstanceState(new android.os.Bundle()).stop();
        inBackground = true;
    }

    /** How the system ranks the app's process (foreground while it shows, cached in the background). */
    private static void importance(int importance) {
        Application app = RuntimeEnvironment.getApplication();
        android.app.ActivityManager.RunningAppProcessInfo process = new android.app.ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), new String[]{app.getPackageName()});
        process.importance = importance;
        shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
    }

    /** Back to the app from the recent apps: the top activity starts and resumes again. */
    private void toForeground() {
        if (!inBackground) {
            throw new IllegalStateException("the app is not in the background");
        }
        inBackground = false;
        importance(android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        activities.get(activities.size() - 1).restart().resume().visible();
    }

    /**
     * The app's process ends (RestartActivity or Exit ended it, or the restart step): its activities,
     * services and Bluetooth connections end with it, and what it started before is started in a
     * new process, which begins without the launch guard (a static of the process) set.
     */
    void processEnded() {
        ShadowProcess.clearKilledProcesses();
        if (!activities.isEmpty() || !services.isEmpty()) {
            out.println("the app's process ended");
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = activities.remove(i);
            if (!controller.get().isDestroyed()) {
                if (i == activities.size() && !inBackground) {
                    controller.pause().stop();
                }
                controller.destroy();
            }
        }
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        services.clear();
        // the Bluetooth stack drops the GATT clients of the ended process, with no callback
        Map<?, android.bluetooth.BluetoothDevice> devices = org.robolectric.util.ReflectionHelpers.getStaticField(
                org.robolectric.shadows.ShadowBluetoothAdapter.class, "deviceCache");
        for (android.bluetooth.BluetoothDevice device : devices.values()) {
            for (android.bluetooth.BluetoothGatt gatt : shadowOf(device).getBluetoothGatts()) {
                gatt.close();
            }
        }
        inBackground = false;
        com.draratro.promobile.ccpmobile.common.application.BaseApplication.launchType =
                com.draratro.promobile.ccpmobile.common.application.BaseApplication.LaunchType.NOT_LAUNCHED;
    }

    private void finishActivity(int index) {
        ActivityController<? extends Activity> controller = activities.remove(index);
        boolean wasTop = index == activities.size();
        if (wasTop) {
            controller.pause();
        }
        if (wasTop && !activities.isEmpty()) {
            ActivityController<? extends Activity> below = activities.get(activities.size() - 1);
            if (!below.get().isFinishing()) {
                below.restart().resume().visible();
            }
        }
        controller.stop().destroy();
    }

    private void answerPermissions(boolean granted) {
        Activity activity = top();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || answeredRequests.get(activity) == request) {
            throw new IllegalStateException("no permission request is pending");
        }
        answeredRequests.put(activity, request);
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(request.requestedPermissions);
        }
        // as Activity.dispatchRequestPermissionsResult: the request is over, a next one may be made
        org.robolectric.util.ReflectionHelpers.setField(Activity.class, activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private void sendFromDart(String rest) {
        String[] words = rest.split("\\s+", 4);
        if (words.length < 3) {
            throw new IllegalArgumentException("flutter ENGINE CHANNEL METHOD [JSON]");
        }
        FlutterEngine engine = findEngine(words[0]);
        Object arguments = null;
        if (words.length > 3 && words[3].startsWith("hex:")) {
            arguments = hex(words[3].substring(4));
        } else if (words.length > 3) {
            try {
                arguments = new JSONTokener(words[3]).nextValue();
            } catch (org.json.JSONException e) {
                throw new IllegalArgumentException("arguments are not JSON: " + words[3], e);
            }
        }
        ByteBuffer message = JsonMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(words[2], arguments));
        engine.getDartExecutor().dispatchMessageFromDart(words[1], message, reply -> out.println("reply to Dart: " + describeReply(reply)));
    }

    private static byte[] hex(String text) {
        String digits = text.replaceAll("[\\s:]", "");
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private FlutterEngine findEngine(String name) {
        FlutterEngineCache cache = FlutterEngineCache.getInstance();
        if (cache.contains(name)) {
            return cache.get(name);
        }
        List<String> matches = new ArrayList<>();
        for (String id : cache.getEngineIds()) {
            if (id.contains(name)) {
                matches.add(id);
            }
        }
        if (matches.size() != 1) {
            throw new IllegalArgumentException("engine '" + name + "' matches " + matches + " of " + cache.getEngineIds());
        }
        return cache.get(matches.get(0));
    }

    private static String describeReply(ByteBuffer reply) {
        if (reply == null) {
            return "not implemented (no handler or null reply)";
        }
        try {
            return "success " + MethodCodecs.DEFAULT.decodeEnvelope(reply.duplicate());
        } catch (ErrorEnvelopeException e) {
            return "error " + e.code + " " + e.getMessage() + " " + e.details;
        } catch (RuntimeException e) {
            return TextCodec.INSTANCE.decodeString(reply.duplicate());
        }
    }

    private static String describeMessage(ByteBuffer message) {
        if (message == null) {
            return "null";
        }
        try {
            MethodCall call = MethodCodecs.DEFAULT.decodeMethodCall(message.duplicate());
            return call.method + "(" + call.arguments + ")";
        } catch (RuntimeException e) {
            return TextCodec.INSTANCE.decodeString(message.duplicate());
        }
    }

    private void printScreen() {
        Activity activity = top();
        if (activity == null) {
            out.println("no activity is left: the app has finished");
            return;
        }
        if (inBackground) {
            out.println("(the app is in the background: the home screen shows)");
        }
        StringBuilder stack = new StringBuilder();
        for (ActivityController<? extends Activity> controller : activities) {
            stack.append(stack.length() == 0 ? "" : " > ").append(controller.get().getClass().getSimpleName());
        }
        out.println("activity: " + activity.getClass().getName() + "   (task: " + stack + ")");
        for (Fragment fragment : fragments()) {
            out.println("fragment: " + fragment.getClass().getName()
                    + (fragment.getTag() != null ? " [" + fragment.getTag() + "]" : "")
                    + (fragment.isVisible() ? "" : " (not visible)"));
        }
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && answeredRequests.get(activity) != request) {
            out.println("permission request " + request.requestCode + ": " + String.join(", ", request.requestedPermissions));
        }
        Resources res = activity.getResources();
        dump(activity.getWindow().getDecorView(), 1, res);
        for (Dialog dialog : showingDialogs()) {
            out.println("dialog: " + dialog.getClass().getName());
            dump(dialog.getWindow().getDecorView(), 1, res);
        }
        for (View popup : popups()) {
            out.println("popup:");
            dump(popup, 1, res);
        }
        if (ShadowToast.shownToastCount() > seenToasts) {
            out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        seenToasts = ShadowToast.shownToastCount();
        // notifications the app posted since the last step (foreground services', local ones)
        android.app.NotificationManager notifications = (android.app.NotificationManager) activity.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        for (android.app.Notification notification : shadowOf(notifications).getAllNotifications()) {
            if (seenNotifications.put(notification, Boolean.TRUE) == null) {
                out.println("notification: " + notification.extras.get(android.app.Notification.EXTRA_TITLE) + " / "
                        + notification.extras.get(android.app.Notification.EXTRA_TEXT) + " (channel " + notification.getChannelId() + ")");
            }
        }
        FlutterEngineCache cache = FlutterEngineCache.getInstance();
        for (String id : cache.getEngineIds()) {
            DartExecutor executor = cache.get(id).getDartExecutor();
            List<DartExecutor.Message> messages = executor.getMessagesToDart();
            int seen = seenMessages.getOrDefault(executor, 0);
            for (DartExecutor.Message message : messages.subList(Math.min(seen, messages.size()), messages.size())) {
                out.println("to Dart [" + id + "] " + message.channel + ": " + describeMessage(message.message));
            }
            seenMessages.put(executor, messages.size());
        }
        // the app's log since the last step, warnings and errors
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (ShadowLog.LogItem item : logs.subList(Math.min(seenLogs, logs.size()), logs.size())) {
            if (item.type >= Log.WARN) {
                String[] lines = item.msg.split("\n", 3);
                // the exception the message carries in its text (as slf4j-android writes it), or attached
                String cause = item.throwable != null ? item.throwable.toString() : lines.length > 1 && lines[1].matches("[\\w.$]+(Exception|Error)\\b.*") ? lines[1] : null;
                out.println("log " + (item.type >= Log.ERROR ? "E/" : "W/") + item.tag + ": " + lines[0] + (cause != null ? " (" + cause + ")" : ""));
            }
        }
        seenLogs = logs.size();
    }

    private List<Dialog> showingDialogs() {
        List<Dialog> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && !dialogs.contains(dialog)) {
                dialogs.add(dialog);
            }
        }
        for (Fragment fragment : fragments()) {
            if (fragment instanceof DialogFragment) {
                Dialog dialog = ((DialogFragment) fragment).getDialog();
                if (dialog != null && dialog.isShowing() && !dialogs.contains(dialog)) {
                    dialogs.add(dialog);
                }
            }
        }
        return dialogs;
    }

    private void dump(View view, int depth, Resources res) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(view.getClass().getName());
        String idName = idName(view, res);
        if (idName != null) {
            line.append(" #").append(idName);
        }
        if (view instanceof TextView) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        } else if (view.getContentDescription() != null && view.getContentDescription().length() > 0) {
            line.append(" [").append(view.getContentDescription()).append(']');
        }
        out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), depth + 1, res);
            }
        }
    }

    private static String idName(View view, Resources res) {
        if (view.getId() == View.NO_ID) {
            return view.getTag() instanceof String ? (String) view.getTag() : null;
        }
        try {
            return res.getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return "0x" + Integer.toHexString(view.getId());
        }
    }

    /** Popup windows (popup menus, drop-downs) that show now, oldest first. */
    @SuppressWarnings("unchecked")
    private static List<View> popups() {
        List<View> result = new ArrayList<>();
        Object global = org.robolectric.util.ReflectionHelpers.callStaticMethod(
                org.robolectric.util.ReflectionHelpers.loadClass(AppDriver.class.getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
        for (View view : new ArrayList<>((List<View>) org.robolectric.util.ReflectionHelpers.getField(global, "mViews"))) {
            if (view.getClass().getName().startsWith("android.widget.PopupWindow") && view.isShown()) {
                result.add(view);
            }
        }
        return result;
    }

    /** Where a tap looks, topmost first: popups, dialogs, the activity's window. */
    private List<View> roots() {
        Activity activity = top();
        if (activity == null) {
            throw new IllegalStateException("no activity is left");
        }
        List<View> roots = new ArrayList<>();
        List<View> popups = popups();
        for (int i = popups.size() - 1; i >= 0; i--) {
            roots.add(popups.get(i));
        }
        List<Dialog> dialogs = showingDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            roots.add(dialogs.get(i).getWindow().getDecorView());
        }
        roots.add(activity.getWindow().getDecorView());
        return roots;
    }

    /** A tap on the view that shows TEXT: the view itself if it takes clicks, else its nearest parent that does. */
    private void tapText(String text) {
        for (View root : roots()) {
            View found = findText(root, text);
            if (found != null) {
                // a row of a list (a drop-down, a list in a dialog or popup): the list's item click
                for (View row = found; row.getParent() instanceof View; row = (View) row.getParent()) {
                    if (row.getParent() instanceof android.widget.AdapterView) {
                        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
                        int position = list.getPositionForView(row);
                        list.performItemClick(row, position, list.getItemIdAtPosition(position));
                        return;
                    }
                }
                View target = found;
                while (!target.isClickable() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                click(target.isClickable() ? target : found);
                return;
            }
        }
        throw new IllegalArgumentException("no visible view shows \"" + text + "\"");
    }

    /** A finger's tap: a disabled view takes none, and the step says so. */
    private void click(View view) {
        if (view.isEnabled()) {
            view.performClick();
        } else {
            out.println("the view is disabled: the tap does nothing");
        }
    }

    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView ? text.contentEquals(((TextView) view).getText())
                : view.getContentDescription() != null && text.contentEquals(view.getContentDescription())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A tap on a row of a list, as a finger reaches it: the list is scrolled to the row, then the
     * row (its item click) or the view ID inside it is clicked. ROW is a position or a text, in
     * double quotes when it has spaces.
     */
    private void tapRow(String rest) {
        String[] listAndRest = rest.split("\\s+", 2);
        if (listAndRest.length < 2) {
            throw new IllegalArgumentException("row LIST ROW [ID]");
        }
        String row = listAndRest[1].trim();
        String inner = null;
        if (row.startsWith("\"")) {
            int end = row.indexOf('"', 1);
            inner = row.substring(end + 1).trim();
            row = row.substring(1, end);
        } else {
            String[] parts = row.split("\\s+", 2);
            row = parts[0];
            inner = parts.length > 1 ? parts[1].trim() : "";
        }
        View list = findView(listAndRest[0]);
        Resources res = top().getResources();
        if (list instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> adapterView = (android.widget.AdapterView<?>) list;
            int position = row.matches("\\d+") ? Integer.parseInt(row) : adapterPosition(adapterView, row);
            adapterView.setSelection(position);
            settle();
            View rowView = adapterView.getChildAt(position - adapterView.getFirstVisiblePosition());
            if (rowView == null) {
                throw new IllegalStateException("row " + position + " of #" + listAndRest[0] + " is not shown");
            }
            if (inner.isEmpty()) {
                adapterView.performItemClick(rowView, position, adapterView.getItemIdAtPosition(position));
            } else {
                clickInside(rowView, inner, res);
            }
        } else if (list instanceof androidx.recyclerview.widget.RecyclerView) {
            androidx.recyclerview.widget.RecyclerView recycler = (androidx.recyclerview.widget.RecyclerView) list;
            View rowView = recyclerRow(recycler, row);
            if (inner.isEmpty()) {
                rowView.performClick();
            } else {
                clickInside(rowView, inner, res);
            }
        } else {
            throw new IllegalArgumentException("#" + listAndRest[0] + " is no list but " + list.getClass().getName());
        }
    }

    private void clickInside(View rowView, String idName, Resources res) {
        View view = find(rowView, idName, res);
        if (view == null) {
            throw new IllegalArgumentException("the row has no visible view #" + idName);
        }
        click(view);
    }

    /** The position of the first row of the list whose views show TEXT. */
    private static int adapterPosition(android.widget.AdapterView<?> list, String text) {
        android.widget.Adapter adapter = list.getAdapter();
        for (int position = 0; position < adapter.getCount(); position++) {
            if (findText(adapter.getView(position, null, list), text) != null) {
                return position;
            }
        }
        throw new IllegalArgumentException("no row shows \"" + text + "\"");
    }

    private View recyclerRow(androidx.recyclerview.widget.RecyclerView recycler, String row) {
        int count = recycler.getAdapter() == null ? 0 : recycler.getAdapter().getItemCount();
        for (int position = 0; position < count; position++) {
            if (row.matches("\\d+") && position != Integer.parseInt(row)) {
                continue;
            }
            recycler.scrollToPosition(position);
            settle();
            androidx.recyclerview.widget.RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
            if (holder != null && (row.matches("\\d+") || findText(holder.itemView, row) != null)) {
                return holder.itemView;
            }
        }
        throw new IllegalArgumentException("no row " + (row.matches("\\d+") ? row : "shows \"" + row + "\"") + " in a list of " + count);
    }

    /** The view with this id name: in popups and the topmost showing dialog first, then in the activity. */
    private View findView(String idName) {
        Activity activity = top();
        for (View root : roots()) {
            View found = find(root, idName, activity.getResources());
            if (found != null) {
                return found;
            }
        }
        throw new IllegalArgumentException("no visible view #" + idName);
    }

    private static View find(View view, String idName, Resources res) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (idName.equals(idName(view, res))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), idName, res);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The top activity's window with the showing dialogs drawn over it, as a PNG. */
    private void screenshot() throws Exception {
        Activity activity = top();
        if (activity == null || screenshotDir == null) {
            return;
        }
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth();
        int height = root.getHeight();
        if (width <= 0 || height <= 0) {
            out.println("screenshot: window not laid out");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (Dialog dialog : showingDialogs()) {
            View dialogRoot = dialog.getWindow().getDecorView();
            if (dialogRoot.getWidth() > 0 && dialogRoot.getHeight() > 0) {
                canvas.drawARGB(0x80, 0, 0, 0);
                int save = canvas.save();
                canvas.translate((width - dialogRoot.getWidth()) / 2f, (height - dialogRoot.getHeight()) / 2f);
                dialogRoot.draw(canvas);
                canvas.restoreToCount(save);
            }
        }
        screenshotDir.mkdirs();
        File file = new File(screenshotDir, String.format("step-%02d.png", step));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        out.println("screenshot: " + file.getPath());
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
