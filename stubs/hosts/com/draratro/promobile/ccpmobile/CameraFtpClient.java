package com.draratro.promobile.ccpmobile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

/**
 * Stand-in for a camera that sends its clips to the phone's FTP server (the camera's FTP client):
 * commons-net's FTPClient connects to the phone on 127.0.0.1, logs in with the account the app
 * set, and stores each file in passive binary mode.
 *
 * A file is sent from a path when one is given; a name as the camera names its files is made
 * here: CnnnnM01.XML (or Cnnnn_kkkkkM01.XML for the k-th chunk of a chunked recording) is the
 * clip's NonRealTimeMeta XML, and Cnnnn.MP4 (Cnnnn_kkkkk.MP4) an MP4 container (ftyp, moov with
 * its mvhd, mdat) of ten seconds at 25 fps. A chunk's XML carries the DivideIndex and
 * DivideTrigger "chunkingRec" entries that tell a chunked recording. The files named after the
 * word "proxy" are the clip's proxy (its XML points at the main clip's material, as a camera's
 * proxy transfer sends it), those after "main" the main clip again; the chunks after "last" end
 * their recording, which their XML tells (DivideFinal).
 */
public final class CameraFtpClient {

    private static final Pattern CLIP_FILE = Pattern.compile("([A-Z]\\d{4})(?:_(\\d{5}))?(M01)?\\.(MP4|XML)", Pattern.CASE_INSENSITIVE);

    private CameraFtpClient() {
    }

    /**
     * Sends the files to the FTP server at 127.0.0.1:port as USER; gives each file's name and
     * the server's reply to its STOR, one a line.
     */
    public static List<String> send(int port, String user, String password, List<String> files) throws IOException {
        List<String> replies = new ArrayList<>();
        FTPClient camera = new FTPClient();
        camera.connect("127.0.0.1", port);
        try {
            if (!camera.login(user, password)) {
                throw new IOException("login refused: " + camera.getReplyString().trim());
            }
            camera.enterLocalPassiveMode();
            camera.setFileType(FTP.BINARY_FILE_TYPE);
            boolean proxy = false;
            boolean last = false;
            for (String file : files) {
                if (file.equals("last")) {
                    last = true;
                    continue;
                }
                if (file.equals("proxy") || file.equals("main")) {
                    proxy = file.equals("proxy");
                    continue;
                }
                File source = new File(file);
                String name = source.getName();
                byte[] content = source.isFile() ? Files.readAllBytes(source.toPath()) : content(name, proxy, last);
                camera.storeFile(name, new ByteArrayInputStream(content));
                replies.add(name + " (" + content.length + " bytes): " + camera.getReplyString().trim());
            }
            camera.logout();
        } finally {
            camera.disconnect();
        }
        return replies;
    }

    /** What the camera writes for a file of this name of a main clip. */
    public static byte[] content(String name) {
        return content(name, false);
    }

    /** What the camera writes for a file of this name, of a main clip or of its proxy. */
    public static byte[] content(String name, boolean proxy) {
        return content(name, proxy, false);
    }

    /** The same; the XML of a chunk that ends its recording (LAST) says so. */
    private static byte[] content(String name, boolean proxy, boolean last) {
        Matcher matcher = CLIP_FILE.matcher(name);
        if (!matcher.matches()) {
            throw new IllegalArgumentException("not a file name the camera uses: " + name);
        }
        String clip = matcher.group(1).toUpperCase(Locale.ROOT);
        int chunk = matcher.group(2) == null ? 0 : Integer.parseInt(matcher.group(2));
        return matcher.group(4).equalsIgnoreCase("XML") ? meta(clip, chunk, proxy, last) : movie();
    }

