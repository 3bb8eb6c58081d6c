package com.draratro.promobile.ccpmobile.launch;

import android.app.Application;

import com.draratro.promobile.ccpmobile.CiHost;
import com.draratro.promobile.ccpmobile.CloudSocket;
import com.draratro.promobile.ccpmobile.FakeCloud;
import com.draratro.promobile.ccpmobile.FreshProcess;
import com.draratro.promobile.ccpmobile.LocalFtpServer;
import com.draratro.promobile.ccpmobile.LocalRestServer;
import com.draratro.promobile.ccpmobile.common.utilities.AppConfig;
import com.draratro.promobile.ccpmobile.common.utilities.CiAuthentication;
import com.draratro.promobile.ccpmobile.task.TaskManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;

/**
 * Launcher steps for the cloud's REST side and transfer websocket, the CI host and the FTP
 * destination (stubs/hosts). Each stand-in listens on 127.0.0.1 and an ephemeral port, and the app
 * is pointed at it through its own settings (AppConfig's hosts):
 *   cloud                          the cloud (REST under /rest and the websocket /ws/mobile-transfer
 *                                  on one port) with one FTP destination; the app's Http.Host
 *                                  points at it
 *   cloud-frame JSON               the cloud's websocket sends JSON to the phone
 *   cloud-expire                   the C3P access tokens the cloud issued expire (the phone
 *                                  keeps them; its next call gets 401 WA20-2000)
 *   cloud-file luts|files NAME [MODEL [SHAREDTYPE [SLOT]]]
 *                                  a file in the cloud's LUT or camera settings library
 *   ci [CODE]                      the CI host with a file request under CODE (default ABCD1234);
 *                                  the app's HttpCi.Host and IOHost point at it
 *   ftp-destination [tls] [proxy]  one more FTP (with tls: FTPES) destination the cloud hands to
 *                                  the phone first, as its high-res (or proxy) destination
 *   restart [INTENT]               the app's process ends (closed from the recent apps; its
 *                                  activities, services and Bluetooth connections end) and the
 *                                  user starts the app again from its icon (or another app from
 *                                  INTENT, as DeviceSteps writes intents, e.g. "bridge 1"): a new
 *                                  process on the stored settings and data; the stand-ins keep running
 * Later steps can name what they started: ${cloud.port}, ${cloud.url}, ${ci.code}, ${ftp.home}.
 */
public final class HostSteps implements AppDriver.StepSet {
    private static FakeCloud cloud;
    private static LocalRestServer cloudHost;
    private static CloudSocket socket;
    private static CiHost ci;
    private static LocalRestServer ciHost;
    private static final List<LocalFtpServer> FTP = new ArrayList<>();
    private static final List<File> FTP_HOMES = new ArrayList<>();

    @Override
    public Set<String> verbs() {
        return Set.of("cloud", "cloud-frame", "cloud-expire", "cloud-file", "ci", "ftp-destination", "restart");
    }

    @Override
    public void step(AppDriver driver, String verb, String rest) throws Exception {
        switch (verb) {
            case "cloud":
                startCloud(driver);
                break;
            case "cloud-frame":
                if (socket == null) {
                    throw new IllegalStateException("no cloud: run the step 'cloud' first");
                }
                driver.out().println("cloud websocket: frame sent to " + socket.send(rest) + " phone(s)");
                break;
            case "cloud-expire":
                if (cloud == null) {
                    throw new IllegalStateException("no cloud: run the step 'cloud' first");
                }
                driver.out().println("cloud: " + cloud.expireAccessTokens() + " access token(s) expired");
                break;
            case "cloud-file": {
                String[] words = rest.split("\\s+");
                if (cloud == null || words.length < 2) {
                    throw new IllegalArgumentException("cloud-file luts|files NAME [MODEL [SHAREDTYPE [SLOT]]] after the step 'cloud'");
                }
                String name = words[1];
                cloud.addLibraryFile(words[0], name, words[0].equals("luts") ? "cube" : "", words.length > 2 ? words[2] : "",
                        words.length > 3 ? words[3] : "shared", words.length > 4 ? Integer.parseInt(words[4]) : 1,
                        ("file " + name + " of the cloud library\n").getBytes(StandardCharsets.UTF_8));
                driver.out().println("cloud library: " + words[0] + " " + name);
                break;
            }
            case "ci":
                startCi(driver, rest.isEmpty() ? "ABCD1234" : rest);
                break;
            case "ftp-destination":
                startFtp(driver, rest.contains("tls"), rest.contains("proxy") ? "proxy" : "high-res");
                break;
            case "restart": {
                // the process ends with its activities, services and connections, and the new
                // process starts without them
                Application app = RuntimeEnvironment.getApplication();
                driver.processEnded();
                FreshProcess.resetProcess();
                TaskManager.init(app);
                driver.start(DeviceSteps.intent(rest.isEmpty() ? "launcher" : rest));
                break;
            }
            default:
                throw new IllegalArgumentException("unknown step: " + verb);
        }
    }

