/*
 * Runs downloads for tasks by id, either whole from an offset and length or starting at a given
 * position within that span, and removes tasks.
 */
package app.download;

import app.control.CameraControlBase;
import app.mtp.task.MtpTaskQueue;

public interface DownloadSession {
    void removeTask(long taskId);

    MtpTaskQueue getStorage();

    CameraControlBase getConfig();

    void downloadRange(long id, long position, long offset, long length, DownloadCallback downloadCallback);

    void download(long id, long offset, long length, DownloadCallback downloadCallback);
}
