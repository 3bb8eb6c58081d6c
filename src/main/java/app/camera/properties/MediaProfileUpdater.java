/*
 * Subscribes to the media-profile-changed event and, for each delivery, triggers the app's
 * media-profile change notification unless active is true. No events arrive until start has been
 * called. The contents of the event list are not read.
 */
package app.camera.properties;

import androidx.annotation.NonNull;

import com.draratro.promobile.ccpmobile.common.models.websocket.CreateNotifyData;

import ptp.EventCode;

import app.probe.EventDispatcher;

import app.util.ActivatableNode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.EnumSet;
import java.util.List;

public class MediaProfileUpdater extends ActivatableNode implements EventDispatcher.EventCallback {
    private static final Logger logger = LoggerFactory.getLogger(
            MediaProfileUpdater.class);

    private final EventDispatcher eventHub;

    public MediaProfileUpdater(final @NonNull EventDispatcher eventHub) {
        this.eventHub = eventHub;
    }

    public void start() {
        logger.debug("MediaProfileUpdater execute()");
        this.eventHub.addListener(
                EnumSet.of(EventCode.SDIE_MediaProfileChanged), this);
    }

    @Override
    public void onEvent(final @NonNull List events) {
        if (active) {
            return;
        }

        logger.debug("MediaProfileUpdater onEventReceived notifyMediaProChanged");
        CreateNotifyData.notifyMediaProChanged();
    }
}
