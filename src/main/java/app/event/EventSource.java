package app.event;

import java.util.EnumSet;
import java.util.List;

/**
 * Tells listeners of the camera events they subscribed to, with the event's parameters.
 */
public interface EventSource {
    void subscribe(EnumSet eventCodes, EventListener listener);

    void unsubscribe(EnumSet eventCodes, EventListener listener);

    interface EventListener {
        void onEvents(List params);
    }
}
