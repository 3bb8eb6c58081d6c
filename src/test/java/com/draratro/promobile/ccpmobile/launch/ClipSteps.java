package com.draratro.promobile.ccpmobile.launch;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import app.camera.GlobalData;

import com.draratro.promobile.ccpmobile.CameraFtpClient;
import com.draratro.promobile.ccpmobile.LocalFtpServer;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;

import java.util.Arrays;
import java.util.Set;

import org.robolectric.RuntimeEnvironment;

/**
 * Launcher steps for the camera as an FTP client of the phone: it sends clip files to the phone's
 * FTP server (stubs/hosts CameraFtpClient), with the port, user and password that the app set up
 * for its server and shows to the user, as the camera was told them.
 *
 *   camera-ftp FILE...   send each FILE: a path, or a name as the camera names its files
 *                        (C0001.MP4 C0001M01.XML; a chunk: C0003_00001.MP4 C0003_00001M01.XML),
 *                        whose content the camera stand-in makes; the files after the word
 *                        "proxy" are proxies of the main clips, those after "main" main clips
 */
final class ClipSteps implements AppDriver.StepSet {

    @Override
    public Set<String> verbs() {
        return Set.of("camera-ftp", "restart", "tap-tag", "ftp-rate");
    }

    @Override
    public void step(AppDriver driver, String verb, String rest) throws Exception {
        if (verb.equals("ftp-rate")) {
            LocalFtpServer.uploadRate = Integer.parseInt(rest);
            return;
        }
        if (verb.equals("tap-tag")) {
            android.view.View view = driver.top().getWindow().getDecorView().findViewWithTag(rest);
            if (view == null) {
                throw new IllegalArgumentException("no view tagged " + rest);
            }
            view.performClick();
            return;
        }
        if (verb.equals("restart")) {
            // the driver ends the app's activities and services when the next one starts in a new process
            Application app = RuntimeEnvironment.getApplication();
            android.os.Process.killProcess(android.os.Process.myPid());
            Intent launcher = DeviceSteps.intent("launcher");
            ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
            app.startActivity(launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        if (rest.isEmpty()) {
            throw new IllegalArgumentException("camera-ftp FILE...");
        }
        Object port = GlobalData.getData(Key.CCP_OWN_FTP_SERVER_PORT, null);
        String user = (String) GlobalData.getData(Key.CCP_OWN_FTP_SERVER_USER, null);
        String password = (String) GlobalData.getData(Key.CCP_OWN_FTP_SERVER_PASS, null);
        if (port == null || user == null) {
            throw new IllegalStateException("the app has set up no FTP server account yet");
        }
        for (String reply : CameraFtpClient.send(((Number) port).intValue(), user, password, Arrays.asList(rest.split("\\s+")))) {
            driver.out().println("camera: " + reply);
        }
        // the app takes the files in on its own threads
        driver.passTime(500);
    }
}
