/*
 * Parses a clip's subtitle cue file into entry maps and, depending on two settings, adds the cues
 * as EssenceMark packets to the clip's existing mark table and uploads the subtitles through a
 * websocket. The enqueue methods return at once and run the work on a CompletableFuture worker
 * thread. processSubtitle uploads directly on that thread. processNlftSubtitle instead adds a task
 * to a shared concurrent queue, which one thread at a time drains under the processing flag. Each
 * websocket exchange installs one callback on the listener singleton, sends the request and blocks
 * up to 10 s for the callback to complete a future; the callback then removes itself. "Not found:
 * Asset" replies, timeouts and exceptions are retried up to five times with 10 s pauses, while
 * other errors stop the attempt at once.
 */
package subtitle.upload;

import app.camera.GlobalData;

import android.util.Log;

import com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.data.classes.NlftClipFileData;
import com.draratro.promobile.ccpmobile.common.managers.ClipFileManager;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.models.KlvPacket;
import com.draratro.promobile.ccpmobile.common.models.KlvPacketTable;
import com.draratro.promobile.ccpmobile.common.models.TimeCode;
import com.draratro.promobile.ccpmobile.common.models.websocket.CreateNotifyData;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectUtils;
import com.draratro.promobile.ccpmobile.task.module.websocket.CCPWebSocketClientListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton whose queue, processing flag and failed-job set are shared by every worker thread
 * started through the enqueue methods.
 */
public class SubtitleUploader {

    private static final String LOG_TAG = "SubtitleUploader";

    /**
     * volatile so that the double-checked construction in getInstance gives other threads a fully
     * built instance.
     */
    private static volatile SubtitleUploader instance;

    // 非同期キュー
    private final Queue<UploadTask> uploadQueue = new ConcurrentLinkedQueue<>();

    /**
     * True while one thread is draining uploadQueue; compareAndSet in processUploadQueue lets only
     * one thread drain at a time.
     */
    private final AtomicBoolean processing = new AtomicBoolean(false);
    // 失敗したjobId
    private final Set<String> failedJobIds = new HashSet<>();
    // 時間フォーマット
    private static final Pattern TIME_RANGE_PATTERN = Pattern.compile("(\\d{2}:\\d{2}:\\d{2}\\.\\d{3}) --> (\\d{2}:\\d{2}:\\d{2}\\.\\d{3})");

    // Outcome of a websocket request
    private enum UploadResult {
        /**
         * The response carried no error; the retry loop returns at once.
         */
        SUCCESS,
        RETRY, // Used for "Not found: Asset" errors to trigger a retry
        /**
         * Any other error, or a null response; the caller stops retrying and reports failure.
         */
        FAIL,
    }

    /**
     * One queued NLFT upload, holding the parsed cue list exactly as it was passed in.
     */
    private static class UploadTask {
        String jobId;
        String movieFileUuid;
        String language;
        List<Map<String, Object>> entries;

        UploadTask(String jobId, String movieFileUuid, String language, List<Map<String, Object>> entries) {
            this.jobId = jobId;
            this.movieFileUuid = movieFileUuid;
            this.language = language;
            this.entries = entries;
        }
    }

    /**
     * Lazily creates the shared instance; the method is synchronized and also checks again under
     * the class lock, so at most one instance is ever created.
     */
    public static synchronized SubtitleUploader getInstance() {
        if (instance == null) {
            synchronized (SubtitleUploader.class) {
                if (instance == null) {
                    instance = new SubtitleUploader();
                }
            }
        }
        return instance;
    }

    /**
     * Returns immediately; the work runs on the default async executor, and any exception is
     * caught and logged inside processNlftSubtitle, so it never reaches the caller.
     */
    public void enqueueNlftSubtitle(String jobId, String clipNum) {
        CompletableFuture.runAsync(() -> processNlftSubtitle(jobId, clipNum));
    }

