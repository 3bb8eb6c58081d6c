package com.draratro.promobile.ccpmobile.launch;

import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The system's part when the app binds one of its services: AppDriver creates the service and
 * hands its binder to the connection (Robolectric alone connects with no binder). As on a device,
 * the service is created on the main thread, whichever thread binds; a service the app stops is
 * taken down (the screens that bound it have gone by then).
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ServiceHost extends ShadowContextImpl {

    @Implementation
    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> bindService(intent, connection, flags));
            return true;
        }
        AppDriver.bindingService(intent);
        return super.bindService(intent, connection, flags);
    }

    @Implementation
    @Override
    protected boolean stopService(Intent intent) {
        new Handler(Looper.getMainLooper()).post(() -> AppDriver.stoppingService(intent));
        return super.stopService(intent);
    }
}
