/*
 * Forwards the "params" entry of a request map to the connected UCM manager's setControlReqError
 * and returns that call's result. Without a connected manager it logs an error and returns false.
 * The hooks do nothing.
 */
package com.draratro.promobile.ccpmobile.task;

import com.draratro.promobile.ccpmobile.task.module.UCMManager;
import com.draratro.promobile.ccpmobile.task.module.UCMManagerGetModule;
import com.draratro.promobile.ccpmobile.task.module.task.BaseTask;
import com.draratro.promobile.ccpmobile.task.module.task.TaskResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Map;

public class SetLutAllFailTask extends BaseTask<Map, Boolean> {

    /** Logger */
    private static final Logger log = LoggerFactory.getLogger(SetLutAllFailTask.class);

    @Override
    protected Boolean process(Map aJsonMap) {
        UCMManager ucmManager = UCMManagerGetModule.getManager();

        if (ucmManager != null &&  ucmManager.isConnected()) {
            // Only the "params" value is passed on, cast to Map; other keys in the input map are
            // ignored, and a value that is not a Map fails the cast with ClassCastException.
            return ucmManager.setControlReqError((Map) aJsonMap.get("params"));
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
