package com.draratro.promobile.ccpmobile.task.module.task;

import z8.G_2;

/**
 * アップロード系用Callback
 */

public interface IUploadCallback {
    /**
     * @param httpResponse HttpResponse
     */
    void onUploadFileFinish(G_2 httpResponse);
}
