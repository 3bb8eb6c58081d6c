/*
 * Keeps the camera clip list in static state and builds display data from it. loadClipList resets
 * that state, flattens the result's clip map (source label to video type to clips) into a
 * name-sorted list, and turns each clip into a ClipFileData paired with a FileTransferNotifyData.
 * Each pair is filed in lookup maps by UMID and by name, in the full list, and in one list per
 * slot and type. The store and update methods then copy the entries of a chosen slot or type into
 * clipListSet, taking only those added since the previous call for the same pair. Transfer states
 * come from the global transfer job list and from offline database records, the latter read on a
 * background handler thread, and the registered callback hears after every 50 clips and at the
 * end.
 */
package com.draratro.promobile.ccpmobile.common.managers;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Pair;

import app.camera.GlobalData;
import app.brivenex.ProfileRecord;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData;
import com.draratro.promobile.ccpmobile.common.data.classes.ClipListData;
import com.draratro.promobile.ccpmobile.common.data.classes.JobInfoData;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.models.XmlData;
import com.draratro.promobile.ccpmobile.common.models.mediaprofile.MediaProfile;
import com.draratro.promobile.ccpmobile.common.models.websocket.CreateNotifyData;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.RandomIds;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectConverter;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.database.unify.ClipInfoRepository;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.lib.nrtMeta.ClipDataType;
import com.draratro.promobile.ccpmobile.task.module.clip.Clip;
import com.draratro.promobile.ccpmobile.task.module.clip.ClipListResult;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferNotifyData;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferTaskPriority;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferTaskStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClipListManager {

    private static final Logger logger = LoggerFactory.getLogger(ClipListManager.class);

    /**
     * Both database handles come from the same getDatabase call; c3pDatabase is queried for
     * per-user offline records and ciDatabase for records keyed by file request code.
     */
    private static final UnifyDatabase c3pDatabase = UnifyDatabase.getDatabase(
            BaseApplication.getAppContext());
    private static final UnifyDatabase ciDatabase = UnifyDatabase.getDatabase(
            BaseApplication.getAppContext());

    /**
     * Every clip built by the last load, in name order; getClipList and getClip read it and
     * updateTransferStatus changes its transfer entries. Null before the first load and after
     * clear.
     */
    private static ClipListData clipListData;

    /**
     * UMID to a Pair of ClipFileData and FileTransferNotifyData; a later clip with the same UMID
     * replaces the earlier pair. buildClipData recreates it if clear set it to null.
     */
    private static Map clipsByUmid;

    /**
     * Holds the same pairs as clipsByUmid, keyed by clip name.
     */
    private static Map clipsByName;

    /**
     * Handler on the thread the constructor starts; database lookups are posted here so they run
     * off the caller's thread.
     */
    private static Handler handler;

    /**
     * Source label (such as a slot name) to a map of video clip type to clips, taken from the
     * ClipListResult; the raw types are cast when read.
     */
    private static Map clipMap = new HashMap<>();

    /**
     * The list currently offered: entries copied from the slot lists by the store and update
     * methods, for the name and type held in currentListName and currentClipDataType.
     */
    private static ClipListData clipListSet;

    /**
     * Per slot and type lists filled by addClipToSlot during buildClipData; each keeps its clip
     * list and transfer list the same length, so one index serves both.
     */
    private static ClipListData sdProxyData;

    private static ClipListData sdHiResData;

    private static ClipListData slotAProxyData;

    private static ClipListData slotBProxyData;

    private static ClipListData slotAHiResData;

    private static ClipListData slotBHiResData;

    /**
     * Every built clip, whatever its slot or type.
     */
    private static ClipListData allClipData;

    /**
     * Store name and data type clipListSet was built for; loadClipList sets both to null so the
     * next store call starts a new set.
     */
    private static String currentListName;

    private static ClipDataType currentClipDataType;

    /**
     * Clip names marked as clicked, without duplicates; null until loadClipList, and the add and
     * remove methods do nothing while it is null.
     */
    private static List clickedClipNameQueue;

    /**
     * Told when clip data or statuses change; it can run on the thread that called loadClipList or
     * on the handler thread.
     */
    private static ClipListCallback callback;

    /**
     * ClipItem entries of the current load, sorted by clip name; buildClipData walks them in this
     * order.
     */
    private static List clipItemList = new ArrayList();

    /**
     * Set by clear and checked before each clip in buildClipData, which then stops building;
     * loadClipList resets it.
     */
    private static boolean cleared = false;

    /**
     * Number of clips buildClipData has passed, counted in batches of 50 plus the final partial
     * batch.
     */
    private static int completedCount = 0;

    /**
     * How many entries of sdProxyData have already been copied into clipListSet; each counter
     * below does the same for its own list. prepareClipList sets all of them to zero when it
     * starts a new set.
     */
    private static int sdProxyCount = 0;

    private static int sdHiResCount = 0;

    private static int slotAProxyCount = 0;

    private static int slotBProxyCount = 0;

    private static int slotAHiResCount = 0;

    private static int slotBHiResCount = 0;

    private static int allClipCount = 0;

    /**
     * Starts a named HandlerThread, binds the shared handler to its looper, then creates the
     * lookup maps if absent. InstanceHolder calls it once; any other call starts another thread
     * and replaces handler.
     */
    public ClipListManager() {
        HandlerThread ht = new HandlerThread("clip_list_manager");
        ht.start();
        handler = new Handler(ht.getLooper());
        if (clipsByUmid == null) {
            clipsByUmid = new HashMap<String, Pair<ClipFileData, FileTransferNotifyData>>();
        }
        if (clipsByName == null) {
            clipsByName = new HashMap<String, Pair<ClipFileData, FileTransferNotifyData>>();
        }
    }

    /**
     * Returns the single instance from InstanceHolder; the first call runs the constructor, and
     * that is what gives handler a value.
     */
    public static ClipListManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Rebuilds clipListSet's transfer list in the order of its clip list, taking for each clip the
     * first transfer entry with an equal job id. Each FileTransferNotifyData is built with its
     * clip's job id, so this restores the index pairing after the clip list is sorted. Returns an
     * empty list if the set or either of its lists is missing; a clip with no match is skipped, so
     * the result can be shorter than the clip list.
     */
    private static List<FileTransferNotifyData> getSortFileTransferDataList() {
        List<FileTransferNotifyData> orderedFileTransferDataList = new ArrayList<>();
        if (clipListSet == null || clipListSet.getClipList() == null
                || clipListSet.getFileTransferDataList() == null) {
            logger.warn("getSortFileTransferDataList invalid");
            return orderedFileTransferDataList;
        }
        for (ClipFileData clipFileData : clipListSet.getClipList()) {
            for (FileTransferNotifyData fileTransferNotifyData :
                    clipListSet.getFileTransferDataList()) {
                if (Objects.equals(clipFileData.getJobId(),fileTransferNotifyData.getJobId())) {
                    orderedFileTransferDataList.add(fileTransferNotifyData);
                    break;
                }
            }
        }

        return orderedFileTransferDataList;
    }

    /**
     * Returns the transfer status of the clip with this UMID, or null when the map is cleared or
     * has no such key; every value stored is a non-null Pair.
     */
    public static synchronized FileTransferTaskStatus getTransferStatus(String umid) {
        FileTransferTaskStatus transferStatus = null;
        if (clipsByUmid != null && clipsByUmid.containsKey(umid)) {
            Pair p = (Pair) clipsByUmid.get(umid);
            transferStatus = ((FileTransferNotifyData) Objects.requireNonNull(p).second).getStatus();
        }
        return transferStatus;
    }

    /**
     * Returns the ClipFileData for this UMID, or null when the map is cleared or has no such key.
     */
    public static synchronized ClipFileData getClipByUmid(String umid) {
        ClipFileData clipFileData = null;
        if (clipsByUmid != null && clipsByUmid.containsKey(umid)) {
            Pair p = (Pair) clipsByUmid.get(umid);
            clipFileData = (ClipFileData) Objects.requireNonNull(p).first;
        }
        return clipFileData;
    }

    /**
     * Looks up the transfer entry by clip name; null when the name is unknown or the map is
     * cleared.
     */
    public static synchronized FileTransferNotifyData getTransferDataByName(
            String clipName) {
        FileTransferNotifyData transferData = null;
        if (clipsByName != null && clipsByName.containsKey(clipName)) {
            Pair p = (Pair) clipsByName.get(clipName);
            transferData = (FileTransferNotifyData) Objects.requireNonNull(p).second;
        }
        return transferData;
    }

    /**
     * Looks up the transfer entry by UMID; markDownloading and the two offline mark methods use it
     * to reach the object whose status they change.
     */
    public static synchronized FileTransferNotifyData getTransferDataByUmid(String umid) {
        FileTransferNotifyData transferData = null;
        if (clipsByUmid != null && clipsByUmid.containsKey(umid)) {
            Pair p = (Pair) clipsByUmid.get(umid);
            transferData = (FileTransferNotifyData) Objects.requireNonNull(p).second;
        }
        return transferData;
    }

    /**
     * Holds the class lock and forwards to the instance, where updateTransferStatus takes the same
     * lock again; Java locks are reentrant, so this does not block.
     */
    public static synchronized void updateStatus(String umid, FileTransferTaskStatus status) {
        ClipListManager.getInstance().updateTransferStatus(umid, status);
    }

    /**
     * Sets the status on every entry in clipListData's transfer list whose UMID equals umid, and
     * more than one can match. Both arguments must be non-null, since status is logged through
     * toString and umid.equals is called. Does nothing before the first load or after clear.
     */
    private void updateTransferStatus(String umid, FileTransferTaskStatus status) {
        logger.debug(" ##### UPDATE STATUS : " + status.toString() + " #####");
        logger.debug(" target");
        logger.debug(umid);

        // Locks on the class, the same lock the static synchronized methods use, so the change
        // does not interleave with their lookups.
        synchronized (ClipListManager.class) {
            if (clipListData != null) {
                clipListData.getFileTransferDataList().stream()
                        .filter(data -> umid.equals(data.getUmId()))
                        .forEach(data -> data.setStatus(status));
            }
        }
    }

    /**
     * Returns the live object, not a copy; null before the first load and after clear.
     */
    public static ClipListData getClipListData() {
        return clipListData;
    }

    /**
     * Returns the live set built by the store and update methods; null after clear and until the
     * first of them runs.
     */
    public static ClipListData getClipListSet() {
        return clipListSet;
    }

    /**
     * Returns a copy of the clip list so callers can iterate while it grows. clipListData must be
     * non-null: synchronizing on null throws NullPointerException.
     */
    public static synchronized List<ClipFileData> getClipList() {
        synchronized (clipListData) {
            return new ArrayList<>(clipListData.getClipList());
        }
    }

    /**
     * Returns the clip at postion in load order; an index outside the list throws
     * IndexOutOfBoundsException, and a null clipListData throws NullPointerException.
     */
    public static synchronized ClipFileData getClip(int postion) {
        synchronized (clipListData) {
            return clipListData.getClipList().get(postion);
        }
    }

    /**
     * Called after each batch of 50 clips, at the end of a build and after each database status
     * pass.
     */
    public interface ClipListCallback {
        void onClipListUpdated();
    }

    /**
     * Holds the single instance; the JVM initialises this class once, on the first getInstance
     * call, so this path runs the constructor once.
     */
    private abstract static class InstanceHolder {
        private static final ClipListManager INSTANCE = new ClipListManager();

        static ClipListManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * The set and all counters are reset when the store name or data type changes. Repeated
     * calls with the same pair keep clipListSet, so later store calls append only entries added
     * since the last call. The first call after loadClipList adopts the given name and type
     * because loadClipList sets both to null, and starts a new set so no clips of the previous load
     * remain.
     */
    private static void prepareClipList(String storeName, ClipDataType dataType) {
        if (currentListName == null) {
            currentListName = storeName;
            clipListSet = null;
        }
        if (currentClipDataType == null) {
            currentClipDataType = dataType;
        }
        if (clipListSet != null && currentListName.equals(storeName) && currentClipDataType.equals(
                dataType)) {
            return;
        }
        // Example: after updateSlotAProxy, a call to updateSdProxy changes the name from slota to
        // sd, so the set is rebuilt and the sd branch copies the slot A, slot B and SD proxy lists
        // from index 0.
        clipListSet = new ClipListData();
        currentListName = storeName;
        currentClipDataType = dataType;
        sdProxyCount = 0;
        sdHiResCount = 0;
        slotAProxyCount = 0;
        slotBProxyCount = 0;
        slotAHiResCount = 0;
        slotBHiResCount = 0;
        allClipCount = 0;
    }

    /**
     * Fetches the offline records stored for userId under the C3P_OFFLINE tag and returns them in
     * a new list.
     */
    private static List<ProfileRecord> queryC3pOfflineJobs(ClipInfoRepository clipInfoRepository,
            String userId) {
        List<ProfileRecord> clipInfoEntityList = new ArrayList<>();
        List<ProfileRecord> profileRecordList = clipInfoRepository.getClipInfoList(
                userId, "C3P_OFFLINE");
        clipInfoEntityList.addAll(profileRecordList);
        return clipInfoEntityList;
    }

    /**
     * Runs the same query keyed by the file request code under the Ci_OFFLINE tag.
     */
    private static List<ProfileRecord> queryCiOfflineJobs(ClipInfoRepository clipInfoRepository,
            String fileRequestCode) {
        List<ProfileRecord> clipInfoEntityList = new ArrayList<>();
        List<ProfileRecord> profileRecordList = clipInfoRepository.getClipInfoList(fileRequestCode,
                "Ci_OFFLINE");
        clipInfoEntityList.addAll(profileRecordList);
        return clipInfoEntityList;
    }

    /**
     * Updates the transfer statuses of clipListSet's clips in two steps. First, on the calling
     * thread, clips named by an unfinished job in the global transfer job list become DOWNLOADING.
     * Then a task is posted to the handler thread that reads the offline records inside a database
     * transaction (by file request code when Ci is selected, otherwise by user id), marks matching
     * clips COMPLETED and notifies the callback. That second step runs after the caller has moved
     * on, so a clip in both sources ends as COMPLETED.
     */
    private static void mappingDatabaseStatus() {
        logger.debug("mappingDatabaseStatus");
        // Falls back to an empty list when the key is unset, and then markDownloading changes
        // nothing.
        ArrayList<JobInfoData.Job> baseTransferJobInfoList = (ArrayList<JobInfoData.Job>) ObjectConverter.castUnchecked(
                GlobalData.getData(Key.TRANSFER_JOB_LIST, new ArrayList<>()));
        logger.info("########### baseTransferJobInfoList is {}", baseTransferJobInfoList.toString());
        markDownloading(baseTransferJobInfoList);
        if (CloudServiceManager.isCiSelected()) {
            // Read on the calling thread and captured by the posted task.
            String fileRequestCode = AppPreferences.getFileRequestCode();
            // Ensures the instance exists, so the constructor has set handler before it is used.
            ClipListManager.getInstance();
            handler.post(() -> ciDatabase.runInTransaction(() -> {
                List<ProfileRecord> clipInfoEntitiesList = queryCiOfflineJobs(
                        ciDatabase.clipInfoRepository(), fileRequestCode);
                markDownloadedCi(clipInfoEntitiesList);
                callback.onClipListUpdated();
            }));
        } else {
            // May be null when no user id is stored; it is passed to the query as it is.
            String userId = (String) GlobalData.getData(Key.CCP_USER_ID, null);
            // As in the Ci branch, makes sure handler is set before posting.
            ClipListManager.getInstance();
            handler.post(() -> c3pDatabase.runInTransaction(() -> {
                List<ProfileRecord> profileRecordList = queryC3pOfflineJobs(
                        c3pDatabase.clipInfoRepository(), userId);
                markDownloadedClips(profileRecordList);
                callback.onClipListUpdated();
            }));
        }
    }

    /**
     * Sets COMPLETED on the transfer entry of each clipListSet clip whose UMID matches an offline
     * record. It walks a copy of the clip list and skips clips with no entry in the UMID map. Any
     * exception, such as a record with a null umid, is logged and ends the pass.
     */
    private static void markDownloadedClips(List<ProfileRecord> clipInfoEntitiesList) {
        logger.debug("downloadedMapping(clipInfoEntitiesList):{}", clipInfoEntitiesList);

        try {
            if (clipListSet != null) {
                List<ClipFileData> clipFileDataList = new ArrayList<>(clipListSet.getClipList());
                for (ClipFileData clipFileData : clipFileDataList) {
                    for (ProfileRecord clipInfoEntity : clipInfoEntitiesList) {
                        if (clipInfoEntity.umid.equals(clipFileData.getUmid())) {
                            logger.info("############# clipFileData is {}", clipFileData);
                            FileTransferNotifyData fileTransferNotifyData = getTransferDataByUmid(
                                    clipFileData.getUmid());
                            if (fileTransferNotifyData != null) {
                                fileTransferNotifyData.setStatus(
                                        FileTransferTaskStatus.COMPLETED);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            logger.error("downloadedMapping()");
        }
    }

    /**
     * Ci counterpart of markDownloadedClips that walks clipListSet's own list; if a matching clip
     * has no entry in the UMID map, the resulting NullPointerException is logged and the remaining
     * clips are left unchanged.
     */
    private static void markDownloadedCi(List<ProfileRecord> clipInfoEntitiesList) {
        try {
            if (clipListSet == null) {
                return;
            }

            for (ClipFileData clipFileData : clipListSet.getClipList()) {
                for (ProfileRecord clipInfoEntity : clipInfoEntitiesList) {
                    if (clipInfoEntity.umid.equals(clipFileData.getUmid())) {
                        logger.info("############# clipFileData is " + clipFileData);
                        getTransferDataByUmid(clipFileData.getUmid())
                                .setStatus(FileTransferTaskStatus.COMPLETED);
                    }
                }
            }

        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            logger.error("downloadedMappingCi()");
        }
    }

    /**
     * For each clipListSet clip and each job whose status is not COMPLETED and whose clip name
     * equals the clip's name, adds the name to the clicked queue and sets the clip's transfer
     * entry to DOWNLOADING. Jobs are matched by name, transfer entries by UMID. A null job clip
     * name or a missing entry throws, and the catch logs it and stops the pass.
     */
    private static void markDownloading(ArrayList<JobInfoData.Job> baseTransferJobInfoList) {
        logger.debug("downloadingMapping(baseTransferJobInfoList)");
        try {
            if (clipListSet != null) {
                for (ClipFileData clipFileData : clipListSet.getClipList()) {
                    for (JobInfoData.Job job : baseTransferJobInfoList) {
                        // Job status is held as an int, so it is compared with the enum's int
                        // value.
                        if (job.getStatus() != FileTransferTaskStatus.COMPLETED.getInt()
                                && job.getClipName().equals(clipFileData.getClipName())) {
                            ClipListManager.addClickedClipName(clipFileData.getClipName());
                            FileTransferNotifyData fileTransferNotifyData =
                                    getTransferDataByUmid(
                                            clipFileData.getUmid());
                            logger.info("#############fileTransferNotifyData is " +
                                    fileTransferNotifyData);
                            fileTransferNotifyData.setStatus(FileTransferTaskStatus.DOWNLOADING);
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            logger.error("downloadingMapping()");
        }
    }

    /**
     * Adds a name once and ignores duplicates; a null queue (before loadClipList or after clear)
     * makes this a no-op.
     */
    public static synchronized void addClickedClipName(String clipName) {
        if (clickedClipNameQueue == null) {
            return;
        }
        if (!clickedClipNameQueue.contains(clipName)) {
            clickedClipNameQueue.add(clipName);
        }
    }

    /**
     * Removes the name if present and logs the new size; no-op when the name is absent or the
     * queue is null.
     */
    public static synchronized void removeClickedClipName(String clipName) {
        if (clickedClipNameQueue == null) {
            return;
        }
        if (clickedClipNameQueue.contains(clipName)) {
            clickedClipNameQueue.remove(clipName);
            logger.info("###clickedClipNameQueueList.size is " + clickedClipNameQueue.size());
        }
    }

    /**
     * Zero while the queue is null.
     */
    public static synchronized int getClickedClipCount() {
        return clickedClipNameQueue != null ? clickedClipNameQueue.size() : 0;
    }

    /**
     * Starts a new load with fresh lists, an empty clicked queue, the result's clip map and the
     * callback. Counts and the current set's name and type are cleared, so the next store call
     * starts a new set; clipListSet itself is kept until then. It then builds the sorted item list
     * and all clip data on the calling thread.
     */
    public static void loadClipList(ClipListResult result, ClipListCallback callback) {
        cleared = false;
        clipListData = new ClipListData();
        sdProxyData = new ClipListData();
        sdHiResData = new ClipListData();
        slotAProxyData = new ClipListData();
        slotBProxyData = new ClipListData();
        slotAHiResData = new ClipListData();
        slotBHiResData = new ClipListData();
        allClipData = new ClipListData();
        clickedClipNameQueue = new ArrayList<>();
        // The result's clip map must be non-null, since buildClipEntryList iterates it at once.
        clipMap = result.getClipMap();
        ClipListManager.callback = callback;

        completedCount = 0;
        currentListName = null;
        currentClipDataType = null;

        buildClipEntryList();
        buildClipData();
    }

    /**
     * Copies the newly added entries of the lists chosen by slotName and clipDataType into
     * clipListSet, then moves the matching counter to that list's size. STORE_ALL_CLIP uses
     * allClipData for any name. For proxy, a name with slota or slotb copies that slot, and a name
     * with sd merges the slot A, slot B and SD proxy lists, then sorts the set by clip name and
     * realigns its transfer list. For main clips only the slot A and slot B lists are copied, and
     * other combinations change nothing.
     */
    private static void storeClipDataBySlot(String slotName, ClipDataType clipDataType) {
        prepareClipList(slotName, clipDataType);

        // clear sets the slot lists to null, and then nothing is copied.
        if (sdProxyData != null && sdHiResData != null && slotAProxyData != null
                && slotBProxyData != null && slotAHiResData != null && slotBHiResData != null) {
            if(allClipData != null) {
                if (clipDataType == ClipDataType.STORE_ALL_CLIP) {
                    appendClipsFrom(allClipData, allClipCount);
                    allClipCount = allClipData.getClipList().size();
                    return;
                }

                if (slotName.contains("slota") && clipDataType == ClipDataType.STORE_PROXY_CLIP) {
                    appendClipsFrom(slotAProxyData, slotAProxyCount);
                    slotAProxyCount = slotAProxyData.getClipList().size();
                    return;
                }

                if (slotName.contains("slotb") && clipDataType == ClipDataType.STORE_PROXY_CLIP) {
                    appendClipsFrom(slotBProxyData, slotBProxyCount);
                    slotBProxyCount = slotBProxyData.getClipList().size();
                    return;
                }

                // Example: with 3 slot A, 2 slot B and 1 SD proxy clip and all counters at 0, this
                // appends 6 clips, sorts them and stores counts 3, 2 and 1; a later call after one
                // more slot B clip appends just that clip and sorts again.
                if (slotName.contains("sd") && clipDataType == ClipDataType.STORE_PROXY_CLIP) {
                    appendClipsFrom(slotAProxyData, slotAProxyCount);
                    appendClipsFrom(slotBProxyData, slotBProxyCount);
                    appendClipsFrom(sdProxyData, sdProxyCount);
                    slotAProxyCount = slotAProxyData.getClipList().size();
                    slotBProxyCount = slotBProxyData.getClipList().size();
                    sdProxyCount = sdProxyData.getClipList().size();

                    // Sorting only the clip list breaks the index pairing with the transfer list,
                    // so the transfer list is rebuilt in the new order right after.
                    clipListSet.getClipList().sort(Comparator.comparing(ClipFileData::getClipName));
                    clipListSet.setFileTransferDataList(getSortFileTransferDataList());
                    return;
                }

                if (slotName.contains("slota") && clipDataType == ClipDataType.STORE_MAIN_CLIP) {
                    appendClipsFrom(slotAHiResData, slotAHiResCount);
                    slotAHiResCount = slotAHiResData.getClipList().size();
                    return;
                }

                if (slotName.contains("slotb") && clipDataType == ClipDataType.STORE_MAIN_CLIP) {
                    appendClipsFrom(slotBHiResData, slotBHiResCount);
                    slotBHiResCount = slotBHiResData.getClipList().size();
                }
            }
        }
    }

    /**
     * Maps the string form of a clip's video type: Proxy to STORE_PROXY_CLIP, HighRes to
     * STORE_MAIN_CLIP, anything else to STORE_ALL_CLIP. A null argument makes the switch throw
     * NullPointerException.
     */
    private static ClipDataType toClipDataType(String videoClip) {
        ClipDataType clipDataType = ClipDataType.STORE_ALL_CLIP;
        switch (videoClip) {
            case "Proxy":
                clipDataType = ClipDataType.STORE_PROXY_CLIP;
                break;
            case "HighRes":
                clipDataType = ClipDataType.STORE_MAIN_CLIP;
                break;
            default:
                break;
        }
        return clipDataType;
    }

    /**
     * Works like storeClipDataBySlot, except that a proxy request merges the slot A, slot B and SD
     * proxy lists whatever slotName holds; storeProxyClip relies on this by passing an empty name.
     */
    private static void storeClipData(String slotName, ClipDataType clipDataType) {
        prepareClipList(slotName, clipDataType);

        if (sdProxyData != null && sdHiResData != null && slotAProxyData != null
                && slotBProxyData != null && slotAHiResData != null && slotBHiResData != null) {
            if(allClipData != null) {
                if (clipDataType == ClipDataType.STORE_ALL_CLIP) {
                    appendClipsFrom(allClipData, allClipCount);
                    allClipCount = allClipData.getClipList().size();
                    return;
                }

                if (clipDataType == ClipDataType.STORE_PROXY_CLIP) {
                    appendClipsFrom(slotAProxyData, slotAProxyCount);
                    appendClipsFrom(slotBProxyData, slotBProxyCount);
                    appendClipsFrom(sdProxyData, sdProxyCount);
                    // addClipToSlot grows the transfer lists in step with the clip lists, so their
                    // sizes give the same counts.
                    slotAProxyCount = slotAProxyData.getFileTransferDataList().size();
                    slotBProxyCount = slotBProxyData.getFileTransferDataList().size();
                    sdProxyCount = sdProxyData.getFileTransferDataList().size();

                    clipListSet.getClipList().sort(Comparator.comparing(ClipFileData::getClipName));
                    clipListSet.setFileTransferDataList(getSortFileTransferDataList());
                    return;
                }

                if (slotName.contains("slota") && clipDataType == ClipDataType.STORE_MAIN_CLIP) {
                    appendClipsFrom(slotAHiResData, slotAHiResCount);
                    slotAHiResCount = slotAHiResData.getClipList().size();
                    return;
                }

                if (slotName.contains("slotb") && clipDataType == ClipDataType.STORE_MAIN_CLIP) {
                    appendClipsFrom(slotBHiResData, slotBHiResCount);
                    slotBHiResCount = slotBHiResData.getClipList().size();
                }
            }
        }
    }

    /**
     * Both loops share one start index because each source list pair has equal length; clipListSet
     * must be non-null, which prepareClipList ensures before every call. A start at or past the
     * end adds nothing.
     */
    private static void appendClipsFrom(ClipListData sourceData, int startIdx) {
        // Append the entries of sourceData from startIdx onwards to clipListSet
        for (int i = startIdx; i < sourceData.getClipList().size(); i++) {
            clipListSet.getClipList().add(sourceData.getClipList().get(i));
        }
        for (int i = startIdx; i < sourceData.getFileTransferDataList().size(); i++) {
            clipListSet.getFileTransferDataList().add(sourceData.getFileTransferDataList().get(i));
        }
    }

    /**
     * One clip of the load with the source label it came from and its video type, kept together
     * for sorting and filing.
     */
    private static class ClipItem {
        String sourceKey = "";
        Clip.VideoClipType videoClipType = Clip.VideoClipType.Proxy;
        Clip clip;
    }

    /**
     * Adds the clip to the list of its slot and type, and to the list of all clips.
     */
    private static void addClipToSlot(String slotLabel, ClipDataType dataType,
            ClipFileData clipFileData, FileTransferNotifyData fileTransferNotifyData) {
        // Labels are tested by substring in this order, so a label holding both slota and sd goes
        // to slot A. A clip whose label or type matches no branch, such as any STORE_ALL_CLIP
        // clip, lands only in allClipData.
        if (slotLabel.contains("slota") && dataType == ClipDataType.STORE_MAIN_CLIP) {
            slotAHiResData.getClipList().add(clipFileData);
            slotAHiResData.getFileTransferDataList().add(fileTransferNotifyData);
        } else if (slotLabel.contains("slotb") && dataType == ClipDataType.STORE_MAIN_CLIP) {
            slotBHiResData.getClipList().add(clipFileData);
            slotBHiResData.getFileTransferDataList().add(fileTransferNotifyData);
        } else if (slotLabel.contains("slota") && dataType == ClipDataType.STORE_PROXY_CLIP) {
            slotAProxyData.getClipList().add(clipFileData);
            slotAProxyData.getFileTransferDataList().add(fileTransferNotifyData);
        } else if (slotLabel.contains("slotb") && dataType == ClipDataType.STORE_PROXY_CLIP) {
            slotBProxyData.getClipList().add(clipFileData);
            slotBProxyData.getFileTransferDataList().add(fileTransferNotifyData);
        } else if (slotLabel.contains("sd") && dataType == ClipDataType.STORE_MAIN_CLIP) {
            sdHiResData.getClipList().add(clipFileData);
            sdHiResData.getFileTransferDataList().add(fileTransferNotifyData);
        } else if (slotLabel.contains("sd") && dataType == ClipDataType.STORE_PROXY_CLIP) {
            sdProxyData.getClipList().add(clipFileData);
            sdProxyData.getFileTransferDataList().add(fileTransferNotifyData);
        }

        allClipData.getClipList().add(clipFileData);
        allClipData.getFileTransferDataList().add(fileTransferNotifyData);
    }

    /**
     * Decides whether a high-res clip has a matching proxy; the clip must have a media profile and
     * be high-res. Its material with the same UMID counts as linked at once when it lists proxies.
     * Otherwise, for an MXF material, its first XML URI is taken, and every non-high-res clip from
     * the other sources is searched for a material whose first XML URI names the same clip,
     * allowing an optional underscore and digits before M01.XML. Any exception is logged and the
     * result so far is returned.
     */
    private static boolean isLinkedClip(Clip targetClip, String targetSlotLabel) {
        boolean result = false;

        // On a model that the stored model name marks as Losgatos, a second match that ignores the
        // directory is tried when the full path does not match.
        String modelName = (String) GlobalData.getData(Key.DEVICE_MODEL_NAME, "");
        boolean isLosgatos = DeviceInfoListGetter.getDeviceInfoList().isLosgatosModelName(modelName);

        try {
            if (targetClip.getMediaProfile() == null || targetClip.getMediaProfile() == null
                    || !targetClip.isHighResVideoClip()) {
                return result;
            }

            List<MediaProfile.Material> materialList = targetClip.getMediaProfile()
                    .getMaterialList();
            if (materialList == null) {
                return result;
            }
            for (MediaProfile.Material material : materialList) {
                String targetXmlUri = null;

                if (targetClip.getUmid().equals(material.getUmid())) {
                    if (material.getProxyList() != null && !material.getProxyList().isEmpty()) {
                        // Proxy Resource List がある場合は、2スロット構成
                        // -> このカードにまとまっている物＝リンクしている
                        logger.debug("Link judgment for 2slot");
                        logger.debug("Contains linked clips");
                        return true;

                    } else {
                        // Proxy Resource List がない場合は、3スロット構成
                        // -> 同じ物が他のスロットにあるかどうか判定する
                        logger.debug("Link judgment for 3slot");

                        // In the 3-slot case only MXF materials are compared.
                        if (!"MXF".equalsIgnoreCase(material.getType())) {
                            continue;
                        }

                        List<MediaProfile.Material.RelevantInfo> relevantInfoList = material
                                .getRelevantInfoList();
                        if (relevantInfoList == null) {
                            continue;
                        }

                        for (MediaProfile.Material.RelevantInfo relevantInfo : relevantInfoList) {
                            if (relevantInfo.getType().equalsIgnoreCase("XML")) {
                                // Upper-cased so that, against the upper-cased candidate URIs, the
                                // match ignores case.
                                targetXmlUri = relevantInfo.getUri().toUpperCase();
                                break;
                            }
                        }

                        if (targetXmlUri != null) {
                            for (Object o : clipMap.entrySet()) {
                                Map.Entry mapEntry = (Map.Entry) o;
                                // Skips sources with no clips and the clip's own source, so only
                                // other slots can link.
                                if (mapEntry.getValue() == null || Objects.equals(targetSlotLabel, mapEntry.getKey())) {
                                    continue;
                                }
                                Map<Clip.VideoClipType, List<Clip>> subMap =
                                        (Map<Clip.VideoClipType, List<Clip>>) mapEntry.getValue();
                                for (Map.Entry entry : subMap.entrySet()) {
                                    if (entry.getKey() == Clip.VideoClipType.HighRes) {
                                        // HiResは処理しない
                                        continue;
                                    }
                                    List<Clip> clipList =
                                            (List<Clip>) entry.getValue();
                                    for (Clip clip : clipList) {
                                        if (clip.getMediaProfile() == null) {
                                            continue;
                                        }
                                        List<MediaProfile.Material> mats =
                                                clip.getMediaProfile().getMaterialList();
                                        if (mats == null) {
                                            continue;
                                        }
                                        for (MediaProfile.Material mat : mats) {
                                            boolean isLinked = false;
                                            boolean hasXml = false;
                                            List<MediaProfile.Material.RelevantInfo> rInfoList =
                                                    mat.getRelevantInfoList();
                                            if (rInfoList == null) {
                                                continue;
                                            }
                                            // Only the first XML entry of a material is compared
                                            for (MediaProfile.Material.RelevantInfo rInfo :
                                                    rInfoList) {
                                                if (rInfo.getType()
                                                        .equalsIgnoreCase("XML")) {
                                                    String replacedPath = rInfo.getUri()
                                                            .toUpperCase();

                                                    hasXml = true;
                                                    // If targetXmlUri lacks M01.XML, pos is -1 and
                                                    // substring throws; the catch below then returns the
                                                    // result so far.
                                                    int pos = targetXmlUri.indexOf("M01.XML");
                                                    // Example: target /X/C0001M01.XML gives prefix
                                                    // /X/C0001, which matches /X/C0001M01.XML and
                                                    // /X/C0001_12M01.XML but not /X/C0002M01.XML.
                                                    Pattern pattern = Pattern.compile(
                                                            "^" + targetXmlUri
                                                                    .substring(0, pos)
                                                                    + "((_[0-9]+)|)M01.XML$");
                                                    Matcher matcher = pattern
                                                            .matcher(replacedPath);
                                                    if (matcher.find()) {
                                                        isLinked = true;
                                                    } else if (isLosgatos) {
                                                        // comparing the folder name and
                                                        // clip name when
                                                        // checking LosGatos clip
                                                        String folderPath = targetXmlUri
                                                                .substring(
                                                                        targetXmlUri
                                                                                .lastIndexOf(
                                                                                        "/"),
                                                                        targetXmlUri
                                                                                .indexOf(
                                                                                        "M01.XML"));
                                                        // clipPath keeps only the last slash and file name
                                                        // of the candidate; with target /X/C0001M01.XML,
                                                        // folderPath is /C0001, so /Y/C0001_12M01.XML also
                                                        // matches though it sits in another directory.
                                                        String clipPath = replacedPath
                                                                .substring(
                                                                        replacedPath
                                                                                .lastIndexOf(
                                                                                        "/"));
                                                        Pattern losgatosPattern = Pattern
                                                                .compile("^" + folderPath
                                                                        + "((_[0-9]+)|)M01.XML$");
                                                        Matcher losgatosMatcher =
                                                                losgatosPattern
                                                                        .matcher(clipPath);
                                                        if (losgatosMatcher.find()) {
                                                            isLinked = true;
                                                        }
                                                    }
                                                    break;
                                                }
                                            }
                                            if (hasXml && isLinked) {
                                                logger.debug("Contains linked clips");
                                                result = true;
                                                // break leaves only the material loop; the outer
                                                // loops keep running, but result stays true.
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.debug("Exception: " + e);
        }

        return result;
    }

    /**
     * Drops the loaded data so readers see null, and stops a running buildClipData before its next
     * clip. allClipData, callback and the counters are left as they are, and loadClipList replaces
     * them.
     */
    public static void clear() {
        cleared = true;

        clipListData = null;
        clipsByUmid = null;
        clipsByName = null;
        clipMap = null;

        clipListSet = null;
        sdProxyData = null;
        sdHiResData = null;
        slotAProxyData = null;
        slotBProxyData = null;
        slotAHiResData = null;
        slotBHiResData = null;

        clickedClipNameQueue = null;
    }

    /**
     * Flattens the clips of clipMap into clipItemList, sorted by clip name.
     */
    private static void buildClipEntryList() {
        clipItemList = new ArrayList<ClipItem>();
        for (Object o : clipMap.entrySet()) {
            Map.Entry mapEntry = (Map.Entry) o;
            String sourceKey = (String) mapEntry.getKey();
            // A source with no value adds nothing.
            if (mapEntry.getValue() == null) {
                continue;
            }

            Map<Clip.VideoClipType, List<Clip>> subMap = (Map<Clip.VideoClipType, List<Clip>>) mapEntry
                    .getValue();
            for (Map.Entry entry : subMap.entrySet()) {
                // Each type list must be non-null; a null list throws here, outside any catch, and
                // ends loadClipList.
                List<Clip> clipList = (List<Clip>) entry.getValue();

                for (Clip clip : clipList) {
                    ClipItem item = new ClipItem();
                    item.clip = clip;
                    item.sourceKey = sourceKey;
                    item.videoClipType = (Clip.VideoClipType) entry.getKey();
                    clipItemList.add(item);
                }
            }
        }
        // Sorting by name interleaves clips from all sources and types; a null clip name throws
        // NullPointerException here.
        Collections.sort(clipItemList, new Comparator<ClipItem>() {
            @Override
            public int compare(ClipItem o1, ClipItem o2) {
                return o1.clip.getClipName().compareTo(o2.clip.getClipName());
            }
        });
    }

    /**
     * Turns each item into a ClipFileData and a FileTransferNotifyData that share the clip's job
     * id, then files the pair in both lookup maps, clipListData, its slot list and allClipData. A
     * clip that throws is logged and skipped, and the loop goes on. Ends with a status pass and a
     * callback, and returns early without either once clear was called.
     */
    private static void buildClipData() {
        int batchCount = 0;
        for (Object o : clipItemList) {
            ClipItem item = (ClipItem) o;
            try {
                logger.debug("mClear is {}", cleared);
                if (cleared) {
                    logger.debug("finish ElteVioClipListManager dataFormat()");
                    return;
                }

                Clip clip = item.clip;
                logger.debug("###### clip is   ######" + clip.toString());
                // Every 50 clips, the clips built so far are handed to the callback
                batchCount++;
                // The 51st clip of a batch first hands over the 50 already built. Example with 120
                // clips: at clip 51 completedCount becomes 50, at clip 101 it becomes 100, and at
                // clip 120 the check below adds the last 20.
                if (batchCount > 50) {
                    completedCount += batchCount - 1;
                    batchCount = 1;
                    mappingDatabaseStatus();
                    callback.onClipListUpdated();
                }
                // True only on the last item, so the final partial batch is counted; with exactly
                // 50 clips this adds 50 at clip 50.
                if (clipItemList.size() - (completedCount + batchCount) == 0) {
                    completedCount += batchCount;
                }

                ClipDataType clipDataType = toClipDataType(clip.getVideoClipType().toString());
                String videoUri = clip.getClipUri();
                String metaUri = clip.getNrtMetadataUri(true, false);
                String thumbUri = clip.getThumbnailUri();
                List<String> paths = new ArrayList<String>();
                paths.add(thumbUri);

                String fileSize = clip.getFileSize();
                String codec = clip.getShortenedCodec();
                logger.info("############### code is " + codec);
                String clipLength = clip.getLength("-");

                XmlData xmlData = null;
                // xmlData stays null for a clip without a media profile.
                if (clip.getMediaProfile() != null) {
                    xmlData = clip.getMediaProfile().getMMediaProfile();
                }

                String umid = clip.getUmid();
                boolean isMediaLink = isLinkedClip(clip, item.sourceKey);
                String chunkingRec = clip.getChunkingRec();
                boolean isBirthCertificateAdded = false;
                // Only the exact string true sets the flag; null or any other value leaves it
                // false.
                if ("true".equals(chunkingRec)) {
                    isBirthCertificateAdded = true;
                }

                // Fresh random ids are made on each build, so the same clip gets different ids in
                // different loads.
                ClipFileData clipFileData = new ClipFileData(RandomIds.generateUuidString(),
                        clipDataType,
                        CreateNotifyData.ConnectionType.CONNECTION_CAMERA, videoUri, metaUri,
                        RandomIds.generateUuidString(),
                        RandomIds.generateUuidString(), paths, null, xmlData,
                        isBirthCertificateAdded, false, null, "", "", "", "", umid, umid,
                        isMediaLink);

                List<String> urls = new ArrayList<>();
                urls.add(videoUri);
                urls.add(metaUri);
                urls.add(thumbUri);
                clipFileData.setCreationDate(clip.getDateCreated());

                // A missing or empty length is stored as 00:00:00:00.
                if (StringUtils.isNullOrEmpty(clipLength)) {
                    clipLength = "00:00:00:00";
                }
                clipFileData.setLength(clipLength);
                clipFileData.setCodec(codec);
                clipFileData.setClip(clip);

                // Pairs the clip with its transfer entry through clipFileData's job id. File size
                // falls back to 0 when empty, while a non-numeric size makes parseLong throw and
                // the clip is skipped.
                FileTransferNotifyData fileTransferNotifyData = new FileTransferNotifyData(
                        clipFileData.getJobId(),
                        umid, "", urls, FileTransferTaskStatus.NONE,
                        FileTransferTaskPriority.NONE,
                        StringUtils.isNullOrEmpty(fileSize) ? 0 : Long.parseLong(fileSize),
                        0L, "", clipFileData.getThumbnailCashKey(), 0.0D);

                // clear sets the maps to null, so they are recreated here.
                if (clipsByUmid == null) {
                    clipsByUmid = new HashMap<String, Pair<ClipFileData, FileTransferNotifyData>>();
                }

                if (clipsByName == null) {
                    clipsByName = new HashMap<String, Pair<ClipFileData, FileTransferNotifyData>>();
                }

                // A later clip with the same UMID or name overwrites the earlier pair; items run
                // in name order, so the last one in that order wins.
                clipsByUmid.put(clipFileData.getUmid(),
                        new Pair(clipFileData, fileTransferNotifyData));
                clipsByName.put(clipFileData.getClipName(),
                        new Pair(clipFileData, fileTransferNotifyData));
                // The same two objects go to clipListData, the slot lists and both maps, so a
                // status set through a map lookup shows in the maps and slot lists.
                clipListData.addFile(clipFileData, fileTransferNotifyData);
                addClipToSlot(item.sourceKey, clipDataType, clipFileData, fileTransferNotifyData);
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                logger.error("clip is injustice");
            }
        }

        logger.debug("############# mSlotAHiRes is " + slotAHiResData);
        logger.debug("############# mSlotBHiRes is " + slotBHiResData);
        logger.debug("############# mSlotAProxy is " + slotAProxyData);
        logger.debug("############# mSlotBProxy is " + slotBProxyData);
        logger.debug("############# mSDProxy is " + sdProxyData);
        logger.debug("############# mSDHiRes is " + sdHiResData);

        // Final status pass and notification for the last partial batch; with no items at all this
        // still runs once.
        mappingDatabaseStatus();
        callback.onClipListUpdated();

        logger.debug("############# mClipListSet is " + clipListSet);
    }

    /**
     * The update methods go through storeClipDataBySlot, where the slot name chooses which proxy
     * list is copied; the store methods go through storeClipData.
     */
    public static void updateAllClip() {
        storeClipDataBySlot("", ClipDataType.STORE_ALL_CLIP);
    }

    public static void storeAllClip() {
        storeClipData("", ClipDataType.STORE_ALL_CLIP);
    }

    public static void updateSlotAHiRes() {
        storeClipDataBySlot("slota", ClipDataType.STORE_MAIN_CLIP);
    }

    public static void storeSlotAHiRes() {
        storeClipData("slota", ClipDataType.STORE_MAIN_CLIP);
    }

    public static void updateSlotBHiRes() {
        storeClipDataBySlot("slotb", ClipDataType.STORE_MAIN_CLIP);
    }

    public static void storeSlotBHiRes() {
        storeClipData("slotb", ClipDataType.STORE_MAIN_CLIP);
    }

    public static void updateSlotAProxy() {
        storeClipDataBySlot("slota", ClipDataType.STORE_PROXY_CLIP);
    }

    public static void updateSlotBProxy() {
        storeClipDataBySlot("slotb", ClipDataType.STORE_PROXY_CLIP);
    }

    /**
     * The one call on the slot-aware path that merges the slot A, slot B and SD proxy lists.
     */
    public static void updateSdProxy() {
        storeClipDataBySlot("sd", ClipDataType.STORE_PROXY_CLIP);

    }

    /**
     * An empty name is enough, since storeClipData merges all proxy lists regardless of name.
     */
    public static void storeProxyClip() {
        storeClipData("", ClipDataType.STORE_PROXY_CLIP);
    }

}
