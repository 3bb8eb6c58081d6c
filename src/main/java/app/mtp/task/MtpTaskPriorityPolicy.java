/*
 * Supplies the per-view-mode ranks that MtpTaskQueue uses to order waiting tasks, chosen by task
 * type. Info-list tasks rank high in list view and low in detail and download views. Data
 * downloads rank high in download view.
 */
package app.mtp.task;

import app.mtp.core.MtpTask;

public final class MtpTaskPriorityPolicy extends MtpTaskQueue {

    @Override
    protected Priority detailViewPriority(MtpTask task) {
        return task instanceof GetContentsInfoListTask ? Priority.LOW : Priority.MEDIUM;
    }

    @Override
    protected Priority downloadPriority(MtpTask task) {
        return task instanceof GetContentsInfoListTask ? Priority.LOW : task instanceof GetContentsDataTask ? Priority.HIGH : Priority.MEDIUM;
    }

    @Override
    protected Priority gridViewPriority(MtpTask task) {
        // Both branches give MEDIUM, so grid view ranks every task equally and the order falls
        // back to enqueue numbers.
        return task instanceof GetContentsInfoListTask ? Priority.MEDIUM : Priority.MEDIUM;
    }

    @Override
    protected Priority listViewPriority(MtpTask task) {
        return task instanceof GetContentsInfoListTask ? Priority.HIGH : Priority.MEDIUM;
    }

}
