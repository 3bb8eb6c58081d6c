/*
 * Listens for the contents-info-list-changed event from an EventReceiver and forwards each one to
 * the registered ContentsInfoListener instances. execute subscribes the single event listener. An
 * event with at least two parameters that pass checkNoUndefinedData is delivered as changed data;
 * any other event is delivered as a failure with InvalidParameter. Delivery copies the listener
 * list under the object lock and posts the loop to ConnectionTasks, so listeners run later and
 * outside the lock. The inherited terminated flag stops delivery both when an event arrives and
 * before each listener is called.
 */
package task.mtp.contents;

import app.util4.Logger2;

import com.draratro.promobile.ccpmobile.task.module.filereception.mtp.ContentsInfoListChangedData;

import app.connection.AbstractConnection;
import app.connection.ConnectionTasks;

import app.event.EventSource;
import app.mtp.EventReceiver;

import kotlin.jvm.internal.Intrinsics;

import ptp.EventCode;
import ptp.ResponseCode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class ContentsInfoListReceiver extends AbstractConnection {

    private final Logger logger;

    private final EventReceiver eventReceiver;

    /**
     * Guarded by this object's lock, since addListener and both dispatch methods are synchronized.
     */
    private final LinkedList listeners;

    private final EventSource.EventListener eventListener;

    /**
     * コンストラクタ
     */
    public ContentsInfoListReceiver(EventReceiver eventReceiver) {
        super();
        Intrinsics.checkNotNullParameter(eventReceiver, "eventReceiver");
        this.eventReceiver = eventReceiver;
        this.logger = LoggerFactory.getLogger(ContentsInfoListReceiver.class);
        this.listeners = new LinkedList();
        // Created once, so every execute call passes the same listener object to subscribe.
        this.eventListener = new EventSource.EventListener() {

            @Override
            public void onEvents(List parameters) {
                Intrinsics.checkNotNullParameter(parameters, "parameters");
                logger.debug("EXTENDED_MTP_LOG: ContentsInfoListChanged onEventReceived parameters:{}", parameters);
                // Once torn down, events are dropped and no listener is told.
                if (terminated) {
                    return;
                }
                // An event with zero or one parameter is reported as InvalidParameter without
                // building the data object.
                if (parameters.size() >= 2) {
                    ContentsInfoListChangedData data  = new ContentsInfoListChangedData(parameters);
                    // Parameters that include undefined values are reported the same way as too
                    // few parameters.
                    if (data.checkNoUndefinedData()) {
                        dispatchChanged(data);
                    } else {
                        logger.debug("EXTENDED_MTP_LOG: ContentsInfoListChanged onEventReceived InvalidParameter");
                        dispatchFailed(ResponseCode.InvalidParameter);
                    }
                } else {
                    logger.debug("EXTENDED_MTP_LOG: ContentsInfoListChanged onEventReceived InvalidParameter");
                    dispatchFailed(ResponseCode.InvalidParameter);
                }
            }
        };
    }

    /**
     * コールバックに登録する。
     *
     * @param listener リスナー
     */
    public final synchronized void addListener(ContentsInfoListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        Logger2.traceWithArgs(listener);

        // A listener added twice is stored twice and called twice per event. A listener added
        // after a dispatch has copied the list misses that dispatch.
        this.listeners.add(listener);
    }

    /**
     * コンテンツインフォリスト変更イベントの受信を開始する。
     *
     */
    public final void execute() {
        Logger2.trace();

        // Only this one event code is subscribed.
        EnumSet<EventCode> events = EnumSet.of(EventCode.SDIE_ContentsInfoListChanged);
        Intrinsics.checkNotNullExpressionValue(events, "of(...)");
        this.eventReceiver.subscribe(events, this.eventListener);
    }

    private final synchronized void dispatchFailed(ResponseCode error) {
        // The copy lets the posted task iterate without the lock while addListener can still
        // change the original list.
        LinkedList listeners = new LinkedList(this.listeners);
        ConnectionTasks.post(() -> {
            Iterator iterator = listeners.iterator();
            Intrinsics.checkNotNullExpressionValue(iterator, "iterator(...)");
            while (iterator.hasNext()) {
                ContentsInfoListener listener = (ContentsInfoListener) iterator.next();
                // terminated is checked before each listener, so a teardown during delivery skips the
                // remaining listeners.
                if (this.terminated) {
                    break;
                }
                listener.onContentsInfoListAcquisitionFailed(error);
            }
        });
    }

    private final synchronized void dispatchChanged(ContentsInfoListChangedData info) {
        // Uses the same snapshot-and-post pattern as dispatchFailed, with the same terminated
        // check before each listener.
        LinkedList listeners = new LinkedList(this.listeners);
        ConnectionTasks.post(() -> {
            Iterator iterator = listeners.iterator();
            Intrinsics.checkNotNullExpressionValue(iterator, "iterator(...)");
            while (iterator.hasNext()) {
                ContentsInfoListener listener = (ContentsInfoListener) iterator.next();
                if (this.terminated) {
                    break;
                }
                listener.onContentsInfoListChanged(info);
            }
        });
    }

    /**
     * Within one dispatch, callbacks run one at a time in registration order inside the task
     * posted to ConnectionTasks.
     */
    public static interface ContentsInfoListener {

        public void onContentsInfoListAcquisitionFailed(ResponseCode errorStatus);

        public void onContentsInfoListChanged(ContentsInfoListChangedData info);
    }
}
