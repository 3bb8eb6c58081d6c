/*
 * Shows a video thumbnail for a clip. The image is either a frame pulled from a local file or URI,
 * or a bitmap downloaded from a path stored on the clip. All instances share one LRU bitmap cache,
 * one single-thread executor and one set of keys whose load failed. A cache hit is shown at once;
 * otherwise a background task decodes the image, caches it and records any failure. Each view
 * remembers the key it last asked for, and a finished task shows its result only if that key still
 * matches.
 */
package com.draratro.promobile.ccpmobile.common.ui.parts;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.LruCache;
import android.util.Pair;

import androidx.appcompat.widget.AppCompatImageView;

import com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData;
import com.draratro.promobile.ccpmobile.common.data.classes.ClipUriData;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.common.utilities.VideoThumbnailUtils;
import com.draratro.promobile.ccpmobile.common.utilities.BackgroundTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.resources2.DrawableIds;

public class MovieImageView extends AppCompatImageView {
    private static final Logger logger = LoggerFactory.getLogger(MovieImageView.class);

    /**
     * NLFT clips are checked first, so they load even with an .MXF path and skip the loading
     * placeholder. Other .MXF paths, in any letter case, get the default image without a decode.
     */
    public void setMovieThumbnail(ClipFileData clipFileData) {
        if (clipFileData == null) {
            setImageResource(DrawableIds.thumbnail_default);
        } else if(clipFileData.isNLFTClip()) {
            loadThumbnail(clipFileData.getMovieFilePath(), clipFileData.getThumbnailCashKey(), false, true);
        } else if (!clipFileData.getMovieFilePath().toUpperCase().endsWith(".MXF")) {
            loadThumbnail(clipFileData.getMovieFilePath(), clipFileData.getThumbnailCashKey(), false, false);
        } else {
            setImageResource(DrawableIds.thumbnail_default);
        }
    }
    public void setMovieThumbnail(ClipUriData clipUriData) {
        // An empty or .MXF file name gets the default image. Otherwise the URI is decoded and the
        // file name serves as the cache key.
        if (StringUtils.isNullOrEmpty(clipUriData.getMediaFile().getName()) || clipUriData.getMediaFile().getName().toUpperCase().endsWith(".MXF")) {
            setImageResource(DrawableIds.thumbnail_default);
        } else {
            loadThumbnail(clipUriData.getMediaFile().getUri(), clipUriData.getMediaFile().getName(), true, false);
        }
    }

