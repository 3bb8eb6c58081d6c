package com.draratro.promobile.ccpmobile.task.module.filereception;

import android.os.Handler;
import android.util.Pair;

import app.brivenex.ProfileRecord;
import app.brivenex.QueueEntry;
import app.brivenex.SyncEntry;
import app.camera.GlobalData;
import app.camera.ProxyMode;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData;
import com.draratro.promobile.ccpmobile.common.data.classes.ClipUriData;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.data.classes.NLFTClipData;
import com.draratro.promobile.ccpmobile.common.data.classes.NlftClipFileData;
import com.draratro.promobile.ccpmobile.common.managers.ClipFileManager;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2.NotificationMessage;
import com.draratro.promobile.ccpmobile.common.managers.ThreadManager;
import com.draratro.promobile.ccpmobile.common.models.IngestJson;
import com.draratro.promobile.ccpmobile.common.models.XmlData;
import com.draratro.promobile.ccpmobile.common.models.api.ftp.Info;
import com.draratro.promobile.ccpmobile.common.models.websocket.CreateNotifyData.ConnectionType;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.MetadataUtils;
import com.draratro.promobile.ccpmobile.common.utilities.RandomIds;
import com.draratro.promobile.ccpmobile.common.utilities.StoragePaths;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.common.utilities.XmlDataParser;
import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.lib.nrtMeta.ClipDataType;
import com.draratro.promobile.ccpmobile.lib.nrtMeta.NrtMetaDef;
import com.draratro.promobile.ccpmobile.task.FileUploadStartForTransferInstructionTask;
import com.draratro.promobile.ccpmobile.task.FileUploadStartTask;
import com.draratro.promobile.ccpmobile.task.TaskManager;
import com.draratro.promobile.ccpmobile.task.module.filereception.mtp.ExtendedMtpManager;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferNotifyData;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferTaskStatus;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.NlftFileTransferNotifyData;

import androidx.documentfile.provider.DocumentFile;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

/**
 * Takes in the clips that reach the phone: the files the camera uploads to the phone's FTP server
 * and the clips chosen on an SD card (NOTIFICATION_NAME_ADD_CLIP_CONFIRM). Each movie is paired
 * with its XML meta file as the camera names them (C0001.MP4 with C0001M01.XML), moved or copied
 * into a folder of its own under the service's clip folder, and filed: its ingest JSON, its
 * clipInfo, movie and nrtMeta rows, and its entry in the clip list. The chunks of a chunked
 * (NLFT) recording are gathered into one clip until the reception ends. The screens follow it
 * through NOTIFICATION_NAME_FILE_DUMPER. A filed clip (a chunk as it arrives) is uploaded by
 * itself when the cloud's transfer instruction names it or automatic upload is on.
 */
public class FileDumper {

    private static final Logger log = LoggerFactory.getLogger(FileDumper.class);

    public static final String NOTIFICATION_NAME_FILE_DUMPER = "NOTIFICATION_NAME_FILE_DUMPER";
    public static final String NOTIFICATION_MSGKEY_FILE_DUMPER_FTP_SERVER_RECEIVE = "NOTIFICATION_MSGKEY_FILE_DUMPER_FTP_SERVER_RECEIVE";
    public static final String NOTIFICATION_MSGKEY_FILE_DUMPER_INGEST_COMPLETE = "NOTIFICATION_MSGKEY_FILE_DUMPER_INGEST_COMPLETE";
    public static final String NOTIFICATION_MSGKEY_FILE_DUMPER_INGEST_COMPLETE_JOBID = "NOTIFICATION_MSGKEY_FILE_DUMPER_INGEST_COMPLETE_JOBID";
    public static final String NOTIFICATION_MSGKEY_FILE_DUMPER_ADD_CARD_READER = "NOTIFICATION_MSGKEY_FILE_DUMPER_ADD_CARD_READER";
    public static final String NOTIFICATION_MSGKEY_FILE_DUMPER_ADD_CARD_READER_ERROR = "NOTIFICATION_MSGKEY_FILE_DUMPER_ADD_CARD_READER_ERROR";
    public static final String NOTIFICATION_MSGKEY_FILE_DUMPER_CANCEL_RECEIVE = "NOTIFICATION_MSGKEY_FILE_DUMPER_CANCEL_RECEIVE";
    public static final String NOTIFICATION_MSGKEY_FILE_DUMPER_ILLEGAL_CLIP = "NOTIFICATION_MSGKEY_FILE_DUMPER_ILLEGAL_CLIP";
    public static final String NOTIFICATION_MSGKEY_FILE_DUMPER_CHUNK_TRANSFER_LIMIT = "NOTIFICATION_MSGKEY_FILE_DUMPER_CHUNK_TRANSFER_LIMIT";

