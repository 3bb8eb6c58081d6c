/*
 * Singleton that drives the fused location provider and keeps the latest fix in one shared
 * LocationData. init() must run before any static method, since each one goes through
 * getInstance(). start() checks the location permission and asks the settings client to check the
 * settings. On either outcome it reads the last known location, passes it to the registered
 * callbacks, and requests periodic updates. The status moves from DISCONNECTED to CONNECTING to
 * CONNECTED, or to PERMISSION_DENIED, and entering DISCONNECTED or PERMISSION_DENIED clears the
 * stored fix. Readers get copies through getLocationData(), which waits up to one second while
 * still connecting.
 */
package com.draratro.promobile.ccpmobile.task.module.location;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.draratro.promobile.ccpmobile.common.utilities.PermissionUtils;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 現在位置情報を更新するクラス
 * <ul>
 * <li>外部アクセス可能な staticクラス</li>
 * </ul>
 */
public final class LocationDataManager {

    /** 現在位置情報の更新間隔(ms) */
    private static final int LOCATION_UPDATE_INTERVAL_MS = 10000;
    /** 現在位置情報の更新間隔(最短)(ms) */
    private static final int LOCATION_FASTEST_INTERVAL_MS = 100;
    /** ログ. */
    private static final Logger log = LoggerFactory.getLogger(LocationDataManager.class);
    /** インスタンス. */
    private static LocationDataManager mInstance;

    /** 現在位置データの更新を通知するコールバック. */
    public interface ILocationDataManagerCallback {
        /**
         * @param data 現在位置データ
         */
        void onLocationChanged(LocationData data);
    }

    private LocationDataManager() {
    }

    private enum GPSStatus {
        DISCONNECTED, // 停止中
        CONNECTING, // GPSは停止中。起動を試みている状態
        CONNECTED, // GPS起動中。
        PERMISSION_DENIED, // 権限がなく、起動できなかった状態
    }

    /**
     * @return インスタンス
     */
    public static LocationDataManager getInstance() {
        // Null until init() has run.
        return mInstance;
    }

    /**
     * 最新の現在位置データを返す.
     *
     * @return 現在位置データ
     */
    public static LocationData getLocationData() {
        return getInstance().getData();
    }

    public static void init() {
        // Calling init() again replaces the instance, which drops the registered callbacks and the
        // stored fix.
        mInstance = new LocationDataManager();
    }

    /**
     * 現在位置データ更新通知のコールバックを登録する.
     *
     * @param key コールバック
     */
    public static void registCallback(ILocationDataManagerCallback key) {
        // Locks the list because the location listeners iterate it under the same lock.
        synchronized (getInstance().mICallbackList) {
            // 重複登録を避けるため一度削除してから追加
            getInstance().mICallbackList.remove(key);
            getInstance().mICallbackList.add(key);
        }
    }

    /**
     * GPSステータスを変更する.
     * DISCONNECTEDとPERMISION_DENIEDのみ、保持している位置情報を削除する
     *
     * @param status GPSステータス
     */
    private void setGPSStatus(GPSStatus status) {
        log.info(mStatus + "->" + status);
        mStatus = status;
        // Clearing also releases any thread blocked in LocationData.waitData().
        if (GPSStatus.DISCONNECTED.equals(status) || GPSStatus.PERMISSION_DENIED.equals(status)) {
            mLocationData.clear();
        }
    }

    /**
     * GPS起動.
     */
    public static void startGPS(Context context) {
        getInstance().start(context);
    }

    /**
     * GPS停止.
     */
    public static void stopGPS() {
        getInstance().stop();
    }

    /**
     * 現在位置データ更新通知のコールバックを解除する.
     *
     * @param key コールバック
     */
    public static void unregistCallback(ILocationDataManagerCallback key) {
        synchronized (getInstance().mICallbackList) {
            getInstance().mICallbackList.remove(key);
        }
    }

