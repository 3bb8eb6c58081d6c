/*
 * Receives progress and completion reports for a download of camera objects, with byte counts,
 * per-item and overall counters, and the item being copied.
 */
package app.control;

import android.os.Bundle;

import app.download.DownloadTask;
import app.download.TransferResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import imaging.TransferImageSize;

import java.util.List;

public interface TransferCallback {

    /**
     * The item argument is nullable, so implementations must check it before use.
     */
    void onProgressUpdated(
            long transferredBytes,
            long totalBytes,
            int currentNum,
            int totalCount,
            int currentTotalNum,
            int totalNum,
            @NotNull TransferImageSize imageSize,
            @NotNull String objectName,
            @Nullable DownloadTask item);

    /**
     * failedFileList lists the files that failed; the list is non-null.
     */
    void onTransferCompleted(@NotNull TransferResult result, @NotNull Bundle transferType, @NotNull List<String> failedFileList);
}