    /**
     * What the SD card import sends with the clips the user chose (ClipListFragment).
     */
    private static final String NOTIFICATION_NAME_ADD_CLIP_CONFIRM = "NOTIFICATION_NAME_ADD_CLIP_CONFIRM";
    private static final String NOTIFICATION_MSGKEY_ADD_CLIP_CONFIRM = "NOTIFICATION_MSGKEY_ADD_CLIP_CONFIRM";

    /**
     * Why a received clip was not taken in; the ordinal travels in
     * NOTIFICATION_MSGKEY_FILE_DUMPER_ILLEGAL_CLIP.
     */
    public enum illegalStatus {
        ILLEGAL_STATUS_NONE,
        ILLEGAL_STATUS_NOT_ELIGIBLE,
        ILLEGAL_STATUS_NLFT,
        ILLEGAL_STATUS_DUPLICATE,
        ILLEGAL_STATUS_OFFLINE,
        ILLEGAL_STATUS_FILE_MISSING,
        ILLEGAL_STATUS_CI,
        ILLEGAL_STATUS_CI_CARD_READER,
        ILLEGAL_STATUS_CARD_READER_ERROR
    }

    /**
     * How near a chunked clip is to its transfer limit; the ordinal travels in
     * NOTIFICATION_MSGKEY_FILE_DUMPER_CHUNK_TRANSFER_LIMIT.
     */
    public enum chunkTransferLimitStatus {
        LIMIT_STATUS_NONE,
        LIMIT_STATUS_APPROACHING,
        LIMIT_STATUS_REACHED,
        LIMIT_STATUS_COMPLETED
    }

    private static final String MOVIE_EXTENSION = ".MP4";
    private static final String META_EXTENSION = ".XML";

    private static FileDumper instance;

    /**
     * Set by doCopyStop: files that arrive afterwards are not taken in until the next start.
     */
    private static volatile boolean copyStopped;

    /**
     * Received files waiting for their partner, keyed by upper-case clip file name (the movie's
     * name without extension, the XML's without extension and M01).
     */
    private final Map<String, String> pendingMovies = new HashMap<>();
    private final Map<String, String> pendingMetas = new HashMap<>();

    /**
     * Chunked clips still being received: job id by clip name (the chunk name without its
     * number).
     */
    private final Map<String, String> receivingChunkClips = new HashMap<>();

    /**
     * UMIDs of received originals, keyed by file name; the distributor hands them on with the
     * split files.
     */
    private Map<String, String> umidList = new LinkedHashMap<>();

    private volatile boolean nlftReceived;

    private boolean started;

    /**
     * Files are taken in one after another on this thread, off the notification thread.
     */
    private Handler worker;

    private final NotificationManager2.NotificationReceiver ftpServerReceiver = new NotificationManager2.NotificationReceiver() {
        @Override
        public void onReceiveNotifyMessage(NotificationMessage message) {
            if (message.containsKey(CCPFtpServer.NOTIFICATION_MSGKEY_CCPFTPSERVER_START_UPLOAD)) {
                onStartUpload(message.getString(CCPFtpServer.NOTIFICATION_MSGKEY_CCPFTPSERVER_START_UPLOAD));
            } else if (message.containsKey(CCPFtpServer.NOTIFICATION_MSGKEY_CCPFTPSERVER_UPLOADED)) {
                onUploaded(message.getString(CCPFtpServer.NOTIFICATION_MSGKEY_CCPFTPSERVER_UPLOADED));
            } else if (message.containsKey(CCPFtpServer.NOTIFICATION_MSGKEY_CCPFTPSERVER_UPLOADED_CANCEL)) {
                onUploadCanceled(message.getString(CCPFtpServer.NOTIFICATION_MSGKEY_CCPFTPSERVER_UPLOADED_CANCEL));
            }
        }
    };

