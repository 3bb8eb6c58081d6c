package com.draratro.promobile.ccpmobile.fragment.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteDatabase;

import app.channel.MethodCall;
import app.channel.MethodCodecs;

import com.draratro.promobile.ccpmobile.activity.PlayerFlutterViewActivity;
import com.draratro.promobile.ccpmobile.common.protobuf.PlayerClipDataProto;
import com.draratro.promobile.ccpmobile.common.utilities.FileChecksum;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.launch.AppDriver;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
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
 * Jobs 50 and 51: a guest's proxy clip tapped in the clip list opens the Flutter player, which is
 * sent the clip's data; the essence marks the player sends back are saved in the clip's
 * non-real-time meta XML.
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
        File main = storeClip(context, new File(context.getFilesDir(), "clips/C0001"), "job-1", "C0001", 0);
        File dir = new File(context.getFilesDir(), "clips/C0001P");
        File meta = storeClip(context, dir, "job-2", "C0001", 1);

        ByteArrayOutputStream log = new ByteArrayOutputStream();
        AppDriver driver = new AppDriver(new PrintStream(log, true), null);
        driver.start();
        driver.step("grant");
        driver.step("wait 3000");
        String channel = "flutter country_select com.draratro.promobile.ccpmobile/country_platform ";
        driver.step(channel + "setCountry 3");
        driver.step(channel + "requestGuest {\"country\": 3, \"permitGps\": false}");
        driver.step("wait 3000");
        driver.step("flutter bottom_nav_home com.draratro.promobile.ccpmobile/BottomNavigation navigateScreen \"clip\"");
        driver.step("wait 1000");

        // Job 50: a tap on the clip opens the player on its own engine, which gets the clip.
        driver.step("tap expandedItem_bottomView");
        driver.step("wait 500");
        String screen = log.toString(StandardCharsets.UTF_8);
        assertEquals(screen, PlayerFlutterViewActivity.class, driver.top().getClass());
        FlutterEngine engine = FlutterEngineCache.getInstance().get("c3p_app_flutter_engine_player");
        PlayerClipDataProto.ProtobufPlayerClipData clip = null;
        List<String> methods = new ArrayList<>();
        for (DartExecutor.Message message : engine.getDartExecutor().getMessagesToDart()) {
            if (message.channel.equals(PLAYER)) {
                MethodCall call = MethodCodecs.DEFAULT.decodeMethodCall(message.message.duplicate());
                methods.add(call.method);
                if (call.method.equals("setClipData")) {
                    clip = PlayerClipDataProto.ProtobufPlayerClipData.parseFrom(bytes((List<?>) call.arguments));
                }
            }
        }
        assertTrue(methods.toString(), methods.containsAll(Arrays.asList("setAppContext", "setFromFragment", "updateEssenceMarkUIState")));
        assertEquals("job-2", clip.getJobId());
        assertEquals("C0001", clip.getClipName());
        assertEquals(new File(dir, "C0001.MP4").getPath(), clip.getMovieFilePath());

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
        assertEquals(log.toString(StandardCharsets.UTF_8), Collections.singletonList("[null]"), replies);
        String xml = new String(Files.readAllBytes(meta.toPath()), StandardCharsets.UTF_8);
        assertTrue(xml, xml.contains("KlvPacket") && xml.contains("0A5F53686F744D61726B31") && xml.contains("\"100\""));
        assertTrue(xml, xml.contains("umidRef"));
        xml = new String(Files.readAllBytes(main.toPath()), StandardCharsets.UTF_8);
        assertTrue(xml, xml.contains("KlvPacket") && xml.contains("\"100\""));
        // The high-resolution clip's ingest list carries the new MD5 of its rewritten meta.
        String ingest = new String(Files.readAllBytes(new File(main.getParentFile(), "C0001.json").toPath()), StandardCharsets.UTF_8);
        assertTrue(ingest, ingest.contains(FileChecksum.computeMd5(main)));
        assertEquals(log.toString(StandardCharsets.UTF_8), 0, driver.errors());
    }

    /** The bytes that the channel's JSON codec carries as a list of numbers. */
    private static byte[] bytes(List<?> values) {
        byte[] out = new byte[values.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = ((Number) values.get(i)).byteValue();
        }
        return out;
    }

    private static File storeClip(Context context, File dir, String jobId, String name, int type) throws Exception {
        dir.mkdirs();
        File movie = new File(dir, name + ".MP4");
        Files.write(movie.toPath(), new byte[1024]);
        File meta = new File(dir, name + "M01.XML");
        Files.write(meta.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<NonRealTimeMeta xmlns=\"urn:schemas-professionalDisc:nonRealTimeMeta:ver.2.00\" lastUpdate=\"2026-12-01T10:00:00+09:00\">\n"
                + "<TargetMaterial umidRef=\"060A2B340101010501010D43130000000000000000000000000000000000" + name.substring(1) + "\"/>\n"
                + "<Duration value=\"250\"/>\n"
                + "<LtcChangeTable tcFps=\"25\" halfStep=\"false\"><LtcChange frameCount=\"0\" value=\"00000010\" status=\"increment\"/>"
                + "<LtcChange frameCount=\"249\" value=\"24090010\" status=\"end\"/></LtcChangeTable>\n"
                + "<CreationDate value=\"2026-12-01T10:00:00+09:00\"/>\n"
                + "<VideoFormat><VideoRecPort port=\"DIRECT\"/><VideoFrame videoCodec=\"AVC_1920_1080_HP@L42\" captureFps=\"25p\" formatFps=\"25p\"/>"
                + "<VideoLayout pixel=\"1920\" numOfVerticalLine=\"1080\" aspectRatio=\"16:9\"/></VideoFormat>\n"
                + "<AudioFormat numOfChannel=\"2\"/>\n"
                + "<Device manufacturer=\"Maker\" modelName=\"CAM-1\" serialNo=\"1001\"/>\n"
                + "</NonRealTimeMeta>\n").getBytes(StandardCharsets.UTF_8));
        SupportSQLiteDatabase db = UnifyDatabase.getDatabase(context).getOpenHelper().getWritableDatabase();
        // The ingest list that came with the clip, holding each file's MD5.
        File ingest = new File(dir, name + ".json");
        Files.write(ingest.toPath(), ("{\"files\":[{\"clip\":\"" + movie.getName() + "\",\"md5\":\"0\"},"
                + "{\"clip\":\"" + meta.getName() + "\",\"md5\":\"0\"}]}").getBytes(StandardCharsets.UTF_8));
        db.execSQL("INSERT INTO clipInfo (clipName, clipDataType, connectionType, creationDate, nlftClipFlag, nlftTransferingFlag,"
                + " speechRecognitionStatus, partCount, jobId, userId, fileRequestCode, serviceType, fullPath, ingestJsonPath)"
                + " VALUES (?, ?, 0, '2026/12/01 10:00:00', 0, 0, 0, 0, ?, 'GUEST', 'GUEST', 4, ?, ?)",
                new Object[] {name, type, jobId, movie.getPath(), ingest.getPath()});
        db.execSQL("INSERT INTO movie (uuid, path, jobId, userId, fileRequestCode, serviceType) VALUES (?, ?, ?, 'GUEST', 'GUEST', 4)",
                new Object[] {jobId + "-movie", movie.getPath(), jobId});
        db.execSQL("INSERT INTO nrtMeta (uuid, path, jobId, userId, fileRequestCode, serviceType) VALUES (?, ?, ?, 'GUEST', 'GUEST', 4)",
                new Object[] {jobId + "-meta", meta.getPath(), jobId});
        return meta;
    }
}
