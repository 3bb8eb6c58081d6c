/*
 * Delivers string-keyed notification messages from a queue to registered receivers, one message at
 * a time. register starts a HandlerThread and a loop thread when none is running, and send appends
 * to the queue and wakes the loop. For each message, the loop hands every receiver registered for
 * that id to the main looper or to the notification HandlerThread, depending on the receiver's
 * thread mode. It then blocks until every one of them has finished before taking the next message.
 * Removing the last receiver stops the loop, and a later register starts a new one.
 */
package com.draratro.promobile.ccpmobile.common.managers;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Used as one process-wide instance through getInstance; the constructor is private.
 */
public class NotificationManager2 {

    private final static Logger log = LoggerFactory.getLogger(NotificationManager2.class);

    public enum ExecuteThreadMode {
        UI,
        OTHER_UI
    }

    /**
     * Created anew by each startLoop, and runs deliveries for receivers in OTHER_UI mode.
     */
    private HandlerThread notificationThread;
    private Handler notificationHandler;
    /**
     * Runs deliveries for receivers in UI mode on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Guarded by synchronizing on the map, with each receiver list also locked on itself; a key is
     * removed once its list is empty, so any key present has at least one receiver.
     */
    private HashMap<String, ArrayList<NotificationReceiver>> receiversByMessageId = new HashMap<>();
    /**
     * Guarded by queueLock, which is also the monitor the loop waits on and send notifies.
     */
    private ArrayDeque<NotificationMessage> messageQueue = new ArrayDeque<>();
    private Thread loopThread = null;

    private Object queueLock = new Object();
    private final Object receiverLock = new Object();
    private Object loopWaitLock = new Object();

    /**
     * Counters for the message being delivered: they are reset at dispatch, and when receivedCount
     * reaches expectedCount, allReceived becomes true and the waiting loop is woken.
     */
    private int receivedCount = 0;
    private int expectedCount = 0;
    private boolean allReceived = false;
    private boolean running = true;

    private NotificationManager2() {
    }

    private abstract static class InstanceHolder {
        private static final NotificationManager2 instance = new NotificationManager2();

        static NotificationManager2 get() {
            return instance;
        }
    }

    public static NotificationManager2 getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Runs on the chosen handler thread; a receiver whose isCallableReceiver returns false is
     * skipped but still counted, so the loop is released either way.
     */
    private void deliver(NotificationReceiver receiver, NotificationMessage message) {

        if (receiver.isCallableReceiver()) {
            receiver.onReceiveNotifyMessage(message);
        }
        // onReceiverFinished()が呼ばれた数をカウントしている。
        this.onReceiverFinished();
    }

    /**
     * With three receivers, expectedCount is 3 and the third call sets allReceived and wakes the
     * loop; the locks nest as receiverLock, then loopWaitLock.
     */
    private void onReceiverFinished() {

        synchronized (receiverLock) {
            receivedCount++;
            if (expectedCount == receivedCount) {
                synchronized (loopWaitLock) {
                    allReceived = true;
                    loopWaitLock.notify();
                }
            }
        }
    }

