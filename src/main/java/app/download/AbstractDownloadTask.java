/*
 * Carries out a task's download actions by passing its id, offset and length to its session, with
 * the caller's callback wrapped in a forwarder. A range download also passes the starting
 * position, and cancel removes the task from the session by id.
 */
package app.download;

import kotlin.jvm.internal.Intrinsics;

public abstract class AbstractDownloadTask implements DownloadTask {

    @Override
    public void download(DownloadCallback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        getSession().download(getId(), getOffset(), getLength(), new DownloadForwarder(callback));
    }

    @Override
    public void cancel() {
        getSession().removeTask(getId());
    }

    @Override
    public void downloadRange(long position, DownloadCallback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        getSession().downloadRange(getId(), position, getOffset(), getLength(), new RangeDownloadForwarder(callback));
    }
}
