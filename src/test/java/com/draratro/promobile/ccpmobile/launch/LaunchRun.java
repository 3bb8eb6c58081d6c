package com.draratro.promobile.ccpmobile.launch;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import app.usb.UsbPtpCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test (surefire does not pick it up): the body of AppLauncher. Starts the app from its
 * launcher intent (or the intent of a first "start" step), then takes the steps of the file named
 * by launch.steps ("-" for standard input), one a line.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ServiceHost.class, UsbPtpCamera.class, UsbPtpCamera.PermissionDialog.class})
public class LaunchRun {

    @Test
    public void launch() throws Exception {
        AppDriver driver = new AppDriver(System.out, new File(System.getProperty("launch.screenshotDir", "target/launch")));
        String steps = System.getProperty("launch.steps", "");
        boolean started = false;
        if (!steps.isEmpty()) {
            try (InputStream in = steps.equals("-") ? System.in : new FileInputStream(steps);
                 BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // the app starts from its launcher unless the first step starts it from another intent
                    if (!started && !line.trim().isEmpty() && !line.trim().startsWith("#")) {
                        started = true;
                        if (!line.trim().startsWith("start")) {
                            driver.start();
                        }
                    }
                    driver.step(line);
                }
            }
        }
        if (!started) {
            driver.start();
        }
        if (driver.errors() > 0) {
            throw new AssertionError(driver.errors() + " step(s) failed: see above");
        }
    }
}