    /**
     * The mode is read at dispatch time, so changing it after registration affects later messages.
     */
    private void dispatch(final NotificationReceiver receiver, final NotificationMessage message) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                deliver(receiver, message);
            }
        };

        if (ExecuteThreadMode.UI == receiver.setExecuteThreadMode()) {
            mainHandler.post(runnable);
        } else if (ExecuteThreadMode.OTHER_UI == receiver.setExecuteThreadMode()) {
            notificationHandler.post(runnable);
        }
    }

    /**
     * The timed 100 ms wait lets the loop notice running == false even when no message arrives.
     * A loop also leaves once register has started a newer one, so two loops never drain the queue.
     */
    private void processMessageQueue() {

        while (running && Thread.currentThread() == this.loopThread) {

            NotificationMessage message = null;
            synchronized (queueLock) {
                message = messageQueue.poll();
                // メッセージキューが空の場合は、新規にメッセージが追加されるまで待機させる
                if (message == null) {
                    try {
                        queueLock.wait(100);
                    } catch (InterruptedException e) {
                        log.info("now wait catch interrupted.");
                        e.printStackTrace();
                    }
                    continue;
                }
            }

            // キューの先頭にあるメッセージを処理
            synchronized (receiversByMessageId) {

                // A message whose id has no receivers is dropped, and continue skips the
                // completion wait, so the next message is taken at once.
                if (!receiversByMessageId.containsKey(message.messageId)) {
                    // recieverリストのメッセージIDキーが存在しない場合は何もしない
                    continue;
                }

                synchronized ((ArrayList) receiversByMessageId.get(message.messageId)) {

                    ArrayList<NotificationReceiver> notifyReceiverList = receiversByMessageId.get(message.messageId);

                    synchronized (receiverLock) {
                        // The counters are reset before any dispatch so that a fast receiver
                        // cannot finish against stale counts from the previous message.
                        expectedCount = notifyReceiverList.size();
                        allReceived = false;
                        receivedCount = 0;
                    }

                    for (NotificationReceiver receiver : notifyReceiverList) {
                        dispatch(receiver, message);
                    }
                }
            }

            // 全てのreceiverの通知が終わるまで次メッセージの処理を始めないよう待機
            try {
                // The while loop guards against spurious wakeups; an interrupt ends the wait early
                // and the loop moves on to the next message.
                synchronized (loopWaitLock) {
                    while (!allReceived) {
                        loopWaitLock.wait();
                    }
                }
            } catch (InterruptedException e) {
                // コールバック待ちでエラーが発生
                log.info("now wait catch interrupted.");
                e.printStackTrace();
            }
        } // end while
    }

    private void startLoop() {

        // A fresh HandlerThread is needed on each start because stopLoop quits the previous one.
        this.notificationThread = new HandlerThread("notification_manager_thread");
        this.notificationThread.start();
        this.notificationHandler = new Handler(this.notificationThread.getLooper());

        // running is set back to true because stopLoop cleared it.
        running = true;
        this.loopThread = new Thread(new Runnable() {
            @Override
            public void run() {
                processMessageQueue();
            }
        });
        this.loopThread.start();
    }

    private void stopLoop() {
        log.info("NotificationManager stop message process loop.");
        // The loop thread is not joined; it exits at its next check of running.
        running = false;

        // quitSafely lets deliveries that are already due still run before the thread stops.
        this.notificationThread.quitSafely();
        this.loopThread = null;
    }

    public void register(String messageId, NotificationReceiver receiver) {

        // The loop is started lazily by register when none is running.
        synchronized (receiversByMessageId) {
            // Checked under the map's lock, the same lock the unregister methods hold when they
            // stop the loop, so a start and a stop do not interleave.
            if (this.loopThread == null) {
                log.debug("Not exists message loop. new message loop is created.");
                this.startLoop();
            }
        }

        log.debug("register notifyReceiver MessageID = " + messageId);
        synchronized (receiversByMessageId) {

            // The first receiver for an id creates its list; a receiver registered twice is stored
            // twice and is called twice per message.
            if (!receiversByMessageId.containsKey(messageId)) {
                log.debug("not register MessageID = " + messageId);
                ArrayList<NotificationReceiver> notifyData = new ArrayList<>();
                receiversByMessageId.put(messageId, notifyData);
            }

            synchronized (receiversByMessageId.get(messageId)) {
                log.debug("register notifyReceiverList add MessageID = " + messageId + " registed receiver num = " + receiversByMessageId.get(messageId).size());
                receiversByMessageId.get(messageId).add(receiver);
            }
        }
    }

    /**
     * Returns false without queuing when no loop is running, such as before any register or after
     * the last unregister, or when the id is null. Otherwise the message is queued even if no
     * receiver has that id yet.
     */
    public boolean send(NotificationMessage message) {

        if (this.loopThread == null) {
            log.debug("send failed, Not exists message loop.");
            return false;

        } else if (message.messageId == null) {
            log.debug("send failed, message_id is null.");
            return false;
        }

        synchronized (queueLock) {
            boolean result = this.messageQueue.add(message);
            // Wakes the loop from its timed wait at once instead of after up to 100 ms.
            this.queueLock.notify();
            return result;
        }
    }

    public void unregisterAll(NotificationReceiver receiver) {

        log.debug("unregisterNotification");

        synchronized (receiversByMessageId) {
            // Keys are copied first because empty lists are removed from the map inside the loop,
            // which direct iteration over the key set would not allow.
            ArrayList<String> removeKeyList = new ArrayList<>();
            for (String key : this.receiversByMessageId.keySet()) {
                removeKeyList.add(key);
            }

            for (String key : removeKeyList) {

                synchronized (receiversByMessageId.get(key)) {
                    receiversByMessageId.get(key).remove(receiver);

                    log.debug("unregisterNotifyKey = " + key + " remain receiver num = " + receiversByMessageId.get(key).size());
                    if (receiversByMessageId.get(key).isEmpty()) {
                        receiversByMessageId.remove(key);
                        log.debug("delete receiver key from map = " + key);
                    }
                }
            }

            // Once no receivers remain under any id, the loop is stopped.
            if (receiversByMessageId.isEmpty() && this.loopThread != null) {
                this.stopLoop();
            }
        }
    }

    public void unregister(String messageId, NotificationReceiver receiver) {

        log.debug("unregisterNotification message id = " + messageId);
        synchronized (receiversByMessageId) {
            if (!receiversByMessageId.containsKey(messageId)) {
                return;
            }

            synchronized (receiversByMessageId.get(messageId)) {
                ArrayList<NotificationReceiver> notifyData = receiversByMessageId.get(messageId);

                // ArrayList.remove drops only the first occurrence, so a receiver registered twice
                // under this id stays registered once.
                if (notifyData.contains(receiver)) {
                    notifyData.remove(receiver);
                }

                if (notifyData.isEmpty()) {
                    receiversByMessageId.remove(messageId);
                }
            }

            if (receiversByMessageId.isEmpty() && this.loopThread != null) {
                this.stopLoop();
            }
        }
    }

    /**
     * Maps keys to values held in NotificationValue wrappers, so a key stored with null is still
     * present for containsKey.
     */
    public static class NotificationMessage {

        public String messageId;
        private HashMap<String, NotificationValue> data = null;

        public NotificationMessage(String messageId) {
            this.data = new HashMap<>();
            this.messageId = messageId;
        }

        private void put(String key, NotificationValue value) {
            this.data.put(key, value);
        }

        private NotificationValue getValue(String key) {
            NotificationValue value = null;
            if (this.containsKey(key)) {
                value = this.data.get(key);
            }

            return value;
        }

        public void putObject(String key, Object obj) {
            NotificationValue container = new NotificationValue();
            container.set(obj);
            this.put(key, container);
        }

        /**
         * Missing keys, null values and non-Boolean values all read as false.
         */
        public boolean getBoolean(String key) {
            return this.getBooleanOr(key, false);
        }

        /**
         * A present value that is null or not a Boolean gives or; for example, the String "true"
         * fails the unboxing cast, which is caught, and returns or.
         */
        public boolean getBooleanOr(String key, boolean or) {

            boolean result = false;

            if (this.containsKey(key)) {
                Object value = this.getValue(key).get();
                try {
                    result = value != null ? (boolean)value : or;
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    result = or;
                }
            } else {
                result = or;
            }
            return result;
        }

        /**
         * Returns the stored value or null, so a missing key and a stored null look the same;
         * containsKey tells them apart.
         */
        public Object getObject(String key) {
            Object obj = null;

            if (this.containsKey(key)) {
                Object v = getValue(key).get();
                if (v == null) {
                    obj = null;
                } else {
                    obj = v;
                }

            } else {
                obj = null;
            }
            return obj;
        }

        /**
         * Only an Integer unboxes here; a Long or Short value throws ClassCastException, which is
         * caught, and gives or.
         */
        public int getIntOr(String key, int or) {
            int result = or;
            if (this.containsKey(key)) {
                Object value = this.getValue(key).get();
                try {
                    result = value != null ? (int)value : or;
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    result = or;
                }
            }
            return result;
        }

        public Object getValueOrNull(String key) {
            Object result = null;
            if (this.containsKey(key)) {
                result = this.getValue(key).get();
            }
            return result;
        }

        /**
         * A value that is not a String prints a stack trace and gives null, the same as a missing
         * key.
         */
        public String getString(String key) {

            String result = null;
            if (this.containsKey(key)) {
                Object value = this.getValue(key).get();
                try {
                    result = (String)value;
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    result = null;
                }
            }
            return result;
        }

        /**
         * Returns the map's live key view, so removing a key through it removes that entry from
         * the message.
         */
        public Set keys() {
            return this.data.keySet();
        }

        public boolean containsKey(String key) {
            return this.data.containsKey(key);
        }

        public void remove(String key) {
            this.data.remove(key);
        }

        private class NotificationValue {

            private Object value;

            public Object get() {
                return this.value;
            }

            public void set(Object v) {
                this.value = v;
            }
        }
    }

    /**
     * Receivers default to OTHER_UI, so they run on the notification HandlerThread unless switched
     * to UI.
     */
    public static abstract class NotificationReceiver {

        private ExecuteThreadMode mExecuteThreadMode = ExecuteThreadMode.OTHER_UI;

        abstract public void onReceiveNotifyMessage(NotificationMessage message);

        /**
         * Subclasses can return false to skip delivery; the message still counts as handled for
         * this receiver.
         */
        public boolean isCallableReceiver() {
            return true;
        }

        /**
         * Returns the current mode, which dispatch reads for every message.
         */
        public final ExecuteThreadMode setExecuteThreadMode() {
            return this.mExecuteThreadMode;
        }

        public final void setExecuteThreadModeToOtherUI() {
            this.mExecuteThreadMode = ExecuteThreadMode.OTHER_UI;
        }

        public final void setExecuteThreadModeToUI() {
            this.mExecuteThreadMode = ExecuteThreadMode.UI;
        }
    }
}
