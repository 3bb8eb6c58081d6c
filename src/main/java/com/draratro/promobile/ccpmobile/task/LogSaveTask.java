/*
 * Collects this process's logs into one zip and returns its path. process() fills a timestamped
 * work folder in local storage with a logcat dump and copies of the log folders that exist. It
 * then zips that folder with createZip and deletes the work folder in finally, whether or not the
 * zip was made.
 */
package com.draratro.promobile.ccpmobile.task;

import com.draratro.promobile.ccpmobile.common.utilities.FileUtils;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.task.module.storage.StorageController;
import com.draratro.promobile.ccpmobile.task.module.storage.StorageManager;
import com.draratro.promobile.ccpmobile.task.module.task.BaseTask;
import com.draratro.promobile.ccpmobile.task.module.task.TaskResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

/**
 * Saves the app's logs: the log output of this process (logcat) and the log directories that
 * LogDeleteTask keeps, zipped into one file that is also published to Downloads. The result is the
 * zip's path; a failure is reported through the TaskResult's exception.
 */
public class LogSaveTask extends BaseTask<Void, String> {

    /** Logger */
    private static final Logger log = LoggerFactory.getLogger(LogSaveTask.class);

    /**
     * Folders that do not exist are skipped, so any subset of them may end up in the zip.
     */
    private static final String[] LOG_DIRS = {"opusLogs", "opusRateestLogs", "mtucheck"};

    @Override
    protected String process(Void aVoid) throws IOException {
        // One timestamp names both the work folder and the zip, with one-second resolution.
        final String timestamp = StringUtils.formatDateWithPattern("yyyyMMddHHmmss", new Date());
        final StorageController storageController = StorageManager.getLocalStorageController();
        final String workDir = "logsave" + File.separator + timestamp;

        try {
            // 本プロセスのログ出力
            final Process process = new ProcessBuilder("logcat", "-d", "-v", "threadtime",
                    "--pid=" + android.os.Process.myPid()).redirectErrorStream(true).start();
            try (InputStream in = process.getInputStream()) {
                storageController.writeInputStream(workDir + File.separator + "logcat.txt", in);
            }

            for (final String dir : LOG_DIRS) {
                final File src = storageController.getFile(dir);
                if (src.exists()) {
                    storageController.copyTo(workDir + File.separator + dir, src);
                }
            }

            final String zipPath = storageController.createZip("log_" + timestamp, "logzip",
                    storageController.getFile(workDir), getContext());
            log.info("log saved: {}", zipPath);
            return zipPath;
        } finally {
            // Runs even when a step throws; the IOException still reaches the caller after the
            // cleanup.
            FileUtils.deleteRecursively(storageController.getFile(workDir).getAbsolutePath());
        }
    }

    @Override
    protected void onCancel(TaskResult<String> result) {

    }

    @Override
    protected void onFinish(TaskResult<String> result) {

    }
}
