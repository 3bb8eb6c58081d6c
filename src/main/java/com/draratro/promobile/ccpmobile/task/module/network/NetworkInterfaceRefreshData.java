/*
 * Holds the immutable result of one refresh: the stored status before it, the status after it and
 * the interface matched after it. isNetworkInterfaceStatusChanged compares the two statuses, while
 * equals and hashCode cover all three fields.
 */
package com.draratro.promobile.ccpmobile.task.module.network;

import com.draratro.promobile.ccpmobile.common.data.classes.NetworkInterfaceStatus;

import java.net.NetworkInterface;

public final class NetworkInterfaceRefreshData {
    private final NetworkInterfaceStatus mPreviousStatus;

    private final NetworkInterfaceStatus mCurrentStatus;

    /**
     * Null when the classification found no interface.
     */
    private final NetworkInterface mCurrentInterface;

    public NetworkInterfaceRefreshData(NetworkInterfaceStatus mPreviousStatus, NetworkInterfaceStatus mCurrentStatus, NetworkInterface mCurrentInterface) {
        this.mPreviousStatus = mPreviousStatus;
        this.mCurrentStatus = mCurrentStatus;
        this.mCurrentInterface = mCurrentInterface;
    }

    /**
     * Two results are equal only when all three fields are equal, with a null field equal only to
     * null.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof NetworkInterfaceRefreshData)) return false;
        NetworkInterfaceRefreshData other = (NetworkInterfaceRefreshData) o;
        Object this$mPreviousStatus = this.getPreviousStatus(), other$mPreviousStatus = other.getPreviousStatus();
        if (this$mPreviousStatus == null ? other$mPreviousStatus != null : !this$mPreviousStatus.equals(other$mPreviousStatus))
            return false;
        Object this$mCurrentStatus = this.getCurrentStatus(), other$mCurrentStatus = other.getCurrentStatus();
        if (this$mCurrentStatus == null ? other$mCurrentStatus != null : !this$mCurrentStatus.equals(other$mCurrentStatus))
            return false;
        Object this$mCurrentInterface = this.getCurrentInterface(), other$mCurrentInterface = other.getCurrentInterface();
        if (this$mCurrentInterface == null ? other$mCurrentInterface != null : !this$mCurrentInterface.equals(other$mCurrentInterface))
            return false;
        return true;
    }

    public NetworkInterface getCurrentInterface() {
        return this.mCurrentInterface;
    }

    public NetworkInterfaceStatus getCurrentStatus() {
        return this.mCurrentStatus;
    }

    public NetworkInterfaceStatus getPreviousStatus() {
        return this.mPreviousStatus;
    }

    /**
     * Starts from 1, multiplies by 59 for each field in the same order as equals, and adds 43 for
     * a null field, so equal results give equal hashes.
     */
    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $mPreviousStatus = this.getPreviousStatus();
        result = result * PRIME + ($mPreviousStatus == null ? 43 : $mPreviousStatus.hashCode());
        Object $mCurrentStatus = this.getCurrentStatus();
        result = result * PRIME + ($mCurrentStatus == null ? 43 : $mCurrentStatus.hashCode());
        Object $mCurrentInterface = this.getCurrentInterface();
        result = result * PRIME + ($mCurrentInterface == null ? 43 : $mCurrentInterface.hashCode());
        return result;
    }

    /**
     * Calls equals on the previous status, so a null previous status would throw. refresh never
     * passes null, because the stored status starts as NONE and is replaced only by non-null
     * values. For example, WIFI to ETHERNET gives true and NONE to NONE gives false.
     */
    public boolean isNetworkInterfaceStatusChanged() {
        return !mPreviousStatus.equals(mCurrentStatus);
    }

    @Override
    public String toString() {
        return "NetworkInterfaceRefreshData(mPreviousStatus=" + this.getPreviousStatus() + ", mCurrentStatus=" + this.getCurrentStatus() + ", mCurrentInterface=" + this.getCurrentInterface() + ")";
    }
}
