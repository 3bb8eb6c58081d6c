/*
 * start opens the target file, builds one DownloadCallback, and asks the content for the whole
 * object or, when resuming, for the rest from the file's length. onData writes chunks in order and
 * counts bytes and pages for progress. The content's onProgress call marks the end: it closes the
 * file and goes through finish, with an optional size reduction, to onDownloadCompleted. onError
 * and onComplete close the file and report an error instead. The file handle, byte count and page
 * count belong to one task and one run of start.
 */
package download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.download.DownloadCallback;
import app.download.TransferResult;
import app.util4.Logger2;

import imaging.TransferImageSize;

import ptp.ResponseCode;

import transfer.MtpContent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Copies one object from the camera into a file of its name in the given folder (the folder is
 * made when missing). With resume set, an existing file is continued
 * from its length. A TwoMegaPixels copy of an image is reduced to about two megapixels once the
 * whole object is in. Setting the shared cancel flag stops the copy at the next chunk.
 */
public final class DownloadTask {
    private static final long TWO_MEGA_PIXELS = 2_000_000L;

    private final MtpContent content;
    private final String filePath;
    private final AtomicBoolean cancelled;
    private final TransferImageSize transferSize;
    private final boolean resumable;
    private final DownloadTaskCallback callback;
    private RandomAccessFile output;
    private long written;
    private int page;

    public DownloadTask(MtpContent content, String filePath, AtomicBoolean cancelled, TransferImageSize transferSize,
                        boolean resumable, DownloadTaskCallback callback) {
        this.content = content;
        // The path argument is the folder, and the object's name is appended to it.
        this.filePath = new File(filePath, content.getName()).getPath();
        this.cancelled = cancelled;
        this.transferSize = transferSize;
        this.resumable = resumable;
        this.callback = callback;
    }

    public void start() {
        File file = new File(filePath);
        // The result of mkdirs is ignored; a folder that could not be made shows up as
        // CANNOT_WRITE when the file is opened.
        file.getParentFile().mkdirs();
        // For example, resuming over a 3,000-byte file gives position 3000; without resume the
        // position is 0 even if the file exists.
        long position = resumable && file.exists() ? file.length() : 0L;
        try {
            output = new RandomAccessFile(file, "rw");
            // Truncating to the position drops whatever lay past it, so an older, longer file
            // leaves no stale bytes after the new data.
            output.setLength(position);
            output.seek(position);
        } catch (IOException e) {
            Logger2.warn("cannot write " + filePath + ": " + e);
            callback.onDownloadError(content.getId(), TransferResult.CANNOT_WRITE);
            return;
        }
        // Counting from the position makes progress cover the whole file, not just this run.
        written = position;
        DownloadCallback downloadCallback = new DownloadCallback() {
            @Override
            public void onProgress(long id, long size) {
                // The file is closed before finishing so the reduction reads complete data; a
                // failed close is reported as CANNOT_WRITE.
                if (close()) {
                    finish(id, size);
                } else {
                    callback.onDownloadError(id, TransferResult.CANNOT_WRITE);
                }
            }

            @Override
            public void onError(long id, ResponseCode responseCode) {
                Logger2.traceWithArgs(id, responseCode);
                close();
                // An error that comes after the shared flag was set counts as a cancellation.
                callback.onDownloadError(id, cancelled.get() ? TransferResult.CANCELLED : TransferResult.ERROR);
            }

            @Override
            public void onData(long id, long offset, long length, byte[] data) {
                // Once the flag is set, the chunk is dropped unwritten.
                if (cancelled.get()) {
                    content.cancel();
                    return;
                }
                try {
                    output.write(data);
                } catch (IOException e) {
                    Logger2.warn("cannot write " + filePath + ": " + e);
                    content.cancel();
                    return;
                }
                written += data.length;
                // Resuming at 3000 with a 1,000-byte first chunk reports 4000 written, page 1 and
                // 1000 processed.
                callback.onProgress(id, filePath, written, length, ++page, data.length);
            }

            @Override
            public void onComplete(long id) {
                // the object changed on the camera while it was copied
                close();
                callback.onDownloadError(id, TransferResult.CONTENT_MODIFIED);
            }
        };
        if (position > 0L) {
            content.downloadRange(position, downloadCallback);
        } else {
            content.download(downloadCallback);
        }
    }

    private boolean close() {
        try {
            output.close();
            return true;
        } catch (IOException e) {
            Logger2.warn("cannot close " + filePath + ": " + e);
            return false;
        }
    }

    private void finish(long id, long size) {
        if (transferSize == TransferImageSize.TwoMegaPixels) {
            size = reduce(size);
        }
        callback.onDownloadCompleted(id, filePath, size);
    }

    /**
     * Decodes the image at a power-of-two reduction that brings it to two megapixels or less and
     * writes it back as JPEG. A file that does not decode as an image is kept as it is.
     */
    private long reduce(long size) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return size;
        }
        int sampleSize = 1;
        // A 6000x4000 image has 24M pixels; halving each side gives 6M and quartering gives 1.5M,
        // so sampleSize ends at 4.
        while ((long) (bounds.outWidth / sampleSize) * (bounds.outHeight / sampleSize) > TWO_MEGA_PIXELS) {
            sampleSize *= 2;
        }
        // An image already at two megapixels or less stays as it is.
        if (sampleSize == 1) {
            return size;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            return size;
        }
        // The JPEG overwrites the downloaded file in place.
        try (OutputStream out = new FileOutputStream(filePath)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Logger2.warn("cannot write " + filePath + ": " + e);
        } finally {
            bitmap.recycle();
        }
        // The reported size is the file's length after the rewrite.
        return new File(filePath).length();
    }

    public interface DownloadTaskCallback {
        void onProgress(long uniqueId, String filePath, long downloaded, long total, int page, int processedBytes);

        void onDownloadCompleted(long uniqueId, String filePath, long fileSize);

        void onDownloadError(long id, TransferResult errorCode);
    }
}
