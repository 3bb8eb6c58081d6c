/*
 * Returns whether a camera is connected as the task result. An MTP USB connection is checked
 * first; otherwise the camera model's own connected state decides.
 */
package com.draratro.promobile.ccpmobile.task;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.task.module.filereception.mtp.ExtendedMtpManager;
import com.draratro.promobile.ccpmobile.task.module.task.BaseTask;
import com.draratro.promobile.ccpmobile.task.module.task.TaskResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UCMIsConnectedTask extends BaseTask<Void, Boolean> {
    private static final Logger log = LoggerFactory.getLogger(UCMIsConnectedTask.class);

    @Override
    protected Boolean process(Void params) {
        ExtendedMtpManager extendedMtpManager = ExtendedMtpManager.getInstance();
        // Because MTP is checked first, an MTP connection reads as connected even when the camera
        // model says otherwise.
        if (extendedMtpManager.isConnected()) {
            return true;
        } else {
            return BaseApplication.getInstance().getCameraModel().isConnected();
        }
    }

    @Override
    protected void onFinish(TaskResult<Boolean> taskResult) {
        
    }

    @Override
    protected void onCancel(TaskResult<Boolean> taskResult) {
        
    }
}
