package com.draratro.promobile.ccpmobile.common.utilities;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * ファイル名とパスの定数
 */
public abstract class FileConstants {

    /**
     * メディアのルートにあるメディアプロファイル（クリップ一覧）のパス
     */
    public static final String MEDIA_PRO_FILE_SUFFIX = "/MEDIAPRO.XML";

    /**
     * クリップのファイル名が満たすパターン（隠しファイルでなく、ファイル名に使えない文字を含まない）
     */
    public static final List<String> FILE_NAME_PATTERNS = Collections.unmodifiableList(Arrays.asList(
            "^[^.].*$",
            "^[^\\\\/:*?\"<>|]+$"));
}
