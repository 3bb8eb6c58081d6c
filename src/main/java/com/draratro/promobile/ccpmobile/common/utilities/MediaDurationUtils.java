/*
 * Reads a media file's duration in milliseconds from its metadata, returning 0 when that fails.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

import android.media.MediaMetadataRetriever;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 動画ファイルの再生時間を取得する。
 */
public abstract class MediaDurationUtils {

    private static final Logger LOG = LoggerFactory.getLogger(MediaDurationUtils.class);

    /**
     * 動画ファイルの再生時間を取得する。
     *
     * @param filePath 動画ファイル
     * @return 再生時間（ミリ秒）
     */
    public static long getDuration(String filePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            String timeStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing duration gives null, so parseLong throws NumberFormatException, which is
            // caught and ends in 0.
            return Long.parseLong(timeStr);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        } finally {
            try {
                // Runs on both paths to free the retriever's native resources.
                retriever.release();
            } catch (Exception e) {
                LOG.error(e.getMessage(), e);
            }
        }
        return 0L;
    }
}
