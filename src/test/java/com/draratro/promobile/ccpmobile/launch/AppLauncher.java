package com.draratro.promobile.ccpmobile.launch;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Runs the app under Robolectric outside of any test run: JUnitCore drives LaunchRun, which starts
 * the app from its launcher intent and takes the steps. Arguments: [steps file, or "-" for
 * standard input].
 */
public final class AppLauncher {
    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        if (args.length > 0 && !args[0].isEmpty()) {
            System.setProperty("launch.steps", args[0]);
        }
        Result result = JUnitCore.runClasses(LaunchRun.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTestHeader() + ": " + failure.getTrace());
        }
        System.out.println("launcher: " + (result.wasSuccessful() ? "OK" : "FAILED") + " in " + result.getRunTime() + " ms");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
