/*
 * Returns the serial number string from a present and connected UCM manager; otherwise it logs an
 * error and returns null. The finish and cancel hooks are empty, so whoever runs the task reads
 * the value from the task result.
 */
package com.draratro.promobile.ccpmobile.task;

import com.draratro.promobile.ccpmobile.task.module.UCMManager;
import com.draratro.promobile.ccpmobile.task.module.UCMManagerGetModule;
import com.draratro.promobile.ccpmobile.task.module.task.BaseTask;
import com.draratro.promobile.ccpmobile.task.module.task.TaskResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SerialNoGetTask extends BaseTask<Void, String> {

    /** Logger */
    private static final Logger log = LoggerFactory.getLogger(SerialNoGetTask.class);

    @Override
    protected String process(Void aVoid) {

        UCMManager ucmManager = UCMManagerGetModule.getManager();

        if (ucmManager != null && ucmManager.isConnected()) {
            return ucmManager.getSerialNo();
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
