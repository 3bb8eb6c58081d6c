package com.draratro.promobile.ccpmobile.task.module.task;

import z8.G_2;

/**
 * ダウンロード系用Callback
 */

public interface IDownloadCallback {
    /**
     * @param httpResponse HttpResponse
     */
    void onDownloadFileFinish(G_2 httpResponse);
}