    private static void startCloud(AppDriver driver) throws Exception {
        if (cloud == null) {
            cloud = new FakeCloud();
            socket = new CloudSocket(cloud);
            int socketPort = socket.startAndWait();
            cloudHost = new LocalRestServer(cloud).upgradeTo(socketPort);
            startFtp(driver, false, "high-res");
        }
        socket.setLog(driver.out()::println);
        cloud.log = driver.out()::println;
        cloudHost.log("cloud", driver.out()::println);
        AppConfig.getInstance().setHost(cloudHost.baseUrl());
        String hostPort = cloudHost.url().substring("https://".length());
        System.setProperty("cloud.url", cloudHost.url());
        System.setProperty("cloud.port", hostPort.substring(hostPort.indexOf(':') + 1));
        driver.out().println("cloud: REST " + cloudHost.baseUrl() + " (the app's Http.Host), transfer websocket wss://" + hostPort + "/ws/mobile-transfer");
        driver.out().println("cloud: C3P-X endpoint 127.0.0.1, port " + System.getProperty("cloud.port") + " (${cloud.port} in a step)"
                + ", user " + FakeCloud.USER + ", password " + FakeCloud.PASSWORD);
        driver.out().println("cloud: the C3P sign-in page " + cloudHost.baseUrl() + "/auth signs " + FakeCloud.USER
                + " in and sends the browser back to " + FakeCloud.REDIRECT + FakeCloud.ONE_TIME_TOKEN);
    }

    private static void startCi(AppDriver driver, String code) throws Exception {
        if (ci == null) {
            ci = new CiHost(CiAuthentication.getAppId(), CiAuthentication.getSecretKey());
            ciHost = new LocalRestServer(ci);
        }
        ciHost.log("ci", driver.out()::println);
        ci.addFileRequest(code, "File request " + code);
        AppConfig.getInstance().setCiHost(ciHost.url());
        AppConfig.getInstance().setIOHost(ciHost.url());
        System.setProperty("ci.code", code);
        driver.out().println("ci: host " + ciHost.url() + " (the app's HttpCi.Host and IOHost), file request code " + code);
    }

    private static void startFtp(AppDriver driver, boolean tls, String type) throws Exception {
        if (cloud == null) {
            throw new IllegalStateException("no cloud: run the step 'cloud' first (it hands the destination to the phone)");
        }
        File home = Files.createTempDirectory("ftp-destination").toFile();
        String password = UUID.randomUUID().toString().substring(0, 8);
        LocalFtpServer server = new LocalFtpServer(home, "cam", password, tls);
        server.stored = cloud::stored;
        FTP.add(server);
        FTP_HOMES.add(home);
        String name = "Newsroom " + FTP.size();
        cloud.addFtpDestination(type, name, server.port, "cam", password, tls);
        System.setProperty("ftp.home", home.getPath());
        driver.out().println("ftp-destination: " + (tls ? "ftpes" : "ftp") + "://127.0.0.1:" + server.port + " user cam password " + password
                + ", files land in " + home + " (" + type + " destination \"" + name + "\")");
    }

    /** The running cloud, or null. */
    public static FakeCloud cloud() {
        return cloud;
    }

    /** The cloud's REST host (and websocket front), or null. */
    public static LocalRestServer cloudHost() {
        return cloudHost;
    }

    /** The cloud's transfer websocket, or null. */
    public static CloudSocket socket() {
        return socket;
    }

    /** The CI host, or null. */
    public static CiHost ci() {
        return ci;
    }

    public static LocalRestServer ciHost() {
        return ciHost;
    }

    /** Folders where the FTP destinations keep what they received, in the order started. */
    public static List<File> ftpHomes() {
        return FTP_HOMES;
    }

    /** Stops every stand-in these steps started (the end of a test's run). */
    public static void stopAll() throws Exception {
        if (cloudHost != null) {
            cloudHost.close();
            socket.stop(1000);
        }
        if (ciHost != null) {
            ciHost.close();
        }
        for (LocalFtpServer server : FTP) {
            server.close();
        }
        FTP.clear();
        FTP_HOMES.clear();
        cloud = null;
        cloudHost = null;
        socket = null;
        ci = null;
        ciHost = null;
    }
}
