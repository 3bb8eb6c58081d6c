package com.draratro.promobile.ccpmobile.task;

import com.draratro.promobile.ccpmobile.task.module.UCMManager;
import com.draratro.promobile.ccpmobile.task.module.UCMManagerGetModule;
import com.draratro.promobile.ccpmobile.task.module.task.BaseTask;
import com.draratro.promobile.ccpmobile.task.module.task.TaskResult;

import f9.c_2;
import f9.e_2;

import java.util.Map;

/**
 * Returns the manager's getMediaPro map, or null when there is no manager or it is not connected.
 */
public class MediaProGetTask extends BaseTask<Void, Map> {

    /** Logger */
    private static final c_2 log = e_2.l(MediaProGetTask.class);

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
