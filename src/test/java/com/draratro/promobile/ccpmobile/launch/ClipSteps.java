package com.draratro.promobile.ccpmobile.launch;

import app.camera.GlobalData;

import com.draratro.promobile.ccpmobile.CameraFtpClient;
import com.draratro.promobile.ccpmobile.LocalFtpServer;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;

import java.util.Arrays;
import java.util.Set;

/**
 * Launcher steps for the camera as an FTP client of the phone: it sends clip files to the phone's
 * FTP server (stubs/hosts CameraFtpClient), with the port, user and password that the app set up
 * for its server and shows to the user, as the camera was told them.
 *
 *   camera-ftp FILE...   send each FILE: a path, or a name as the camera names its files
 *                        (C0001.MP4 C0001M01.XML; a chunk: C0003_00001.MP4 C0003_00001M01.XML),
 *                        whose content the camera stand-in makes; the files after the word
 *                        "proxy" are proxies of the main clips, those after "main" main clips;
 *                        the chunks after "last" end their recording (DivideFinal in their XML)
 *   ftp-rate BYTES       FTP destinations that steps start afterwards take uploads at BYTES a second
 *                        at most (0: no limit), so that an upload can be stopped while under way
 */
final class ClipSteps implements AppDriver.StepSet {

    @Override
    public Set<String> verbs() {
        return Set.of("camera-ftp", "ftp-rate");
    }

    @Override
    public void step(AppDriver driver, String verb, String rest) throws Exception {
        if (verb.equals("ftp-rate")) {
            LocalFtpServer.uploadRate = Integer.parseInt(rest);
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
