package app.mtp.core;

import app.download.DownloadSession;
import app.mtp.task.MtpTaskQueue;

/**
 * One request to the camera that waits its turn in the browser's task queue. execute() queues
 * it; run() takes the queue and calls onAcquired, or onAcquisitionFailed when another task holds
 * it. A task ends with finish(), which lets the next one run, or fail(), which queues it again.
 */
public abstract class MtpTask implements Runnable {
    private final DownloadSession browser;
    private int priority;

    protected MtpTask(DownloadSession browser) {
        this.browser = browser;
    }

    protected final DownloadSession browser() {
        return browser;
    }

    protected abstract String getName();

    protected abstract void onAcquired();

    protected abstract void onAcquisitionFailed();

    public final int getPriority() {
        return priority;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public void execute() {
        browser.getStorage().enqueue(this);
    }

    @Override
    public void run() {
        MtpTaskQueue queue = browser.getStorage();
        if (queue.tryAcquire()) {
            onAcquired();
        } else {
            onAcquisitionFailed();
        }
    }

    protected final void finish() {
        browser.getStorage().scheduleRun();
    }

    protected final void fail() {
        browser.getStorage().enqueue(this);
    }

    @Override
    public String toString() {
        return getName();
    }
}
