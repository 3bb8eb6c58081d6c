/*
 * Holds one snapshot of a connected device: its network address, identity, USB-Ether peer, drives,
 * and video and battery readings, each with plain, proxy and device variants. Lombok @Data
 * generates the accessors, equals, hashCode and toString. Every class's constructor calls its own
 * init(), which fills sentinel defaults: empty strings, -1 for unknown numbers, and "-" for an
 * unknown codec or frame rate. Calling init() again on a live instance swaps in new nested objects
 * and lists, so references obtained before the call stop tracking the instance.
 */
package com.draratro.promobile.ccpmobile.common.data.classes;

import com.draratro.promobile.ccpmobile.common.models.ProxyNrtMetaInfo;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class DeviceInfo {
    /**
     * Starts false and is set back to false by init().
     */
    private boolean mValid;

    private String mAddress;

    private String mPort;

    private String mModelName;

    private String mSerialNumber;

    private boolean mUsbEtherConnection;

    private String mUsbEtherDeviceModelName;

    private String mUsbEtherDeviceSerialNumber;

    private String mVersion;

    /**
     * Starts as an empty list rather than null, so callers can iterate it without a null check.
     */
    private List<DriveInfo> mDriveces;

    private VideoInfo mVideo;

    private VideoInfo mVideoProxy;

    private VideoInfo mVideoDevice;

    private BatteryInfo mBattery;

    private BatteryInfo mBatteryProxy;

    private BatteryInfo mBatteryDevice;

    public DeviceInfo() {
        init();
    }

    /**
     * Resets every field of this class, including all six nested video and battery objects.
     */
    public void init() {
        mValid = false;
        mAddress = "";
        mPort = "";
        mModelName = "";
        mSerialNumber = "";
        mUsbEtherConnection = false;
        mUsbEtherDeviceModelName = "";
        mUsbEtherDeviceSerialNumber = "";
        mVersion = "";
        mDriveces = new ArrayList<>();
        mVideo = new VideoInfo();
        mVideoProxy = new VideoInfo();
        mVideoDevice = new VideoInfo();
        mBattery = new BatteryInfo();
        mBatteryProxy = new BatteryInfo();
        mBatteryDevice = new BatteryInfo();
    }

    @Data
    public static class DriveInfo {
        private String mId;

        private String mName;

        private String mStatus;

        private long mCapacity;

        private long mAvailableSize;

        private long mAvailableTime;

        private List<String> mClipTypes;

        private boolean mPlayActive;

        private boolean mRecActive;

        private String mMediaId;

        private String mType;

        private boolean mMounted;

        private long mRecordableSec;

        private String mMediaProfileUri;

        private ProxyNrtMetaInfo mProxyNrtMetaInfo;

        public DriveInfo() {
            init();
        }

        /**
         * Resets only the fields assigned here. On a reused instance, mType, mMounted,
         * mRecordableSec, mMediaProfileUri and mProxyNrtMetaInfo keep their earlier values. On a
         * new instance they hold Java defaults (null, 0, false).
         */
        public void init() {
            mId = "";
            mName = "";
            mStatus = "";
            mCapacity = -1;
            mAvailableSize = -1;
            mAvailableTime = -1;
            mClipTypes = new ArrayList<>();
            mPlayActive = false;
            mRecActive = false;
            mMediaId = "";
        }

        /**
         * True only when the clip types contain both "main" and "proxy". For example,
         * ["main","proxy"] gives true and ["main"] gives false. The result is never null.
         */
        public Boolean isSameMediaRecorded() {
            if(mClipTypes.size() >= 2 && mClipTypes.contains("main") && mClipTypes.contains("proxy")) {
                return true;
            }
            return false;
        }

        // Derived from the drive status, not from the mMounted field.
        public boolean isMounted() {
            return "Mounted".equals(mStatus);
        }
    }

    @Data
    public static class VideoInfo {
        private String mCodec;

        private String mFps;

        private double mMonitoringFps;

        private int mWidth;

        private int mHeight;

        public VideoInfo() {
            init();
        }

        /**
         * Unlike the width and height, which use -1, the monitoring fps defaults to 0.
         */
        public void init() {
            mCodec = "-";
            mFps = "-";
            mWidth = -1;
            mHeight = -1;
            mMonitoringFps = 0;
        }
    }

    @Data
    public static class BatteryInfo {
        private boolean mDc;

        private long mRemainMinute;

        private double mRemainPercentage;

        private double mRemainVoltage;

        public BatteryInfo() {
            init();
        }

        public void init() {
            // Defaults to DC power, with -1 marking each missing remaining-charge reading.
            mDc = true;
            mRemainMinute = -1;
            mRemainPercentage = -1;
            mRemainVoltage = -1;
        }
    }

    @Data
    public static class ClipInfo {
        private boolean mRecAvailable;

        private boolean mProxyRecAvailable;

        private boolean mNameAvailable;

        private String mName;

        private RecorderTarget mRecorderTarget;

        public ClipInfo() {
            init();
        }

        /**
         * Both recording flags start available, while the name starts unavailable and empty.
         */
        public void init() {
            mRecAvailable = true;
            mProxyRecAvailable = true;
            mNameAvailable = false;
            mName = "";
            mRecorderTarget = RecorderTarget.UNKNOWN;
        }
    }

    /**
     * UNKNOWN is the value ClipInfo.init() assigns.
     */
    public enum RecorderTarget {
        UNKNOWN,
        INTERNAL,
        EXTERNALRAW
    }
}
