/*
 * Hands a list of file maps to the connected UCM manager for upload and returns its ResultCode as
 * the task result; onFinish only logs and onCancel is empty.
 */
package com.draratro.promobile.ccpmobile.task;

import app.camera.prop.ResultCode;

import com.draratro.promobile.ccpmobile.task.module.UCMManager;
import com.draratro.promobile.ccpmobile.task.module.UCMManagerGetModule;
import com.draratro.promobile.ccpmobile.task.module.task.BaseTask;
import com.draratro.promobile.ccpmobile.task.module.task.TaskResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;
import java.util.Map;

public class UploadFilesTask extends BaseTask<List<Map<String, Object>>, ResultCode> {
    private static final Logger log = LoggerFactory.getLogger(UploadFilesTask.class);


    @Override 
    protected ResultCode process(List<Map<String, Object>> list) {
        UCMManager manager = UCMManagerGetModule.getManager();
        if (manager != null && manager.isConnected()) {
            log.debug("UploadFilesTask process params = {}", list);
            // The manager's ResultCode is returned as it stands. When no manager is connected the
            // result is null, so callers have to handle null as well as any code.
            return manager.uploadFiles(list);
        } else {
            log.error("Disconnect.");
        }
        return null;
    }


    @Override
    protected void onFinish(TaskResult<ResultCode> taskResult) {
        log.debug("UploadFilesTask onFinish");
    }

    @Override
    protected void onCancel(TaskResult<ResultCode> taskResult) {
        
    }
}
