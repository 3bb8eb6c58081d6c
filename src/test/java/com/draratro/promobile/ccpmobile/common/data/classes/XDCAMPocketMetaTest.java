/*
 * Writes a small XDCAMPocketMeta XML file into a temporary folder and checks the clip duration, in
 * microseconds, that XDCAMPocketMeta reads from it.
 */
package com.draratro.promobile.ccpmobile.common.data.classes;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The meta of a clip from a camera that writes XDCAMPocketMeta, read from its XML file.
 */
@RunWith(RobolectricTestRunner.class)
public class XDCAMPocketMetaTest {

    /**
     * TemporaryFolder makes a fresh directory before the test and deletes it afterwards, so the
     * written file never outlives the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A clip of 1001 frames recorded at 59.94p lasts 16.7 s. */
    @Test
    public void durationOfAClipAtAFractionalFrameRate() throws Exception {
        File xml = folder.newFile("C0001M01.XML");
        // Besides the frame count in Duration and the rate in formatFps, the document carries
        // creation, timecode, video layout and audio elements. It is written as UTF-8 to match its
        // declared encoding.
        Files.write(xml.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<XDCAMPocketMeta>\n"
                + "<Duration value=\"1001\"/>\n<CreationDate value=\"2026-12-01T10:00:00+09:00\"/>\n"
                + "<LtcChangeTable tcFps=\"30\" halfStep=\"true\"><LtcChange frameCount=\"0\" value=\"00000000\" status=\"increment\"/></LtcChangeTable>\n"
                + "<VideoFormat><VideoFrame videoCodec=\"AVC_1920_1080_HP@L42\" formatFps=\"59.94p\"/>"
                + "<VideoLayout pixel=\"1920\" numOfVerticalLine=\"1080\"/></VideoFormat>\n"
                + "<AudioFormat numOfChannel=\"2\"/>\n</XDCAMPocketMeta>\n").getBytes(StandardCharsets.UTF_8));

        XDCAMPocketMeta meta = new XDCAMPocketMeta(xml.getPath());
        // 16700000 µs is the 16.7 s named in the test's comment for 1001 frames at 59.94p.
        assertEquals(16700000L, meta.getDurationUs());
    }
}
