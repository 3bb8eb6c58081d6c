/*
 * Reports whether the connected UCM manager's public key status is the string "Created". When the
 * manager is missing or disconnected, the task logs an error and yields false. Both completion
 * hooks are empty.
 */
package com.draratro.promobile.ccpmobile.task;

import com.draratro.promobile.ccpmobile.task.module.UCMManager;
import com.draratro.promobile.ccpmobile.task.module.UCMManagerGetModule;
import com.draratro.promobile.ccpmobile.task.module.task.BaseTask;
import com.draratro.promobile.ccpmobile.task.module.task.TaskResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetPublicKeyStatusFromCameraTask extends BaseTask<Void, Boolean> {

    /** Logger */
    private static final Logger log = LoggerFactory.getLogger(GetPublicKeyStatusFromCameraTask.class);

    private static final String PUBLIC_KEY_STATUS_CREATED = "Created";

    @Override
    protected Boolean process(Void aVoid) {
        UCMManager ucmManager = UCMManagerGetModule.getManager();

        if (ucmManager != null && ucmManager.isConnected()) {
            // Calling equals on the constant means a null status gives false instead of an
            // exception. Any status other than exactly "Created", including a different letter
            // case, also gives false.
            return PUBLIC_KEY_STATUS_CREATED.equals(ucmManager.getPublicKeyStatus());
        } else {
            log.error("Disconnect.");
            return Boolean.FALSE;
        }
    }

    @Override
    protected void onCancel(TaskResult<Boolean> result) {

    }

    @Override
    protected void onFinish(TaskResult<Boolean> result) {

    }
}
