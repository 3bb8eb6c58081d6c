package com.draratro.promobile.ccpmobile.task;

import com.draratro.promobile.ccpmobile.common.data.classes.JobInfoData;
import com.draratro.promobile.ccpmobile.task.module.UCMManager;
import com.draratro.promobile.ccpmobile.task.module.UCMManagerGetModule;
import com.draratro.promobile.ccpmobile.task.module.task.BaseTask;
import com.draratro.promobile.ccpmobile.task.module.task.TaskResult;

import f9.c_2;
import f9.e_2;

import java.util.ArrayList;
import java.util.List;

public class TrimFormatGetTask extends BaseTask<Void, List> {

    private static final c_2 log = e_2.l(TrimFormatGetTask.class);

    @Override
    protected ArrayList<JobInfoData.TrimFormatDataInfo> process(Void params) {
        UCMManager manager = UCMManagerGetModule.getManager();
        ArrayList<JobInfoData.TrimFormatDataInfo> resultList = null;
        if (manager != null && manager.isConnected()) {
            resultList = manager.getTrimFormat();
        } else {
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
