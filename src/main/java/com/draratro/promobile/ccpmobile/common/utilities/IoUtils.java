/*
 * Closes a resource and swallows any IOException, for cleanup paths where a failed close must not
 * hide the main result.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

import java.io.Closeable;
import java.io.IOException;

/**
 * 入出力のユーティリティクラス
 */
public abstract class IoUtils {

    /**
     * 例外を投げずに閉じる。null は無視する
     *
     * @param closeable 閉じる対象
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // 閉じられなかった場合は何もしない
        }
    }
}
