package com.draratro.promobile.ccpmobile.task.module.filereception;

import com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData;
import com.draratro.promobile.ccpmobile.common.managers.ClipFileManager;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2.NotificationMessage;
import com.draratro.promobile.ccpmobile.common.utilities.StoragePaths;
import com.draratro.promobile.ccpmobile.lib.nrtMeta.ClipDataType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Takes in the clips that the camera uploads to the phone's FTP server: each movie file is paired
 * with its XML meta file by base name and added to the clip list as soon as both have arrived.
 * The clip list screens follow it through NOTIFICATION_NAME_FILE_DUMPER.
 */
public class FileDumper {

    private static final Logger log = LoggerFactory.getLogger(FileDumper.class);

    public static final String NOTIFICATION_NAME_FILE_DUMPER = "NOTIFICATION_NAME_FILE_DUMPER";
    public static final String NOTIFICATION_MSGKEY_FILE_DUMPER_FTP_SERVER_RECEIVE = "NOTIFICATION_MSGKEY_FILE_DUMPER_FTP_SERVER_RECEIVE";
    public static final String NOTIFICATION_MSGKEY_FILE_DUMPER_INGEST_COMPLETE = "NOTIFICATION_MSGKEY_FILE_DUMPER_INGEST_COMPLETE";
    public static final String NOTIFICATION_MSGKEY_FILE_DUMPER_CANCEL_RECEIVE = "NOTIFICATION_MSGKEY_FILE_DUMPER_CANCEL_RECEIVE";
    public static final String NOTIFICATION_MSGKEY_FILE_DUMPER_ILLEGAL_CLIP = "NOTIFICATION_MSGKEY_FILE_DUMPER_ILLEGAL_CLIP";
    public static final String NOTIFICATION_MSGKEY_FILE_DUMPER_CHUNK_TRANSFER_LIMIT = "NOTIFICATION_MSGKEY_FILE_DUMPER_CHUNK_TRANSFER_LIMIT";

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
     * Received files waiting for their partner, keyed by upper-case base name.
     */
    private final Map<String, String> pendingMovies = new HashMap<>();
    private final Map<String, String> pendingMetas = new HashMap<>();

    /**
     * UMIDs of received originals, keyed by file name; the distributor hands them on with the
     * split files.
     */
    private Map<String, String> umidList = new LinkedHashMap<>();

    private volatile boolean nlftReceived;

    private boolean started;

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

    private FileDumper() {
    }

    public static synchronized FileDumper getInstance() {
        if (instance == null) {
            instance = new FileDumper();
        }
        return instance;
    }

    /**
     * Starts listening to the phone's FTP server.
     */
    public synchronized void start() {
        copyStopped = false;
        if (!started) {
            NotificationManager2.getInstance().register(CCPFtpServer.NOTIFICATION_NAME_CCPFTPSERVER, ftpServerReceiver);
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
     * Ends the reception of a chunked (NLFT) clip; with notify the screens are told that the
     * reception was canceled.
     */
    public void stopReceiveChunkClip(boolean notify) {
        log.debug("stopReceiveChunkClip: nlftReceived={}, notify={}", nlftReceived, notify);
        boolean wasReceiving = nlftReceived;
        nlftReceived = false;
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
            String key = baseName(path);
            pendingMovies.remove(key);
            pendingMetas.remove(key);
        }
        send(NOTIFICATION_MSGKEY_FILE_DUMPER_CANCEL_RECEIVE, path == null ? "" : path);
    }

    /**
     * A file arrived whole. The FTP server names it from the guest root.
     */
    private void onUploaded(String path) {
        if (copyStopped || path == null) {
            return;
        }
        String guestRoot = StoragePaths.getDirForType(StoragePaths.ServiceType.Guest);
        String fullPath = path.startsWith(guestRoot) ? path : guestRoot + path;
        String upper = fullPath.toUpperCase(Locale.ROOT);
        String key = baseName(fullPath);
        String moviePath;
        String metaPath;
        synchronized (this) {
            if (upper.endsWith(MOVIE_EXTENSION)) {
                pendingMovies.put(key, fullPath);
            } else if (upper.endsWith(META_EXTENSION)) {
                pendingMetas.put(key, fullPath);
            } else {
                log.debug("onUploaded: not a clip file: {}", fullPath);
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
        ingest(moviePath, metaPath);
    }

    private void ingest(String moviePath, String metaPath) {
        if (!new File(moviePath).exists() || !new File(metaPath).exists()) {
            log.warn("ingest: file missing. movie={}, meta={}", moviePath, metaPath);
            send(NOTIFICATION_MSGKEY_FILE_DUMPER_ILLEGAL_CLIP, illegalStatus.ILLEGAL_STATUS_FILE_MISSING.ordinal());
            return;
        }
        String jobId = UUID.randomUUID().toString();
        ClipFileData clipFileData = new ClipFileData(jobId, ClipDataType.STORE_MAIN_CLIP, moviePath, metaPath,
                UUID.randomUUID().toString(), UUID.randomUUID().toString(), new ArrayList<>(), null);
        ClipFileManager.updateClipFileData(jobId, clipFileData);
        log.info("ingest: jobId={}, movie={}", jobId, moviePath);
        send(NOTIFICATION_MSGKEY_FILE_DUMPER_INGEST_COMPLETE, jobId);
    }

    private static String baseName(String path) {
        if (path == null) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return (dot < 0 ? name : name.substring(0, dot)).toUpperCase(Locale.ROOT);
    }

    private static void send(String key, Object value) {
        NotificationMessage message = new NotificationMessage(NOTIFICATION_NAME_FILE_DUMPER);
        message.putObject(key, value);
        NotificationManager2.getInstance().send(message);
    }
}
