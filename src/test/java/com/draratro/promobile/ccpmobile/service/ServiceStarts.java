package com.draratro.promobile.ccpmobile.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The system's part when the app starts and binds one of its own services in a test: the service
 * is created, the binder it returns is what the app's connection gets, and the start the app sent
 * is delivered to it.
 */
public final class ServiceStarts {

    private ServiceStarts() {
    }

    public static <T extends Service> ServiceController<T> start(Class<T> type, Runnable appStarts) {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<T> controller = Robolectric.buildService(type).create();
        Intent bind = new Intent(app, type);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, type),
                controller.get().onBind(bind));
        appStarts.run();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(type.getName())) {
                controller.withIntent(started).startCommand(0, 1);
            }
        }
        return controller;
    }
}
