package com.draratro.promobile.ccpmobile.task.module.task;

/**
 * 確認用Callback
 *
 */

public interface IConfimCallback {
    /**
     * @param clipId ClipId
     */
    void onConfirmCallback(String clipId);

}
