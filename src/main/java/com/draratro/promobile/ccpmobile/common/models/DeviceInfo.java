/*
 * Holds a mutable snapshot of a connected device: its network address, identity, USB-Ethernet
 * peer, drives, and three video and three battery readings. Lombok's @Data supplies accessors,
 * equals, hashCode and toString for the outer class and each nested class. Each class's
 * constructor calls its init(), which sets placeholder values meaning "unknown". DeviceInfo's init
 * gives every field a non-null value, so callers can read nested objects without null checks.
 */
package com.draratro.promobile.ccpmobile.common.models;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class DeviceInfo {

    @Data
    public static class VideoInfo {
        private String mCodec;
        private String mFps;
        private double mMonitoringFps;
        private int mWidth;
        private int mHeight;

        public VideoInfo() {
            this.init();
        }
        /**
         * Uses "-" for unknown codec and frame rate and -1 for unknown width and height, while
         * monitoring fps starts at 0.0 rather than a sentinel.
         */
        public void init() {
            mCodec = "-";
            mFps = "-";
            mWidth = -1;
            mHeight = -1;
            mMonitoringFps = 0.0;
        }
    }

    @Data
    public static class BatteryInfo {
        private boolean mDc;
        private long mRemainMinute;
        private double mRemainPercentage;
        private double mRemainVoltage;

        public BatteryInfo() {
            this.init();
        }
        /**
         * Uses -1 for unknown remaining minutes, percentage and voltage, and treats the device as
         * on DC power until set otherwise.
         */
        public void init() {
            mDc = true;
            mRemainMinute = -1;
            mRemainPercentage = -1;
            mRemainVoltage = -1;
        }
    }

    public enum RecorderTarget {
        UNKNOWN,
        INTERNAL,
        EXTERNALRAW,
    }

    @Data
    public static class ClipInfo {
        private boolean mRecAvailable;
        private boolean mProxyRecAvailable;
        private boolean mNameAvailable;
        private String mName;
        private RecorderTarget mRecorderTarget;
        public ClipInfo() {
            this.init();
        }

        /**
         * Recording and proxy recording count as available until told otherwise, while the clip
         * name starts empty and marked unavailable.
         */
        public void init() {
            mRecAvailable = true;
            mProxyRecAvailable = true;
            mNameAvailable = false;
            mName = "";
            mRecorderTarget = RecorderTarget.UNKNOWN;
        }
    }

    private boolean mValid;
    private String mAddress;
    private String mPort;
    private String mModelName;
    private String mSerialNumber;
    private boolean mUsbEtherConnection;
    private String mUsbEtherDeviceModelName;
    private String mUsbEtherDeviceSerialNumber;
    private String mVersion;
    private List<DriveInfo> mDriveces;
    private VideoInfo mVideo;
    private VideoInfo mVideoProxy;
    private VideoInfo mVideoDevice;
    private BatteryInfo mBattery;
    private BatteryInfo mBatteryProxy;
    private BatteryInfo mBatteryDevice;


    public DeviceInfo() {
        this.init();
    }

    /**
     * Assigns new nested objects and a new drive list instead of clearing the old ones, so
     * references taken before this call keep their previous contents.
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
        private ProxyNrtMetaInfo mProxyNrtMetaInfo;
        private boolean mMounted;
        private long mRecordableSec;
        private String mMediaProfileUri;
        private String mType;

        public DriveInfo() {
            init();
        }

        /**
         * Uses -1 for unknown sizes and time. It leaves mMounted, mRecordableSec, mMediaProfileUri
         * and mType untouched, so they keep Java defaults after construction and their previous
         * values on a later call.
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
            mProxyNrtMetaInfo = null;
        }

        /**
         * Returns true only when the clip types hold both "main" and "proxy". For example,
         * ["main","proxy"] gives true and ["main"] gives false.
         */
        public Boolean isSameMediaRecorded() {
            if (mClipTypes.size() >= 2 &&
                    mClipTypes.contains("main") &&
                    mClipTypes.contains("proxy")) {
                return true;
            }
            return false;
        }

        /**
         * Reads only the status string, not the mMounted field. Because equals is called on the
         * literal, a null status gives false, and only the two exact spellings match.
         */
        public boolean isMounted() {
            return "Mounted".equals(mStatus) || "mounted".equals(mStatus);
        }
    }
}
