/*
 * Keeps an ordered list of ClipDirData directory entries with position lookup, index lookup,
 * append and removal, plus a separate insertion-ordered selection map keyed by string that these
 * methods never touch.
 */
package com.draratro.promobile.ccpmobile.common.data.classes;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public final class ClipDirDataList implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final Logger log = LoggerFactory.getLogger(ClipDirDataList.class);

    @Getter
    private final List<ClipDirData> mClipDirDataList;
    @Getter
    private final LinkedHashMap<String, ClipDirData> mClipDirSelectedMap;

    public ClipDirDataList() {
        mClipDirDataList = new ArrayList<>();
        mClipDirSelectedMap = new LinkedHashMap<>();
    }

    public ClipDirData getClipDirData(int pos) {
        // Positions at or past the end give null rather than an exception.
        if (pos < mClipDirDataList.size()) {
            return mClipDirDataList.get(pos);
        }
        return null;
    }
    public int getFileIndex(ClipDirData clipDirData) {
        // indexOf here and remove below find entries through ClipDirData's Lombok equals, so a
        // value-equal directory matches as well.
        return mClipDirDataList.indexOf(clipDirData);
    }
    public int getDirectoryNum() {
        return mClipDirDataList.size();
    }
    public void addClipDirData(ClipDirData clipDirData) {
        mClipDirDataList.add(clipDirData);
    }
    public void remove(ClipDirData clipDirData) {
        mClipDirDataList.remove(clipDirData);
    }
}