    private final NotificationManager2.NotificationReceiver addClipReceiver = new NotificationManager2.NotificationReceiver() {
        @Override
        public void onReceiveNotifyMessage(NotificationMessage message) {
            List<ClipUriData> clips = (List<ClipUriData>) message.getObject(NOTIFICATION_MSGKEY_ADD_CLIP_CONFIRM);
            if (clips != null) {
                worker.post(() -> importCardReaderClips(new ArrayList<>(clips)));
            }
        }
    };

    private FileDumper() {
    }

    public static synchronized FileDumper getInstance() {
        if (instance == null) {
            instance = new FileDumper();
        }
        return instance;
    }

    /**
     * Starts listening to the phone's FTP server and to the SD card import.
     */
    public synchronized void start() {
        copyStopped = false;
        if (!started) {
            worker = ThreadManager.getInstance().getOrCreateHandler("file_dumper");
            NotificationManager2.getInstance().register(CCPFtpServer.NOTIFICATION_NAME_CCPFTPSERVER, ftpServerReceiver);
            NotificationManager2.getInstance().register(NOTIFICATION_NAME_ADD_CLIP_CONFIRM, addClipReceiver);
            started = true;
        }
        log.debug("start");
    }

    /**
     * Stops taking in files (logout, account change); pairs not yet complete are dropped.
     */
    public static void doCopyStop() {
        log.debug("doCopyStop");
        copyStopped = true;
        FileDumper dumper = getInstance();
        synchronized (dumper) {
            dumper.pendingMovies.clear();
            dumper.pendingMetas.clear();
        }
    }

    public void stopReceiveChunkClip() {
        stopReceiveChunkClip(false);
    }

    /**
     * Ends the reception of the chunked (NLFT) clips: each is complete with the chunks it has; with
     * notify the screens are told that the reception was canceled.
     */
    public void stopReceiveChunkClip(boolean notify) {
        log.debug("stopReceiveChunkClip: nlftReceived={}, notify={}", nlftReceived, notify);
        boolean wasReceiving = nlftReceived;
        synchronized (this) {
            for (String jobId : receivingChunkClips.values()) {
                ClipFileData clip = ClipFileManager.getClipFileData(jobId);
                if (clip != null) {
                    clip.setNLFTReceiveStatus(false);
                    clip.getNLFTClipData().setReceivingStatus(false);
                    worker.post(() -> saveReceived(jobId));
                }
            }
            receivingChunkClips.clear();
            nlftReceived = false;
        }
        if (notify && wasReceiving) {
            send(NOTIFICATION_MSGKEY_FILE_DUMPER_CANCEL_RECEIVE, "");
        }
    }

    /**
     * Whether a chunked (NLFT) clip is being received.
     */
    public boolean isNLFTReceived() {
        return nlftReceived;
    }

    public synchronized Map<String, String> getUmidList() {
        return new LinkedHashMap<>(umidList);
    }

    public synchronized void setUmidList(Map<String, String> umidList) {
        this.umidList = new LinkedHashMap<>(umidList);
    }

    private void onStartUpload(String path) {
        if (copyStopped || path == null) {
            return;
        }
        log.debug("onStartUpload: {}", path);
        send(NOTIFICATION_MSGKEY_FILE_DUMPER_FTP_SERVER_RECEIVE, path);
    }

    private void onUploadCanceled(String path) {
        log.debug("onUploadCanceled: {}", path);
        synchronized (this) {
            String key = clipFileKey(path);
            pendingMovies.remove(key);
            pendingMetas.remove(key);
        }
        send(NOTIFICATION_MSGKEY_FILE_DUMPER_CANCEL_RECEIVE, path == null ? "" : path);
    }