    /**
     * Same as enqueueNlftSubtitle but for the clip's own subtitle file; the upload runs on the
     * worker thread itself rather than through the queue.
     */
    public void enqueueSubtitle(String jobId) {
        CompletableFuture.runAsync(() -> processSubtitle(jobId));
    }

    private void processNlftSubtitle(String jobId, String clipNum) {
        try {
            // Returns silently unless CloudServiceManager.isC3pSelected() is true.
            if(!CloudServiceManager.isC3pSelected()) return;

            ClipFileData cfData = ClipFileManager.getClipFileData(jobId);
            if (cfData == null) {
                Log.e(LOG_TAG, "Invalid jobId");
                return;
            }

            // The clip is found by jobId and the sub-clip by clipNum; a null sub-clip or missing
            // subtitle path is logged and ends the call.
            NlftClipFileData nlftClipFileData = cfData.getNLFTClipData().getNLFTClipFileData(clipNum);
            if (nlftClipFileData == null || nlftClipFileData.getSubtitleFilePath() == null) {
                Log.e(LOG_TAG, "Invalid NLFT index or NLFT subtitle file path not found");
                return;
            }

            // An empty list comes back when the file is missing or unreadable, so the mark step
            // below is skipped.
            List<Map<String, Object>> entries = parseSubtitleFile(nlftClipFileData.getSubtitleFilePath());

            // check if the auto essence mark setting is enabled
            boolean autoEssenceMark = Boolean.parseBoolean(
                    GlobalData.getData(Key.SPEECH_RECOGNITION_AUTO_ESSENCE_MARK,
                            Boolean.FALSE)
                            .toString()
            );

            //Only process if auto mode and entries are available
            if (autoEssenceMark && !entries.isEmpty()) {
                // Blocks through up to five fetch attempts; null means no table was obtained, so
                // marking is skipped but the subtitle upload below still proceeds.
                KlvPacketTable essenceMarks = fetchEssenceMarks(cfData);

                //If EssenceMark table is available upload the Marks
                if (essenceMarks != null) {
                    // Adds one packet per cue to the fetched table, then writes the whole table
                    // back.
                    boolean success = uploadEssenceMarks(cfData, entries, essenceMarks);

                    if (success) {
                        Log.i(LOG_TAG, "uploadEssenceMarks successfully");
                    } else {
                        Log.e(LOG_TAG, "uploadEssenceMarks failed");
                    }
                }
            }

            // Only a log: when the setting is on, the upload below still runs with the empty entry
            // list.
            if (entries.isEmpty()) {
                Log.w(LOG_TAG, "Skipping Subtitle EssenceMarks");
            }

            // The setting is read as a string and parsed, so a missing value defaults to false.
            boolean autoSubtitleUpload =
                    Boolean.parseBoolean(GlobalData.getData(Key.SPEECH_RECOGNITION_AUTO_SUBTITLE_UPLOAD, Boolean.FALSE).toString());

            if (autoSubtitleUpload) {
                UploadTask task = new UploadTask(
                        jobId,
                        nlftClipFileData.getMovieFileUuid(),
                        cfData.getSubtitleLanguage(),
                        entries
                );
                // The task is queued before the drain attempt, so if another thread is already
                // draining, that thread picks up this task and this call returns at once.
                uploadQueue.add(task);

                processUploadQueue();
            } else {
                Log.w(LOG_TAG, "Skip Upload NLFT autoSubtitleUpload :" + autoSubtitleUpload);
            }
        } catch (Exception e) {
            // Any runtime failure, such as a null from a lookup, is logged here so the worker
            // thread ends quietly.
            Log.e(LOG_TAG, "Error in subtitle processing", e);
        }
    }

