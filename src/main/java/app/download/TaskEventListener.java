/*
 * Receives per-task progress updates, a summary with its TransferResult when a batch of transfers
 * ends, and the number of tasks removed.
 */
package app.download;

import imaging.TransferImageSize;

import java.util.List;

public interface TaskEventListener {
    void onUpdate(long id, long downloaded, int state, int status, int format, int objectCount, TransferImageSize size, String progress, DownloadTask task);

    void onFinished(int firstCount, int secondCount, TransferResult transferResult, boolean firstFlag, boolean secondFlag, List firstList, List secondList);

    void onRemoved(int count);
}
