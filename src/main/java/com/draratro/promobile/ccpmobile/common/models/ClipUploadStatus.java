/*
 * Immutable record of one clip upload's progress and destination. Lombok builds a constructor that
 * takes every final field in declaration order, and getters named without the m prefix, such as
 * getClipName, plus equals, hashCode and toString.
 */
package com.draratro.promobile.ccpmobile.common.models;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(prefix = "m")
public final class ClipUploadStatus {
    private final String mClipName;
    private final int mChunkNum;
    private final String mDriveId;
    private final int mPercentage;
    private final String mServerName;
    private final long mStatus;
    private final String mStatusDetail;
    private final long mUINT64TransferredBytes;
    private final long  mUINT64TotalBytes;
    private final long mJobId;
    private final long mServerId;
    private final List<String> mFiles;
    private final String mFtpUploadDir;
}