    /**
     * Same flow as processNlftSubtitle, using the clip's own subtitle file and movie UUID, but it
     * uploads synchronously and never consults failedJobIds.
     */
    private void processSubtitle(String jobId) {
        try {
            if(!CloudServiceManager.isC3pSelected()) return;
            ClipFileData cfData = ClipFileManager.getClipFileData(jobId);
            if (cfData == null || cfData.getSubtitleFilePath() == null) {
                Log.e(LOG_TAG, "Invalid jobId or subtitle file path not found");
                return;
            }

            List<Map<String, Object>> entries = parseSubtitleFile(cfData.getSubtitleFilePath());

            // check if the auto essence mark setting is enabled
            boolean autoEssenceMark = Boolean.parseBoolean(
                    GlobalData.getData(Key.SPEECH_RECOGNITION_AUTO_ESSENCE_MARK,
                            Boolean.FALSE)
                            .toString()
            );

            //Only process if auto mode and entries are available
            if (autoEssenceMark && !entries.isEmpty()) {
                KlvPacketTable essenceMarks = fetchEssenceMarks(cfData);

                //If EssenceMark table is available upload the Marks
                if (essenceMarks != null) {
                    boolean success = uploadEssenceMarks(cfData, entries, essenceMarks);

                    if (success) {
                        Log.i(LOG_TAG, "uploadEssenceMarks successfully");
                    } else {
                        Log.e(LOG_TAG, "uploadEssenceMarks failed");
                    }
                }
            }

            if (entries.isEmpty()) {
                Log.w(LOG_TAG, "Skipping Subtitle EssenceMarks");
            }

            boolean autoSubtitleUpload =
                    Boolean.parseBoolean(GlobalData.getData(Key.SPEECH_RECOGNITION_AUTO_SUBTITLE_UPLOAD, Boolean.FALSE).toString());

            if (autoSubtitleUpload) {
                // Can hold this thread for up to about 90 s: five 10 s waits plus four 10 s
                // pauses.
                boolean success = uploadSubtitles(cfData.getMovieFileUuid(), cfData.getSubtitleLanguage(), entries);

                if (success) {
                    Log.i(LOG_TAG, "uploadSubtitle successfully");
                } else {
                    Log.e(LOG_TAG, "uploadSubtitle failed");
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error in subtitle processing", e);
        }
    }

    /**
     * Reads a cue file: the first line is a header, and each cue is a number line, a time-range
     * line and text lines, ended by a blank line or the end of file.
     */
    private List<Map<String, Object>> parseSubtitleFile(String filePath) {
        List<Map<String, Object>> entries = new ArrayList<>();

        // Subtitle file existence check
        File subtitleFile = new File(filePath);

        // A missing file yields an empty list rather than an error.
        if (!subtitleFile.exists()) {
            Log.e(LOG_TAG, "Subtitle file does not exist: " + subtitleFile.getAbsolutePath());
            return entries;
        }

        try (BufferedReader reader = new BufferedReader(new FileReader(subtitleFile))) {
            String line;
            // -1 means no cue number has been seen yet; a cue is emitted only once number, start
            // and end are all set.
            int number = -1;
            String start = null, end = null;
            StringBuilder contentBuilder = new StringBuilder();

            // The first line is discarded whatever it holds; on an empty file readLine returns
            // null and the loop below never runs.
            reader.readLine(); // Skip header line

            while ((line = reader.readLine()) != null) {
                // A cue is added on a blank line or at the end of the file, and only once a
                // number and a time range have both been seen.
                if (line.trim().isEmpty()) {
                    if (number > -1 && start != null && end != null) {
                        addSubtitleEntry(entries, number, start, end, contentBuilder.toString().trim());
                        number = -1;
                        start = null;
                        end = null;
                        contentBuilder = new StringBuilder();
                    }
                } else if (line.matches("\\d+")) {
                    // A line made only of digits sets the cue number, and a later such line
                    // replaces it.
                    number = Integer.parseInt(line);
                } else {
                    Matcher matcher = TIME_RANGE_PATTERN.matcher(line); // Regex to match time range
                    // find allows text around the range, such as settings after the end time, but
                    // each time needs exactly two-digit fields and three-digit milliseconds.
                    if (matcher.find()) {
                        // Capture groups
                        start = matcher.group(1);
                        end = matcher.group(2);
                    } else {
                        // Text lines are appended with no separator, so the lines "Hello" and
                        // "world" become "Helloworld".
                        contentBuilder.append(line);
                    }
                }
            }
            // Emits the final cue when the file does not end with a blank line.
            if (number > -1 && start != null && end != null) {
                addSubtitleEntry(entries, number, start, end, contentBuilder.toString().trim());
            }
        } catch (IOException e) {
            // On a read error, the cues parsed so far are still returned.
            Log.e(LOG_TAG, "Error reading subtitle file", e);
        }

        return entries;
    }

    /**
     * Each map holds id (Integer), start and end (time strings) and text; addEssenceMarkPackets
     * reads start and text back, and putSubtitles receives the whole list.
     */
    private void addSubtitleEntry(List<Map<String, Object>> entries,
                                  int number,
                                  String start,
                                  String end,
                                  String content) {
        Map<String, Object> entry = new HashMap<>();
        entry.put("id", number);
        entry.put("start", start);
        entry.put("end", end);
        entry.put("text", content);
        entries.add(entry);
    }

    private boolean addEssenceMarkPackets(ClipFileData clipData, List<Map<String, Object>> entries, KlvPacketTable packetTable) {
        // Frame rate and duration come from the NRT metadata first and fall back to the XML values
        // when empty or zero.
        String frameRate = clipData.getFpsFromNrtMetaWithType();
        if (frameRate.isEmpty()) {
            frameRate = clipData.getFpsFromXmlWithType();
        }
        int duration = clipData.getDurFromNrtMeta();
        if (duration == 0) {
            duration = clipData.getDurFromXml();
        }

        // If neither source gives both values, no packets are added and false stops the mark
        // upload.
        if (frameRate.equals("") || duration == 0) {
            Log.e(LOG_TAG, "Failed to get FPS or Duration value");
            return false;
        }

        // One TimeCode is built and reused, with setMillis moving it to each cue's start.
        final TimeCode tc = new TimeCode(frameRate, String.valueOf(duration));

        for (Map<String, Object> entry : entries) {

            String startText = (String) entry.get("start");
            String text = (String) entry.get("text");

            // Entries lacking start or text are skipped instead of aborting the batch.
            if (startText == null || text == null) {
                Log.w(LOG_TAG, "Invalid subtitle entry: start time or text is null");
                continue;
            }

            try {
                // For example, start 00:01:02.500 gives 62,500 ms, which the timecode turns into a
                // frame count at the clip's rate.
                int ms = parseTimestamp(startText);
                tc.setMillis(ms);

                // Every cue uses this same fixed key, and the cue text becomes the packet value.
                String key = "060E2B34010101050301020A02010000";
                KlvPacket packet = new KlvPacket(tc.getFrameCount(), key, text);
                // Packets go into the table that already holds the fetched marks, and the whole
                // table is uploaded afterwards.
                packetTable.put(packet);

            } catch (NumberFormatException e) {
                Log.e(LOG_TAG, "Error parsing start time: " + startText, e);
                // One malformed start time aborts the batch; packets already put stay in the
                // table, but uploadEssenceMarks then skips the upload.
                return false;
            }
        }
        return true;
    }

    /**
     * Accepts only HH:MM:SS.mmm. For 01:02:03.450 the loop gives 1, then 62, then 3723 s, so the
     * result is 3,723,450 ms. The largest accepted value, 99:99:99.999, gives 362,439,999 ms,
     * which fits an int.
     */
    private static int parseTimestamp(String timestamp) {
        if (!timestamp.matches("\\d{2}:\\d{2}:\\d{2}\\.\\d{3}")) {
            throw new NumberFormatException("has invalid format");
        }

        String[] s = timestamp.split("\\.", 2);
        int ms = Integer.parseInt(s[1]);

        int sec = 0;
        for (String part : s[0].split(":")) {
            sec = sec * 60 + Integer.parseInt(part);
        }
        return sec * 1000 + ms;
    }

    /**
     * Retrieve the existing EssenceMark packet table of the clip.
     *
     * @param clipFileData used to ensure the correct clip is used
     * @return a table of existing EssenceMarks
     */
    private KlvPacketTable fetchEssenceMarks(ClipFileData clipFileData) {
        String uuid = clipFileData.getMovieFileUuid();
        // The table starts empty and the callback fills it; the odd-frame flag from the NRT
        // metadata is passed to its constructor.
        KlvPacketTable essenceMarkTable = new KlvPacketTable(clipFileData.isEnableOddFrameFromNrtMeta());
        final int allowedRetries = 5;

        for (int retryCount = 0; retryCount < allowedRetries; retryCount++) {
            try {
                final CompletableFuture<UploadResult> future = new CompletableFuture<>();
                // The callback must be installed before the request is sent, so that the reply
                // cannot arrive with no handler.
                CCPWebSocketClientListener.getInstance().setCallback(essenceMarkCallback(future, essenceMarkTable));

                // Sends the request; the reply arrives on another thread through the callback.
                CreateNotifyData.getEssenceMarks(uuid);

                // Blocks this worker thread until the callback completes the future, at most 10 s
                // (the websocket's response wait), as another request may take over the single
                // callback or no reply come. If the callback completes it exceptionally or the wait
                // ends, get throws and the catch below counts it as one more attempt.
                final UploadResult result = future.get(10, TimeUnit.SECONDS);
                if (result == UploadResult.SUCCESS) {
                    return essenceMarkTable;
                } else if (result == UploadResult.FAIL) {
                    return null;
                } else { // RETRY
                    Log.w(LOG_TAG, "getEssenceMarks failed, retrying... (" + (retryCount + 1) + "/" + allowedRetries + ")");
                    // There is no pause after the last attempt, so the worst case is five 10 s
                    // waits plus four 10 s pauses.
                    if (retryCount < allowedRetries - 1) {
                        pauseBeforeRetry();
                    }
                }
            } catch (Exception e) {
                Log.w(LOG_TAG, "getEssenceMarks threw an exception, retrying... (" + (retryCount + 1) + "/" + allowedRetries + ")", e);
                if (retryCount < allowedRetries - 1) {
                    pauseBeforeRetry();
                }
            }
        }

        Log.e(LOG_TAG, "getEssenceMarks failed after " + allowedRetries + " attempts");
        return null;
    }

    /**
     * Fills the table with the EssenceMarks received from the cloud service.
     */
    private CCPWebSocketClientListener.IWebSocketCallback essenceMarkCallback(CompletableFuture<UploadResult> future, final KlvPacketTable essenceMarkTable) {
        return response -> {
            try {
                // A missing or null error field counts as success even when data carries no
                // packets, which leaves the table empty.
                if (response != null && response.isNull("error")) {
                    Log.i(LOG_TAG, "get EssenceMark json : " + response);
                    final JSONObject data = response.getJSONObject("data");
                    if (!data.isNull("KlvPacketTable")) {
                        final JSONObject kpt = data.getJSONObject("KlvPacketTable");
                        if (!kpt.isNull("KlvPacket")) {
                            final JSONArray kpArr = kpt.getJSONArray("KlvPacket");

                            final List<KlvPacket> packets = new ArrayList<>();
                            for (int i = 0; i < kpArr.length(); ++i) {
                                JSONObject kpObj = ObjectUtils.castUnchecked(kpArr.get(i));
                                String frameCountString = kpObj.getString("frameCount");
                                String keyString = kpObj.getString("key");
                                String lengthValueString = kpObj.getString("lengthValue");
                                String statusString = kpObj.getString("status");

                                // Every field is read with getString, which throws when a field is
                                // absent; that lands in the catch and completes the future
                                // exceptionally.
                                KlvPacket packet = new KlvPacket(frameCountString, keyString, lengthValueString, statusString);
                                // Fetched packets are flagged with setModify(false), unlike the
                                // packets built later from cues.
                                packet.setModify(false);

                                packets.add(packet);
                            }
                            // Added with one putAll only after every element has parsed, so a bad
                            // element leaves the table untouched.
                            essenceMarkTable.putAll(packets);
                        }
                    }
                    future.complete(UploadResult.SUCCESS);
                } else {
                    String errorMessage = (response != null) ? response.optString("error") : "Received null JSON object";
                    // Only an error message starting with this text triggers a retry; a null
                    // response gets the fallback message and therefore FAIL.
                    if (errorMessage.startsWith("Not found: Asset")) {
                        Log.w(LOG_TAG, "Error getting essence marks: " + errorMessage);
                        future.complete(UploadResult.RETRY);
                    } else {
                        Log.e(LOG_TAG, "Error getting essence marks: " + errorMessage);
                        future.complete(UploadResult.FAIL);
                    }
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "Exception in callback", e);
                future.completeExceptionally(e);
            } finally {
                // Runs on every path, so each callback handles exactly one response and the next
                // attempt installs a fresh one.
                CCPWebSocketClientListener.getInstance().removeCallback();
            }
        };
    }

    /**
     * Add the contents of each subtitle entry to the packet table and upload it.
     * <p>
     * The provided packet table holds the EssenceMarks fetched from the cloud service.
     */
    private boolean uploadEssenceMarks(ClipFileData clipData, List<Map<String, Object>> entries, KlvPacketTable packetTable) {
        String uuid = clipData.getMovieFileUuid();

        // Packets are added once, before the loop, so every attempt sends the same filled table.
        if (!addEssenceMarkPackets(clipData, entries, packetTable)) {
            return false;
        }

        final int allowedRetries = 5;
        for (int retryCount = 0; retryCount < allowedRetries; retryCount++) {
            try {
                final CompletableFuture<UploadResult> future = new CompletableFuture<>();
                CCPWebSocketClientListener.getInstance().setCallback(uploadCallback(future));

                CreateNotifyData.putEssenceMarks(uuid, packetTable);

                // A timeout or exceptional completion throws here and is counted in the catch as
                // one more attempt.
                final UploadResult result = future.get(10, TimeUnit.SECONDS);
                if (result == UploadResult.SUCCESS) {
                    return true;
                } else if (result == UploadResult.FAIL) {
                    return false;
                } else { // RETRY
                    Log.w(LOG_TAG, "uploadEssenceMarks failed, retrying... (" + (retryCount + 1) + "/" + allowedRetries + ")");
                    if (retryCount < allowedRetries - 1) {
                        pauseBeforeRetry();
                    }
                }
            } catch (Exception e) {
                Log.w(LOG_TAG, "uploadEssenceMarks threw an exception, retrying... (" + (retryCount + 1) + "/" + allowedRetries + ")", e);
                if (retryCount < allowedRetries - 1) {
                    pauseBeforeRetry();
                }
            }
        }

        Log.e(LOG_TAG, "uploadEssenceMarks failed after " + allowedRetries + " attempts");
        return false;
    }

    /**
     * Upload subtitles to the cloud service.
     */
    private boolean uploadSubtitles(String uuid, String language, List<Map<String, Object>> subtitles) {

        final int allowedRetries = 5;
        for (int retryCount = 0; retryCount < allowedRetries; retryCount++) {
            try {
                final CompletableFuture<UploadResult> future = new CompletableFuture<>();
                CCPWebSocketClientListener.getInstance().setCallback(uploadCallback(future));
                // The same entry list is sent on every attempt.
                CreateNotifyData.putSubtitles(uuid, language, subtitles);

                final UploadResult result = future.get(10, TimeUnit.SECONDS);
                if (result == UploadResult.SUCCESS) {
                    return true;
                } else if (result == UploadResult.FAIL) {
                    return false;
                } else { // RETRY
                    Log.w(LOG_TAG, "uploadSubtitle failed, retrying... (" + (retryCount + 1) + "/" + allowedRetries + ")");
                    if (retryCount < allowedRetries - 1) {
                        pauseBeforeRetry();
                    }
                }
            } catch (Exception e) {
                Log.w(LOG_TAG, "uploadSubtitle threw an exception, retrying... (" + (retryCount + 1) + "/" + allowedRetries + ")", e);
                if (retryCount < allowedRetries - 1) {
                    pauseBeforeRetry();
                }
            }
        }

        Log.e(LOG_TAG, "uploadSubtitle failed after " + allowedRetries + " attempts");
        return false;
    }

    /**
     * Shared by the mark upload and the subtitle upload, so its log lines mention subtitles in
     * both cases.
     */
    private CCPWebSocketClientListener.IWebSocketCallback uploadCallback(CompletableFuture<UploadResult> future) {
        return response -> {
            try {
                if (response != null && response.isNull("error")) {
                    Log.i(LOG_TAG, "uploaded subtitles successfully");
                    future.complete(UploadResult.SUCCESS);
                } else {
                    String errorMessage = (response != null) ? response.optString("error") : "Received null JSON object";
                    if (errorMessage.startsWith("Not found: Asset")) {
                        Log.w(LOG_TAG, "Error uploading subtitles : " + errorMessage);
                        future.complete(UploadResult.RETRY);
                    } else {
                        Log.e(LOG_TAG, "Error uploading subtitles : " + errorMessage);
                        future.complete(UploadResult.FAIL);
                    }
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "Exception in callback", e);
                future.completeExceptionally(e);
            } finally {
                CCPWebSocketClientListener.getInstance().removeCallback();
            }
        };
    }

    private void pauseBeforeRetry() {
        try {
            // Sleeps 10 s; if interrupted, it restores the interrupt flag and returns early, after
            // which the next blocking future.get throws at once and counts as a failed attempt.
            Thread.sleep(10000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void processUploadQueue() {
        // Only the thread that flips the flag from false to true drains the queue; any other
        // thread returns and leaves its task to the draining thread.
        if (!processing.compareAndSet(false, true)) {
            Log.i(LOG_TAG, "Skip processNLFTSubtitleQueue task is already processing!");
            return;
        }

        try {
            while (!uploadQueue.isEmpty()) {
                UploadTask uploadTask = uploadQueue.poll();
                // isEmpty and poll are separate calls, so this null check ends the loop if the
                // queue empties between them.
                if (uploadTask == null) break;

                Log.d(LOG_TAG, "start uploadTask Queue: " + uploadTask.jobId);

                // Tasks whose jobId has already failed are dropped without sending a request.
                if (failedJobIds.contains(uploadTask.jobId)) {
                    continue;
                }

                // Blocks for up to about 90 s per task, so queued tasks are uploaded strictly one
                // after another.
                boolean success = uploadSubtitles(uploadTask.movieFileUuid, uploadTask.language, uploadTask.entries);

                if (success) {
                    Log.i(LOG_TAG, "NLFT Upload Subtitle completed successfully");
                } else {
                    // Recording the jobId makes any later queued task for the same job be skipped.
                    failedJobIds.add(uploadTask.jobId);
                    Log.e(LOG_TAG, "NLFT Upload Subtitle failed");
                }
            }
        } finally {
            // Cleared in finally, so an exception during an upload cannot leave the flag set and
            // block all later drains.
            processing.set(false);
        }
        // A task added after the loop found the queue empty, but before the flag was cleared,
        // would find the flag still set and be skipped; this check drains it.
        if (!uploadQueue.isEmpty()) {
            processUploadQueue();
        }
    }
}
