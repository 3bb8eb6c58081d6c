/*
 * Immutable, serializable snapshot of a file transfer task that pairs its ID and status with any
 * serializable detail data. Lombok @Value makes the fields private and final and generates
 * getters. @Accessors(prefix = "m") strips the m, so the getters are getId, getStatus and
 * getDetailData.
 */
package com.draratro.promobile.ccpmobile.common.data.classes;

import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferTaskStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.Serializable;

import lombok.Value;
import lombok.experimental.Accessors;

@Value
@Accessors(prefix = "m")
public class FileTransferSaveData implements Serializable
{
    private static final long serialVersionUID = 1L;

    private static final Logger log = LoggerFactory.getLogger(FileTransferSaveData.class);

    /** ID */
    String mId;

    /** Status */
    FileTransferTaskStatus mStatus;

    /** Detail data */
    Serializable mDetailData;

    /**
     * Object storing detailed information of a file transfer task
     */
    public FileTransferSaveData(final String id, final FileTransferTaskStatus status, Serializable detailData)
    {
        this.mId = id;
        this.mStatus = status;
        this.mDetailData = detailData;
    }
}
