package com.draratro.promobile.ccpmobile.task.module.task;

import okhttp3.Response;

/**
 * ダウンロード系用Callback
 */

public interface IDownloadCallback {
    /**
     * @param httpResponse HttpResponse
     */
    void onDownloadFileFinish(Response httpResponse);
}