    /**
     * GPS起動.
     */
    public void start(Context context) {
        // Only a stopped or permission-denied manager starts. A call while CONNECTING or CONNECTED
        // is ignored, so repeated starts do not request updates twice.
        switch (mStatus) {
            case DISCONNECTED:
            case PERMISSION_DENIED:
                break;
            default:
                return;
        }
        if (PermissionUtils.hasAllPermissions(context, Collections.unmodifiableList(Arrays.asList(PermissionUtils.PermissionType.LOCATION)))) {
            // New clients are created on each start and kept for stop() and the later listeners.
            mFusedLocationProviderClient = com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(context);
            mSettingClient = com.google.android.gms.location.LocationServices.getSettingsClient(context);

            final LocationRequest request = LocationRequest.create();
            request.setInterval(LOCATION_UPDATE_INTERVAL_MS); // Updates Intervals
            request.setFastestInterval(LOCATION_FASTEST_INTERVAL_MS); // Fastest Updates
            // balanced power accuracy
            request.setPriority(102);

            final LocationSettingsRequest settingsRequest = new LocationSettingsRequest.Builder().addLocationRequest(request).build();
            // The outcome of the settings check does not change the path. Success and failure both
            // continue to startLocationProviderClient, and a failure is only logged with its
            // status code.
            mSettingClient.checkLocationSettings(settingsRequest)
                .addOnSuccessListener(new OnSuccessListener<com.google.android.gms.location.LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(com.google.android.gms.location.LocationSettingsResponse locationSettingsResponse) {
                        log.debug("check start GPS success");
                        startLocationProviderClient(context, request);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        log.debug("check start GPS failure status = " + (e instanceof ApiException ? ((ApiException) e).getStatusCode() : e));
                        startLocationProviderClient(context, request);
                    }
                });
            // CONNECTING makes getData() wait for a fix, and it is the state that the
            // last-location listener requires before it requests updates.
            setGPSStatus(GPSStatus.CONNECTING);
        } else {
            // Without permission, any updates that an earlier start registered are removed before
            // the status becomes PERMISSION_DENIED.
            if (mFusedLocationProviderClient != null) {
                mFusedLocationProviderClient.removeLocationUpdates(mLocationCallBack);
            }
            setGPSStatus(GPSStatus.PERMISSION_DENIED);
        }
    }

    /**
     * GPS停止.
     */
    public void stop() {
        // The client is null when start() never had permission. Moving to DISCONNECTED clears the
        // fix and releases waiters, and a pending last-location listener then sees the changed
        // status and returns without starting updates.
        if (mFusedLocationProviderClient != null) {
            mFusedLocationProviderClient.removeLocationUpdates(mLocationCallBack);
        }
        setGPSStatus(GPSStatus.DISCONNECTED);
    }

    /**
     * Each update overwrites the shared fix and hands that same object, not a copy, to every
     * callback.
     */
    private LocationCallback mLocationCallBack = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            mLocationData.setLocationData(locationResult.getLastLocation());
            synchronized (mICallbackList) {
                for (ILocationDataManagerCallback key : mICallbackList) {
                    key.onLocationChanged(mLocationData);
                }
            }
        }
    };
    private FusedLocationProviderClient mFusedLocationProviderClient;

    private GPSStatus mStatus = GPSStatus.DISCONNECTED;
    private LocationData mLocationData = new LocationData();
    private SettingsClient mSettingClient;
    /** 現在位置データの更新を通知するコールバックのリスト. */
    private final List<ILocationDataManagerCallback> mICallbackList = new ArrayList<>();

    private LocationData getData() {
        // The reader blocks only while CONNECTING, for up to one second, waiting for a fix. In
        // other states it returns the current values at once; for example, after stop() it gets
        // zeros with availability false.
        if (GPSStatus.CONNECTING.ordinal() == mStatus.ordinal()) {
            mLocationData.waitData();
        }
        // Callers get a copy, so later updates do not change what they hold.
        return new LocationData(mLocationData);
    }

    private void startLocationProviderClient(final Context context, final LocationRequest request) {
        // Permission is checked again because it can change between start() and the settings-check
        // result.
        if (PermissionUtils.hasAllPermissions(context, Collections.unmodifiableList(Arrays.asList(PermissionUtils.PermissionType.LOCATION)))) {
            mFusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    log.debug("getLastLocation success");
                    // Stopped while this request was pending, so updates are not started.
                    if (!GPSStatus.CONNECTING.equals(mStatus)) {
                        return;
                    }
                    // A null last location leaves the stored values unchanged, but the callbacks
                    // are still called with them.
                    mLocationData.setLocationData(location);
                    synchronized (mICallbackList) {
                        for (ILocationDataManagerCallback key : mICallbackList) {
                            key.onLocationChanged(mLocationData);
                        }
                    }
                    try {
                        // If this throws SecurityException, the status becomes PERMISSION_DENIED
                        // instead of CONNECTED, which clears the fix.
                        mFusedLocationProviderClient.requestLocationUpdates(request, mLocationCallBack, null);
                        setGPSStatus(GPSStatus.CONNECTED);
                    } catch (SecurityException e) {
                        log.error(e.getMessage(), e);
                        setGPSStatus(GPSStatus.PERMISSION_DENIED);
                   }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    log.debug("getLastLocation failure statusCode " + (e instanceof ApiException ? ((ApiException) e).getStatusCode() : e));
                    // A failed last-location read ends the attempt in DISCONNECTED, so a later
                    // start() can try again.
                    setGPSStatus(GPSStatus.DISCONNECTED);
                }
            });
        } else {
            setGPSStatus(GPSStatus.PERMISSION_DENIED);
        }
    }
}
