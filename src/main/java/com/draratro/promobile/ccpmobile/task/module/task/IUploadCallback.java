package com.draratro.promobile.ccpmobile.task.module.task;

import okhttp3.Response;

/**
 * アップロード系用Callback
 */

public interface IUploadCallback {
    /**
     * @param httpResponse HttpResponse
     */
    void onUploadFileFinish(Response httpResponse);
}