    /**
     * A file arrived whole. The FTP server names it from the guest root; the copy off a USB
     * camera from the folder it copies into, and it copies the movies only: such a movie's meta
     * is the XML the MP4 carries.
     */
    private void onUploaded(String path) {
        if (copyStopped || path == null) {
            return;
        }
        String guestRoot = StoragePaths.getDirForType(StoragePaths.ServiceType.Guest);
        String fullPath = path.startsWith(guestRoot) ? path : guestRoot + path;
        File copied = new File(ExtendedMtpManager.getInstance().getRemoteClipInternalRootPath() + path);
        if (!new File(fullPath).exists() && copied.isFile()) {
            worker.post(() -> ingest(RandomIds.generateUuidString(), copied.getPath(), metaOfMovie(copied), ConnectionType.CONNECTION_CAMERA));
            return;
        }
        String upper = fullPath.toUpperCase(Locale.ROOT);
        String key = clipFileKey(fullPath);
        String moviePath;
        String metaPath;
        synchronized (this) {
            if (upper.endsWith(MOVIE_EXTENSION)) {
                pendingMovies.put(key, fullPath);
            } else if (upper.endsWith(META_EXTENSION)) {
                pendingMetas.put(key, fullPath);
            } else {
                log.debug("onUploaded: not a clip file: {}", fullPath);
                send(NOTIFICATION_MSGKEY_FILE_DUMPER_ILLEGAL_CLIP, illegalStatus.ILLEGAL_STATUS_NOT_ELIGIBLE.ordinal());
                return;
            }
            moviePath = pendingMovies.get(key);
            metaPath = pendingMetas.get(key);
            if (moviePath == null || metaPath == null) {
                return;
            }
            pendingMovies.remove(key);
            pendingMetas.remove(key);
        }
        worker.post(() -> ingest(RandomIds.generateUuidString(), moviePath, metaPath, ConnectionType.CONNECTION_CAMERA));
    }

    /**
     * The meta of a movie that came without its XML: the XML the MP4 carries, written beside it
     * as the camera names it (C0001M01.XML); null when it carries none.
     */
    private static String metaOfMovie(File movie) {
        String xml = MetadataUtils.extractXmlFromMp4(movie.getPath());
        if (StringUtils.isNullOrEmpty(xml)) {
            return null;
        }
        File meta = new File(movie.getParentFile(), StringUtils.getFileClipName(movie.getName(), false) + "M01" + META_EXTENSION);
        try {
            Files.write(meta.toPath(), xml.getBytes(StandardCharsets.UTF_8));
            return meta.getPath();
        } catch (IOException e) {
            log.warn("metaOfMovie: cannot write " + meta, e);
            return null;
        }
    }

    /**
     * Copies the clips chosen on the SD card into the phone and takes them in.
     */
    private void importCardReaderClips(List<ClipUriData> clips) {
        log.info("importCardReaderClips: {} clips", clips.size());
        send(NOTIFICATION_MSGKEY_FILE_DUMPER_ADD_CARD_READER, "");
        boolean failed = false;
        for (ClipUriData clip : clips) {
            if (copyStopped) {
                break;
            }
            File dir = clipDirectory(clip.getJobId());
            try {
                String moviePath = copy(clip.getMediaFile(), dir);
                String metaPath = clip.getXmlFile() == null ? null : copy(clip.getXmlFile(), dir);
                ingest(clip.getJobId(), moviePath, metaPath, ConnectionType.CONNECTION_CARD_READER);
            } catch (IOException | RuntimeException e) {
                log.error("importCardReaderClips: copy failed: " + clip.getClipName(), e);
                failed = true;
            }
        }
        GlobalData.putData(Key.CCP_CARD_READER_INGEST, false);
        if (failed) {
            send(NOTIFICATION_MSGKEY_FILE_DUMPER_ADD_CARD_READER_ERROR, "");
            send(NOTIFICATION_MSGKEY_FILE_DUMPER_ILLEGAL_CLIP, illegalStatus.ILLEGAL_STATUS_CARD_READER_ERROR.ordinal());
        }
        TaskManager.getInstance().onFileUploadStatusChanged();
    }

