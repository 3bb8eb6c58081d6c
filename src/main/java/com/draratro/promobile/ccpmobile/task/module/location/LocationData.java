/*
 * Holds one location fix (latitude, longitude, fix time in milliseconds and an availability flag)
 * plus a one-shot latch that lets a reader wait briefly for a fix. clear() resets the values and
 * arms a new latch. setLocationData() fills the values and releases the latch. waitData() blocks
 * on the latch for at most one second. Lombok @Data generates the remaining getters and setters
 * along with equals and hashCode.
 */
package com.draratro.promobile.ccpmobile.task.module.location;

import android.location.Location;

import com.draratro.promobile.ccpmobile.common.utilities.DateUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import lombok.Data;

/**
 * 現在位置データ.
 */
@Data
public class LocationData {

    /** 現在位置取得タイムアウト時間(ms) */
    private static final int LOCATION_TIMEOUT_MS = 1000;
    /** ログ. */
    private static final Logger log = LoggerFactory.getLogger(LocationData.class);

    /**
     * GPSから現在位置データを取得できた時刻(ms)
     */
    private long timeMilliSeconds;

    /**
     * 緯度. デフォルト: 0
     */
    private double latitude;

    /**
     * 経度. デフォルト: 0
     */
    private double longitude;

    /**
     * 現在位置情報取得状態.
     */
    private boolean isAvailable;

    /** 位置データ取得待ち用 */
    private CountDownLatch mLatch;

    /**
     * コンストラクタ.
     */
    LocationData() {
        // clear() also creates the first latch, which waitData() and setLocationData() depend on.
        clear();
    }

    /**
     * コピーコンストラクタ.
     *
     * @param data コピー元の現在位置データ
     */
    LocationData(LocationData data) {
        // A null source leaves every value at its Java default. Copies get no latch, so only an
        // original can be waited on or filled through setLocationData().
        if (data != null) {
            setLatitude(data.getLatitude());
            setLongitude(data.getLongitude());
            setTimeMilliSeconds(data.getTimeMilliSeconds());
            setAvailable(data.isAvailable());
            mLatch = null;
        }
    }

    /**
     * 現在位置データの取得可否を判断する等価性確認
     * <ul>
     * <li>いずれかが取得不可、または取得時間、緯度、経度のいずれか一つでも異なる場合には false</li>
     * <li>いずれも等しい場合には true</li>
     * </ul>
     *
     * @param locationData 現在位置データ
     * @return 等価性確認結果
     */
    public boolean compareTo(LocationData locationData) {
        // Doubles are compared exactly. Two fixes match only when both are available and latitude,
        // longitude and time are identical; for example, the same point at time 1000 versus 2000
        // gives false.
        return locationData != null && this.isAvailable && locationData.isAvailable
            && this.latitude == locationData.latitude
            && this.longitude == locationData.longitude
            && this.timeMilliSeconds == locationData.timeMilliSeconds;
    }

    /**
     * データ初期化.
     */
    public final void clear() {
        setLatitude(0);
        setLongitude(0);
        setTimeMilliSeconds(0);
        setAvailable(false);
        // Releasing the old latch wakes any thread still in waitData() before the latch is
        // replaced. That waiter returns at once with the cleared values instead of running until
        // the timeout.
        if (mLatch != null) {
            mLatch.countDown();
        }
        mLatch = new CountDownLatch(1);
    }

    /**
     * @return 取得時刻(Unix時: 秒)
     */
    public double getTimeSeconds() {
        // Example: 1500 ms gives 1.5 seconds.
        return getTimeMilliSeconds() / 1000.0d;
    }

    /**
     * @return 取得日時：ISO 8601形式(String型)
     */
    public String getTimeTextISO8601() {
        return DateUtils.formatIso8601(new Date(getTimeMilliSeconds()));
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    void setLocationData(Location location) {
        // A null location changes nothing and leaves the latch armed.
        if (location != null) {
            setLatitude(location.getLatitude());
            setLongitude(location.getLongitude());
            setTimeMilliSeconds(location.getTime());
            if (0 < mLatch.getCount()) {
                mLatch.countDown();
            }
            setAvailable(true);
        }
    }

    void waitData() {
        try {
            // Returns after the first fix or after one second, whichever comes first. The await
            // result is ignored, so the timeout is not reported; only the availability flag shows
            // whether a fix arrived. An interrupt is only logged.
            mLatch.await(LOCATION_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            log.info(e.getMessage(), e);
        }
    }
}
