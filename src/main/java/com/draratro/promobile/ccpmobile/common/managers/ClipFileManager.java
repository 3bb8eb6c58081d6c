/*
 * Keeps a static in-memory cache of clips and their transfer states, keyed by job ID. The cache is
 * filled by load, which posts a read to a named worker thread. That read builds fresh maps from
 * the clip, movie, meta and chunk tables, swaps them in, then notifies and drops the registered
 * listeners. Both maps share the clips monitor, so every read or write of either goes through
 * synchronized (clips), while the instance and the queued load use the class lock. Getters return
 * new lists, but the clip and transfer objects in them are shared, so the status setters change
 * them in place.
 */
package com.draratro.promobile.ccpmobile.common.managers;

import app.brivenex.AccountSettings;
import app.brivenex.ProfileRecord;
import app.brivenex.QueueEntry;
import app.brivenex.ServerSettings;
import app.brivenex.SyncEntry;
import app.brivenex.TextSettings;
import app.camera.GlobalData;

import android.os.Handler;
import android.util.Pair;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData;
import com.draratro.promobile.ccpmobile.common.data.classes.ClipListData;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.data.classes.NLFTClipData;
import com.draratro.promobile.ccpmobile.common.data.classes.NlftClipFileData;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.lib.nrtMeta.ClipDataType;
import com.draratro.promobile.ccpmobile.task.module.filereception.FileDumper;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferNotifyData;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferTaskStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 端末に保存されたクリップ（ClipFileData）とその転送状態（FileTransferNotifyData）をジョブIDごとに保持する。
 * 内容はデータベースのクリップ情報から読み込み（load）、転送の進みに合わせて更新される
 */
public class ClipFileManager {

    private static final Logger logger = LoggerFactory.getLogger(ClipFileManager.class);

    /**
     * 読み込みが終わったことを受け取る
     */
    public interface LoadCompletedListener {
        void onLoadCompleted();
    }

    /**
     * Created lazily under the class lock and volatile, so a reference set there is visible to
     * other threads. Static getters work on the maps with or without an instance.
     */
    private static volatile ClipFileManager instance;

    /** クリップ（読み込み順） */
    private static final LinkedHashMap<String, ClipFileData> clips = new LinkedHashMap<>();

    /** 転送状態 */
    private static final Map<String, FileTransferNotifyData> transfers = new HashMap<>();

    /**
     * Copy-on-write, so the load thread can remove listeners while iterating a snapshot as other
     * threads add them. Each registration is notified of one completed load.
     */
    private static final List<LoadCompletedListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Runnable posted by the latest load and not yet started; null once it starts or is cancelled.
     * It is compared by identity so a superseded Runnable returns without reading.
     */
    private static Runnable pendingLoad;

    private ClipFileManager() {
    }

    /**
     * Also called by removeClipFileData and getTransferTaskStatus, so those recreate the instance
     * after releaseInstance.
     */
    public static synchronized ClipFileManager getInstance() {
        if (instance == null) {
            instance = new ClipFileManager();
        }
        return instance;
    }

    public static synchronized boolean hasInstance() {
        return instance != null;
    }

    /**
     * インスタンスを破棄し、保持しているクリップと転送状態を消す
     */
    public static synchronized void releaseInstance() {
        // Cancels first so a queued read cannot refill the maps after they are cleared; a read
        // already running still swaps its maps in when it ends.
        cancelPendingLoad();
        reset();
        instance = null;
    }

    public static synchronized void recreateInstance() {
        releaseInstance();
        // Leaves a new instance over an empty cache; nothing is read again until load is called.
        getInstance();
    }

    /**
     * 保持しているクリップと転送状態を消す
     */
    public static void reset() {
        // Both maps are cleared inside one locked block, so no reader sees one cleared and the
        // other not.
        synchronized (clips) {
            clips.clear();
            transfers.clear();
        }
    }

