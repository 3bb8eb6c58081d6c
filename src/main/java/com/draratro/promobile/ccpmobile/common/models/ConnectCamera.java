/*
 * Mutable pair of a camera model name and serial number, with hand-written accessors and toString.
 */
package com.draratro.promobile.ccpmobile.common.models;

import lombok.EqualsAndHashCode;

/**
 * Equality and hash use both mutable fields, so changing one after the object is stored in a hash
 * set or used as a map key leaves it unfindable.
 */
@EqualsAndHashCode
public class ConnectCamera {
    private String mModelName;
    private String mSerialNo;

    public String getModelName() {
        return mModelName;
    }

    public void setModelName(String pModelName) {
        mModelName = pModelName;
    }

    public String getSerialNo() {
        return mSerialNo;
    }

    public void setSerialNo(String pSerialNo) {
        mSerialNo = pSerialNo;
    }

    @Override
    public String toString() {
        return "ConnectCamera(mModelName=" + mModelName + ", mSerialNo=" + mSerialNo + ")";
    }
}
