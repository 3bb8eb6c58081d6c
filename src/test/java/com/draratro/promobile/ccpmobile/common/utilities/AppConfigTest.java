/*
 * Checks that AppConfig.initialize reads the bundled asset, and then a config.json written under
 * getStoragePath(). After a second initialize, the framerate display, log button, log level and
 * Opus MTU take the file's values. The bitrate graph, SSL verification and host keep the asset's
 * values, even though the file also sets Http.Host and Connect.SSLVerify. restore deletes the file
 * and initializes again, so the next test sees the asset alone.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The debug configuration override (job 80): a config.json in the app's storage folder overrides
 * the camera, log and streaming settings of the bundled asset, and only those.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void restore() {
        // The result of delete is ignored, since the file may already be gone.
        new File(AppConfig.getInstance().getStoragePath(), "config.json").delete();
        AppConfig.getInstance().initialize(app);
    }

    @Test
    public void localConfigOverridesTheAssetForItsSixKeysOnly() throws Exception {
        AppConfig config = AppConfig.getInstance();
        // Initializes before any reads, so that only the asset has set the values.
        config.initialize(app);
        // the bundled asset alone
        assertTrue(config.isDisplayLogButton());
        assertEquals("debug", config.getLogLevel());
        assertEquals(1340, config.getOpusMinimumMtu());
        // The asset's host is kept so it can be compared after the file, which names a different
        // host, has been read.
        String assetHost = config.getConfigHost();

        File folder = new File(config.getStoragePath());
        // The folder may not exist yet, and the assertion fails if it cannot be created.
        assertTrue(folder.isDirectory() || folder.mkdirs());
        Files.write(new File(folder, "config.json").toPath(), ("{\"Camera\":{\"FramerateDisplay\":true},"
                + "\"Log\":{\"GetButtonDisplay\":false,\"LogLevel\":\"info\"},"
                + "\"Streaming\":{\"Opus\":{\"MinimumMtu\":1200}},"
                + "\"Http\":{\"Host\":\"https://elsewhere.example/rest\"},\"Connect\":{\"SSLVerify\":false}}")
                .getBytes(StandardCharsets.UTF_8));
        // The file takes effect only when initialize runs again.
        config.initialize(app);

        assertTrue(config.isDisplayFramerate());
        assertFalse(config.isDisplayLogButton());
        assertEquals("info", config.getLogLevel());
        assertEquals(1200, config.getOpusMinimumMtu());
        // keys outside the six stay as the asset has them
        assertFalse(config.isDisplayBitrateGraph());
        // The file sets SSLVerify to false, yet verification stays on.
        assertTrue(config.isSSLVerify());
        assertEquals(assetHost, config.getConfigHost());
    }
}
