/*
 * Reads the trim-format list from the connected UCM manager and returns it as the task result, or
 * returns null when no manager is connected; there are no callbacks, and onFinish and onCancel are
 * empty.
 */
package com.draratro.promobile.ccpmobile.task;

import com.draratro.promobile.ccpmobile.common.data.classes.JobInfoData;
import com.draratro.promobile.ccpmobile.task.module.UCMManager;
import com.draratro.promobile.ccpmobile.task.module.UCMManagerGetModule;
import com.draratro.promobile.ccpmobile.task.module.task.BaseTask;
import com.draratro.promobile.ccpmobile.task.module.task.TaskResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class TrimFormatGetTask extends BaseTask<Void, List> {

    private static final Logger log = LoggerFactory.getLogger(TrimFormatGetTask.class);

    @Override
    protected ArrayList<JobInfoData.TrimFormatDataInfo> process(Void params) {
        UCMManager manager = UCMManagerGetModule.getManager();
        ArrayList<JobInfoData.TrimFormatDataInfo> resultList = null;
        if (manager != null && manager.isConnected()) {
            resultList = manager.getTrimFormat();
        } else {
            // The failure is only logged, so the null result is the caller's only sign that no
            // list was read.
            log.error("Disconnect.");
        }
        return resultList;
    }

    @Override
    protected void onFinish(TaskResult<List> taskResult) {

    }

    @Override
    protected void onCancel(TaskResult<List> taskResult) {

    }
}