    /**
     * The clip's non-real-time meta: its material's UMID, length, time code, date, formats and
     * camera; a proxy's names the main clip's material as its main stream.
     */
    private static byte[] meta(String clip, int chunk, boolean proxy, boolean last) {
        String mainUmid = "060A2B340101010501010D4313000000" + String.format("%032X", (long) clip.hashCode() & 0xffffffffL);
        String umid = proxy ? "060A2B340101010501010D4313000000" + String.format("%032X", ~(long) clip.hashCode() & 0xffffffffL) : mainUmid;
        String now = ZonedDateTime.now().withNano(0).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
        StringBuilder xml = new StringBuilder()
                .append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<NonRealTimeMeta xmlns=\"urn:schemas-professionalDisc:nonRealTimeMeta:ver.2.00\" lastUpdate=\"").append(now).append("\">\n")
                .append("<TargetMaterial umidRef=\"").append(umid).append("\"/>\n")
                .append("<Duration value=\"250\"/>\n")
                .append("<LtcChangeTable tcFps=\"25\" halfStep=\"false\"><LtcChange frameCount=\"0\" value=\"00000010\" status=\"increment\"/>")
                .append("<LtcChange frameCount=\"249\" value=\"24090010\" status=\"end\"/></LtcChangeTable>\n")
                .append("<CreationDate value=\"").append(now).append("\"/>\n")
                .append("<VideoFormat><VideoRecPort port=\"DIRECT\"/><VideoFrame videoCodec=\"AVC_1920_1080_HP@L42\" captureFps=\"25p\" formatFps=\"25p\"/>")
                .append("<VideoLayout pixel=\"1920\" numOfVerticalLine=\"1080\" aspectRatio=\"16:9\"/></VideoFormat>\n")
                .append("<AudioFormat numOfChannel=\"2\"/>\n")
                .append("<Device manufacturer=\"Maker\" modelName=\"CAM-1\" serialNo=\"1001\"/>\n");
        if (proxy) {
            xml.append("<RelevantFiles><RelatedTo file=\"").append(clip).append(".MP4\" type=\"MP4\" rel=\"mainStream\" umid=\"")
                    .append(mainUmid).append("\" formatFps=\"25p\" numOfAudioCh=\"2\"/></RelevantFiles>\n");
        }
        if (chunk > 0) {
            xml.append("<UserDescriptiveMetadata>")
                    .append("<Meta name=\"DivideIndex\" content=\"").append(chunk).append("\"/>")
                    .append("<Meta name=\"DivideTrigger\" content=\"chunkingRec\"/>")
                    .append(last ? "<Meta name=\"DivideFinal\" content=\"true\"/>" : "")
                    .append("</UserDescriptiveMetadata>\n");
        }
        return xml.append("</NonRealTimeMeta>\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    /** An MP4 container: its file type, a movie header of 250 frames at 25 fps, and the media data. */
    private static byte[] movie() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        box(out, "ftyp", concat(ascii("mp42"), u32(0), ascii("mp42"), ascii("isom")));
        ByteArrayOutputStream mvhd = new ByteArrayOutputStream();
        write(mvhd, u32(0));                    // version 0, no flags
        write(mvhd, u32(0));                    // creation time
        write(mvhd, u32(0));                    // modification time
        write(mvhd, u32(25000));                // time scale
        write(mvhd, u32(250000));               // duration: 10 s
        write(mvhd, u32(0x00010000));           // rate 1.0
        write(mvhd, new byte[] {1, 0});         // volume 1.0
        write(mvhd, new byte[10]);              // reserved
        int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        for (int value : matrix) {
            write(mvhd, u32(value));
        }
        write(mvhd, new byte[24]);              // pre-defined
        write(mvhd, u32(2));                    // next track id
        ByteArrayOutputStream moov = new ByteArrayOutputStream();
        box(moov, "mvhd", mvhd.toByteArray());
        box(out, "moov", moov.toByteArray());
        byte[] media = new byte[4096];
        for (int i = 0; i < media.length; i++) {
            media[i] = (byte) (i * 31);
        }
        box(out, "mdat", media);
        return out.toByteArray();
    }

    private static void box(ByteArrayOutputStream out, String type, byte[] body) {
        write(out, u32(8 + body.length));
        write(out, ascii(type));
        write(out, body);
    }

    private static byte[] u32(int value) {
        return new byte[] {(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            write(out, part);
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, byte[] bytes) {
        out.write(bytes, 0, bytes.length);
    }
}
