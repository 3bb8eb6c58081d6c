/*
 * Starts one HandlerThread per name on first request and caches its Handler, so later requests
 * with that name post to the same thread in order.
 */
package com.draratro.promobile.ccpmobile.common.managers;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Map;

/**
 * 名前ごとのワーカースレッド（HandlerThread）とその Handler を保持する
 */
public class ThreadManager {

    private static final ThreadManager instance = new ThreadManager();

    private final Map<String, Handler> handlers = new HashMap<>();

    private ThreadManager() {
    }

    public static ThreadManager getInstance() {
        return instance;
    }

    /**
     * 名前のスレッドの Handler を返す。まだない場合はスレッドを起動して作る
     *
     * @param name スレッド名
     * @return Handler
     */
    public synchronized Handler getOrCreateHandler(String name) {
        Handler handler = handlers.get(name);
        if (handler == null) {
            // The thread is started before getLooper so the Handler gets a running looper.
            HandlerThread thread = new HandlerThread(name);
            thread.start();
            handler = new Handler(thread.getLooper());
            handlers.put(name, handler);
        }
        return handler;
    }
}
