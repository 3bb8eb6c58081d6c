/*
 * Records which file request codes are enabled as a set of strings, so adding a code twice keeps
 * one entry and contains reports whether a code was ever added.
 */
package com.draratro.promobile.ccpmobile.common.data.classes;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import lombok.EqualsAndHashCode;

/**
 * 有効なファイルリクエストを保持するクラス
 */
@EqualsAndHashCode
public final class CiFileRequestCodeSet implements Serializable {
    /**
     * Lombok's generated equals and hashCode compare instances by this set.
     */
    private final Set<String> mSet = new HashSet<>();

    /**
     * 有効なファイルリクエストを追加
     * @param fileRequestCode ファイルリクエストコード
     */
    public void add(String fileRequestCode) {
        mSet.add(fileRequestCode);
    }
    /**
     * ファイルリクエストが有効になっているか確認
     * @param fileRequestCode ファイルリクエストコード
     * @return false：無効
     */
    public boolean contains(String fileRequestCode) {
        return mSet.contains(fileRequestCode);
    }
}
