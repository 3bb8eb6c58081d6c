/*
 * Holds one NLFT transfer's progress as a serializable value: job id, source paths, status and
 * byte counts. It is built from a FileTransferNotifyData, from a stored UploadJob plus its clip
 * data and account, or from explicit values. toChunkFileTransferEntity writes status and sizes
 * back into an UploadJob. Both directions use one encoding: status as the enum ordinal, total size
 * in createdAt and sent size in updatedAt.
 */
package com.draratro.promobile.ccpmobile.task.module.filetransfer;

import app.camera.GlobalData;
import app.brivenex.AccountSettings;
import app.brivenex.UploadJob;

import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.data.classes.NlftClipFileData;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * DataModel of FileTransferNotifyData for NLFT.
 */
public class NlftFileTransferNotifyData implements Serializable {

    private static final Logger log = LoggerFactory.getLogger(NlftFileTransferNotifyData.class);

    private String mJobId;
    private final String mDestFileName;
    private final List<String> mSourceFilePath;
    private FileTransferTaskStatus mStatus;
    private long mTotalSize;
    private long mSentSize;
    private final String mDestinationName;
    private final String mThumbnailCashKey;


    public NlftFileTransferNotifyData(FileTransferNotifyData notifyData) {
        mJobId = notifyData.getJobId();
        mDestFileName = notifyData.getDestFileName();
        mSourceFilePath = notifyData.getSourceFilePath();
        mStatus = notifyData.getStatus();
        mTotalSize = notifyData.getTotalSize();
        mSentSize = notifyData.getSentSize();
        mDestinationName = notifyData.getDestinationName();
        mThumbnailCashKey = notifyData.getThumbnailCashKey();
    }

    public NlftFileTransferNotifyData(final UploadJob entity, NlftClipFileData data, AccountSettings account) {
        mJobId = entity.jobId;
        mDestFileName = null;
        mSourceFilePath = new ArrayList<>();
        mSourceFilePath.add(data.getMovieFilePath());
        // The meta file is optional, so a null or empty path leaves only the movie path in the
        // list.
        if(!StringUtils.isNullOrEmpty(data.getMetaFilePath())) {
            mSourceFilePath.add(data.getMetaFilePath());
        }

        // Status is matched by ordinal, its position in declaration order, not by getInt(); e.g.
        // entity.status 2 gives UPLOADING. If no ordinal matches, mStatus stays null.
        for(FileTransferTaskStatus status : FileTransferTaskStatus.values()) {
            if(status.ordinal() == entity.status) {
                mStatus = status;
                break;
            }
        }

        // The job's createdAt and updatedAt carry the total and sent byte counts, mirroring
        // toChunkFileTransferEntity.
        mTotalSize = entity.createdAt;
        mSentSize = entity.updatedAt;
        mDestinationName = null;
        //key is account url
        mThumbnailCashKey = account.url;
    }

    /**
     * Keeps the caller's list object, so later changes to it show through getSourceFilePath.
     */
    public NlftFileTransferNotifyData(String jobId, String destFileName, List<String> sourceList, FileTransferTaskStatus status, long totalSize, long sentSize, String destinationName, String thumbnailCashKey) {
        mJobId = jobId;
        mDestFileName = destFileName;
        mSourceFilePath = sourceList;
        mStatus = status;
        mTotalSize = totalSize;
        mSentSize = sentSize;
        mDestinationName = destinationName;
        mThumbnailCashKey = thumbnailCashKey;
    }

    public String getDestFileName() {
        return mDestFileName;
    }

    public String getDestinationName() {
        return mDestinationName;
    }

    public String getJobId() {
        return mJobId;
    }

    public long getSentSize() {
        return mSentSize;
    }

    public List<String> getSourceFilePath() {
        return mSourceFilePath;
    }

    public FileTransferTaskStatus getStatus() {
        return mStatus;
    }

    public String getThumbnailCashKey() {
        return mThumbnailCashKey;
    }

    public long getTotalSize() {
        return mTotalSize;
    }

    public void setJobId(String jobId) {
        mJobId = jobId;
    }

    public void setSentSize(long sentSize) {
        mSentSize = sentSize;
    }

    public void setStatus(FileTransferTaskStatus status) {
        mStatus = status;
    }

    public void setTotalSize(long totalSize) {
        mTotalSize = totalSize;
    }

    /**
     * Fills the given job, or a new guest job at dcimUhdPath when it is null, and returns that
     * same object.
     */
    public UploadJob toChunkFileTransferEntity(UploadJob job, String dcimUhdPath) {
        final String userId = (String) GlobalData.getData(Key.CCP_USER_ID, null);

        UploadJob uploadJob = job;
        // Only a new job gets the guest ids, the Guest service type and the path; an existing job
        // keeps its own and has just its status and sizes overwritten.
        if(uploadJob == null) {
            uploadJob = new UploadJob();
            uploadJob.jobId = getJobId();
            uploadJob.userId = "GUEST";
            uploadJob.fileRequestCode = "GUEST";
            uploadJob.serviceType = ServiceEntity.ServiceType.Guest.value;
            uploadJob.path = dcimUhdPath;
        }

        // Storing the ordinal ties saved jobs to the enum's declaration order, so inserting or
        // reordering constants changes how older jobs decode; a null status fails here.
        uploadJob.status = getStatus().ordinal();
        uploadJob.createdAt = getTotalSize();
        uploadJob.updatedAt = getSentSize();

        return uploadJob;
    }
}
