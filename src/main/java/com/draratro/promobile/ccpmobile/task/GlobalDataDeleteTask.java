/*
 * Deletes the file at the path held by a global data record and logs an error if File.delete
 * reports failure, which includes a file that does not exist. The task always returns null, and
 * its hooks are empty.
 */
package com.draratro.promobile.ccpmobile.task;

import app.camera.GlobalData;

import com.draratro.promobile.ccpmobile.task.module.task.BaseTask;
import com.draratro.promobile.ccpmobile.task.module.task.TaskResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;

public class GlobalDataDeleteTask extends BaseTask<GlobalData.GlobalFileData, Void> {

    /** Logger */
    private static final Logger log = LoggerFactory.getLogger(GlobalDataDeleteTask.class);


    @Override
    protected Void process(GlobalData.GlobalFileData globalFileData) {

        // The record's path must be non-null, since the File constructor throws
        // NullPointerException on a null path.
        File file = new File(globalFileData.getFilePath());
        boolean isDelete = file.delete();
        if (!isDelete) {
            log.error("Global Data File Delete Failed.");
        }

        return null;
    }

    @Override
    protected void onCancel(TaskResult<Void> result) {

    }

    @Override
    protected void onFinish(TaskResult<Void> result) {

    }
}
