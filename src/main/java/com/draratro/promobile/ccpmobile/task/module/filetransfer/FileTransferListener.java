/*
 * Defines the callbacks for changes to the transfer job list: a full list with a reset flag, added
 * or removed batches, single or bulk status changes, progress updates and single removals.
 */
package com.draratro.promobile.ccpmobile.task.module.filetransfer;

import com.draratro.promobile.ccpmobile.task.module.UCMData;

import java.util.List;

public interface FileTransferListener {
    void notifyTransferJob(List<UCMData.Job> list, boolean reset);
    void notifyRemovedTransferJob(List<UCMData.Job> updateList);
    void notifyAddTransferJob(List<UCMData.Job> updateList);
    void notifyChangeTransferJob(UCMData.JobStatusChange item);
    void notifyProgressTransferJob(UCMData.JobProgress progress);
    void notifyBulkChangeTransferJob(List<UCMData.JobStatusChange> list);
    void notifyRemoveTransferJob(UCMData.JobRemove item);
}
