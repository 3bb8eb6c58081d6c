/*
 * Produces preview bitmaps, either by decoding a frame from a local path or a content URI, or by
 * downloading an image over HTTP. Frame extraction logs the error and returns null on failure and
 * always releases the retriever. Downloads pass IOException on to the caller.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 動画のサムネイル画像を作るユーティリティクラス
 */
public abstract class VideoThumbnailUtils {

    private static final Logger logger = LoggerFactory.getLogger(VideoThumbnailUtils.class);

    /**
     * 動画ファイルの先頭付近のフレームを取り出す。取り出せない場合は null
     */
    public static Bitmap extractVideoFrame(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // With no argument, getFrameAtTime returns a representative frame chosen by the
            // platform.
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            logger.error("extractVideoFrame failed: " + path, e);
            return null;
        } finally {
            // Releases native resources on success and failure alike; the returned bitmap stays
            // valid after the release.
            release(retriever);
        }
    }

    /**
     * コンテンツ URI の動画の先頭付近のフレームを取り出す。取り出せない場合は null
     */
    public static Bitmap extractVideoFrame(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            logger.error("extractVideoFrame failed: " + uri, e);
            return null;
        } finally {
            release(retriever);
        }
    }

    /**
     * URL の画像をダウンロードする。取得できない場合は null
     */
    public static Bitmap downloadBitmap(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            // decodeStream returns null when the bytes are not a decodable image; HTTP error
            // statuses make getInputStream throw instead.
            return BitmapFactory.decodeStream(in);
        } finally {
            connection.disconnect();
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (IOException e) {
            logger.debug("release failed", e);
        }
    }
}