    /**
     * 読み込み完了の通知先をこのリスナーだけにする
     */
    public static void setLoadCompletedListener(LoadCompletedListener listener) {
        // Drops all earlier listeners, including ones added through addLoadCompletedListener; a
        // null argument leaves the list empty.
        listeners.clear();
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public static void addLoadCompletedListener(LoadCompletedListener listener) {
        // Listeners equal to one already held are skipped, so one listener is notified once per
        // load.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static synchronized boolean hasPendingLoad() {
        return pendingLoad != null;
    }

    /**
     * まだ始まっていない読み込みを取り消す
     */
    public static synchronized void cancelPendingLoad() {
        if (pendingLoad != null) {
            // removeCallbacks only stops a Runnable still queued; one that has started has already
            // cleared pendingLoad itself.
            loadHandler().removeCallbacks(pendingLoad);
            pendingLoad = null;
        }
    }

    private static Handler loadHandler() {
        // The same named HandlerThread serves every load, so reads run one at a time in the order
        // they were posted.
        return ThreadManager.getInstance().getOrCreateHandler("clip_file_manager_load");
    }

    /**
     * 選択中のサービスのクリップをデータベースから読み込む。ワーカースレッドで読み込み、終わるとリスナーに通知する（通知は一度きりで、通知したリスナーは外す）
     */
    public void load() {
        synchronized (ClipFileManager.class) {
            // Each call replaces any read still queued, so several calls before the worker runs
            // end in a single read.
            cancelPendingLoad();
            pendingLoad = new Runnable() {
                @Override
                public void run() {
                    synchronized (ClipFileManager.class) {
                        // A Runnable dequeued just before it was cancelled finds pendingLoad
                        // changed and returns; clearing the field before reading lets a new load
                        // queue while this one runs.
                        if (pendingLoad != this) {
                            return;
                        }
                        pendingLoad = null;
                    }
                    // Runs outside the class lock, so getters and a new load are not blocked
                    // during the database reads.
                    loadFromDatabase();
                    // Iterates a snapshot; removing each listener before calling it means one that
                    // re-adds itself in onLoadCompleted waits for the next load.
                    for (LoadCompletedListener listener : listeners) {
                        listeners.remove(listener);
                        listener.onLoadCompleted();
                    }
                }
            };
            loadHandler().post(pendingLoad);
        }
    }

    public void loadClips() {
        load();
    }

    public void startLoad() {
        load();
    }

    private void loadFromDatabase() {
        UnifyDatabase db = UnifyDatabase.getDatabase(BaseApplication.getContext());
        String userId = (String) GlobalData.getData(Key.CCP_USER_ID, null);
        // The CI service keys its clips by the stored file request code, and every other service
        // by the user ID; both values go to the query.
        String accountId = CloudServiceManager.isCiSelected() ? AppPreferences.getFileRequestCode() : userId;
        // Results go into local maps and are swapped in at the end, so readers keep the old cache
        // for the whole read.
        LinkedHashMap<String, ClipFileData> loadedClips = new LinkedHashMap<>();
        Map<String, FileTransferNotifyData> loadedTransfers = new HashMap<>();
        try {
            // Query order becomes the insertion order of the LinkedHashMap and thus the order of
            // every list getter.
            for (Object row : db.clipInfoRepository().getClipInfoList(userId, accountId)) {
                ProfileRecord record = (ProfileRecord) row;
                TextSettings movie = (TextSettings) db.movieDao().findEntityByJobId(record.jobId);
                ServerSettings meta = (ServerSettings) db.nrtMetaTable().findEntityByJobId(record.jobId);
                ClipFileData clip = new ClipFileData(record, movie, meta);
                // Chunk rows are read only for split (NLFT) clips whose transfer flag is off; any
                // other clip keeps what its constructor built.
                if (record.nlftClipFlag && !record.nlftTransferingFlag) {
                    loadChunks(db, clip);
                }
                loadedClips.put(clip.getJobId(), clip);
                // Each clip gets a transfer state built from the same row, so right after a load
                // every clip has one.
                loadedTransfers.put(clip.getJobId(), new FileTransferNotifyData(record, null, clip));
            }
        } catch (RuntimeException e) {
            logger.error("load failed", e);
        }
        // Clear and fill happen in one locked block, so readers see either the old pair of maps or
        // the new one.
        synchronized (clips) {
            clips.clear();
            clips.putAll(loadedClips);
            transfers.clear();
            transfers.putAll(loadedTransfers);
        }
        logger.debug("loaded {} clips", loadedClips.size());
    }

    /**
     * 受信を終えた分割クリップを FileDumper が保存したとおりに戻す: チャンクの一覧はチャンクの行（chunkInfo、chunkMovie、chunkNrtMeta）から。
     * クリップとチャンクのその他のファイルには ingest.json と XML（ともにアップロードされる）
     */
    private static void loadChunks(UnifyDatabase db, ClipFileData clip) {
        clip.setNLFTClip(true);
        clip.getOtherFilePathList().add(clip.getMetaFilePath());
        clip.setNLFTClipData(new NLFTClipData());
        clip.getNLFTClipData().setReceivingStatus(false);
        // Each chunk is matched to its movie and meta rows by the chunk row's id, not by job ID.
        for (Object row : db.chunkInfoDao().findListByJobIdAndAccess(clip.getJobId())) {
            AccountSettings info = (AccountSettings) row;
            NlftClipFileData chunk = new NlftClipFileData(info, clip, (SyncEntry) db.chunkMovieDao().findById(info.id),
                    (QueueEntry) db.chunkNrtMetaDao().findById(info.id));
            chunk.getOtherFilePathList().add(chunk.getMetaFilePath());
            // FileDumper.chunkTransfer builds each chunk's transfer entry from its movie, meta and
            // other file paths and its thumbnail key; the chunk is filed under the clip name and
            // chunk number.
            clip.getNLFTClipData().addFile(chunk, FileDumper.chunkTransfer(clip.getJobId(), chunk.getMovieFilePath(), chunk.getMetaFilePath(), chunk.getOtherFilePathList(), chunk.getThumbnailCashKey()),
                    clip.getClipName(), chunk.getChunkNum(), false);
        }
    }

    /**
     * データベースのジョブの動画ファイル情報（動画、分割動画）を消し、保持しているクリップからも外す
     */
    public void deleteJobFiles(String jobId) {
        UnifyDatabase db = UnifyDatabase.getDatabase(BaseApplication.getContext());
        // Only movie and chunk movie rows are deleted; clip info, meta and chunk info rows stay,
        // so a later load can bring the clip back into the cache.
        db.movieDao().deleteByJobId(jobId);
        db.chunkMovieDao().deleteByJobId(jobId);
        synchronized (clips) {
            clips.remove(jobId);
            transfers.remove(jobId);
        }
    }

    // ---- クリップ ----

    public static ClipFileData getClipFileData(String jobId) {
        synchronized (clips) {
            // Returns the shared object, not a copy; null for an unknown job ID.
            return clips.get(jobId);
        }
    }

    public static ClipFileData getClipByJobId(String jobId) {
        return getClipFileData(jobId);
    }

    public static ClipFileData getClipData(String jobId) {
        return getClipFileData(jobId);
    }

    public static List<ClipFileData> getAllClips() {
        synchronized (clips) {
            // A new list on each call, in load order; later cache changes do not alter it, though
            // the clips in it are the live objects.
            return new ArrayList<>(clips.values());
        }
    }

    public static List<ClipFileData> getClipFileList() {
        return getAllClips();
    }

    public static List<ClipFileData> getClipList() {
        return getAllClips();
    }

    public static List<ClipFileData> getClipFileDataList() {
        return getAllClips();
    }

    public static List<ClipFileData> getClipFiles() {
        return getAllClips();
    }

    public static List<ClipFileData> getAllClipFileData() {
        return getAllClips();
    }

    public static List<String> getAllJobIds() {
        synchronized (clips) {
            // Job IDs in the same load order as getAllClips.
            return new ArrayList<>(clips.keySet());
        }
    }

    /**
     * 一覧表示用のクリップと転送状態（新しいものが先頭）
     */
    public static ClipListData getClipListData() {
        ClipListData data = new ClipListData();
        synchronized (clips) {
            for (ClipFileData clip : clips.values()) {
                // The transfer state may be null for a clip stored by updateClipFileData without
                // one.
                data.addFile(clip, transfers.get(clip.getJobId()));
            }
        }
        return data;
    }

    public static ClipFileData getClipFileDataAt(int position) {
        // Builds a whole ClipListData on each call, so position indexes that list's order, not
        // load order.
        return getClipListData().getFileItem(position);
    }

    /**
     * UMID ごとの本線（メイン）クリップ
     */
    public static Map<String, ClipFileData> getMainClipMap() {
        Map<String, ClipFileData> map = new HashMap<>();
        for (ClipFileData clip : getAllClips()) {
            // Only STORE_MAIN_CLIP clips count. When two share a UMID, the later one in load order
            // overwrites the earlier one.
            if (clip.getClipDataType() == ClipDataType.STORE_MAIN_CLIP) {
                map.put(clip.getUmid(), clip);
            }
        }
        return map;
    }

    public static void updateClipFileData(String jobId, ClipFileData clipFileData) {
        synchronized (clips) {
            // Replacing a known job keeps its place in the order; a new job ID goes to the end,
            // with no transfer state.
            clips.put(jobId, clipFileData);
        }
    }

    public static void updateClipNotify(ClipFileData clipFileData, FileTransferNotifyData notifyData) {
        synchronized (clips) {
            clips.put(clipFileData.getJobId(), clipFileData);
            // A null notifyData keeps the job's current transfer state rather than removing it.
            if (notifyData != null) {
                transfers.put(clipFileData.getJobId(), notifyData);
            }
        }
    }

    public static void updateTransferData(ClipFileData clipFileData, FileTransferNotifyData transferData) {
        updateClipNotify(clipFileData, transferData);
    }

    /**
     * クリップを外し、データベースのクリップ情報、動画ファイル情報（動画、分割動画）、メタ情報、分割クリップのチャンク情報も消す（次の読み込みでも戻らない）
     */
    public static void removeClipFileData(ClipFileData clipFileData) {
        UnifyDatabase db = UnifyDatabase.getDatabase(BaseApplication.getContext());
        // Runs the deletes on the calling thread. deleteJobFiles then removes the movie rows and
        // the cached entry, and getInstance creates the instance if it was released.
        db.clipInfoRepository().deleteByJobId(clipFileData.getJobId());
        db.nrtMetaTable().deleteByJobId(clipFileData.getJobId());
        db.chunkInfoDao().deleteByJobId(clipFileData.getJobId());
        db.chunkNrtMetaDao().deleteByJobId(clipFileData.getJobId());
        getInstance().deleteJobFiles(clipFileData.getJobId());
        synchronized (clips) {
            clips.remove(clipFileData.getJobId());
            transfers.remove(clipFileData.getJobId());
        }
    }

    /**
     * 分割クリップの内容を入れ替え、転送状態を未転送に戻す
     */
    public static void resetNlftClipStatus(String jobId, ClipFileData clipFileData) {
        synchronized (clips) {
            clips.put(jobId, clipFileData);
            // The clip is stored even without a transfer state. The status reset changes the
            // shared transfer object in place, so anyone holding it sees NONE.
            FileTransferNotifyData transfer = transfers.get(jobId);
            if (transfer != null) {
                transfer.setStatus(FileTransferTaskStatus.NONE);
            }
        }
    }

    /**
     * オフラインのクリップを含むか調べる。first: 含む場合 true、second: オフラインのクリップのジョブID
     */
    public static Pair<Boolean, List<String>> validateClips(List<String> jobIds) {
        List<String> offlineJobIds = new ArrayList<>();
        for (String jobId : jobIds) {
            ClipFileData clip = getClipFileData(jobId);
            // Unknown job IDs are skipped, not counted as offline. Example: [a, b] with b offline
            // gives (true, [b]), and an empty list gives (false, []).
            if (clip != null && clip.isOfflineClip()) {
                offlineJobIds.add(jobId);
            }
        }
        return Pair.create(!offlineJobIds.isEmpty(), offlineJobIds);
    }

    /**
     * UMID のクリップのジョブID。ない場合は null
     */
    public String getJobId(String umid) {
        for (ClipFileData clip : getAllClips()) {
            // Objects.equals lets a null UMID match a clip whose UMID is null. The first match in
            // load order wins.
            if (Objects.equals(clip.getUmid(), umid)) {
                return clip.getJobId();
            }
        }
        return null;
    }

    // ---- 転送状態 ----

    public static FileTransferNotifyData getNotifyData(String jobId) {
        // Read under the clips lock, because that lock guards both maps.
        synchronized (clips) {
            return transfers.get(jobId);
        }
    }

    public static FileTransferNotifyData getTransferNotifyData(String jobId) {
        return getNotifyData(jobId);
    }

    public static FileTransferNotifyData getTransferByJobId(String jobId) {
        return getNotifyData(jobId);
    }

    public static FileTransferNotifyData getFileTransferNotifyData(String jobId) {
        return getNotifyData(jobId);
    }

    /**
     * 転送状態（クリップの順）
     */
    public static List<FileTransferNotifyData> getAllTransfers() {
        List<FileTransferNotifyData> list = new ArrayList<>();
        synchronized (clips) {
            // Walks clips, not transfers, so the result follows load order and leaves out transfer
            // states whose job has no clip.
            for (String jobId : clips.keySet()) {
                FileTransferNotifyData transfer = transfers.get(jobId);
                if (transfer != null) {
                    list.add(transfer);
                }
            }
        }
        return list;
    }

    public static List<FileTransferNotifyData> getTransfers() {
        return getAllTransfers();
    }

    public static List<FileTransferNotifyData> getTransferNotifyDataList() {
        return getAllTransfers();
    }

    public static List<FileTransferNotifyData> getAllNotifyData() {
        return getAllTransfers();
    }

    /**
     * ジョブの転送状態。ジョブがない場合は null
     */
    public static FileTransferTaskStatus getTransferStatus(String jobId) {
        FileTransferNotifyData transfer = getNotifyData(jobId);
        // Null both for an unknown job and for a transfer whose own status is null.
        return transfer == null ? null : transfer.getStatus();
    }

    public static FileTransferTaskStatus getUploadStatus(String jobId) {
        return getTransferStatus(jobId);
    }

    public static FileTransferTaskStatus getTaskStatus(String jobId) {
        return getTransferStatus(jobId);
    }

    /**
     * UMID のクリップの転送状態。ない場合は null
     */
    public static FileTransferTaskStatus getTransferTaskStatus(String umid) {
        // getInstance creates the instance if needed. The UMID resolves to the first matching clip
        // in load order.
        String jobId = getInstance().getJobId(umid);
        return jobId == null ? null : getTransferStatus(jobId);
    }

    public static void setTransferStatus(String jobId, FileTransferTaskStatus status) {
        FileTransferNotifyData transfer = getNotifyData(jobId);
        // An unknown job is ignored. The change is made on the shared object after the lock is
        // released.
        if (transfer != null) {
            transfer.setStatus(status);
        }
    }

    public static void setUploadStatus(String jobId, FileTransferTaskStatus status) {
        setTransferStatus(jobId, status);
    }

    public static void setTransferStatuses(List<String> jobIds, FileTransferTaskStatus status) {
        for (String jobId : jobIds) {
            // Each job is set under its own lock in turn, so a reader may see some jobs changed
            // and others not yet.
            setTransferStatus(jobId, status);
        }
    }

    public static void updateJobStatus(List<String> jobIds, FileTransferTaskStatus status) {
        setTransferStatuses(jobIds, status);
    }

    /**
     * 転送中のクリップと転送状態の組
     */
    public static List<Pair<ClipFileData, FileTransferNotifyData>> getUploadingClips() {
        List<Pair<ClipFileData, FileTransferNotifyData>> list = new ArrayList<>();
        synchronized (clips) {
            for (ClipFileData clip : clips.values()) {
                FileTransferNotifyData transfer = transfers.get(clip.getJobId());
                // Only UPLOADING counts; clips without a transfer state are skipped, and the pairs
                // follow load order.
                if (transfer != null && transfer.getStatus() == FileTransferTaskStatus.UPLOADING) {
                    list.add(Pair.create(clip, transfer));
                }
            }
        }
        return list;
    }

    /**
     * 転送中のジョブID。ない場合は空文字
     */
    public String getCurrentJobId() {
        for (FileTransferNotifyData transfer : getAllTransfers()) {
            // The first UPLOADING job in load order. When there is none it returns an empty
            // string, not null, which getUploadFirstJobId relies on.
            if (transfer.getStatus() == FileTransferTaskStatus.UPLOADING) {
                return transfer.getJobId();
            }
        }
        return "";
    }

    /**
     * 転送の順番が最初のジョブ（転送中、なければ転送待ち）のジョブID。ない場合は空文字
     */
    public String getUploadFirstJobId() {
        String current = getCurrentJobId();
        if (!current.isEmpty()) {
            return current;
        }
        for (FileTransferNotifyData transfer : getAllTransfers()) {
            // Checked only when nothing is uploading; the first WAITING job in load order wins.
            if (transfer.getStatus() == FileTransferTaskStatus.WAITING) {
                return transfer.getJobId();
            }
        }
        return "";
    }

    /**
     * 転送ジョブの件数。first: ジョブ数（未転送以外）、second: (完了数, エラー数)
     */
    public Pair<Integer, Pair<Integer, Integer>> getJobCounts() {
        int jobs = 0;
        int completed = 0;
        int errors = 0;
        for (FileTransferNotifyData transfer : getAllTransfers()) {
            FileTransferTaskStatus status = transfer.getStatus();
            // Null and NONE are not jobs. Example: NONE, UPLOADING, COMPLETED and one error status
            // give (3, (1, 1)), since UPLOADING is a job but neither completed nor an error.
            if (status == null || status == FileTransferTaskStatus.NONE) {
                continue;
            }
            jobs++;
            if (status == FileTransferTaskStatus.COMPLETED) {
                completed++;
            } else if (status.isError()) {
                errors++;
            }
        }
        return Pair.create(jobs, Pair.create(completed, errors));
    }

    /**
     * 転送ジョブ（未転送以外）のサイズ。first: 合計サイズ、second: 送信済みサイズ
     */
    public Pair<Long, Long> getTransferSizes() {
        long total = 0;
        long sent = 0;
        for (FileTransferNotifyData transfer : getAllTransfers()) {
            FileTransferTaskStatus status = transfer.getStatus();
            if (status == null || status == FileTransferTaskStatus.NONE) {
                continue;
            }
            // Sums over the same jobs getJobCounts counts, in long. Example: totals 100 and 50
            // with sent 100 and 10 give (150, 110).
            total += transfer.getTotalSize();
            sent += transfer.getSentSize();
        }
        return Pair.create(total, sent);
    }
}
