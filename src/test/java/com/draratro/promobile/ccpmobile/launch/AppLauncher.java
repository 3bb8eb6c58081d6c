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
        // The device trusts the stand-ins' certificate (stubs/hosts) as it trusts the system's CAs,
        // before the app builds its TLS settings.
        if (System.getProperty("javax.net.ssl.trustStore") == null) {
            System.setProperty("javax.net.ssl.trustStore", AppLauncher.class.getResource("/com/draratro/promobile/ccpmobile/localhost-trust.p12").getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", "localtest");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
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
