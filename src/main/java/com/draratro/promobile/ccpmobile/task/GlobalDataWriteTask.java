/*
 * Writes a global data record's value to the record's file path, replacing any earlier content.
 * The value is converted with toString and encoded as UTF-8. Every exception is logged and
 * swallowed, so the task returns null whether or not the write succeeded. Its hooks do nothing.
 */
package com.draratro.promobile.ccpmobile.task;

import app.camera.GlobalData;

import com.draratro.promobile.ccpmobile.common.utilities.IoUtils;
import com.draratro.promobile.ccpmobile.task.module.task.BaseTask;
import com.draratro.promobile.ccpmobile.task.module.task.TaskResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

public class GlobalDataWriteTask extends BaseTask<GlobalData.GlobalFileData, Void> {

    /** Logger */
    private static final Logger log = LoggerFactory.getLogger(GlobalDataWriteTask.class);


    @Override
    protected Void process(final GlobalData.GlobalFileData globalFileData) {

        FileOutputStream fos = null;
        try {
            log.debug("write global file=" + globalFileData.getFilePath());
            File file = new File(globalFileData.getFilePath());
            // Without an append flag, FileOutputStream truncates an existing file; it creates a
            // missing file as long as the parent directory exists.
            fos = new FileOutputStream(file);
            fos.write(globalFileData.getValue().toString().getBytes(StandardCharsets.UTF_8));
            fos.flush();
            fos.close();
            return null;
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
            return null;
        } finally {
            // This close covers the path where write or flush threw before the explicit close;
            // after a normal run it closes the already closed stream once more.
            IoUtils.closeQuietly(fos);
        }
    }

    @Override
    protected void onCancel(final TaskResult<Void> result) {
        // no operation
    }

    @Override
    protected void onFinish(final TaskResult<Void> result) {
        // no operation
    }
}
