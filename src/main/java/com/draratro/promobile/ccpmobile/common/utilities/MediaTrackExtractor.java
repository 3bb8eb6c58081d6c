/*
 * Opens a media item through a content URI and returns a MediaExtractor set to its first video or
 * audio track. openExtractor reads the item through a file descriptor, selectTrackByType picks the
 * first track whose MIME type starts with the requested prefix, and the extractor is returned with
 * that track selected, paired with its format. On success the caller owns the extractor and must
 * release it; on failure it is released here and the exception rethrown.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.util.ArrayList;

import kotlin.Pair;

/**
 * メディアから映像、音声のトラックを取り出す。
 */
public final class MediaTrackExtractor {

    /**
     * Single stateless instance; the private constructor prevents others.
     */
    public static final MediaTrackExtractor INSTANCE = new MediaTrackExtractor();

    private MediaTrackExtractor() {
    }

    /**
     * メディアの映像、または音声のトラックを表す列挙型。
     */
    public enum TrackType {
        /**
         * Matched as a prefix, e.g. video/avc matches VIDEO and audio/mp4a-latm matches AUDIO.
         */
        VIDEO("video/"),
        AUDIO("audio/");

        private final String mimePrefix;

        TrackType(String mimePrefix) {
            this.mimePrefix = mimePrefix;
        }

        public String getMimePrefix() {
            return mimePrefix;
        }
    }

    /**
     * メディアの映像、または音声のトラックを選択して、MediaExtractorを返す。
     *
     * @param context Context
     * @param uri メディアのuri
     * @param trackType メディアの映像、または音声を表す列挙型
     * @return トラックを選択したMediaExtractorと、そのトラックのMediaFormatのペア
     */
    public Pair<MediaExtractor, MediaFormat> openExtractor(Context context, Uri uri, TrackType trackType) {
        final MediaExtractor extractor = new MediaExtractor();
        try {
            // openFileDescriptor can return null; no data source is then set, and the extractor
            // reports no tracks.
            ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r");
            if (pfd != null) {
                // Closing the descriptor once setDataSource returns is allowed, since the
                // extractor keeps its own reference.
                try (ParcelFileDescriptor ignored = pfd) {
                    extractor.setDataSource(pfd.getFileDescriptor());
                }
            }

            Pair<Integer, MediaFormat> pair = selectTrackByType(extractor, trackType);
            int trackIndex = pair.component1();
            MediaFormat mediaFormat = pair.component2();
            extractor.selectTrack(trackIndex);
            return new Pair<>(extractor, mediaFormat);
        } catch (IOException e) {
            // Releases the extractor on failure so its native resources are freed, then rethrows
            // the IOException unchecked without wrapping it.
            extractor.release();
            throw sneakyThrow(e);
        } catch (RuntimeException e) {
            extractor.release();
            throw e;
        }
    }

    /**
     * メディアの映像、または音声のトラックを選択して、そのインデックスとMediaFormatを返す。
     *
     * @param extractor MediaExtractor
     * @param trackType メディアの映像、または音声を表す列挙型
     * @return 選択したトラックのインデックスとMediaFormatのペア
     */
    private Pair<Integer, MediaFormat> selectTrackByType(MediaExtractor extractor, TrackType trackType) {
        int trackCount = extractor.getTrackCount();
        ArrayList<MediaFormat> formats = new ArrayList<>(trackCount);
        for (int i = 0; i < trackCount; i++) {
            formats.add(extractor.getTrackFormat(i));
        }

        // MIMEタイプが一致する最初のトラックを探す（見つからない場合は -1）
        int trackIndex = -1;
        for (int i = 0; i < formats.size(); i++) {
            String mime = formats.get(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(trackType.getMimePrefix())) {
                trackIndex = i;
                break;
            }
        }
        return new Pair<>(trackIndex, extractor.getTrackFormat(trackIndex));
    }

    /**
     * 検査例外を宣言せずにそのまま送出する。
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the original checked exception propagates unchanged; callers
        // write throw sneakyThrow(e) only to satisfy the compiler.
        throw (T) thrown;
    }
}
