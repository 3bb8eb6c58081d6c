/*
 * Base for discovery threads that share an interface name, a result list and a completion latch
 * with their caller. search() stores the send count and interval before start() so run() sees
 * them, and returns this so the caller can keep the running module for cancel().
 */
package com.draratro.promobile.ccpmobile.task.module.device;

import android.content.Context;

import com.draratro.promobile.ccpmobile.common.data.classes.SearchResultData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public abstract class BaseSearchModule extends Thread {

    private static final Logger log = LoggerFactory.getLogger(BaseSearchModule.class);

    protected final Context mContext;
    final String mNetworkName;
    final List<SearchResultData> mSearchResultList;
    final CountDownLatch mLatch;

    int mRequestSendCount;
    int mRequestSendInterval;

    /**
     * constructor.
     */
    BaseSearchModule(Context context, String internetworkName, List<SearchResultData> resultList,
            CountDownLatch latch) {
        super();
        mContext = context;
        mNetworkName = internetworkName;
        mSearchResultList = resultList;
        mLatch = latch;
    }

    public abstract void cancel();

    /**
     * Can be called once per instance, since starting a Thread twice throws
     * IllegalThreadStateException.
     */
    public final BaseSearchModule search(int requestSendCount, int requestSendInterval) {
        mRequestSendCount = requestSendCount;
        mRequestSendInterval = requestSendInterval;
        start();
        return this;
    }
}