    /**
     * There is one worker thread, so decodes and downloads run one at a time in the order they
     * were submitted.
     */
    private static final ExecutorService thumbnailExecutor = Executors.newSingleThreadExecutor();
    /**
     * Cache budget in bytes: the smaller of 128 MiB and an eighth of the heap limit. For example,
     * a 256 MiB heap gives 32 MiB.
     */
    private static final int maxCacheBytes =
            Math.min(128 * 1024 * 1024, (int) (Runtime.getRuntime().maxMemory() / 8));
    private static final LruCache<String, Bitmap> thumbnailCache =
            new LruCache<String, Bitmap>(maxCacheBytes) {
                private int bitmapSize(String key, Bitmap value) {
                    return value.getAllocationByteCount();
                }

                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return bitmapSize(key, value);
                }
            };
    /**
     * Keys whose decode or download failed. The tasks never retry a listed key; only a cache hit
     * in setMovieThumbnailCB removes it. The set is synchronized because background tasks write to
     * it while callers read it.
     */
    private static final Set<String> failedKeys = Collections.synchronizedSet(new HashSet<>());
    /**
     * The key this view currently wants. Tasks compare their result against it before showing
     * anything.
     */
    private String thumbnailKey = null;

    public MovieImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Evicts the least recently used bitmaps until the cache holds a quarter of its budget, for
     * example 32 MiB down to 8 MiB.
     */
    public static void trimThumbnailCache() {
        int currentSize = thumbnailCache.size();
        int targetSize = thumbnailCache.maxSize() / 4;
        logger.info("Trimming thumbnail cache: currentSize={}, targetSize={}", currentSize, targetSize);
        thumbnailCache.trimToSize(targetSize);
    }

    /**
     * The key is stored first, so a task that is still running for an earlier key is ignored when
     * it finishes. On a miss with skipStaleCheck false, a key already in failedKeys shows the
     * default image and starts no task.
     */
    public void loadThumbnail(Object path, String thumbnailKey, boolean isUri, boolean skipStaleCheck) {
        this.thumbnailKey = thumbnailKey;
        Bitmap bmp = thumbnailCache.get(thumbnailKey);
        if (bmp != null) {
            setImageBitmap(bmp);
            // Putting the same bitmap back keeps the entry in place as the most recently used.
            thumbnailCache.put(thumbnailKey, bmp);
        } else {
            // With skipStaleCheck set, no loading image is shown first. showThumbnail displays the
            // result while the view still wants this key.
            if (skipStaleCheck) {
                // This path queues a task even for a failed key. decodeThumbnail then returns
                // null, and showThumbnail shows the default image.
                new MovieThumbnailTask().startTask(thumbnailExecutor, isUri, path, thumbnailKey, skipStaleCheck);
            } else {
                setImageResource(DrawableIds.thumbnail_loading);
                if (!failedKeys.contains(thumbnailKey)) {
                    new MovieThumbnailTask().startTask(thumbnailExecutor, isUri, path, thumbnailKey, skipStaleCheck);
                } else {
                    setImageResource(DrawableIds.thumbnail_default);
                }
            }
        }
    }

    public String getThumbnailKey(){
        return this.thumbnailKey;
    }

    /**
     * Variant that downloads a thumbnail; the first entry of getOtherFilePathList is the source
     * path. A cache hit also removes the key from failedKeys. A blank path, or any exception while
     * reading the list, shows the dummy image.
     */
    public void setMovieThumbnailCB(ClipFileData clipFileData){
        thumbnailKey = clipFileData.getThumbnailCashKey();
        Bitmap bmp = thumbnailCache.get(thumbnailKey);
        if(bmp != null){
            setImageBitmap(bmp);
            thumbnailCache.put(thumbnailKey, bmp);
            failedKeys.remove(thumbnailKey);
        }else{
            try{
                String thumbnailPath = clipFileData.getOtherFilePathList().get(0);
                if(StringUtils.isNullOrEmpty(thumbnailPath)){
                    logger.debug("#############Thumbnail URL is　empty################");
                    setImageResource(DrawableIds.thumbnail_dummy);
                }else{
                    new MovieThumbnailCbTask().startTask(thumbnailExecutor, thumbnailPath, thumbnailKey);
                }
            }catch (Exception ex){
                logger.debug("#############Thumbnail URL is empty################");
                setImageResource(DrawableIds.thumbnail_dummy);
            }
        }
    }

    /**
     * Loads like an NLFT clip: no loading placeholder, and the task is queued whatever failedKeys
     * holds.
     */
    public void setUploadCompletedMovieThumbnail(ClipFileData clipFileData) {
        loadThumbnail(clipFileData.getMovieFilePath(), clipFileData.getThumbnailCashKey(), false, true);
    }

    /**
     * Extracts a video frame in the background. params must be an array of isUri, then a String
     * path or a Uri, then the key, then skipStaleCheck, in that order.
     */
    class MovieThumbnailTask extends BackgroundTask {
        private boolean skipStaleCheck = false;

        /**
         * The cache is checked again because an earlier queued task may have filled it. The
         * finally block marks the key failed whenever no bitmap resulted, whether from a null
         * return or an exception.
         */
        protected Pair<String, Bitmap> decodeThumbnail(Object[] params) {
            Boolean isUri = (Boolean) params[0];
            Uri uri;
            String path;
            if (!isUri) {
                uri = null;
                path = (String) params[1];
            } else {
                uri = (Uri) params[1];
                path = "";
            }
            String key = (String) params[2];
            Bitmap b = thumbnailCache.get(key);

            if (b != null) {
                thumbnailCache.put(key, b);
            } else if (!failedKeys.contains(key)) {
                try {
                    if (!isUri) {
                        b = VideoThumbnailUtils.extractVideoFrame(path);
                    } else {
                        b = VideoThumbnailUtils.extractVideoFrame(MovieImageView.this.getContext(), uri);
                    }
                    if(b != null) {
                        thumbnailCache.put(key, b);
                        failedKeys.remove(key);
                    }
                } catch (Exception e) {
                    logger.error("Thumbnail Create Error. " + path);
                    b = null;
                } finally {
                    if (b == null) {
                        logger.error("Thumbnail null");
                        failedKeys.add(key);
                    }
                }
            } else {
                b = null;
            }
            return new Pair<>(key, b);
        }

        /**
         * Goes through super to BackgroundTask.execute, so it does not loop back into the execute
         * override below, which routes calls here.
         */
        public void startTask(ExecutorService executorService, Object... params) {
            skipStaleCheck = (boolean)params[3];
            super.execute(executorService, params);
        }

        /**
         * Shows the default image for a null result, but only while the view still wants this key.
         */
        protected void showThumbnail(Pair<String, Bitmap> result) {
            String key = result.first;

            if (key.equals(thumbnailKey)) {
                Bitmap b = result.second;
                if (b != null) {
                    setImageBitmap(b);
                } else {
                    setImageResource(DrawableIds.thumbnail_default);
                }
            }
        }

        @Override
        protected Object doInBackground(Object params) {
            return decodeThumbnail((Object[])params);
        }

        @Override
        public void execute(ExecutorService executorService, Object params) {
            startTask(executorService, (Object[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showThumbnail((Pair<String, Bitmap>)result);
        }
    }

    /**
     * Downloads a finished thumbnail instead of extracting a frame. params are the path and then
     * the key, and a failure shows the dummy image rather than the default.
     */
    class MovieThumbnailCbTask extends BackgroundTask {

        /**
         * Follows the same cache and failedKeys flow as the frame task, with downloadBitmap as the
         * source.
         */
        protected Pair<String, Bitmap> decodeThumbnail(Object[] params) {
            String path = (String) params[0];
            String key = (String) params[1];

            logger.debug("##############key is ###############" + key);
            logger.debug("##############path is ###############" + path);

            Bitmap b = thumbnailCache.get(key);
            if (b != null) {
                thumbnailCache.put(key, b);
            } else if (!failedKeys.contains(key)) {
                try {
                    b = VideoThumbnailUtils.downloadBitmap(path);
                    if(b != null) {
                        thumbnailCache.put(key, b);
                        failedKeys.remove(key);
                    }
                } catch (Exception e) {
                    logger.error("Thumbnail Create Error. " + path);
                    b = null;
                } finally {
                    if (b == null) {
                        logger.error("Thumbnail create failed##############");
                        failedKeys.add(key);
                    }
                }
            } else {
                b = null;
            }
            return new Pair<>(key, b);
        }

        public void startTask(ExecutorService executorService, Object... params) {
            super.execute(executorService, params);
        }

        protected void showThumbnail(Pair<String, Bitmap> result) {
            String key = result.first;
            if (key.equals(thumbnailKey)) {
                Bitmap b = result.second;
                if (b != null) {
                    setImageBitmap(b);
                }else { // サムネイルこない場合はdummyを表示する
                    setImageResource(DrawableIds.thumbnail_dummy);
                }
            }
        }

        @Override
        protected Object doInBackground(Object params) {
            return decodeThumbnail((Object[])params);
        }

        @Override
        public void execute(ExecutorService executorService, Object params) {
            startTask(executorService, (Object[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showThumbnail((Pair<String, Bitmap>)result);
        }
    }
}
