/*
 * Holds a clip list and a file transfer list that are kept index-aligned, so position i in one is
 * paired with position i in the other. Inserts go to the front of both, removal by position drops
 * from both and removeAll clears both, while updateFile replaces only the clip. Lookups find clips
 * by self UMID, movie path, movie UUID, UMID with data type, or planning assignment ID, and
 * mClipSelectedMap is not touched by any of them.
 */
package com.draratro.promobile.ccpmobile.common.data.classes;

import com.draratro.promobile.ccpmobile.common.utilities.ObjectConverter;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferNotifyData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@EqualsAndHashCode
public final class ClipListData implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final Logger log = LoggerFactory.getLogger(ClipListData.class);

    @Getter
    private final List<ClipFileData> mClipList;
    @Getter
    private final LinkedHashMap<String, ClipFileData> mClipSelectedMap;
    @Getter @Setter
    private List<FileTransferNotifyData> mFileTransferDataList;

    public ClipListData() {
        mClipList = new ArrayList<>();
        mClipSelectedMap = new LinkedHashMap<>();
        mFileTransferDataList = new ArrayList<>();
    }

    public String getJobId(String umId) {
        // selfUmid が一致するクリップの JobId を取得する
        if (!StringUtils.isNullOrEmpty(umId)) {
            int i =0;
            for (ClipFileData data : mClipList) {
                if (data.getSelfUmid().equals(umId)) {
                    return mClipList.get(i).getJobId();
                }
                i++;
            }
        }
        return null;
    }

    public ClipFileData getFileItem(int pos) {
        if (pos < mClipList.size()) {
            return mClipList.get(pos);
        }
        return null;
    }

    public int getFileIndex(ClipFileData clipFileData) {
        return mClipList.indexOf(clipFileData);
    }

    public void remove(int position) {
        mClipList.remove(position);
        // Both lists drop the same position so the entries after it stay paired.
        mFileTransferDataList.remove(position);
    }

    public void remove(ClipFileData fileData) {
        // Finds the first clip whose movie file UUID equals fileData's, with the indexer's
        // IndexedValue carrying each element's position; -1 means no match and nothing is removed.
        int index = mClipList.stream()
                .map(ObjectConverter.createIndexer())
                .filter(it -> ((ClipFileData) it.getValue()).getMovieFileUuid().equals(fileData.getMovieFileUuid()))
                .map(ObjectConverter.IndexedValue::getIndex)
                .findFirst().orElse(-1);
        if (index != -1) {
            remove(index);
        }
    }

    public void addFile(ClipFileData clipFileData, FileTransferNotifyData transferData) {
        // New entries go to index 0 of both lists, so the most recently added clip sits at
        // position 0 and the pairing holds.
        mClipList.add(0, clipFileData);
        mFileTransferDataList.add(0, transferData);
    }

    public String updateClipFileData(ClipFileData clipFileData, FileTransferNotifyData transferData) {
        int i = 0;
        for (ClipFileData data : mClipList) {
            // Matches on movie file path: the first match gets the new job ID in both lists and
            // its previous clip job ID is returned, or null when no path matches.
            if (data.getMovieFilePath().equals(clipFileData.getMovieFilePath())) {
                String jobId = mClipList.get(i).getJobId();
                mClipList.get(i).setJobId(clipFileData.getJobId());
                mFileTransferDataList.get(i).setJobId(transferData.getJobId());
                return jobId;
            }
            i++;
        }
        return null;
    }

    public void removeAll() {
        mClipList.clear();
        mFileTransferDataList.clear();
    }

    public void updateFile(int position, ClipFileData clipFileData) {
        // Only the clip list changes here, and the paired transfer entry at this position stays as
        // it was.
        mClipList.set(position, clipFileData);
    }

    public ClipFileData getClipFileData(ClipFileData clipFileData) {
        // A match needs an equal UMID and the same clip data type; the first such clip is
        // returned, or null when none matches.
        return mClipList.stream()
                .filter(it -> it.getUmid().equals(clipFileData.getUmid()))
                .filter(it -> it.getClipDataType() == clipFileData.getClipDataType())
                .findFirst().orElse(null);
    }

    public List<ClipFileData> getAssignedClipList(String planningMetaAssignId) {
        return mClipList.stream()
                .filter(it -> planningMetaAssignId.equals(it.getPlanningMetaAssignId()))
                .collect(Collectors.toList());
    }

    public void addNLFTFile(ClipFileData clipFileData, FileTransferNotifyData transferData) {
        // Same front insertion into both lists as addFile.
        mClipList.add(0, clipFileData);
        mFileTransferDataList.add(0, transferData);
    }

    @Override
    public String toString() {
        // Any exception thrown while building the text is logged and a fixed placeholder is
        // returned, so toString itself does not throw.
        try {
            return "ClipListData(mClipList=" + getClipList() + ", mClipSelectedMap=" + getClipSelectedMap()
                    + ", mFileTransferDataList=" + getFileTransferDataList() + ")";
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return "ClipListData(Exception)";
        }
    }
}
