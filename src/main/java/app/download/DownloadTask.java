/*
 * Describes one downloadable item held by a session: its id, name, format, byte span and progress
 * state. It also offers the actions to download it, download part of it, or cancel it.
 */
package app.download;

import java.util.List;

public interface DownloadTask {
    DownloadSession getSession();

    List getPieces();

    long getId();

    void download(DownloadCallback downloadCallback);

    void cancel();

    boolean isStarted();

    int getState();

    boolean isPaused();

    long getLength();

    boolean isEmpty();

    String getName();

    boolean isValid();

    boolean isComplete();

    long getDownloaded();

    long getOffset();

    void downloadRange(long position, DownloadCallback downloadCallback);

    FileType getFormat();
}
