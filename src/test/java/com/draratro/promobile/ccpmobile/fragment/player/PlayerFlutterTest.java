package com.draratro.promobile.ccpmobile.fragment.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.channel.MethodCall;
import app.channel.MethodCodecs;

import com.draratro.promobile.ccpmobile.GuestRun;
import com.draratro.promobile.ccpmobile.activity.ClipListActivity;
import com.draratro.promobile.ccpmobile.activity.PlayerFlutterViewActivity;
import com.draratro.promobile.ccpmobile.common.models.KlvPacket;
import com.draratro.promobile.ccpmobile.common.models.KlvPacketTable;
import com.draratro.promobile.ccpmobile.common.protobuf.PlayerClipDataProto;
import com.draratro.promobile.ccpmobile.common.utilities.FileChecksum;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.launch.AppDriver;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Jobs 50, 51 and 52: a guest's proxy clip tapped in the clip list opens the Flutter player, which is
 * sent the clip's data with its transcript's subtitle file; the essence marks the player sends back are saved in the clip's
 * non-real-time meta XML, an empty list is refused, and back closes the player and its engine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceHost.class)
public class PlayerFlutterTest {
    private static final String PLAYER = "com.draratro.promobile.ccpmobile/Player";
    /** The KLV key of a shot mark in the non-real-time meta. */
    private static final String SHOT_MARK_KEY = "060E2B34010101050301020A02000000";


    @Test
    public void clipOpensInPlayerAndEssenceMarkIsSaved() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The high-resolution clip and its proxy, which share the clip's UMID.
        File main = GuestRun.storeClip(context, new File(context.getFilesDir(), "clips/C0001"), "job-1", "C0001", 0);
        File dir = new File(context.getFilesDir(), "clips/C0001P");
        File meta = GuestRun.storeClip(context, dir, "job-2", "C0001", 1);
        // Job 52's result on the phone: the proxy's transcript, kept as a subtitle file.
        File subtitle = new File(dir, "C0001.srt");
        Files.write(subtitle.toPath(), "1\n00:00:00,000 --> 00:00:02,000\nHello\n".getBytes(StandardCharsets.UTF_8));
        UnifyDatabase.getDatabase(context).getOpenHelper().getWritableDatabase().execSQL(
                "UPDATE clipInfo SET subtitleFilePath = ?, subtitleLanguage = ?, speechRecognitionStatus = ? WHERE jobId = ?",
                new Object[] {subtitle.getPath(), "en-US", 3, "job-2"});

        GuestRun run = new GuestRun().home(3);
        AppDriver driver = run.driver;
        driver.step("flutter bottom_nav_home com.draratro.promobile.ccpmobile/BottomNavigation navigateScreen \"clip\"");
        driver.step("wait 1000");

        // Job 50: a tap on the clip opens the player on its own engine, which gets the clip.
        driver.step("tap expandedItem_bottomView");
        driver.step("wait 500");
        String screen = run.log();
        assertEquals(screen, PlayerFlutterViewActivity.class, driver.top().getClass());
        FlutterEngine engine = FlutterEngineCache.getInstance().get("c3p_app_flutter_engine_player");
        PlayerClipDataProto.ProtobufPlayerClipData clip = null;
        List<String> methods = new ArrayList<>();
        for (DartExecutor.Message message : engine.getDartExecutor().getMessagesToDart()) {
            if (message.channel.equals(PLAYER)) {
                MethodCall call = MethodCodecs.DEFAULT.decodeMethodCall(message.message.duplicate());
                methods.add(call.method);
                if (call.method.equals("setClipData")) {
                    clip = PlayerClipDataProto.ProtobufPlayerClipData.parseFrom(GuestRun.bytes(call.arguments));
                }
            }
        }
        assertTrue(methods.toString(), methods.containsAll(Arrays.asList("setAppContext", "setFromFragment", "updateEssenceMarkUIState")));
        assertEquals("job-2", clip.getJobId());
        assertEquals("C0001", clip.getClipName());
        assertEquals(new File(dir, "C0001.MP4").getPath(), clip.getMovieFilePath());
        assertEquals(subtitle.getPath(), clip.getSubtitleFilePath());
        assertEquals("en-US", clip.getSubtitleLanguage());
        assertEquals(PlayerClipDataProto.SpeechRecognitionStatus.completed, clip.getSpeechRecognitionStatus());

        // Job 51: the marks the player sends back are written into the clip's meta XML.
        byte[] marks = PlayerClipDataProto.ProtobufEssenceMarkList.newBuilder().setJobId("job-2")
                .addMarks(PlayerClipDataProto.ProtobufEssenceMark.newBuilder().setFrameCount(100)
                        .setKey(SHOT_MARK_KEY).setLengthValue("0A5F53686F744D61726B31").setStatus("spot"))
                .build().toByteArray();
        List<Object> replies = new ArrayList<>();
        engine.getDartExecutor().dispatchMessageFromDart(PLAYER,
                MethodCodecs.DEFAULT.encodeMethodCall(new MethodCall("updateEssenceMarks", marks)),
                reply -> replies.add(app.channel.TextCodec.INSTANCE.decodeString(reply)));
        driver.step("wait 500");
        assertEquals(run.log(), Collections.singletonList("[null]"), replies);
        String xml = new String(Files.readAllBytes(meta.toPath()), StandardCharsets.UTF_8);
        assertTrue(xml, xml.contains("KlvPacket") && xml.contains("0A5F53686F744D61726B31") && xml.contains("\"100\""));
        assertTrue(xml, xml.contains("umidRef"));
        xml = new String(Files.readAllBytes(main.toPath()), StandardCharsets.UTF_8);
        assertTrue(xml, xml.contains("KlvPacket") && xml.contains("\"100\""));
        // The high-resolution clip's ingest list carries the new MD5 of its rewritten meta.
        String ingest = new String(Files.readAllBytes(new File(main.getParentFile(), "C0001.json").toPath()), StandardCharsets.UTF_8);
        assertTrue(ingest, ingest.contains(FileChecksum.computeMd5(main)));

        // An empty mark list is refused; back closes the player, whose engine goes with it.
        engine.getDartExecutor().dispatchMessageFromDart(PLAYER,
                MethodCodecs.DEFAULT.encodeMethodCall(new MethodCall("updateEssenceMarks", new byte[0])),
                reply -> replies.add(app.channel.TextCodec.INSTANCE.decodeString(reply)));
        assertTrue(replies.toString(), replies.get(1).toString().contains("INVALID_ARGUMENT"));
        driver.step("flutter c3p_app_flutter_engine_player " + PLAYER + " back");
        driver.step("wait 500");
        assertEquals(ClipListActivity.class, driver.top().getClass());
        assertFalse(FlutterEngineCache.getInstance().contains("c3p_app_flutter_engine_player"));
        assertEquals(run.log(), 0, driver.errors());
    }

    /** A shot mark of more than 127 characters keeps its value when the player's table takes it in. */
    @Test
    public void longShotMarkKeepsItsValueInTheTable() {
        StringBuilder mark = new StringBuilder();
        StringBuilder hex = new StringBuilder("8182");
        for (int i = 0; i < 130; i++) {
            mark.append('A');
            hex.append("41");
        }
        KlvPacketTable table = new KlvPacketTable(true);
        table.put(new KlvPacket("100", SHOT_MARK_KEY, hex.toString(), "spot"));
        assertEquals(hex.toString(), table.getEssenceMarkList().get(0).getLengthValue());
        assertEquals(mark.toString(), table.getEssenceMarkList().get(0).getValue());
    }
}
