package com.draratro.promobile.ccpmobile.launch;

import android.app.Application;
import android.content.pm.PackageManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/**
 * The phone's log buffer, which logcat reads: every line the app writes to android.util.Log goes,
 * to ${java.io.tmpdir}/logcat-PID.txt in logcat's threadtime format (written out each time the run
 * settles, see flushLog), where PID
 * is the app's process id (this JVM's). The stand-in stubs/bin/logcat prints that file, as
 * "logcat -d --pid=PID" does on a phone.
 */
final class LogcatBuffer extends PrintStream {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("MM-dd HH:mm:ss.SSS");
    private final PrintStream also;
    private final int pid;
    private String lastPrefix = "";

    private LogcatBuffer(OutputStream file, PrintStream also, int pid) {
        super(new BufferedOutputStream(file, 1 << 16), false, StandardCharsets.UTF_8);
        this.also = also;
        this.pid = pid;
    }

    /** Starts keeping the log (once a process); the app's process id becomes this JVM's. */
    static void install() {
        if (ShadowLog.stream instanceof LogcatBuffer) {
            return;
        }
        int pid = (int) ProcessHandle.current().pid();
        // what the app was granted under the process id it had until now stays granted under this one
        Application app = RuntimeEnvironment.getApplication();
        List<String> granted = new ArrayList<>();
        try {
            for (String permission : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions) {
                if (app.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permission);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ShadowProcess.setPid(pid);
        Shadows.shadowOf(app).grantPermissions(granted.toArray(new String[0]));
        File file = new File(System.getProperty("java.io.tmpdir"), "logcat-" + pid + ".txt");
        file.deleteOnExit();
        try {
            LogcatBuffer buffer = new LogcatBuffer(new FileOutputStream(file, true), null, pid);
            // what the app wrote before the run took over its log (its process start)
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                buffer.println("VDIWEA".charAt(Math.max(0, Math.min(5, item.type - 2))) + "/" + item.tag + ": " + item.msg);
            }
            buffer.close();
            ShadowLog.stream = new LogcatBuffer(new FileOutputStream(file, true), ShadowLog.stream, pid);
        } catch (FileNotFoundException e) {
            throw new IllegalStateException("cannot write the log to " + file, e);
        }
    }

    /** Writes out what the app has logged so far, for a logcat that runs now. */
    static void flushLog() {
        if (ShadowLog.stream instanceof LogcatBuffer) {
            ShadowLog.stream.flush();
        }
    }

    /** A log line ("D/tag: message") in threadtime form; the lines of a stack trace take the prefix of their line. */
    @Override
    public synchronized void println(String line) {
        if (also != null) {
            also.println(line);
        }
        if (line.length() > 2 && line.charAt(1) == '/' && "VDIWEA".indexOf(line.charAt(0)) >= 0 && line.indexOf(": ") > 0) {
            int colon = line.indexOf(": ");
            lastPrefix = String.format("%s %5d %5d %c %s: ", LocalDateTime.now().format(TIME), pid,
                    Thread.currentThread().getId(), line.charAt(0), line.substring(2, colon));
            line = line.substring(colon + 2);
        }
        for (String part : line.split("\n", -1)) {
            super.println(lastPrefix + part);
        }
    }

    @Override
    public void println(Object value) {
        println(String.valueOf(value));
    }
}
