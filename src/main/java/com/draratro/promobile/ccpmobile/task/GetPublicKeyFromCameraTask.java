/*
 * Asks the connected UCM manager for its public key and returns it. When there is no manager or it
 * isn't connected, the task logs an error and returns null. The finish and cancel hooks do
 * nothing, so the caller reads the key from the task result.
 */
package com.draratro.promobile.ccpmobile.task;

import com.draratro.promobile.ccpmobile.task.module.UCMManager;
import com.draratro.promobile.ccpmobile.task.module.UCMManagerGetModule;
import com.draratro.promobile.ccpmobile.task.module.task.BaseTask;
import com.draratro.promobile.ccpmobile.task.module.task.TaskResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetPublicKeyFromCameraTask extends BaseTask<Void, String> {

    /** Logger */
    private static final Logger log = LoggerFactory.getLogger(GetPublicKeyFromCameraTask.class);


    @Override
    protected String process(Void aVoid) {
        UCMManager ucmManager = UCMManagerGetModule.getManager();

        if (ucmManager != null && ucmManager.isConnected()) {
            return ucmManager.getPublicKey();
        } else {
            log.error("Disconnect.");
            return null;
        }
    }

    @Override
    protected void onCancel(TaskResult<String> result) {

    }

    @Override
    protected void onFinish(TaskResult<String> result) {

    }
}
