/*
 * Tracks a clip that arrives as several files and is then uploaded. addFile appends a file record
 * and its transfer record to two parallel lists, records the file name to upload (the
 * pre-encryption name when the crypt table lists the file), and adds to the playback time. During
 * sending, updateFileTotalSize or updateNLFTTotalSize set the byte total, and updateSendSize folds
 * each file's progress into a running total. initNLFTClipData rewinds that progress so the clip
 * can be sent again. The SyncState constructor and toNlftClipInfoEntity move the counters and
 * flags to and from a SyncState row under one fixed field mapping. The two record lists are locked
 * on themselves when appended to, replaced into or searched; the other fields are not
 * synchronized.
 */
package com.draratro.promobile.ccpmobile.common.data.classes;

import app.brivenex.SyncState;

import app.camera.GlobalData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draratro.promobile.ccpmobile.common.utilities.MediaDurationUtils;
import com.draratro.promobile.ccpmobile.database.unify.CryptManagerEntity;
import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferTaskStatus;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.NlftFileTransferNotifyData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NLFTClipData implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final Logger log = LoggerFactory.getLogger(NLFTClipData.class);
    /**
     * File records, one per received file. addFile appends to this list and to
     * mNLFTFileTransferDataList together, which is what isNotStartUpload's size comparison and
     * updateNLFTTransferData's index rely on.
     */
    private final List<NlftClipFileData> mNLFTClipFileDataList;
    private final List<NlftFileTransferNotifyData> mNLFTFileTransferDataList;
    private String mJobId;
    private String mClipName;
    /**
     * Names appended by addFile; initNLFTClipData also moves every name in mUploadedFiles back
     * into this list.
     */
    private List<String> mUploadFiles;
    private List<String> mUploadedFiles;
    private long mTotalSize;
    /**
     * Last cumulative byte count reported through updateSendSize for the current file; it is reset
     * to 0 whenever the total size is set, so the next report is measured from zero.
     */
    private long mSentSize;
    /**
     * Sum of the positive increments seen by updateSendSize across files; only initNLFTClipData
     * and setTotalSentSize reset it.
     */
    private long mTotalSentSize;
    private long mReceiveTotalPlaybackTime;
    private long mTransferTotalPlaybackTime;
    /**
     * Starts true, and neither constructor reads it from the entity; isNotStartUpload returns
     * false while it is false.
     */
    private boolean isReceivingStatus = true;
    private int mTotalChunkNum;
    private boolean mIllegalClip;
    private boolean mOneDivisionChunk;
    /**
     * Set by addFile when a path ending in SMI arrives; toNlftClipInfoEntity does not write it to
     * the entity.
     */
    private boolean mIsReceivedSmi = false;

    public NLFTClipData() {
        mNLFTClipFileDataList = new ArrayList<>();
        mNLFTFileTransferDataList = new ArrayList<>();
        // Empty rather than null, so addFile's isEmpty check can run on the first file.
        mJobId = "";
        mClipName = "";
        mUploadFiles = new ArrayList<>();
        mUploadedFiles = new ArrayList<>();
        mTotalSize = 0;
        mSentSize = 0;
        mTotalSentSize = 0;
        mReceiveTotalPlaybackTime = 0;
        mTransferTotalPlaybackTime = 0;
        mIllegalClip = false;
        mOneDivisionChunk = false;
    }

    /**
     * Restores the state that toNlftClipInfoEntity writes, reading each counter back from the
     * field it was stored in (for example mTotalSize from startTime, mTotalChunkNum from
     * retryCount). The lists are stored as passed, not copied. The clip name starts empty so the
     * next addFile supplies it.
     */
    public NLFTClipData(
            List<NlftClipFileData> clipFileData,
            List<NlftFileTransferNotifyData> transferData,
            SyncState entity,
            List<String> uploadFiles,
            List<String> uploadedFiles) {
        mNLFTClipFileDataList = clipFileData;
        mNLFTFileTransferDataList = transferData;
        mJobId = entity.jobId;
        mClipName = "";
        mUploadFiles = uploadFiles;
        mUploadedFiles = uploadedFiles;
        mTotalSize = entity.startTime;
        mSentSize = entity.endTime;
        mTotalSentSize = entity.duration;
        mReceiveTotalPlaybackTime = entity.lastUpdated;
        mTransferTotalPlaybackTime = entity.lastChecked;
        mTotalChunkNum = entity.retryCount;
        mIllegalClip = entity.active;
        mOneDivisionChunk = entity.pending;
    }

    public void addFile(NlftClipFileData clipFileData,
                        NlftFileTransferNotifyData transferData,
                        String clipName,
                        int totalChunkNum,
                        boolean isOneDivisionChunk) {
        // Each list is locked on itself, as the lookups and updateNLFTTransferData do, so an
        // append cannot interleave with a search of the same list.
        synchronized (mNLFTClipFileDataList) {
            mNLFTClipFileDataList.add(clipFileData);
        }
        synchronized (mNLFTFileTransferDataList) {
            mNLFTFileTransferDataList.add(transferData);
        }
        // Only the first non-empty clip name is kept, so later files cannot rename the clip; the
        // job id, by contrast, follows the most recently added file.
        mClipName = !mClipName.isEmpty() ? mClipName : clipName;
        mJobId = clipFileData.getJobId();

        File file = new File(clipFileData.getMovieFilePath());
        String fileName = file.getName();

        // CryptManagerマッピング表を取得する。
        Type cryptTypeData = new TypeToken<List<CryptManagerEntity>>() {}.getType();
        // The crypt mapping table is held as a JSON string; the second argument "[]" parses to an
        // empty list if it is returned, and a null parse result is handled by the check below.
        String cryptmngStr = (String) GlobalData.getData(Key.CCP_CRYPT_MANAGER, "[]");
        Gson gsonCrypt = new Gson();
        Object cryptData = gsonCrypt.fromJson(cryptmngStr, cryptTypeData);
        // マッピング表から対象ファイルのエントリを探す
        List<CryptManagerEntity> mappingTable = (List<CryptManagerEntity>) cryptData;
        if (mappingTable != null) {
            // Finds the first FILE-type entry whose encrypted name equals the received file's
            // name. When one is found, the name recorded for upload becomes its pre-encryption
            // name: an entry with crypt "X.MP4" and before "C0001.MP4" makes C0001.MP4 the
            // recorded name.
            CryptManagerEntity targetCryptManagerEntity = mappingTable
                    .stream()
                    .filter(v -> v.cryptType.equals(CryptManagerEntity.CryptTargetType.FILE.toString()))
                    .filter(v -> v.crypt.equals(file.getName()))
                    .findFirst()
                    .orElse(null);

            if (targetCryptManagerEntity != null) {
                // 暗号化前のファイル名に置き換える
                fileName = targetCryptManagerEntity.before;
            }
        }

        mUploadFiles.add(fileName);
        // Playback time accumulates over all added files, using the duration MediaDurationUtils
        // reports for this file's path.
        mReceiveTotalPlaybackTime += MediaDurationUtils.getDuration(clipFileData.getMovieFilePath());

        // 受信したクリップのChunkDivisionNumを記録
        mTotalChunkNum = totalChunkNum;
        // Both chunk fields are overwritten rather than accumulated, so the last file added
        // decides them.
        mOneDivisionChunk = isOneDivisionChunk;
        // smiを受信したら記録
        String path = clipFileData.getMovieFilePath();
        // A case-insensitive suffix test without the dot, so "clip.smi" sets the flag;
        // updateNLFTTotalSize tests ".SMI" instead.
        if (path.toUpperCase().endsWith("SMI")) {
            log.debug("nlft jobId:{}, received SMI", clipFileData.getJobId());
            mIsReceivedSmi = true;
        }
    }

    public String getClipName() {
        return mClipName;
    }

    public String getJobId() {
        return mJobId;
    }

    /**
     * Matches on the final path component only, so "/recv/C0001.MP4" finds a record stored as
     * "/tmp/C0001.MP4". Returns the first match, or null when nothing matches or the list is
     * empty.
     */
    public NlftClipFileData getNLFTClipFileData(String path) {
        synchronized (mNLFTClipFileDataList) {
            NlftClipFileData childData = null;
            for (NlftClipFileData data : mNLFTClipFileDataList) {
                log.debug("getNLFTClipFileData: parentNlftData path = " + data.getMovieFilePath());
                log.debug("getNLFTClipFileData: updateData path:" + path);
                File file = new File(data.getMovieFilePath());
                File pathData = new File(path);
                if (file.getName().equals(pathData.getName())) {
                    childData = data;
                    break;
                }
            }
            return childData;
        }
    }

    /**
     * Returns the internal list that addFile locks on, not a copy.
     */
    public List<NlftClipFileData> getNLFTClipFileDataList() {
        return mNLFTClipFileDataList;
    }

    public List<NlftFileTransferNotifyData> getNLFTFileTransferDataList() {
        return mNLFTFileTransferDataList;
    }

    /**
     * Same name-only matching as getNLFTClipFileData, tested against the first source path of each
     * transfer record, so each record needs a non-empty source path list.
     */
    public NlftFileTransferNotifyData getNLFTTransferData(String path) {
        synchronized (mNLFTFileTransferDataList) {
            NlftFileTransferNotifyData childData = null;
            for (NlftFileTransferNotifyData data : mNLFTFileTransferDataList) {
                log.debug("getNLFTTransferData: parentNlftData path = " + data.getSourceFilePath().get(0));
                log.debug("getNLFTTransferData: updateData path:" + path);
                File file = new File(data.getSourceFilePath().get(0));
                File pathData = new File(path);
                if (file.getName().equals(pathData.getName())) {
                    childData = data;
                    break;
                }
            }
            return childData;
        }
    }

    public long getReceiveTotalPlaybackTime() {
        return mReceiveTotalPlaybackTime;
    }

    public long getSentSize() {
        return mSentSize;
    }

    public int getTotalChunkNum() {
        return mTotalChunkNum;
    }

    public long getTotalSentSize() {
        return mTotalSentSize;
    }

    public long getTotalSize() {
        return mTotalSize;
    }

    public long getTransferTotalPlaybackTime() {
        return mTransferTotalPlaybackTime;
    }

    public List<String> getUploadFiles() {
        return mUploadFiles;
    }

    public List<String> getUploadedFiles() {
        return mUploadedFiles;
    }

    /**
     * Rewinds progress for a fresh send and needs at least one transfer record, because the total
     * is taken from the first record's total size (get(0) throws on an empty list). Uploaded names
     * return to the pending list, and every transfer record goes back to WAITING with zero bytes
     * sent.
     */
    public void initNLFTClipData() {
        mTotalSentSize = 0;
        mTotalSize = mNLFTFileTransferDataList.get(0).getTotalSize();
        mSentSize = 0;
        mUploadFiles.addAll(new ArrayList<>(mUploadedFiles));
        mUploadedFiles.clear();
        for (NlftFileTransferNotifyData data : mNLFTFileTransferDataList) {
            data.setSentSize(0);
            data.setStatus(FileTransferTaskStatus.WAITING);
        }
    }

    public boolean isIllegalClip() {
        return mIllegalClip;
    }

    public boolean getReceivingStatus() {
        return isReceivingStatus;
    }

    /**
     * True only while receiving, with equal record counts in both lists and no bytes yet reported
     * for the current file. For example, 3 file records and 2 transfer records give false whatever
     * mSentSize is.
     */
    public boolean isNotStartUpload() {
        boolean isNotStartUpload = false;
        if (!isReceivingStatus) {
            return false;
        }
        if (mNLFTClipFileDataList.size() != mNLFTFileTransferDataList.size()) {
            return false;
        }
        if (mSentSize == 0) {
            isNotStartUpload = true;
        }
        return isNotStartUpload;
    }

    public boolean isOneDivisionChunk() {
        return mOneDivisionChunk;
    }

    public boolean isReceivedSmi() {
        return mIsReceivedSmi;
    }

    public void setClipName(String clipName) {
        mClipName = clipName;
    }

    public void setIllegalClip(boolean illegalClip) {
        mIllegalClip = illegalClip;
    }

    public void setJobId(String jobId) {
        mJobId = jobId;
    }

    public void setOneDivisionChunk(boolean isOneDivisionChunk) {
        mOneDivisionChunk = isOneDivisionChunk;
    }

    public void setReceiveTotalPlaybackTime(long receiveTotalPlaybackTime) {
        mReceiveTotalPlaybackTime = receiveTotalPlaybackTime;
    }

    public void setReceivedSmi(boolean isRecevedSmi) {
        mIsReceivedSmi = isRecevedSmi;
    }

    public void setReceivingStatus(boolean receivingStatus) {
        isReceivingStatus = receivingStatus;
    }

    public void setSentSize(long sentSize) {
        mSentSize = sentSize;
    }

    public void setTotalChunkNum(int totalChunkNum) {
        mTotalChunkNum = totalChunkNum;
    }

    public void setTotalSentSize(long totalSentSize) {
        mTotalSentSize = totalSentSize;
    }

    public void setTotalSize(long totalSize) {
        mTotalSize = totalSize;
    }

    public void setTransferTotalPlaybackTime(long transferTotalPlaybackTime) {
        mTransferTotalPlaybackTime = transferTotalPlaybackTime;
    }

    public void setUploadFiles(List<String> uploadFiles) {
        mUploadFiles = uploadFiles;
    }

    public void setUploadedFiles(List<String> uploadedFiles) {
        mUploadedFiles = uploadedFiles;
    }

    /*
     * Objectの内容をEntityに保存する
     */
    public SyncState toNlftClipInfoEntity(SyncState entity) {

        String userId = (String) GlobalData.getData(Key.CCP_USER_ID, null);

        // A null entity yields a new row with GUEST identity fields; an existing row keeps its
        // identity and has only the counters and flags below overwritten.
        if (entity == null) {
            // 新規に生成。
            entity = new SyncState();
            entity.jobId = getJobId();
            entity.userId = "GUEST";
            entity.fileRequestCode = "GUEST";
            entity.serviceType = ServiceEntity.ServiceType.Guest.value;
        }

        // Inverse of the restoring constructor's mapping, so a round trip preserves these eight
        // values; the chunk count goes into retryCount and the two flags into active and pending.
        entity.startTime = getTotalSize();
        entity.endTime = getSentSize();
        entity.duration = getTotalSentSize();
        entity.lastUpdated = getReceiveTotalPlaybackTime();
        entity.lastChecked = getTransferTotalPlaybackTime();
        entity.retryCount = getTotalChunkNum();
        entity.active = isIllegalClip();
        entity.pending = isOneDivisionChunk();

        return entity;
    }

    public String toString() {
        return "NLFTClipData(mNLFTClipFileDataList=" + this.mNLFTClipFileDataList + ", mNLFTFileTransferDataList=" + this.mNLFTFileTransferDataList + ", mJobId=" + this.mJobId + ", mClipName=" + this.mClipName + ", mUploadFiles=" + this.mUploadFiles + ", mUploadedFiles=" + this.mUploadedFiles + ", mTotalSize=" + this.mTotalSize + ", mSentSize=" + this.mSentSize + ", mTotalSentSize=" + this.mTotalSentSize + ", mReceiveTotalPlaybackTime=" + this.mReceiveTotalPlaybackTime + ", mTransferTotalPlaybackTime=" + this.mTransferTotalPlaybackTime + ", mTotalChunkNum=" + this.mTotalChunkNum + ", mIllegalClip=" + this.mIllegalClip + ", mOneDivisionChunk=" + this.mOneDivisionChunk + ")";
    }

    /**
     * Adds to the total instead of replacing it, so calling it once per file builds the clip
     * total; resetting mSentSize makes the next updateSendSize measure from zero for the new file.
     */
    public void updateFileTotalSize(long totalSize) {
        mTotalSize += totalSize;
        mSentSize = 0;
    }

    public void updateSendSize(long sendSize) {
        // sendSize is cumulative for the current file, so only the growth is added. With mSentSize
        // at 100, a report of 250 adds 150 and stores 250; a later report of 200 changes nothing.
        long diff = sendSize - mSentSize;
        if (0 < diff) {
            mTotalSentSize += diff;
            mSentSize = sendSize;
        }
    }

    public void updateTransferTotalPlaybackTime(long time) {
        mTransferTotalPlaybackTime += time;
    }

    /**
     * Replaces the total with the on-disk size of the first count records, skipping paths ending
     * in .SMI in any case; count must not exceed the list size. For example, files of 10 and 20
     * bytes plus one .smi give 30.
     */
    public void updateNLFTTotalSize(int count) {
        long size = 0;
        synchronized (mNLFTClipFileDataList) {
            for (int i = 0; i < count; i++) {
                log.debug("getNLFTTotalSize: parent MovieFile Path = " + mNLFTClipFileDataList.get(i).getMovieFilePath());
                if (!mNLFTClipFileDataList.get(i).getMovieFilePath().toUpperCase().endsWith(".SMI")) {
                    // File.length returns 0 for a file that does not exist, so an absent file adds
                    // nothing.
                    size += new File(mNLFTClipFileDataList.get(i).getMovieFilePath()).length();
                    log.debug("getNLFTTotalSize: all chunk total size = " + size);
                }
            }
        }
        log.debug("getNLFTTotalSize: totalSize = " + size);
        mTotalSize = size;
        mSentSize = 0;
    }

    /**
     * Replaces the record at index i in place; set does not append, so i must already be a valid
     * index.
     */
    public void updateNLFTTransferData(int i, NlftFileTransferNotifyData nlftFileTransferNotifyData) {
        synchronized (mNLFTFileTransferDataList) {
            mNLFTFileTransferDataList.set(i, nlftFileTransferNotifyData);
        }
    }

}
