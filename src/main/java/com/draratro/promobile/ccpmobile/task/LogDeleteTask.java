/*
 * Removes dated subdirectories older than two days from three local log folders. process formats
 * the moment 48 hours ago as a yyyyMMddHHmmss number. deleteChildTimestampDir then reads each
 * child's name as a number and compares it with that cutoff.
 */
package com.draratro.promobile.ccpmobile.task;

import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.task.module.storage.StorageController;
import com.draratro.promobile.ccpmobile.task.module.storage.StorageManager;
import com.draratro.promobile.ccpmobile.task.module.task.BaseTask;
import com.draratro.promobile.ccpmobile.task.module.task.TaskResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.util.Date;

public class LogDeleteTask extends BaseTask<Void, Void> {

    /** Logger */
    private static final Logger log = LoggerFactory.getLogger(LogDeleteTask.class);

    @Override
    protected Void process(Void aVoid) {
        final String DATETIME_FORMAT = "yyyyMMddHHmmss";
        final long ONE_DAY_MILLI = 1000L * 60 * 60 * 24;
        Date curDate = new Date();
        Date oldDate = new Date(curDate.getTime() - ONE_DAY_MILLI * 2);

        // The fields run from year down to second with fixed widths, so comparing these numbers
        // compares times, and a 14-digit value fits easily in a long.
        final long baseTimestamp = Long.parseLong(StringUtils.formatDateWithPattern(DATETIME_FORMAT, oldDate));
        deleteChildTimestampDir("opusLogs", baseTimestamp);
        deleteChildTimestampDir("opusRateestLogs", baseTimestamp);
        deleteChildTimestampDir("mtucheck", baseTimestamp);
        return null;
    }

    private void deleteChildTimestampDir(final String path, final long baseTimestamp) {
        final StorageController storageController = StorageManager.getLocalStorageController();
        final File[] childFileList = storageController.listFiles(path);

        for (final File timestampDir: childFileList) {
            try {
                // A child whose name is not a number throws NumberFormatException here; the catch
                // logs a warning and leaves that child in place.
                long timestamp = Long.parseLong(timestampDir.getName());
                log.info("path=" + timestampDir.getAbsolutePath() + " base timestamp:" + baseTimestamp + " isDelete=" + (timestamp < baseTimestamp));
                // Only strictly older entries go, so a directory named exactly the cutoff is kept.
                // A name with fewer digits, such as a date without a time part, is a far smaller
                // number and is deleted.
                boolean isDelete = (timestamp < baseTimestamp);

                if (isDelete) {
                    // A failed delete only logs a warning, and the loop moves on to the next
                    // child.
                    if(!storageController.delete(timestampDir)) {
                        log.warn("failed to delete = " + timestampDir.getAbsolutePath());
                    }
                }
            } catch (Exception ex) {
                log.warn(ex.getMessage(), ex);
            }
        }
    }

    @Override
    protected void onCancel(TaskResult<Void> result) {

    }

    @Override
    protected void onFinish(TaskResult<Void> result) {

    }
}
