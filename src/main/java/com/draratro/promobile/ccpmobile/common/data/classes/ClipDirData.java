/*
 * Holds the clips of one directory in two views that addFile and remove keep in step:
 * mClipSortList in display order, which sort reorders through ClipSort, and mClipMap keyed by each
 * clip's thumbnail cache key. Lookups by position or index read the list, while the count, the
 * 1000-clip limit, the name set and the path check read the map. mClipSelectedMap is a separate
 * selection map that none of these methods change.
 */
package com.draratro.promobile.ccpmobile.common.data.classes;

import com.draratro.promobile.ccpmobile.common.models.ClipSort;
import com.draratro.promobile.ccpmobile.common.models.websocket.CreateNotifyData;
import com.draratro.promobile.ccpmobile.lib.nrtMeta.ClipDataType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public final class ClipDirData implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final Logger log = LoggerFactory.getLogger(ClipDirData.class);

    private final String mDirPath;
    @Getter
    private final LinkedHashMap<String, ClipFileData> mClipMap;
    private final List<ClipFileData> mClipSortList;
    @Getter
    private final LinkedHashMap<String, ClipFileData> mClipSelectedMap;

    public void addFile(String movieFilePath) {
        // Builds a camera store-proxy clip with an empty first argument and only the movie path
        // set, leaving every other optional field null or false.
        ClipFileData clipData = new ClipFileData("",
                ClipDataType.STORE_PROXY_CLIP,
                CreateNotifyData.ConnectionType.CONNECTION_CAMERA,
                movieFilePath,
                null, null, null, null, null, null, false, false, null, null, null, null, null, null, null);
        mClipSortList.add(clipData);
        // Clips with the same thumbnail cache key replace each other in the map but both stay in
        // the list, so getFileNum can then be less than the list size.
        mClipMap.put(clipData.getThumbnailCashKey(), clipData);
    }

    public void sort(ClipSortData clipSortData) {
        String sortTarget = clipSortData.getSortTarget();
        int sortCondition = clipSortData.getSortCondition();
        log.debug("Sort clipSortTarget = " + sortTarget);

        // Only a sort condition of exactly 1 turns the ClipSort flag on, and the map order is not
        // affected by this call.
        ClipSort clipSort = new ClipSort(sortTarget, 1 == sortCondition, mClipSortList);
        clipSort.sort();
    }

    /**
     * @param movieFilePath     メインクリップパス
     * @param movieFileUmid     メインクリップUMID
     * ファイル情報を追加
     */
    public void addFile(String movieFilePath, String movieFileUmid) {
        ClipFileData clipData = new ClipFileData("",
                ClipDataType.STORE_PROXY_CLIP,
                CreateNotifyData.ConnectionType.CONNECTION_CAMERA,
                movieFilePath,
                movieFileUmid,
                null, null, null, null, null, false, false, null, null, null, null, null, null, null);
        mClipSortList.add(clipData);
        mClipMap.put(clipData.getThumbnailCashKey(), clipData);
    }

    public void sort() {
        // The default sorts on "Order Created" with condition 1.
        ClipSortData clipSortData = ClipSortData.getDefault();
        sort(clipSortData);
    }

    public ClipDirData(String dirPath) {
        mDirPath = dirPath;
        mClipSortList = new ArrayList<>();
        mClipSelectedMap = new LinkedHashMap<>();
        mClipMap = new LinkedHashMap<>();
    }

    public String getDirPath() {
        return mDirPath;
    }
    public int getFileNum() {
        return mClipMap.size();
    }
    public int getFileIndex(ClipFileData clipFileData) {
        return mClipSortList.indexOf(clipFileData);
    }
    public ClipFileData getFileItem(int pos) {
        // Positions at or beyond the end return null instead of throwing.
        if (pos < mClipSortList.size()) {
            return mClipSortList.get(pos);
        }
        return null;
    }
    public LinkedHashMap<String, ClipFileData> getSelectedItems() {
        return mClipSelectedMap;
    }
    public List<ClipFileData> getClipSortList() {
        return mClipSortList;
    }

    public boolean hasFile(String fileName) {
        boolean flag = false;
        for (ClipFileData clipFileData : mClipMap.values()) {
            // Compares against each clip's full movie file path and stops at the first match, so
            // an empty map returns false.
            flag = fileName.equals(clipFileData.getMovieFilePath());
            if (flag) {
                break;
            }
        }
        return flag;
    }

    /**
     * クリップ数が最大（1000）かどうかの判定
     * @return true:クリップ数が最大（1000）
     */
    public boolean isClipFull() {
        return 1000 <= mClipMap.size();
    }
    public void remove(ClipFileData clipFileData) {
        // Removes the clip from both views so list and map stay aligned, finding the map entry by
        // the clip's thumbnail cache key.
        mClipSortList.remove(clipFileData);
        mClipMap.remove(clipFileData.getThumbnailCashKey());
    }

    public Set<String> getClipNameSet() {
        // A fresh set is built on each call, so duplicate clip names collapse to one entry.
        final Set<String> names = new HashSet<>();
        for (ClipFileData d : mClipMap.values()) {
            names.add(d.getClipName());
        }
        return names;
    }
}
