/*
 * Returns the map from the UCM manager's getMediaPro when a manager exists and is connected.
 * Otherwise it logs an error and returns null. The completion hooks are empty, so the map reaches
 * the caller only through the task result.
 */
package com.draratro.promobile.ccpmobile.task;

import com.draratro.promobile.ccpmobile.task.module.UCMManager;
import com.draratro.promobile.ccpmobile.task.module.UCMManagerGetModule;
import com.draratro.promobile.ccpmobile.task.module.task.BaseTask;
import com.draratro.promobile.ccpmobile.task.module.task.TaskResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Map;

public class MediaProGetTask extends BaseTask<Void, Map> {

    /** Logger */
    private static final Logger log = LoggerFactory.getLogger(MediaProGetTask.class);

    @Override
    protected Map process(Void aVoid) {

        UCMManager ucmManager = UCMManagerGetModule.getManager();

        if (ucmManager != null && ucmManager.isConnected()) {
            return ucmManager.getMediaPro();
        } else {
            log.error("Disconnect.");
            return null;
        }
    }

    @Override
    protected void onCancel(TaskResult<Map> result) {

    }

    @Override
    protected void onFinish(TaskResult<Map> result) {

    }
}