    private static String copy(DocumentFile source, File dir) throws IOException {
        File target = new File(dir, source.getName());
        try (InputStream in = BaseApplication.getContext().getContentResolver().openInputStream(source.getUri())) {
            if (in == null) {
                throw new IOException("cannot open " + source.getUri());
            }
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return target.getPath();
    }

    /**
     * Files a clip as job JOBID: a chunk of a chunked recording joins its clip (refused as a
     * duplicate once that clip's reception has ended); any other clip
     * gets its ingest JSON, its rows and its entry in the clip list. Files outside the clip's
     * folder (the FTP server's folder, which is emptied at each start of the server) are moved
     * into it.
     */
    private void ingest(String jobId, String moviePath, String metaPath, ConnectionType connection) {
        if (!new File(moviePath).exists() || metaPath == null || !new File(metaPath).exists()) {
            log.warn("ingest: file missing. movie={}, meta={}", moviePath, metaPath);
            send(NOTIFICATION_MSGKEY_FILE_DUMPER_ILLEGAL_CLIP, illegalStatus.ILLEGAL_STATUS_FILE_MISSING.ordinal());
            return;
        }
        XmlData nrtMeta = XmlDataParser.parseFile(new File(metaPath));
        if (nrtMeta == null || nrtMeta.getRootElement() == null || nrtMeta.getRootElement().getElement("TargetMaterial") == null) {
            log.warn("ingest: not a clip's meta: {}", metaPath);
            send(NOTIFICATION_MSGKEY_FILE_DUMPER_ILLEGAL_CLIP, illegalStatus.ILLEGAL_STATUS_NOT_ELIGIBLE.ordinal());
            return;
        }
        boolean chunk = MetadataUtils.isChunkingRec(nrtMeta);
        if (chunk && (CloudServiceManager.isCiSelected() || CloudServiceManager.isCiOfflineSelected())) {
            illegalStatus status = connection == ConnectionType.CONNECTION_CARD_READER
                    ? illegalStatus.ILLEGAL_STATUS_CI_CARD_READER : illegalStatus.ILLEGAL_STATUS_CI;
            send(NOTIFICATION_MSGKEY_FILE_DUMPER_ILLEGAL_CLIP, status.ordinal());
            return;
        }
        if (chunk && CloudServiceManager.isC3pOfflineSelected()) {
            send(NOTIFICATION_MSGKEY_FILE_DUMPER_ILLEGAL_CLIP, illegalStatus.ILLEGAL_STATUS_OFFLINE.ordinal());
            return;
        }
        String chunkClipName = chunk ? StringUtils.getNlftClipName(new File(moviePath).getName()) : null;
        ClipFileData chunkClip;
        synchronized (this) {
            String receivingJobId = chunk ? receivingChunkClips.get(chunkClipName) : null;
            chunkClip = receivingJobId == null ? null : ClipFileManager.getClipFileData(receivingJobId);
        }
        if (chunk && chunkClip == null && ClipFileManager.getAllClips().stream()
                .anyMatch(filed -> filed.isNLFTClip() && !filed.isNLFTReceiveStatus() && chunkClipName.equals(filed.getClipName()))) {
            log.warn("ingest: {} has been received already: {}", chunkClipName, moviePath);
            send(NOTIFICATION_MSGKEY_FILE_DUMPER_ILLEGAL_CLIP, illegalStatus.ILLEGAL_STATUS_DUPLICATE.ordinal());
            return;
        }
        if (chunkClip != null) {
            jobId = chunkClip.getJobId();
        }
        File dir = clipDirectory(jobId);
        if (!dir.equals(new File(moviePath).getParentFile())) {
            File movie = new File(dir, new File(moviePath).getName());
            File meta = new File(dir, new File(metaPath).getName());
            if (!new File(moviePath).renameTo(movie) || !new File(metaPath).renameTo(meta)) {
                log.warn("ingest: cannot move the files to {}", dir);
                send(NOTIFICATION_MSGKEY_FILE_DUMPER_ILLEGAL_CLIP, illegalStatus.ILLEGAL_STATUS_FILE_MISSING.ordinal());
                return;
            }
            moviePath = movie.getPath();
            metaPath = meta.getPath();
        }
        List<String> uuids = Arrays.asList(RandomIds.generateUuidString(), RandomIds.generateUuidString());
        String ingestJsonPath = IngestJson.createIngestJson(Arrays.asList(moviePath, metaPath), uuids, AppPreferences.getCcpGrantMeta());
        ClipDataType type = MetadataUtils.isProxyVideo(nrtMeta) ? ClipDataType.STORE_PROXY_CLIP : ClipDataType.STORE_MAIN_CLIP;
        ClipFileData clip = new ClipFileData(jobId, type, connection, moviePath, metaPath, uuids.get(0), uuids.get(1),
                new ArrayList<>(chunk ? Arrays.asList(ingestJsonPath, metaPath) : Arrays.asList(ingestJsonPath)), null, nrtMeta, chunk, chunk,
                null,
                null, null, null, null, null, null);
        clip.setServiceType(ServiceEntity.currentServiceType());
        if (chunkClip != null) {
            addChunk(chunkClip, clip, nrtMeta, chunkClipName);
        } else {
            if (chunk) {
                addChunk(clip, clip, nrtMeta, chunkClipName);
            }
            save(clip);
        }
        synchronized (this) {
            String umid = clip.getUmid();
            if (!StringUtils.isNullOrEmpty(umid)) {
                umidList.put(new File(moviePath).getName(), umid);
            }
        }
        log.info("ingest: jobId={}, movie={}", jobId, moviePath);
        NotificationMessage message = new NotificationMessage(NOTIFICATION_NAME_FILE_DUMPER);
        message.putObject(NOTIFICATION_MSGKEY_FILE_DUMPER_INGEST_COMPLETE, moviePath);
        message.putObject(NOTIFICATION_MSGKEY_FILE_DUMPER_INGEST_COMPLETE_JOBID, jobId);
        NotificationManager2.getInstance().send(message);
        // the screens that list the clips reload them
        TaskManager.getInstance().onFileUploadStatusChanged();
        upload(clip, chunkClip != null);
    }

    /**
     * Uploads a clip just filed: to the destination that the cloud's transfer instruction gave for
     * it, or, with automatic upload on (C3P, C3P-X) and the upload target taking its kind, to the
     * cloud's FTP destinations; a chunk goes up as it arrives. A later chunk keeps the metadata
     * that its clip got with its first, and goes up in its clip's upload job while that job is
     * open (a clip uploaded by hand during its reception), whatever the automatic upload setting.
     */
    private static void upload(ClipFileData clip, boolean laterChunk) {
        Map<String, Info> instructions = new Gson().fromJson((String) GlobalData.getData(Key.CCP_TRANSFER_INSTRUCTIONS_FTP_INFO, "{}"),
                new TypeToken<Map<String, Info>>() {}.getType());
        if (instructions != null && instructions.containsKey(clip.getClipName())) {
            TaskManager.getInstance().createTask(FileUploadStartForTransferInstructionTask.class)
                    .executeSync(new Pair<>(clip, instructions.get(clip.getClipName())));
            return;
        }
        List<Info> destinations = new Gson().fromJson((String) GlobalData.getData(Key.CCP_FTP_SERVER_SETTINGS, null),
                new TypeToken<List<Info>>() {}.getType());
        ProxyMode skipped = clip.getClipDataType() == ClipDataType.STORE_PROXY_CLIP ? ProxyMode.HIRES_ONLY : ProxyMode.PROXY_ONLY;
        FileTransferTaskStatus job = laterChunk ? ClipFileManager.getTransferStatus(clip.getJobId()) : null;
        boolean jobOpen = job == FileTransferTaskStatus.WAITING || job == FileTransferTaskStatus.UPLOADING || job == FileTransferTaskStatus.PENDING;
        if (!jobOpen && (!AppPreferences.isAutoUpload() || !(CloudServiceManager.isC3pSelected() || CloudServiceManager.isC3pXSelected())
                || AppPreferences.getUploadTarget() == skipped) || destinations == null) {
            return;
        }
        FileUploadStartTask task = (FileUploadStartTask) TaskManager.getInstance().createTask(FileUploadStartTask.class);
        task.setNlftAutoUpload(true);
        task.executeSync(new Pair<>(laterChunk, new Pair<>(Collections.singletonList(clip), destinations)));
    }

    /**
     * A chunk joins its clip, which stays in reception until its last chunk (the camera marks it
     * DivideFinal) or stopReceiveChunkClip. The chunk's entry is made before the chunk shares its
     * clip's chunk list, so that the entry does not hold the list that holds it. The clip's total
     * size (told to the cloud) is that of the chunks received so far (updateClipSize).
     */
    private void addChunk(ClipFileData clip, ClipFileData chunk, XmlData nrtMeta, String clipName) {
        NrtMetaDef.Companion def = NrtMetaDef.Companion;
        int chunkNum = 0;
        boolean last = false;
        for (XmlData.Element meta : nrtMeta.getRootElement().getElement(def.getELEMENT_USER_DESCRIPTIVE_METADATA()).getElementList(def.getELEMENT_META())) {
            if (def.getVALUE_DIVIDE_INDEX().equals(meta.getAttributeValue(def.getATTRIBUTE_NAME()))) {
                chunkNum = Integer.parseInt(meta.getAttributeValue(def.getATTRIBUTE_CONTENT()).trim());
            }
            last |= def.getVALUE_DIVIDE_FINAL().equals(meta.getAttributeValue(def.getATTRIBUTE_NAME()));
        }
        NlftFileTransferNotifyData transfer = chunkTransfer(clip.getJobId(), chunk.getMovieFilePath(), chunk.getMetaFilePath(), chunk.getOtherFilePathList(), chunk.getThumbnailCashKey());
        NlftClipFileData file = new NlftClipFileData(chunk, chunkNum);
        if (clip.getNLFTClipData() == null) {
            clip.setNLFTClipData(new NLFTClipData());
        }
        chunk.setNLFTClipData(clip.getNLFTClipData());
        clip.getNLFTClipData().addFile(file, transfer, clipName, chunkNum, false);
        updateClipSize(clip.getNLFTClipData());
        saveChunk(file);
        synchronized (this) {
            if (last) {
                clip.setNLFTReceiveStatus(false);
                clip.getNLFTClipData().setReceivingStatus(false);
                saveReceived(clip.getJobId());
                receivingChunkClips.remove(clipName);
            } else {
                receivingChunkClips.put(clipName, clip.getJobId());
            }
            nlftReceived = !receivingChunkClips.isEmpty();
        }
    }

    /**
     * A chunk's entry in its clip's job: its movie and XML, not sent yet, its size (chunkSize) and
     * the chunk's cache key, with which the job id names the chunk's upload task (FileUploadStartTask).
     */
    public static NlftFileTransferNotifyData chunkTransfer(String jobId, String movie, String meta, List<String> otherFiles, String cacheKey) {
        return new NlftFileTransferNotifyData(jobId, new File(movie).getName(),
                new ArrayList<>(Arrays.asList(movie, meta)), FileTransferTaskStatus.NONE, chunkSize(movie, meta, otherFiles), 0, null, cacheKey);
    }

    /**
     * A chunked clip's total size, as its upload job tells it to the cloud: all its chunks received
     * so far. An upload from the clip list starts the total anew from the first chunk's entry
     * (NLFTClipData.initNLFTClipData), so each status of the job sets it again.
     */
    public static void updateClipSize(NLFTClipData clip) {
        synchronized (clip.getNLFTClipFileDataList()) {
            clip.setTotalSize(clip.getNLFTClipFileDataList().stream()
                    .mapToLong(chunk -> chunkSize(chunk.getMovieFilePath(), chunk.getMetaFilePath(), chunk.getOtherFilePathList())).sum());
        }
    }

    /**
     * The size of the files a chunk's upload sends, each once: its movie, its XML and its other
     * files (the ingest JSON), as a plain clip's job counts them.
     */
    private static long chunkSize(String movie, String meta, List<String> otherFiles) {
        return Stream.concat(Stream.of(movie, meta), otherFiles.stream()).filter(Objects::nonNull).distinct()
                .mapToLong(path -> new File(path).length()).sum();
    }

    /**
     * A chunk's chunkInfo row and its chunkMovie and chunkNrtMeta rows, which name it, so that the
     * next start lists its clip with its chunks.
     */
    private static void saveChunk(NlftClipFileData chunk) {
        UnifyDatabase db = UnifyDatabase.getDatabase(BaseApplication.getContext());
        long chunkInfoId = db.chunkInfoDao().insert(own(chunk.toChunkInfoEntity(null, null)));
        SyncEntry movie = own(chunk.toChunkMovieEntity(null));
        movie.chunkInfoId = chunkInfoId;
        db.chunkMovieDao().insert(movie);
        QueueEntry meta = own(chunk.toChunkNrtMetaEntity(null));
        meta.time = chunkInfoId;
        db.chunkNrtMetaDao().insert(meta);
    }

    /**
     * A chunked clip's reception ended: its clipInfo row says so (a clip whose first chunk is its
     * last is saved so), and the next start takes it as received.
     */
    private static void saveReceived(String jobId) {
        UnifyDatabase.getDatabase(BaseApplication.getContext()).clipInfoRepository()
                .updateClipLock(false, jobId, (String) GlobalData.getData(Key.CCP_USER_ID, ""));
    }

    /**
     * The clip's clipInfo, movie and nrtMeta rows (so that it is listed at the next start) and
     * its entry in the clip list.
     */
    private static void save(ClipFileData clip) {
        UnifyDatabase db = UnifyDatabase.getDatabase(BaseApplication.getContext());
        boolean ci = CloudServiceManager.isCiSelected() || CloudServiceManager.isCiOfflineSelected();
        ProfileRecord record = own(ci ? clip.toCiClipInfoEntity(null, clip) : clip.toClipInfoEntity(null, clip));
        db.clipInfoRepository().insert(record);
        db.movieDao().insert(own(ci ? clip.toCiMovieEntity(null) : clip.toMovieEntity(null)));
        db.nrtMetaTable().insert(own(ci ? clip.toCiNrtMetaEntity(null) : clip.toNrtMetaEntity(null)));
        ClipFileManager.updateClipNotify(clip, new FileTransferNotifyData(record, null, clip));
    }

    /**
     * A new row is a guest's; signed in, it belongs to the user of the selected service, as the
     * clip list reads it.
     */
    private static <T extends ServiceEntity> T own(T entity) {
        if (!CloudServiceManager.isGuestSelected()) {
            entity.userId = (String) GlobalData.getData(Key.CCP_USER_ID, "");
            entity.fileRequestCode = CloudServiceManager.isCiSelected() || CloudServiceManager.isCiOfflineSelected()
                    ? AppPreferences.getFileRequestCode() : entity.userId;
            entity.endpoint = CloudServiceManager.isC3pXSelected() ? AppPreferences.getC3pxAuthDomain() : null;
            entity.serviceType = ServiceEntity.currentServiceType().value;
        }
        return entity;
    }

    /**
     * The folder of a clip: under the clip folder of the user (CI: of the file request), one per
     * job.
     */
    private static File clipDirectory(String jobId) {
        String namespace = CloudServiceManager.isCiSelected() || CloudServiceManager.isCiOfflineSelected()
                ? AppPreferences.getFileRequestCode() : AppPreferences.getLoginId();
        File dir = new File(StoragePaths.getOfflineDir(namespace), jobId);
        if (!dir.exists() && !dir.mkdirs()) {
            log.error("clipDirectory: cannot make {}", dir);
        }
        return dir;
    }

    /**
     * The clip file name that a movie and its XML share: C0001 for C0001.MP4 and C0001M01.XML.
     */
    private static String clipFileKey(String path) {
        if (path == null) {
            return "";
        }
        String name = new File(path).getName();
        boolean meta = name.toUpperCase(Locale.ROOT).endsWith(META_EXTENSION);
        return StringUtils.getFileClipName(name, meta).toUpperCase(Locale.ROOT);
    }

    private static void send(String key, Object value) {
        NotificationMessage message = new NotificationMessage(NOTIFICATION_NAME_FILE_DUMPER);
        message.putObject(key, value);
        NotificationManager2.getInstance().send(message);
    }
}
