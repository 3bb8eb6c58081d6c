package com.draratro.promobile.ccpmobile.task.module.task;

import com.draratro.promobile.ccpmobile.task.module.filetransfer.CiApiType;

/**
 * CiUploadTask用Callback
 *
 */

public interface ICiUploadTaskCallback {

    /**
     * @param name 実行中の処理名
     */
    void progress(String name);

    /**
     * upload complete
     *
     * @param name 実行した処理名
     */
    void uploadComplete(String name);

    /**
     * upload failed
     *
     * @param name 名称
     * @param apiType API
     * @param state 状態
     */
    void uploadFailed(String name, CiApiType apiType, int state);

    /**
     * upload canceled
     *
     * @param name 名称
     */
    void uploadCanceled(String name);
}
